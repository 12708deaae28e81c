/*
 * Image size filter with three plain sizes and minimum-size thresholds by resolution or
 * megapixels. toString gives its tbs fragment and getLabel its menu text.
 */
package com.elrilin.vgcollectiontracker.library.api.google.attributes;

import com.elrilin.vgcollectiontracker.library.api.google.GoogleAttribute;

public enum GoogleImageSize implements GoogleAttribute{
	LARGE,
	MEDIUM,
	ICON,
	QSVGA,VGA,SVGA,XGA,
	_2MP,_4MP,_6MP,_8MP,
	_10MP,_12MP,_15MP,
	_20MP,_40MP,_70MP
	;

	public static final String KEY = "isz";
	public static final String KEY2 = "isz:lt,islt";	

	@Override
	public String toString() {
		// Only LARGE, MEDIUM and ICON use the plain isz key. Thresholds use KEY2, so VGA becomes
		// "isz:lt,islt:vga".
		switch (this) {
		case LARGE:
		case MEDIUM:
		case ICON:
			return KEY + ':' + getValue();			
		default:
			return KEY2 + ':' + getValue();
		}
	}
	public String getValue() {
		switch (this) {
		case LARGE:
			return "l";
		case MEDIUM:
			return "m";
		case ICON:
			return "i";
		case QSVGA:
			return "qsvga";
		case VGA:
			return "vga";
		case SVGA:
			return "svga";
		case XGA:
			return "xga";
		case _2MP:
		case _4MP:
		case _6MP:
		case _8MP:
		case _10MP:
		case _12MP:
		case _15MP:
		case _20MP:
		case _40MP:
		case _70MP:
		{
			String n = name();
			// Strips the leading underscore and the trailing MP, so "_10MP" gives "10", which is
			// returned as "10mp".
			return n.substring(1, n.length()-2)+"mp";
		}
		default:
			break;	
		}
		throw new RuntimeException();
	}
	
	@Override
	public String getLabel() {
		switch (this) {
		case LARGE:
			return "Large";
		case MEDIUM:
			return "Medium";
		case ICON:
			return "Icon";
		case QSVGA:
			return "Larger than 400x300";
		case VGA:
			return "Larger than 640x480";
		case SVGA:
			return "Larger than 800x600";
		case XGA:
			return "Larger than 1024x768";
		case _2MP:
		case _4MP:
		case _6MP:
		case _8MP:
		case _10MP:
		case _12MP:
		case _15MP:
		case _20MP:
		case _40MP:
		case _70MP:
		{
			String n = name();
			// Uses the same trim as getValue, so _40MP reads "Larger than 40 MP".
			return "Larger than " + n.substring(1, n.length()-2)+" MP";
		}
		default:
			break;	
		}
		throw new RuntimeException();
	}
	
	
}
