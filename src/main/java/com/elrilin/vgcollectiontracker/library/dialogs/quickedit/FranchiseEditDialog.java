/*
 * A multi-value auto-complete dialog for the game-franchise association table that only adds a
 * hint to the field.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.views.MyMultiAutoCompleteTextView;

public class FranchiseEditDialog extends MultiAutoCompleteTextViewDialog {

	public FranchiseEditDialog(Context context, QuickValueEditDialogListener listener) {
		// The association table is the only thing that picks which relation this dialog edits.
		super(context, listener, AssociationTable.GAME_FRANCHISE_TABLE);
	}

	@Override
	protected void onInit(MyMultiAutoCompleteTextView autoEdt) {
		// Called through onInit to set the hint shown while the field is empty.
		autoEdt.setHint(R.string.tv_franchise_hint);
	}
}
