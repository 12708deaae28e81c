/*
 * Wraps an AlertDialog that lists sort options as single-choice items and reports the checked
 * option together with a direction. The Ascending button passes true to SortingDialogListener and
 * the Descending button passes false. No listener is attached to the list itself, so the choice is
 * read from the ListView only when a direction button is pressed. Cancel just dismisses.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.elrilin.vgcollectiontracker.library.R;

public class SortingDialog {
	
	public interface SortingDialogListener {
		public void onSortingSelected(int selectedItem, boolean ascending);
	}
	
	private AlertDialog alertDialog;
	private String[] items;
	private SortingDialogListener listener;
	
	public SortingDialog(Context context, final SortingDialogListener listener, String[] items, int currentSelectedItem) throws NullPointerException {
		this.listener = listener;
		this.items = items;
		
		alertDialog = new AlertDialog.Builder(context)
			    .setTitle(R.string.menu_sortby)
			    .setIcon(R.drawable.ic_action_sort_by)
			    .setSingleChoiceItems(items, currentSelectedItem, null)
			    .setPositiveButton(R.string.ascending, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int whichButton) {
			            invokeListener(true);
			        }
			    })
			    .setNegativeButton(R.string.descending, new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	invokeListener(false);
			        }
			    })
			    .setNeutralButton(R.string.cancel, null)
			    .create();
	}
	
	public void show() {
		alertDialog.show();
	}
	
	private void invokeListener(boolean ascending) {
		// Returns ListView.INVALID_POSITION (-1) when no row is checked, for example when the
		// dialog opened with -1 and the user picked nothing.
		listener.onSortingSelected(alertDialog.getListView().getCheckedItemPosition(), ascending);
	}
}
