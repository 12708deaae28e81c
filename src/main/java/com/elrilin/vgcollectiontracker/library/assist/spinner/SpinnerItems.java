/*
 * Spinner entries addressed by position, each with a label and long id.
 */
package com.elrilin.vgcollectiontracker.library.assist.spinner;

public interface SpinnerItems {

	public int getCount();

	public String getItem(int position);

	public long getItemId(int position);

	public String[] getItems();

}
