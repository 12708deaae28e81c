package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * A user genre, linked to a supported genre and through it to the TheGamesDB and Giant Bomb
 * genres.
 */
public class Genre extends BaseObject {

	public static final CustomParcelableCreator<Genre> CREATOR = new CustomParcelableCreator<Genre>() {
		@Override
		public Genre createFromParcel(Parcel in) {
			return new Genre(in);
		}

		@Override
		public Genre[] newArray(int size) {
			return new Genre[size];
		}

		@Override
		public Genre createNewInstance() {
			return new Genre();
		}
	};

	private SupportedGenre supportedGenre;

	public Genre() {
	}

	protected Genre(Parcel in) {
		super(in);
		// Must read in the same order writeToParcel writes: the base fields first, then the
		// supported genre, which may be null.
		this.supportedGenre = in.readParcelable(SupportedGenre.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// A null field is written as null; after unparceling, the getter replaces it with an empty
		// SupportedGenre.
		dest.writeParcelable(supportedGenre, flags);
	}

	/**
	 * Creates an empty SupportedGenre on first access, so this getter never returns null.
	 */
	public SupportedGenre getSupportedGenre() {
		return supportedGenre == null ? supportedGenre = new SupportedGenre() : supportedGenre;
	}

	public BaseObject getTheGamesDBGenre() {
		// Never throws on a missing link, because getSupportedGenre always returns an object.
		return getSupportedGenre().getTheGamesDBGenre();
	}

	public BaseObject getGiantBombGenre() {
		return getSupportedGenre().getGiantBombGenre();
	}
}
