/*
 * Models a platform the application supports, holding three linked external platform records as
 * BaseObject values, named for TheGamesDB, Amazon and Giant Bomb. writeToParcel appends the three
 * links after the base fields, and the Parcel constructor, reached through CREATOR, reads them in
 * that same order. Each getter creates an empty BaseObject the first time it is called, so callers
 * get a link to fill in. hashCode, equals, toString and the parcel code use the raw fields, so a
 * link never requested may still be null there.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * Platform supported by the application
 */
public class SupportedPlatform extends BaseObject {

	/**
	 * createNewInstance returns a platform with no links set, the same state as the public
	 * constructor.
	 */
	public static final CustomParcelableCreator<SupportedPlatform> CREATOR = new CustomParcelableCreator<SupportedPlatform>() {
		@Override
		public SupportedPlatform createFromParcel(Parcel source) {
			return new SupportedPlatform(source);
		}

		@Override
		public SupportedPlatform[] newArray(int size) {
			return new SupportedPlatform[size];
		}

		@Override
		public SupportedPlatform createNewInstance() {
			return new SupportedPlatform();
		}
	};

	/**
	 * Each link is null until its getter or a parcel sets it; a null link is written to the parcel
	 * as null and read back as null.
	 */
	private BaseObject tgdbPlatform;
	private BaseObject amazonPlatform;
	private BaseObject gbPlatform;

	/**
	 * Basic constructor
	 */
	public SupportedPlatform() {
		super();
	}

	/**
	 * @return the tgdbPlatform
	 */
	public BaseObject getTheGamesDBPlatform() {
		// Creating the object here mutates the platform, so calling a getter can change the result
		// of hashCode, equals and what writeToParcel emits.
		if (tgdbPlatform == null) {
			tgdbPlatform = new BaseObject();
		}
		return tgdbPlatform;
	}

	/**
	 * @return the amazonPlatform
	 */
	public BaseObject getAmazonPlatform() {
		if (amazonPlatform == null) {
			amazonPlatform = new BaseObject();
		}
		return amazonPlatform;
	}

	/**
	 * @return the gbPlatform
	 */
	public BaseObject getGiantBombPlatform() {
		if (gbPlatform == null) {
			gbPlatform = new BaseObject();
		}
		return gbPlatform;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order, TheGamesDB, Amazon, Giant Bomb, is a contract with the Parcel
		// constructor below; adding a field means appending it in both places.
		super.writeToParcel(dest, flags);
		dest.writeParcelable(tgdbPlatform, flags);
		dest.writeParcelable(amazonPlatform, flags);
		dest.writeParcelable(gbPlatform, flags);
	}

	/**
	 * Parcelable Constructor
	 * @param parcel The parcel to create the object from
	 */
	protected SupportedPlatform(Parcel parcel) {
		super(parcel);
		// Mirrors writeToParcel exactly; reading in another order would assign each stored link to
		// the wrong field.
		tgdbPlatform = parcel.readParcelable(BaseObject.class.getClassLoader());
		amazonPlatform = parcel.readParcelable(BaseObject.class.getClassLoader());
		gbPlatform = parcel.readParcelable(BaseObject.class.getClassLoader());
	}

	/*
	 * (non-Javadoc)
	 * @see com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashing runs Amazon, TheGamesDB, Giant Bomb, unlike the parcel order; only consistency
		// between calls matters for the hash.
		result = prime * result + (amazonPlatform == null ? 0 : amazonPlatform.hashCode());
		result = prime * result + (tgdbPlatform == null ? 0 : tgdbPlatform.hashCode());
		result = prime * result + (gbPlatform == null ? 0 : gbPlatform.hashCode());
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

		// When the base comparison reports equal, the result is true without comparing the links;
		// the class check and link comparisons run only otherwise.
		if (super.equals(obj)) {
			return true;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}
		SupportedPlatform other = (SupportedPlatform) obj;

		if (amazonPlatform == null) {
			if (other.amazonPlatform != null) {
				return false;
			}
		} else if (!amazonPlatform.equals(other.amazonPlatform)) {
			return false;
		}
		if (tgdbPlatform == null) {
			if (other.tgdbPlatform != null) {
				return false;
			}
		} else if (!tgdbPlatform.equals(other.tgdbPlatform)) {
			return false;
		}

		if (gbPlatform == null) {
			if (other.gbPlatform != null) {
				return false;
			}
		} else if (!gbPlatform.equals(other.gbPlatform)) {
			return false;
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Prints the raw fields, so an unrequested link shows as null rather than as an empty
		// object.
		return "SupportedPlatform [tgdbPlatform=" + tgdbPlatform + ", amazonPlatform=" + amazonPlatform
				+ ", gbPlatform=" + gbPlatform + "]";
	}
}
