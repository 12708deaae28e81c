/*
 * A cursor list dialog that sets a game's format id on SuperClassTable.GAME_TABLE.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.FormatDAO;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class FormatEditDialog extends CursorEditDialog {

	public FormatEditDialog(Context context, QuickValueEditDialogListener listener) {
		super(context, listener, Table.FORMATS, SuperClassTable.GAME_TABLE);
		// The cursor must be supplied after super(), because setCursor is what builds the dialog.
		setCursor(context, new FormatDAO().getSpinnerCursor());
	}

}
