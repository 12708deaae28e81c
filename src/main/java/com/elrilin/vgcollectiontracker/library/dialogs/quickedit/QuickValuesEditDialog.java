/*
 * Multi-column counterpart of QuickValueEditDialog: subclasses load several preset values and
 * return an array of edited values, which are written in one update.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.support.v7.app.AlertDialog;

public abstract class QuickValuesEditDialog extends BaseQuickValueEditDialog
{
	private QuickValueEditDialogListener listener;
	private final String[] columns;

	protected QuickValuesEditDialog(String[] columns, QuickValueEditDialogListener listener)
	{
		this.columns = columns;
		this.listener  = listener;
	}

	@Override
	void addOptions(AlertDialog.Builder builder)
	{

	}

	public String[] getColumns()
	{
		return columns;
	}

	public void setValues(long[] gameIds, Object... presetValues)
	{
		setIds(gameIds);
		setPresetValues(presetValues);
	}

	abstract void setPresetValues(Object... presetValues);

	@Override
	void onSaveClicked()
	{
		// getValues must line up with getColumns by index; for example, columns {purchase_price,
		// currency_code} pair with values {price, code}.
		boolean updated = createDAO().updateGameColumnValues(getIds(), getColumns(), getValues());
		listener.onGamesUpdated(this, updated);
	}

	abstract Object[] getValues();
}
