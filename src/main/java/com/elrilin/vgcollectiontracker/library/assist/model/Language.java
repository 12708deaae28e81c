/*
 * Holds a user language and its link to a supported language, and moves both through a Parcel. The
 * Parcel constructor must read the fields in the order writeToParcel writes them: the BaseObject
 * fields first, then the supported language.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * A user language, optionally linked to a supported language.
 */
public class Language extends BaseObject {

	public static final CustomParcelableCreator<Language> CREATOR = new CustomParcelableCreator<Language>() {
		@Override
		public Language createFromParcel(Parcel in) {
			return new Language(in);
		}

		@Override
		public Language[] newArray(int size) {
			return new Language[size];
		}

		@Override
		public Language createNewInstance() {
			return new Language();
		}
	};

	/**
	 * Null after the no-arg constructor, and after reading a Parcel that held no supported
	 * language; getSupportedLanguage fills it on first access.
	 */
	private SupportedLanguage supportedLanguage;

	public Language() {
	}

	protected Language(Parcel in) {
		super(in);
		// Must come after super(in), matching the order in writeToParcel; swapping the two steps
		// would misread the Parcel.
		this.supportedLanguage = in.readParcelable(SupportedLanguage.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeParcelable accepts null, which readParcelable later reads back as null.
		dest.writeParcelable(supportedLanguage, flags);
	}

	/**
	 * Creates an empty SupportedLanguage on first access, so this getter never returns null.
	 */
	public SupportedLanguage getSupportedLanguage() {
		return supportedLanguage == null ? supportedLanguage = new SupportedLanguage() : supportedLanguage;
	}
}
