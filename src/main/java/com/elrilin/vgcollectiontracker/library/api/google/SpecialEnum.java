package com.elrilin.vgcollectiontracker.library.api.google;

/**
 * Lets an enum hand back a related special constant.
 */
public interface SpecialEnum {
	SpecialEnum getSpecialEnum();
}
