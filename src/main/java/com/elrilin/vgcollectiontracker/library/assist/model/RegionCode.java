/*
 * Current region codes, each with a fixed database id and a two-letter name, with conversions to
 * RegionCodeOld and SupportedRegionCode and lookups by id or name. fromName also accepts
 * RegionCodeOld names, so values saved in the older scheme still resolve to a current code.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

public enum RegionCode {
	UK, JP, US, AU;
	
	@Override
	public String toString() {
		switch(this) {
			case UK:
				return "UK";
			case US:
				return "US";
			case JP:
				return "JP";
			case AU:
				return "AU";
			default:
				return null;
		}
	}
	
	/**
	 * UK and AU both map to PAL, so going from an old code back to a current one can give a
	 * different value, depending on the preferred country.
	 */
	public RegionCodeOld getOldRegionCode() {
		switch(this) {
			case UK:
			case AU:
				return RegionCodeOld.PAL;
			case US:
				return RegionCodeOld.NTSC_U_C;
			case JP:
				return RegionCodeOld.NTSC_J;
			default:
				return null;
		}
	}
	
	public SupportedRegionCode toSupportedRegionCode() {
		// Copies the id and the two-letter name into a new SupportedRegionCode.
		final SupportedRegionCode src = new SupportedRegionCode();
		src.setId(getId());
		src.setName(toString());
		return src;
	}
	
	public long getId() {
		switch(this) {
			case UK:
				return 6003;
			case US:
				return 6002;
			case JP:
				return 6001;
			case AU:
				return 6004;
			default:
				throw new UnsupportedOperationException();
		}
	}
	
	/**
	 * Linear scan over the four constants; any other id gives null.
	 */
	public static RegionCode fromId(long id) {
		for(RegionCode rc : values()) {
			if(rc.getId() == id) {
				return rc;
			}
		}
		return null;
	}
	
	/**
	 * If no current name matches, for example "NTSC-J", it falls back to RegionCodeOld, which maps
	 * NTSC_J to JP.
	 */
	public static RegionCode fromName(String name) {
		if(name == null) return null;
		for(RegionCode rc : values()) {
			if(rc.toString().equals(name)) {
				return rc;
			}
		}
		
		RegionCodeOld old = RegionCodeOld.fromName(name);
		return old != null ? old.getRegionCode() : null;
	}
}
