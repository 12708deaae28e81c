/*
 * A date dialog for the date_purchased column of the collection table, with the title "Set
 * Purchase Date".
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

public class DatePurchasedEditDialog extends DateEditDialog {

	public DatePurchasedEditDialog(Context context, QuickValueEditDialogListener listener) {
		super(context, "date_purchased", listener, GameTable.GAME_COLLECTION_TABLE);
	}

	@Override
	String getTitle() {
		return getDefaultTitle("Purchase Date");
	}
}
