/*
 * Base for dialogs that edit a single game column. A subclass supplies the column name, loads the
 * starting value through setPresetValue and returns the edited value from getValue.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.support.v7.app.AlertDialog;

public abstract class QuickValueEditDialog extends BaseQuickValueEditDialog
{
	private QuickValueEditDialogListener listener;
	private final String column;

	protected QuickValueEditDialog(String column, QuickValueEditDialogListener listener)
	{
		this.column = column;
		this.listener  = listener;
	}

	@Override
	void addOptions(AlertDialog.Builder builder)
	{

	}

	public String getColumn()
	{
		return column;
	}

	public void setValues(long[] gameIds, Object presetValue)
	{
		setIds(gameIds);
		setPresetValue(presetValue);
	}

	abstract void setPresetValue(Object presetValue);

	@Override
	void onSaveClicked()
	{
		// One call writes the same single value into that column for every stored game id, and its
		// boolean result goes straight to the listener.
		boolean updated = createDAO().updateGameColumnValues(getIds(), new String[]
		{ getColumn() }, new Object[]
		{ getValue() });
		listener.onGamesUpdated(this, updated);
	}

	abstract Object getValue();
}
