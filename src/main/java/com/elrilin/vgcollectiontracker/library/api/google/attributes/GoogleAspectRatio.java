/*
 * Aspect ratio filter whose toString gives the iar sub-attribute, such as "iar:xw" for PANORAMIC.
 */
package com.elrilin.vgcollectiontracker.library.api.google.attributes;

import com.elrilin.vgcollectiontracker.library.api.google.GoogleAttribute;

import java.util.Locale;

public enum GoogleAspectRatio implements GoogleAttribute{
	TALL,
	SQUARE,
	WIDE,
	PANORAMIC	
	;
	public static final String KEY = "iar";

	@Override
	public String toString() {		
		return KEY + ':' + getValue();
	}


	public String getValue() {
		switch (this) {
		case TALL:
			return "t";
		case SQUARE:
			return "s";
		case WIDE:
			return "w";
		case PANORAMIC:
			return "xw";	
		default:
			break;	
		}
		// Reached only when a constant has no case above.
		throw new RuntimeException();
	}
	
	@Override
	public String getLabel() {
		String n = name();
		// Capitalizes the first letter and lowercases the rest, so PANORAMIC becomes "Panoramic".
		return Character.toUpperCase(name().charAt(0))+n.substring(1).toLowerCase(Locale.US);
	}
}
