/*
 * Models a genre the application supports, holding two linked external genre records as BaseObject
 * values, named for TheGamesDB and Giant Bomb. Instances cross Android component boundaries as
 * Parcelables: writeToParcel appends both links after the base fields, and the Parcel constructor,
 * reached through CREATOR, reads them back in the same order. The getters create an empty
 * BaseObject on first access so callers always get a link, while hashCode, equals and the parcel
 * code read the raw fields, which may still be null.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * Genre supported by the application
 */
public class SupportedGenre extends BaseObject {

	/**
	 * createNewInstance returns an object built by the public no-argument constructor, with both
	 * links unset.
	 */
	public static final CustomParcelableCreator<SupportedGenre> CREATOR = new CustomParcelableCreator<SupportedGenre>() {
		@Override
		public SupportedGenre createFromParcel(Parcel source) {
			return new SupportedGenre(source);
		}

		@Override
		public SupportedGenre[] newArray(int size) {
			return new SupportedGenre[size];
		}

		@Override
		public SupportedGenre createNewInstance() {
			return new SupportedGenre();
		}
	};

	/**
	 * Stays null until a getter creates it or a parcel supplies one; writeParcelable and
	 * readParcelable carry a null link through as null.
	 */
	private BaseObject theGamesDBGenre;
	private BaseObject gbGenre;

	/**
	 * Basic Constructor
	 */
	public SupportedGenre() {
		super();
	}

	/**
	 * Basic Constructor
	 * @param in In parcel
	 */
	protected SupportedGenre(Parcel in) {
		super(in);
		// Reads must mirror writeToParcel's order: base fields, the TheGamesDB link, then the
		// Giant Bomb link; swapping these lines would swap the two links.
		theGamesDBGenre = in.readParcelable(BaseObject.class.getClassLoader());
		gbGenre = in.readParcelable(BaseObject.class.getClassLoader());
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(theGamesDBGenre, flags);
		dest.writeParcelable(gbGenre, flags);
	}

	/**
	 * @return the theGamesDBGenre
	 */
	public BaseObject getTheGamesDBGenre() {
		// Lazily creating the link means the first getter call changes the fields that hashCode
		// and equals see.
		if (theGamesDBGenre == null) {
			theGamesDBGenre = new BaseObject();
		}
		return theGamesDBGenre;
	}

	/**
	 * @return the gbGenre
	 */
	public BaseObject getGiantBombGenre() {
		if (gbGenre == null) {
			gbGenre = new BaseObject();
		}
		return gbGenre;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + (theGamesDBGenre == null ? 0 : theGamesDBGenre.hashCode());
		result = prime * result + (gbGenre == null ? 0 : gbGenre.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Equal base fields alone give true; the class and both links are compared only when the
		// base comparison reports a difference.
		if (super.equals(obj)) {
			return true;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		SupportedGenre other = (SupportedGenre) obj;
		if (theGamesDBGenre == null) {
			if (other.theGamesDBGenre != null) {
				return false;
			}
		} else if (!theGamesDBGenre.equals(other.theGamesDBGenre)) {
			return false;
		}
		if (gbGenre == null) {
			if (other.gbGenre != null) {
				return false;
			}
		} else if (!gbGenre.equals(other.gbGenre)) {
			return false;
		}
		return true;
	}
}
