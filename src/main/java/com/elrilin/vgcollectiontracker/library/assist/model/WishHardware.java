package com.elrilin.vgcollectiontracker.library.assist.model;

/**
 * Model class for wish hardware
 */
public class WishHardware extends Hardware {

	/**
	 * A wish hardware item is never treated as empty, whatever its fields hold.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}
}
