/*
 * A single-choice list of currency codes that edits the currency_code column on the collection
 * table. No custom view is used, so addOptions builds the list from array. setPresetValue checks
 * the row for the validated code, and getValue reads the code at the checked row.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class CurrencyEditDialog extends QuickValueEditDialog {

	String[] array;

	public CurrencyEditDialog(Context context, QuickValueEditDialogListener listener) {
		super("currency_code", listener);
		setGameTable(GameTable.GAME_COLLECTION_TABLE);

		// the options are built from the array, so it must be loaded first
		array = Utils.getCurrencyCodeArray();
		init(context, null);
	}

	@Override
	void setPresetValue(Object value) {
		String s = (String) value;

		s = Utils.validateCurrencyCode(s);

		// Finds the position of the validated code in the same array that filled the list, so the
		// position matches the list row.
		final int index = Utils.indexOfArray(s, array);

		AlertDialog dialog = getDialog();
		final ListView list = dialog.getListView();
		// Posted so it runs after show() has checked the builder's first row.
		list.post(new Runnable() {
			@Override
			public void run() {
				list.setItemChecked(index, true);
				// Scrolls the list so the checked code is visible.
				list.setSelection(index);
			}
		});
	}

	@Override
	Object getValue() {
		AlertDialog dialog = getDialog();
		// The builder starts with row 0 checked, so with no other choice the first code in the
		// array is returned.
		return array[dialog.getListView().getCheckedItemPosition()];
	}

	@Override
	void addOptions(AlertDialog.Builder builder) {
		builder.setSingleChoiceItems(array, 0, null);
	}

	@Override
	String getTitle() {
		// A null title means the dialog is shown without one.
		return null;
	}
}
