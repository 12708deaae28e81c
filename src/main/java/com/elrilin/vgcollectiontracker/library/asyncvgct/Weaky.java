/*
 * Store of items keyed by their serial numbers, with add, remove, size and values.
 */
package com.elrilin.vgcollectiontracker.library.asyncvgct;

import java.util.Collection;

public interface Weaky<T extends WeakyItem> 
{
	public boolean add(T t);
	public boolean remove(T t);
	public int size();
	public Collection<T> values();
}
