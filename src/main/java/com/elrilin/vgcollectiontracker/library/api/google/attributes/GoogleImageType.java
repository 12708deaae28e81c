/*
 * Image type filter whose toString gives the itp sub-attribute and getLabel the menu text. For
 * example, CLIP_ART gives "itp:clipart" and "Clip Art".
 */
package com.elrilin.vgcollectiontracker.library.api.google.attributes;

import com.elrilin.vgcollectiontracker.library.api.google.GoogleAttribute;

public enum GoogleImageType implements GoogleAttribute {
	FACE,
	PHOTO,
	CLIP_ART,
	LINE_DRAWING,
	ANIMATED,;
	
	public static final String KEY = "itp";

	@Override
	public String toString() {		
		return KEY + ':' + getValue();
	}
	/**
	 * The query values differ from the constant names: CLIP_ART maps to clipart and LINE_DRAWING
	 * to lineart.
	 */
	public String getValue() {
		switch (this) {
		case FACE:
			return "face";
		case PHOTO:
			return "photo";
		case CLIP_ART:
			return "clipart";
		case LINE_DRAWING:
			return "lineart";
		case ANIMATED:
			return "animated";	
		default:
			break;	
		}
		throw new RuntimeException();
	}
	
	@Override
	public String getLabel() {
		switch (this) {
		case FACE:
			return "Face";
		case PHOTO:
			return "Photo";
		case CLIP_ART:
			return "Clip Art";
		case LINE_DRAWING:
			return "Line drawing";
		case ANIMATED:
			return "Animated";	
		default:
			break;	
		}
		// Reached only when a constant has no case above.
		throw new RuntimeException();
	}
}
