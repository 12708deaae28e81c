package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * A tag that will be supported by the application
 */
public class SupportedTag extends BaseObject {

	/**
	 * Creator used to rebuild tags from a parcel, and by createNewInstance to build an empty one.
	 */
	public static final CustomParcelableCreator<SupportedTag> CREATOR = new CustomParcelableCreator<SupportedTag>() {
		@Override
		public SupportedTag createFromParcel(Parcel source) {
			return new SupportedTag(source);
		}

		@Override
		public SupportedTag[] newArray(int size) {
			return new SupportedTag[size];
		}

		@Override
		public SupportedTag createNewInstance() {
			return new SupportedTag();
		}
	};

	/**
	 * Basic constructor
	 */
	public SupportedTag() {
		super();
	}

	/**
	 * Parcelable constructor
	 * @param parcel The object to init from the parcel
	 */
	protected SupportedTag(Parcel parcel) {
		super(parcel);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.elrilin.vgcollectiontracker.library.assist.model.BaseObject#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Has no fields of its own; only the base fields are written.
		super.writeToParcel(dest, flags);
	}
}
