package com.elrilin.vgcollectiontracker.library.assist.spinner;

/**
 * Spinner entries from a plain array; an entry's id is its position.
 */
public class SpinnerItemsArray implements SpinnerItems {

	private String[] items;

	public SpinnerItemsArray(String[] items) {
		// Kept as given, not copied, so later changes to the caller's array show in getItem and
		// getItems.
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public String getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public String[] getItems() {
		return items;
	}

}
