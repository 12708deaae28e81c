/*
 * Safe search flag whose toString is a whole key=value pair, so getUrl appends it as its own
 * parameter.
 */
package com.elrilin.vgcollectiontracker.library.api.google.attributes;

import com.elrilin.vgcollectiontracker.library.api.google.GoogleAttribute;

public class SafeSearch implements GoogleAttribute{
	@Override
	public String getLabel() {
		return "Safe Search";
	}

	@Override
	public String toString() {
		return "safe=active";
	}
}
