/*
 * Spaces out 12-digit UPC and 13-digit EAN codes, e.g. "123456789012" becomes "1 23456 78901 2"
 * and "1234567890123" becomes "1 234567 890123"; other lengths, null and empty come back
 * unchanged.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class BarcodeFormatter {
	static final int[] SPACE_POS_UPC = new int[] {1,6,11};	
	static final int[] SPACE_POS_EAN = new int[] {1, 7};
	
	public static String format(String gtc) {
		if (Utils.isEmpty(gtc)) return gtc;
		final int len = gtc.length();
		final boolean upc = len == 12;
		final boolean ean = len == 13;
		if (!(upc || ean)) return gtc;
		
		final char[] chars =gtc.toCharArray();
		final StringBuilder sb = new StringBuilder();
		for (int i=0; i<chars.length; i ++) {
			final char c = chars[i];
			if (Utils.contains(i, ean ? SPACE_POS_EAN : SPACE_POS_UPC)) {
				sb.append(' ');
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
