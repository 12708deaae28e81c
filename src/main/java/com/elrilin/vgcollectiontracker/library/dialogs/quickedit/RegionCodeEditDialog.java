/*
 * Picks a region code for the selected games, with the choices taken from the spinner cursor of
 * the generic DAO created for the region codes table.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class RegionCodeEditDialog extends CursorEditDialog
{
	public RegionCodeEditDialog(Context context, BaseQuickValueEditDialog.QuickValueEditDialogListener listener)
	{
		super(context, listener, Table.REGION_CODES, SuperClassTable.GAME_TABLE);

		setCursor(context, DAOFactory.createDAO(Table.REGION_CODES).getSpinnerCursor());
	}
}
