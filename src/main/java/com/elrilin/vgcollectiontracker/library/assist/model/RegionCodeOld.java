/*
 * Older three-way region scheme with display names and fixed ids. It converts to a current
 * RegionCode, where PAL becomes AU or UK depending on the user's preferred Yoopsie country, and to
 * a BaseObject built from its id and name.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieCountry;

public enum RegionCodeOld {
	PAL, NTSC_J, NTSC_U_C;
	
	@Override
	public String toString() {
		switch(this) {
			case PAL:
				return "PAL";
			case NTSC_U_C:
				return "NTSC-U/C";
			case NTSC_J:
				return "NTSC-J";
			default:
				return null;
		}
	}
	
	public RegionCode getRegionCode() {
		switch(this) {
			case PAL:
				// The result depends on a stored preference, so the same PAL value can map to AU
				// or UK at different times.
				return YoopsieCountry.getPrefYoopsieCountry() == YoopsieCountry.AU ? RegionCode.AU
						: RegionCode.UK;
			case NTSC_U_C:
				return RegionCode.US;
			case NTSC_J:
				return RegionCode.JP;
			default:
				return null;
		}
	}
	
	/**
	 * For example NTSC_U_C gives a BaseObject with id 3 and name "NTSC-U/C".
	 */
	public BaseObject toVGCTObject() {
		return new BaseObject(getId(), toString());
	}
	
	public long getId() {
		switch(this) {
			case PAL:
				return 4;
			case NTSC_U_C:
				return 3;
			case NTSC_J:
				return 2;
			default:
				throw new UnsupportedOperationException();
		}
	}
	
	public static RegionCodeOld fromId(long id) {
		for(RegionCodeOld rc : values()) {
			if(rc.getId() == id) {
				return rc;
			}
		}
		return null;
	}
	
	/**
	 * Matches only the exact display text, case-sensitive, so "NTSC-U/C" works but "NTSC_U_C"
	 * returns null.
	 */
	public static RegionCodeOld fromName(String name) {
		if(name == null) return null;
		for(RegionCodeOld rc : values()) {
			if(rc.toString().equals(name)) {
				return rc;
			}
		}
		return null;
	}
}
