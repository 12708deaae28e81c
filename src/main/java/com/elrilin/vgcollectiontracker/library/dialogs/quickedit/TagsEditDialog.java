/*
 * Multi-choice dialog that adds tags to one or more games, or overwrites their tags. The
 * constructor opens the tag spinner cursor and builds the dialog, and addOptions fills the
 * checklist from that cursor, which is closed when the dialog is dismissed. setValues ticks the
 * rows whose ids are already linked, and the selected array mirrors every check. onSaveClicked
 * turns that array into tag ids and writes them through the game-tag bridge table, replacing old
 * links only when deletePreviousTags is set.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItemsCursor;
import com.elrilin.vgcollectiontracker.library.database.BridgeTableDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAO;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.IAssociationTable2;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;

public class TagsEditDialog extends BaseQuickValueEditDialog implements DialogInterface.OnMultiChoiceClickListener
{
	private IAssociationTable2 bridgeTable = AssociationTable.GAME_TAG_TABLE;
	private QuickValueEditDialogListener listener;
	private SpinnerItemsCursor spinnerItemsCursor;
	private boolean deletePreviousTags;
	/**
	 * Holds one flag per cursor row and is allocated in addOptions; setValues and getSelectedIds
	 * index into it, so they depend on addOptions having run.
	 */
	private boolean[] selected;
	private ListView listView;

	public TagsEditDialog(Context context, QuickValueEditDialogListener listener, boolean deletePreviousTags)
	{
		this.listener  = listener;
		this.deletePreviousTags = deletePreviousTags;

		setGameTable(SuperClassTable.GAME_TABLE);

		Cursor cursor = new TagDAO().getSpinnerCursor(null);
		spinnerItemsCursor = new SpinnerItemsCursor(cursor);

		init(context, null);

		// The list view is read after init so that setValues can tick rows programmatically.
		listView=getDialog().getListView();

		getDialog().setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Closing the cursor on dismiss ties its lifetime to the dialog.
				Utils.closeCursorIfOpen(spinnerItemsCursor.getCursor());
			}
		});
	}

	public void setValues(long[] gameIds, long[] mutliValues)
	{
		setIds(gameIds);

		if(!Utils.isEmpty(mutliValues))
		{
			// Each row id is matched against the preset ids; for example, rows with ids 4, 7 and 9
			// and presets {9, 4} tick rows 0 and 2.
			for(int i=0;i<spinnerItemsCursor.getCount();i++)
			{
				long itemId=spinnerItemsCursor.getItemId(i);

				for(long id:mutliValues)
				{
					if(itemId==id)
					{
						listView.setItemChecked(i, true);
						// setItemChecked only updates the view, so the flag is set by hand to keep
						// the list and the array in step.
						selected[i]=true;
						break;
					}
				}
			}
		}
	}

	@Override
	void addOptions(AlertDialog.Builder builder)
	{
		String[] items = spinnerItemsCursor.getItems();
		selected = new boolean[items.length];

		// Passing the array gives every row an unchecked initial state, and onClick then updates
		// that same array.
		builder.setMultiChoiceItems(items, selected, this);
	}

	@Override
	String getTitle()
	{
		return deletePreviousTags ? "Overwrite Tags" : "Add Tags";
	}

	private SuperClassTable getSuperClassTable()
	{
		ITableBase3 table = getGameTable();

		if (table instanceof SuperClassTable)
			return (SuperClassTable) table;
		else if (table instanceof GameTable)
			return ((GameTable) table).getSuperClassTable();
		else
			throw new UnsupportedOperationException();

	}

	@Override
	void onSaveClicked()
	{
		// Link each game to the selected tags in the bridge table.
		BridgeTableDAOImpl dao = new BridgeTableDAOImpl(bridgeTable);

		SuperGameDAO superDao = DAOFactory.createSuperClassDAO(getSuperClassTable());
		long[] objects = getSelectedIds();

		String date = Utils.getCurrentTime();

		boolean updated = true;

		for (long id : getIds())
		{
			// deletePreviousTags decides whether existing links are dropped first. Once an update
			// fails, updated stays false, and later games skip the modified date.
			if (!dao.updateEntries(objects, id, deletePreviousTags))
				updated = false;

			if (updated)
				superDao.updateDateModified(id, date);
		}

		listener.onGamesUpdated(this, updated);
	}

	private long[] getSelectedIds()
	{
		ArrayList<Long> ids = new ArrayList<>();

		for(int i=0;i<selected.length;i++)
		{
			// Ids come out in cursor row order.
			if(selected[i])
				ids.add(spinnerItemsCursor.getItemId(i));
		}

		return Utils.toLongArray(ids);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked)
	{
		if (isChecked)
			selected[which] = true;
		else
			selected[which] = false;
	}
}
