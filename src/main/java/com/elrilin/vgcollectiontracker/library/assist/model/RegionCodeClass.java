/*
 * Region-code entry that pairs the inherited id and name with a SupportedRegionCode. The supported
 * code is created on first access, takes part in equals and hashCode, and is parceled after the
 * superclass data. The Parcel constructor reads it back in the same order.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import android.os.Parcel;

import com.elrilin.vgcollectiontracker.library.assist.CustomParcelableCreator;

public class RegionCodeClass extends BaseObject {
	private SupportedRegionCode supportedRegionCode;
	
	public RegionCodeClass() {
	}
	
	/**
	 * Creates and stores an empty SupportedRegionCode on first access, so callers never get null,
	 * though equals and hashCode then see a non-null value.
	 */
	public SupportedRegionCode getSupportedRegionCode() {
		return supportedRegionCode == null ? supportedRegionCode = new SupportedRegionCode()
				: supportedRegionCode;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ ((supportedRegionCode == null) ? 0 : supportedRegionCode
						.hashCode());
		return result;
	}

	public static final CustomParcelableCreator<RegionCodeClass> CREATOR = new CustomParcelableCreator<RegionCodeClass>() {
		
		@Override
		public RegionCodeClass createFromParcel(Parcel in) {
			return new RegionCodeClass(in);
		}
		
		@Override
		public RegionCodeClass[] newArray(int size) {
			return new RegionCodeClass[size];
		}

		@Override
		public RegionCodeClass createNewInstance() {
			return new RegionCodeClass();
		}
	};

	protected RegionCodeClass(Parcel in) {
		super(in);
		// Read after the superclass data, mirroring writeToParcel.
		this.supportedRegionCode = in.readParcelable(SupportedGenre.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeParcelable(supportedRegionCode, flags);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		RegionCodeClass other = (RegionCodeClass) obj;
		if (supportedRegionCode == null) {
			if (other.supportedRegionCode != null)
				return false;
		} else if (!supportedRegionCode.equals(other.supportedRegionCode))
			return false;
		return true;
	}
}
