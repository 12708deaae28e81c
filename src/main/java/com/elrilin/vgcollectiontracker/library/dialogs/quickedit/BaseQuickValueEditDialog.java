/*
 * Shared base for quick-edit dialogs that change one or more columns on game rows listed in ids. A
 * subclass sets the target table and then calls init(context, view). That call builds an
 * AlertDialog with the title from getTitle, a Save button that calls onSaveClicked, a Cancel
 * button and any items added by addOptions. show() and getDialog() depend on init having run
 * first.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAOShared;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;

public abstract class BaseQuickValueEditDialog {

	public interface QuickValueEditDialogListener {
		/**
		 * The refreshAdapter flag is passed through to the listener together with the dialog that
		 * raised the callback.
		 */
		void onGamesUpdated(BaseQuickValueEditDialog dialog, boolean refreshAdapter);
	}

	private ITableBase3 gameTable;

	private AlertDialog dialog;

	/**
	 * Row ids of the games to edit, stored exactly as the caller passes them to setIds.
	 */
	private long[] ids;

	protected BaseQuickValueEditDialog() {
	}

	public SuperGameDAOShared createDAO() {
		// Reads gameTable, so setGameTable must have been called before a DAO is created.
		return DAOFactory.createBaseGameDAO(getGameTable());
	}

	public long[] getIds() {
		return ids;
	}

	public void setIds(long[] ids) {
		this.ids = ids;
	}

	protected void setGameTable(ITableBase3 table) {
		gameTable = table;
	}

	public ITableBase3 getGameTable() {
		return gameTable;
	}

	protected void init(Context context, View view) {
		// Subclass constructors call this method, so getTitle and addOptions run at that point.
		dialog = initDialog(context, view);
	}

	/** view to use in the dialog box */
	protected final AlertDialog initDialog(Context context, View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(getTitle())
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onSaveClicked();
					}
				}).setNegativeButton(R.string.cancel, null);

		if (view != null) {
			builder.setView(view);
		}

		// Runs after the optional view is set; list-based subclasses that pass no view supply all
		// of their content here.
		addOptions(builder);

		AlertDialog dialog = builder.create();
		// A tap outside the dialog is ignored; only the buttons or the back key close it.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	/** Adds options to the alert dialog builder */
	abstract void addOptions(AlertDialog.Builder builder);

	abstract String getTitle();

	public void show() {
		// Throws a NullPointerException if init(context, view) has not built the dialog yet.
		dialog.show();
	}

	abstract void onSaveClicked();

	protected AlertDialog getDialog() {
		return dialog;
	}

	protected String getDefaultTitle(String value) {
		// For example, "Edition" gives "Set Edition".
		return "Set " + value;
	}
}
