/*
 * A quick-edit dialog for one text column, where the user types the value into an auto-complete
 * field. The constructor inflates the layout, lets the subclass fill the suggestions through
 * init(autoEt), wraps the view in the alert dialog and then requests the keyboard for the field.
 * setPresetValue and getValue move text in and out of the field.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyAutoCompleteTextView;

public abstract class AutoCompleteTextViewDialog extends QuickValueEditDialog {

	private MyAutoCompleteTextView autoEt;

	@SuppressLint("InflateParams")
	public AutoCompleteTextViewDialog(Context context, QuickValueEditDialogListener listener, String touchedColumnName,
			ITableBase3 table) {
		super(touchedColumnName, listener);
		setGameTable(table);

		View view = LayoutInflater.from(context).inflate(R.layout.add_edit_game_loaned_to, null);
		autoEt = (MyAutoCompleteTextView) view.findViewById(R.id.loanedToEdit);
		// The subclass hook runs while this superclass constructor is still executing, so fields
		// declared in the subclass have not been initialized yet.
		init(autoEt);
		init(context, view);
		Utils.showKeyboardPost(autoEt);
	}

	abstract void init(MyAutoCompleteTextView autoEt);

	@Override
	void setPresetValue(Object value) {
		autoEt.setText(Utils.makeNotNull((String) value));
		// Setting the text can trigger filtering and open the suggestion list, so the list is
		// closed again right away.
		autoEt.dismissDropDown();
	}

	@Override
	Object getValue() {
		return Utils.nullifyEmpty(autoEt.getText().toString());
	}

}
