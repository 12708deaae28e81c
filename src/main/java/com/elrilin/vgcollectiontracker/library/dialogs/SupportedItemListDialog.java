/*
 * Lets the user pick several entries that supportDAO reports as not yet added, and inserts them
 * into the table of a DAO built for supportDAO's reference table. The constructor builds a
 * multi-choice list from a cursor. The Save button inserts the checked rows and then reloads the
 * cursor, and a second button toggles checking every row. The cursor is shared by the adapter and
 * saveSelected and is closed when the dialog is dismissed. Callers read isDataModified afterwards
 * to learn whether anything was inserted.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.SupportedDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class SupportedItemListDialog implements View.OnClickListener {
	
	private SimpleCursorAdapter adapter;
	/**
	 * Set when any insert succeeds and never cleared, so it stays true for the rest of the
	 * dialog's life.
	 */
	private boolean dataModified;
	private Cursor cursor;
	private ListView listView;
	
	private AlertDialog alertDialog;
	
	private SupportedDAO<?> supportDAO;
	private BaseDAO<?> dao;
	
	private Context mContext;
	
	private MyToast mToast = new MyToast();
	
	@SuppressLint("InflateParams")
	public SupportedItemListDialog(Context context, SupportedDAO<?> supportDAO) {
		this.mContext = context;
		this.supportDAO = supportDAO;
        
        View view = LayoutInflater.from(context).inflate(R.layout.addeditcategories_add_from_list_dialog, null);
		listView = ((ListView)view.findViewById(android.R.id.list));
        
        Button selectButton = ((Button)view.findViewById(R.id.selectMultiple));
        Button addButton = ((Button)view.findViewById(R.id.save));
        addButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        
        // Inserts go through this DAO for the reference table, while supportDAO only supplies and
        // reads the candidate rows.
        dao = DAOFactory.createDAO(supportDAO.getReferenceTable());
        
        initCursor();
        
        // Only the id_value column of each cursor row is shown, bound to the standard text1 view
        // of the item layout.
        String[] fieldsToDisplay = new String[] { "id_value" };
        int[] resourceIDsToBind = new int[] { android.R.id.text1 };
        
        adapter = new SimpleCursorAdapter(mContext, 
                R.layout.mulitchoice_list_item, 
                cursor, fieldsToDisplay, resourceIDsToBind);

        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(android.R.id.empty));
        
        this.uncheckAllItems();
        
        alertDialog = new AlertDialog.Builder(context)
        	.setTitle(supportDAO.getTable().getLabel() + "s")
		    .setPositiveButton("Done", null)
		    .setView(view)
		    .setIcon(R.drawable.ic_action_new)
		    .create();
        
        // Runs for Done and for any other way the dialog closes, detaching the cursor from the
        // adapter and then closing it.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				adapter.changeCursor(null);
				Utils.closeCursorIfOpen(cursor);
			}
		});
	}
	
	private void initCursor() {
		cursor = supportDAO.getNotAddedItemsCursor(false, null, 0L);
	}

	@Override
	public void onClick(View clicked) {
		Button b = (Button)clicked;
		
		int id = clicked.getId();
		if (id == R.id.save) {
			// Checks are cleared before the reloaded cursor arrives, because old positions would
			// point at different rows in the new list; changeCursor also closes the previous
			// cursor.
			saveSelected();
			
			this.uncheckAllItems();
			this.initCursor();
			adapter.changeCursor(cursor);
		} else if (id == R.id.selectMultiple) {
			// The toggle state lives in the button label. A label without "All" means this press
			// unchecks everything and switches the label to Select All; otherwise every row is
			// checked and the label switches to Select None.
			if (! b.getText().toString().contains("All")) {
				b.setText(R.string.context_menu_selectAll);
				this.uncheckAllItems();
			} else {
				b.setText(R.string.context_menu_selectNone);
				this.checkAllItems();
			}
		}
	}
	
	public AlertDialog getDialog() {
		return alertDialog;
	}
	
	public void show() {
		alertDialog.show();
	}
	
	public boolean isDataModified() {
		return dataModified;
	}
	
	private void saveSelected() {
		// Keys are list positions, which with SimpleCursorAdapter equal cursor row positions, so
		// readFromCursor gets the matching row. Entries whose value is false are rows that were
		// unchecked.
		SparseBooleanArray checked = listView.getCheckedItemPositions();
        boolean error = false, noError = false;
        long insertResult;
    	
    	for (int i = 0; i < checked.size(); i++) {
    		if(checked.valueAt(i)) {
    			BaseObject toAdd = supportDAO.readFromCursor(cursor, checked.keyAt(i));
    			insertResult = dao.insertEntry(toAdd);
    			
    			// A non-positive insert result counts as a failure, and each failure shows its own
    			// toast. For example, if three rows are checked and one fails, dataModified
    			// becomes true but no success toast appears.
    			if (insertResult <= 0) {
    				mToast.showLong("Some Items not added");
    				error = true;
    			} else {
    				noError = true;
    			}
    		}
    	}
    	
    	if (noError) {
    		dataModified = true;
    	}
    	
    	if (noError && !error) {
	    	mToast.showShort("Selected " + dao.getTable().getLabelPlural() + " added successfully!");
    	}
	}
	
	private void checkAllItems() {
		loopThroughItems(true);
	}
	
	private void uncheckAllItems() {
		loopThroughItems(false);
	}

	private void loopThroughItems(boolean value) {
		for (int i = 0; i < listView.getCount(); i++) {
			listView.setItemChecked(i, value);
		}
	}
}
