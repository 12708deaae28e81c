/*
 * Show-sizes flag, added to the tbs list as "imgo:1" only in desktop mode.
 */
package com.elrilin.vgcollectiontracker.library.api.google.attributes;

import com.elrilin.vgcollectiontracker.library.api.google.GoogleAttribute;

public class ShowSizes implements GoogleAttribute{
	@Override
	public String toString() {
		return "imgo:1";
	}
	@Override
	public String getLabel() {
		return "Show sizes";
	}
}
