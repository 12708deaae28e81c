package com.elrilin.vgcollectiontracker.library.api.google;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Forms all menu items that deal with user attributes
 */
public abstract class BaseSubMenuHelper<T extends Enum<T>>{

	/**
	 * Label of the leading "no filter" entry, which selects null.
	 */
	String firstItem = "Any";
	
	SharedPreferences prefs = VGCTApplication.getSharedPrefs();
	
	SubMenu mSubMenu;
	
	/**
	 * Resolved from the subclass's generic type argument, so subclasses must bind T to a concrete
	 * enum.
	 */
	final Class<T> clazz = Utils.getParameterClass(getClass());
	
	T[] mItems = clazz.getEnumConstants();
	
	/**
	 * Set the label of the first item
	 */
	public BaseSubMenuHelper<T> firstItem(String label) {
		this.firstItem = label;
		return this;
	}
	
	/**
	 * Position 0 is the leading entry and yields null; position p maps to mItems[p-1].
	 */
	private T getEnumValue(int position)
	{
		if(position<=0) return null;
		return mItems[(position-1)];
	}
	
	/**
	 * Create menu items
	 * @param groupId SubMenu group id
	 * @param menu Parent menu
	 * @param id SubMenu id
	 */
	public BaseSubMenuHelper<T> create(int groupId, Menu menu, int id) {
		// The item with this id must exist and carry a submenu.
		SubMenu subMenu = menu.findItem(id).getSubMenu();
		return create(groupId, subMenu);		
	}

	/**
	 * Create menu items
	 * @param groupId SubMenu group id
	 * @param subMenu SubMenu to fill
	 */
	public BaseSubMenuHelper<T> create(int groupId, SubMenu subMenu) {
		mSubMenu = subMenu;
		// The leading entry gets order 1; enum items follow with orders 2, 3, … matching their
		// index + 2.
		subMenu.add(groupId, 0, 1, firstItem);
		
		for (T e : mItems) {
			String label = getLabel(e);
			subMenu.add(groupId, 0, subMenu.size() + 1, label);
		}
		// Single-choice checking, so only one entry in the group shows as selected.
		subMenu.setGroupCheckable(groupId, true, true);
		
		return this;
	}

	public abstract String getLabel(T e);
	
	public boolean handleSelected(MenuItem item)
	{
		item.setChecked(true);
		// Order 1 → position 0 → null; order 2 → position 1 → first constant.
		T e = getEnumValue(item.getOrder()-1);
		onSelectionChanged(e);
		return true;
	}
	
	public abstract void onSelectionChanged(@Nullable T item);
}
