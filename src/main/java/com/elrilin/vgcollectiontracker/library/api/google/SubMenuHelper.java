/*
 * Extends the base menu builder with saved state. It loads the chosen constant from preferences on
 * construction, checks that item when the menu is created, and saves each new selection back under
 * prefsKey.
 */
package com.elrilin.vgcollectiontracker.library.api.google;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.view.SubMenu;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Forms all menu items that deal with user attributes
 * and remembers the selection in the preferences
 */
public abstract class SubMenuHelper<T extends Enum<T>> extends BaseSubMenuHelper<T>{

	
	SharedPreferences prefs = VGCTApplication.getSharedPrefs();
	
	String defaultValue;
	
	String prefsKey;
	
	private T mCurrent;	
	
	public SubMenuHelper(String prefsKey, T defaultValue) {
		this.defaultValue = defaultValue != null ? defaultValue.name() : null;
		this.prefsKey = prefsKey;		
		// The field initializers of both classes have run by now, so clazz and prefs are ready for
		// getSavedItem.
		mCurrent = getSavedItem();
	}
	

	
	private T getSavedItem() {
		String value = prefs.getString(prefsKey, defaultValue);
		if(value!=null)
		{
			// When the lookup yields null, null is returned, which maps to the first menu item.
			T item = Utils.getEnumValue(clazz, value);
			if(item!=null) return item;
		}
		return null;
	}



	public T getCurrent() {
		return mCurrent;
	}

	private int getSavedPos()
	{
		// Position 0 is the first label item, so constant indexes shift by one: SQUARE, ordinal 1,
		// maps to item 2.
		return mCurrent != null ? mCurrent.ordinal()+1 : 0;
	}

	/**
	 * Label of the attribute shown in the menu
	 */
	@Override
	public String getLabel(T e)
	{
		// T must implement GoogleAttribute, or this cast throws ClassCastException.
		GoogleAttribute ga = (GoogleAttribute)e;
		String title = ga.getLabel();
		return title;
	}
	
	@Override
	public BaseSubMenuHelper<T> create(int groupId, SubMenu subMenu) {
		super.create(groupId, subMenu);
		subMenu.getItem(getSavedPos()).setChecked(true);		
		return this;
	}
	
	@Override
	public void onSelectionChanged(@Nullable T item) {
		prefs.edit().
			putString(prefsKey, item!=null ? item.name()	: null).
			apply();
		mCurrent = item;
	}
}
