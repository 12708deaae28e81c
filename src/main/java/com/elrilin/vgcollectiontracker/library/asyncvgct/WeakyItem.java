/*
 * Supplies the serial number that a Weaky store uses as the item's key.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

public interface WeakyItem
{
	long getSerialNumber();
}
