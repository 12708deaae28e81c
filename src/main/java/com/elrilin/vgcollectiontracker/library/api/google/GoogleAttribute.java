/*
 * A search attribute whose toString gives its URL fragment and getLabel its menu text.
 */
package com.elrilin.vgcollectiontracker.library.api.google;

public interface GoogleAttribute {
	public String toString();
	public String getLabel();
}
