/*
 * Tracks which adapter item ids are highlighted and paints row backgrounds to match. State lives
 * in a LongSparseArray keyed by item id with Boolean values, so an unhighlighted id can remain as
 * a false entry, and only true entries count as highlighted. toogleHighlightItem updates one id
 * and repaints just its visible row, while highlightAllItems and unhighlightAllItems change
 * everything and call notifyDataSetChanged so bound rows can repaint through setAppropriateBg.
 * revalidateIds drops highlights whose ids the adapter no longer reports, and the save and restore
 * methods carry the map, last position and enabled flag through a Bundle.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.utils.LongSparseArrayUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;

public class HightlightedItemManager {

	/**
	 * While false, setBackground ignores highlight status and always applies
	 * selectorIdWhenDisabled.
	 */
	private boolean enabled = false;
	private MyBaseAdapter adapter;
	private LongSparseArray<Boolean> mHighlightedItems;

	/**
	 * Position of the most recently highlighted row; -1 until something is highlighted, and
	 * unhighlighting does not reset it.
	 */
	private int lastSelectedPos = -1;
	private int selectorIdWhenDisabled = R.drawable.transparant;

	static final String ITEMS = "items";
	static final String LAST_POS = "last_pos";
	static final String KEY_ENABLED = "enabled";

	public HightlightedItemManager(MyBaseAdapter adapter) {
		init(0);
		this.adapter = adapter;
	}

	public Bundle onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putBundle(ITEMS, LongSparseArrayUtils.onSaveInstanceState(mHighlightedItems));
		b.putInt(LAST_POS, lastSelectedPos);
		b.putBoolean(KEY_ENABLED, enabled);
		return b;
	}

	/**
	 * Restored ids go into the existing map rather than a new one; a bundle without LAST_POS
	 * yields 0, Bundle.getInt's default, rather than -1.
	 */
	public void onRestoreInstanceState(Bundle bundle) {
		lastSelectedPos = bundle.getInt(LAST_POS);
		enabled = bundle.getBoolean(KEY_ENABLED);
		LongSparseArrayUtils.onRestoreInstanceState(bundle.getBundle(ITEMS), mHighlightedItems);
	}
	
	private void init(int initialCapacity) {
		mHighlightedItems = new LongSparseArray<Boolean>(initialCapacity);
	}

	public void clear() {
		mHighlightedItems.clear();
	}

	/**
	 * Stored ids missing from the adapter are set to false rather than removed, which takes them
	 * out of the count and id lists. An empty adapter clears the map first, so the loop runs zero
	 * times. The count check skips the adapter scan when nothing is highlighted.
	 */
	public void revalidateIds() {
		Utils.MyLog.d(this.getClass(), "revalidateIds");
		if (getHighlightedCount() > 0) {
			long[] allIdsFromAdapter = getAllIdsFromAdapter();
			if (Utils.isEmpty(allIdsFromAdapter)) {
				clear();
			}

			for (int i = 0, size = mHighlightedItems.size(); i < size; i++) {
				long id = mHighlightedItems.keyAt(i);
				boolean foundId = Utils.indexOfArray(allIdsFromAdapter, id) >= 0;
				if (foundId == false) {
					mHighlightedItems.put(id, false);
				}
			}
		}
	}

	/**
	 * The array is sized by the full adapter count, so header rows' ids are included in the
	 * comparison.
	 */
	private long[] getAllIdsFromAdapter() {
		final int countIncludingHeaderOne = adapter.getCount();
		long[] allIdsFromAdapter = new long[countIncludingHeaderOne];
		for (int i = 0; i < allIdsFromAdapter.length; i++) {
			allIdsFromAdapter[i] = adapter.getItemId(i);
		}
		return allIdsFromAdapter;
	}

	/**
	 * Returns 0 when none or several ids are highlighted; 0 works as "none" because setHighlighted
	 * never stores ids of 0 or below.
	 */
	public long getHighlightedItemId() {
		ArrayList<Long> selectedIds = getHighlightedIdList();
		if (selectedIds.size() == 1)
			return selectedIds.get(0);
		else {
			return 0;
		}
	}

	public int getLastSelectedPosition() {
		return lastSelectedPos;
	}

	public long[] getHighlightedItemIds() {
		ArrayList<Long> highlightedIds = getHighlightedIdList();
		return Utils.toLongArray(highlightedIds);
	}

	/**
	 * Scans every adapter position, so positions come back in ascending order and cost grows with
	 * adapter size.
	 */
	public int[] findHighlightedPositions() {
		ArrayList<Integer> out = new ArrayList<Integer>();

		for (int i = 0; i < adapter.getCount(); i++) {
			if (isHighlighted(adapter.getItemId(i)))
				out.add(i); // Store position of selected item
		}

		return Utils.toIntArray(out);
	}

	/**
	 * Ids of 0 or below are ignored, with no state change and no repaint; lastSelectedPos moves
	 * only when the toggle turns a highlight on.
	 */
	public void toogleHighlightItem(int position, long id, ViewGroup v) {
		if (id > 0) {
			boolean shouldHighlight = !isHighlighted(id);
			setHighlighted(id, shouldHighlight);
			if (shouldHighlight) {
				lastSelectedPos = position;
			}
			refreshBackground(position, shouldHighlight, v);
		}
	}

	/**
	 * AbsListView children are indexed from the first visible position: position 12 with first
	 * visible 10 is child 2. An off-screen row gives null and is skipped.
	 */
	private void refreshBackground(int position, boolean shouldHighlight, ViewGroup parentView) {
		View v = null;
		// Change item background according to highlight status
		if (parentView instanceof AbsListView) {
			AbsListView listView = (AbsListView) parentView;
			int firstVisItem = listView.getFirstVisiblePosition();
			v = listView.getChildAt(position - firstVisItem);
		} else if (parentView instanceof RecyclerView) {
			RecyclerView recycleView = (RecyclerView) parentView;
			v = recycleView.findViewHolderForLayoutPosition(position).itemView;
		}

		if (v != null) {
			setBackground(v, shouldHighlight);
		}
	}

	public boolean isHighlighted(long id) {
		if (id <= 0)
			return false;
		else {
			boolean retrievedValue = mHighlightedItems.get(id, false);
			return retrievedValue;
		}
	}

	public ArrayList<Long> getHighlightedIdList() {
		ArrayList<Long> out = new ArrayList<Long>();
		for(int i=0; i<mHighlightedItems.size(); i++){
			if(mHighlightedItems.valueAt(i)){
				out.add(mHighlightedItems.keyAt(i));
			}
		}
		return out;
	}

	public int getHighlightedCount() {
		ArrayList<Long> selectedIds = getHighlightedIdList();
		return selectedIds.size();
	}

	/**
	 * Clears the map instead of writing false per id; notifyDataSetChanged lets bound rows
	 * re-query isHighlighted.
	 */
	public void unhighlightAllItems() {
		clear();
		adapter.notifyDataSetChanged();
	}

	public void highlightAllItems() {
		loopThroughItems(true);
	}

	/**
	 * Goes through setHighlighted, so adapter ids of 0 or below are skipped.
	 */
	private void loopThroughItems(boolean shouldHighlight) {
		for (int i = 0; i < adapter.getCount(); i++) {
			long id = adapter.getItemId(i);
			setHighlighted(id, shouldHighlight);
		}
		adapter.notifyDataSetChanged();
	}

	public void setHighlighted(long id, boolean shouldHighlight) {
		if (id > 0)
			mHighlightedItems.put(id, shouldHighlight);
	}

	/**
	 * When enabled, a highlighted row gets the pressed selector drawable and any other row the
	 * transparent one.
	 */
	public void setBackground(View view, boolean status) {
		if (enabled == true) {
			if (status) {
				view.setBackgroundResource(R.drawable.list_selector_pressed);
			} else {
				view.setBackgroundResource(R.drawable.transparant);
			}
		} else {
			view.setBackgroundResource(selectorIdWhenDisabled);
		}
	}

	public void setAppropriateBg(View v, long itemId) {
		setBackground(v, isHighlighted(itemId));
	}

	/**
	 * A label containing "All" (case-sensitive) highlights every item and switches the label to
	 * the select-none text; any other label clears highlights and switches to the select-all text.
	 */
	public void handleSelectMultipleItemClick(Button multipleItemSelectionView) {
		String strSummary = multipleItemSelectionView.getText().toString();
		boolean selectAll = strSummary.contains("All");

		if (!selectAll) {
			multipleItemSelectionView.setText(R.string.context_menu_selectAll);
			unhighlightAllItems();
		} else {
			multipleItemSelectionView.setText(R.string.context_menu_selectNone);
			highlightAllItems();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getSelectorIdWhenDisabled() {
		return selectorIdWhenDisabled;
	}

	public void setSelectorIdWhenDisabled(int selectorIdWhenDisabled) {
		this.selectorIdWhenDisabled = selectorIdWhenDisabled;
	}

}
