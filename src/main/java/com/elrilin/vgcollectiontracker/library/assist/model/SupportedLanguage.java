package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

import java.util.Locale;

/**
 * An object representing a supported language.
 */
public class SupportedLanguage extends BaseObject {

	public static final CustomParcelableCreator<SupportedLanguage> CREATOR = new CustomParcelableCreator<SupportedLanguage>() {
		@Override
		public SupportedLanguage createFromParcel(Parcel source) {
			return new SupportedLanguage(source);
		}

		@Override
		public SupportedLanguage[] newArray(int size) {
			return new SupportedLanguage[size];
		}

		@Override
		public SupportedLanguage createNewInstance() {
			return new SupportedLanguage();
		}
	};

	private String isoCode;

	/**
	 * Basic Constructor
	 */
	public SupportedLanguage() {
		super();
	}

	/**
	 * Basic Constructor
	 * @param in The parcel to create the object from
	 */
	protected SupportedLanguage(Parcel in) {
		super(in);
		// Read after the base fields, matching the order in writeToParcel.
		isoCode = in.readString();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(isoCode);
	}

	/**
	 * @return the isoCode
	 */
	public String getISOCode() {
		return isoCode;
	}

	/**
	 * @return an ISOCode capitalized
	 */
	public String getISOCodeUpperCase() {
		// Throws NullPointerException when no ISO code is set. Locale.ENGLISH keeps the result
		// independent of the device locale.
		return getISOCode().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * @param isoCode the isoCode to set
	 */
	public void setISOCode(String isoCode) {
		this.isoCode = isoCode;
	}
}
