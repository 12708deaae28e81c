/*
 * An auto-complete dialog for the edition column, with the database's common editions offered as
 * suggestions.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

import java.util.List;

public class EditionEditDialog extends AutoCompleteTextViewDialog {

	public EditionEditDialog(Context context, QuickValueEditDialogListener listener) {
		// Unlike the collection-based dialogs, this one targets SuperClassTable.GAME_TABLE.
		super(context, listener, "edition", SuperClassTable.GAME_TABLE);
	}

	@Override
	void init(MyAutoCompleteTextView autoEdt) {
		DatabaseConnector db = DatabaseConnector.getInstance();
		List<String> autoValues = db.getCommonEditions();
		// The suggestions use the default spinner drop-down row, and the text is placed in
		// android.R.id.text1.
		autoEdt.setAdapter(new ArrayAdapter<>(autoEdt.getContext(), Utils.getDefaultSpinnerDropDownResourceID(),
				android.R.id.text1, autoValues));
	}

	@Override
	String getTitle() {
		return getDefaultTitle("Edition");
	}

}
