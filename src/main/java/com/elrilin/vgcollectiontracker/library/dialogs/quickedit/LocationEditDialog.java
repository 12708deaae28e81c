/*
 * A cursor list dialog that sets a collected game's location id, with the locations read from
 * LocationDAO's spinner cursor.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.database.LocationDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class LocationEditDialog extends CursorEditDialog {

	public LocationEditDialog(Context context, QuickValueEditDialogListener listener) {
		super(context, listener, Table.LOCATIONS, GameTable.GAME_COLLECTION_TABLE);
		// The cursor must be supplied after super(), because setCursor is what builds the dialog.
		setCursor(context, new LocationDAO().getSpinnerCursor());
	}

}
