/*
 * Picks a purchase location for the selected games from the location DAO's spinner cursor.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.PurchaseLocationDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PurchaseLocationEditDialog extends CursorEditDialog
{
	public PurchaseLocationEditDialog(Context context, BaseQuickValueEditDialog.QuickValueEditDialogListener listener)
	{
		// Unlike the platform and region code dialogs, this one targets the game collection table
		// rather than the main game table.
		super(context, listener, Table.PURCHASE_LOCATIONS, GameTable.GAME_COLLECTION_TABLE);

		setCursor(context, new PurchaseLocationDAO().getSpinnerCursor());
	}
}
