/*
 * Picks a platform for the selected games: it gives CursorEditDialog the platforms table together
 * with the main game table, then supplies the platform DAO's spinner cursor as the choices.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PlatformEditDialog extends CursorEditDialog
{
	public PlatformEditDialog(Context context, BaseQuickValueEditDialog.QuickValueEditDialogListener listener)
	{
		super(context, listener, Table.PLATFORMS, SuperClassTable.GAME_TABLE);

		setCursor(context, new PlatformDAO().getSpinnerCursor());
	}
}
