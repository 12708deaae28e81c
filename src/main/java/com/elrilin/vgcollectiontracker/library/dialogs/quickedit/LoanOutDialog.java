/*
 * Edits the person a collected game is loaned to, stored as a person id in person_loaned_to_id.
 * All person names are offered as suggestions. A stored id is shown as a name, and on save the
 * typed name is turned into an id through PersonDAO.fetchOrInsert.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AddEditGameUtils;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.PersonDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

import java.util.List;

public class LoanOutDialog extends AutoCompleteTextViewDialog {

	public LoanOutDialog(Context context, QuickValueEditDialogListener listener) {
		super(context, listener, "person_loaned_to_id", GameTable.GAME_COLLECTION_TABLE);
	}

	@Override
	void init(MyAutoCompleteTextView autoEdt) {
		// The person names are loaded once, when the dialog is built.
		List<String> names = DAOFactory.createDAO(Table.PERSONS).getNameColumnEntries();
		AddEditGameUtils.initAutoCompleteTextView(autoEdt.getContext(), autoEdt, names);
	}

	@Override
	void setPresetValue(Object value) {
		// The column holds the person id; the field shows the name.
		super.setPresetValue(DatabaseConnector.convertIdsToNames(Table.PERSONS, (String) value));
	}

	@Override
	String getTitle() {
		return getDefaultTitle("Loaned To");
	}

	@Override
	Object getValue() {
		String name = (String) super.getValue();
		// The name typed in the field is turned into the value saved to person_loaned_to_id.
		return new PersonDAO().fetchOrInsert(name);
	}
}
