/*
 * A single-choice list backed by a database cursor that edits the id column of a lookup table on
 * game rows. addOptions needs the cursor, so the dialog cannot be built in the constructor.
 * Subclasses instead call setCursor, which builds it. The preset checks the row whose _id matches,
 * getValue returns the checked row's id, and dismissing the dialog closes the cursor.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class CursorEditDialog extends QuickValueEditDialog {

	private ITable table;
	private Cursor cursor;
	private ListView listView;

	public CursorEditDialog(Context context, QuickValueEditDialogListener listener, ITable table, ITableBase3 gameTable) {
		// The edited column is the lookup table's id column, so the saved value is a row id from
		// that table.
		super(table.getIdColumn(), listener);
		this.table = table;
		setGameTable(gameTable);
	}

	@Override
	String getTitle() {
		return getDefaultTitle(table.getLabel());
	}

	protected void setCursor(Context context, Cursor cursor) {
		this.cursor = cursor;
		// The cursor must be assigned first, because init runs addOptions, which reads it.
		init(context, null);

		AlertDialog dialog = getDialog();
		listView = dialog.getListView();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The cursor is kept for the dialog's whole life and closed only on dismissal.
				Utils.closeCursorIfOpen(CursorEditDialog.this.cursor);
			}
		});
	}

	@Override
	void setPresetValue(Object value) {
		// A null value or an unhandled type leaves id at 0; for example, "7" gives 7 and a Long 7
		// gives 7.
		long id = 0;

		if (value != null) {
			if (value instanceof Number) {
				id = ((Number) value).longValue();
			} else if (value instanceof String) {
				id = Utils.toLong((String) value);
			}
		}

		// Position of the cursor row whose _id column equals id.
		final int pos = Utils.getIndex(cursor, "_id", id);

		// Posted so it runs after show() has applied the builder's initial check on row 0.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setItemChecked(pos, true);
			}
		});
	}

	@Override
	Object getValue() {
		// The checked ids come from the cursor adapter's _id column; with single choice, the first
		// entry is the chosen row.
		return listView.getCheckedItemIds()[0];
	}

	@Override
	void addOptions(AlertDialog.Builder builder) {
		// Row 0 starts checked, and each row is labelled with the table's name column.
		builder.setSingleChoiceItems(cursor, 0, table.getNameColumn(), null);
	}
}
