package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

/**
 * Region codes supported by the application
 */
public class SupportedRegionCode extends BaseObject {

	/**
	 * Creator used to rebuild region codes from a parcel, and by createNewInstance to build an
	 * empty one.
	 */
	public static final CustomParcelableCreator<SupportedRegionCode> CREATOR = new CustomParcelableCreator<SupportedRegionCode>() {
		@Override
		public SupportedRegionCode createFromParcel(Parcel source) {
			return new SupportedRegionCode(source);
		}

		@Override
		public SupportedRegionCode[] newArray(int size) {
			return new SupportedRegionCode[size];
		}

		@Override
		public SupportedRegionCode createNewInstance() {
			return new SupportedRegionCode();
		}
	};

	/**
	 * Basic Constructor
	 */
	public SupportedRegionCode() {
		super();
	}

	/**
	 * Basic Constructor
	 * @param parcel The parcel to create a SupportedRegionCode from
	 */
	protected SupportedRegionCode(Parcel parcel) {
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

	/**
	 * @return The RegionCode enum this object represents
	 */
	public RegionCode getRegionCodeEnum() {
		// The id doubles as the RegionCode key, so an id with no matching enum value gives
		// whatever fromId returns for it.
		return RegionCode.fromId(getId());
	}
}
