/*
 * Offers a list of the editable tables and opens the add/edit categories screen for the table the
 * user picks. Item labels are built from VGCTConstants.EDITABLE_TABLES in the same order, so the
 * clicked index maps straight back to its Table.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class  TableEditDialogFragment extends MyDialogFragment {
	public static final Table[] TABLES = VGCTConstants.EDITABLE_TABLES;

	public static TableEditDialogFragment newInstance() {
		return new TableEditDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
			.setTitle(R.string.menu_edit_tables).setItems(getItems(), new DialogInterface.OnClickListener() {
				// which is the index into getItems and therefore also into TABLES. The dialog is
				// dismissed before the edit activity is started.
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
					Table table = TABLES[which];
					startManageExtraTablesActivity(table);
				}
			});
		return builder.create();
	}
	protected void startManageExtraTablesActivity(Table table) {
		FragmentActivity activity = getActivity();
		// The target activity class comes from the application's activity registry. It receives
		// the chosen table and the launching activity's class as extras, under the keys "table"
		// and "source_activity".
		Intent intent = new Intent(activity, VGCTApplication.getActivities().getAddEditCategoriesClass());
		intent.putExtra("table", table);
		intent.putExtra("source_activity", activity.getClass());
		startActivity(intent);
	}	
	private String[] getItems() {
		String[] tables = new String[TABLES.length];
		for (int i = 0; i < tables.length; i++) {
			// Each label is "Edit " followed by the table's plural label.
			tables[i] = "Edit " + TABLES[i].getLabelPlural();
		}
		return tables;
	}

}
