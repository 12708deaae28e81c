/*
 * Base for dialogs that edit one date column through a DateView. Subclasses supply the column,
 * table and title. The value passes through the DateView as a string in both directions.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.views.DateView;

public abstract class DateEditDialog extends QuickValueEditDialog {

	private DateView dateView;

	@SuppressLint("InflateParams")
	protected DateEditDialog(Context context, String touchedColumnName, QuickValueEditDialogListener listener,
			ITableBase3 gameTable) {
		super(touchedColumnName, listener);
		setGameTable(gameTable);

		View view = LayoutInflater.from(context).inflate(R.layout.dateview, null);
		dateView = (DateView) view.findViewById(R.id.dateView);

		init(context, view);
	}

	@Override
	void setPresetValue(Object value) {
		// A null preset leaves the DateView in its initial state; any other value is passed on as
		// its toString() form.
		if (value != null) {
			dateView.setDate(value.toString());
		}
	}

	@Override
	Object getValue() {
		// Whatever the DateView reports is saved unchanged, with no check here.
		return dateView.getDate();
	}
}
