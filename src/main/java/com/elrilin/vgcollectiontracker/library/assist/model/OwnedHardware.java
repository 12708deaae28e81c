package com.elrilin.vgcollectiontracker.library.assist.model;

/**
 * Owned hardware entry whose isEmpty always reports false.
 */
public class OwnedHardware extends Hardware {

	public OwnedHardware() {
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

}
