/*
 * Quick-edit dialog that lets the user type several comma-separated values for a many-to-many
 * field of one or more games. The constructor inflates a MyMultiAutoCompleteTextView and fills its
 * suggestions with every name from the bridge table's extra table. Subclasses can adjust that view
 * through onInit before the dialog is built. setValues stores the game ids and preloads the field
 * with the names of the currently linked ids. onSaveClicked parses the typed text back into
 * objects, rewrites each game's bridge entries, stamps the modified date and reports the outcome
 * to the listener.
 */
package com.elrilin.vgcollectiontracker.library.dialogs.quickedit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.AddEditGameUtils;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.BridgeTableDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAO;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.IAssociationTable2;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyMultiAutoCompleteTextView;

import java.util.List;

public abstract class MultiAutoCompleteTextViewDialog extends BaseQuickValueEditDialog
{
	private IAssociationTable2 bridgeTable;
	private QuickValueEditDialogListener listener;
	private MyMultiAutoCompleteTextView autoEt;

	@SuppressLint("InflateParams") 
	public MultiAutoCompleteTextViewDialog(Context context, QuickValueEditDialogListener listener, AssociationTable bridgeTable)
	{
		this.bridgeTable = bridgeTable;
		this.listener  = listener;

		// Edits go through the main game table, which getSuperClassTable resolves to a super-class
		// table when saving.
		setGameTable(SuperClassTable.GAME_TABLE);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.add_edit_game_mutliautocomple, null, false);

		autoEt = (MyMultiAutoCompleteTextView) view.findViewById(R.id.multiEdit);
		initAutoCompleteTextViewAll(autoEt, getTable());
		// onInit runs inside this constructor, after the suggestions and tokenizer are set but
		// before init builds the dialog, so an override sees a ready view while its own subclass
		// fields are not yet assigned.
		onInit(autoEt);
		init(context, view);

		Utils.showKeyboardPost(autoEt); 
	}

	protected void onInit(MyMultiAutoCompleteTextView autoEt)
	{
	}

	private Table getTable()
	{
		return (Table) bridgeTable.getExtraTable();
	}

	@Override
	String getTitle()
	{
		return getDefaultTitle(((Table) bridgeTable.getExtraTable()).getLabelPlural());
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

	private String getValue()
	{
		return autoEt.getText().toString();
	}

	private void initAutoCompleteTextViewAll(MyMultiAutoCompleteTextView autoEt, Table table)
	{
		List<String> allLabels = DAOFactory.createDAO(table).getNameColumnEntries();
		Context context = autoEt.getContext();

		AddEditGameUtils.initAutoCompleteTextView(context, autoEt, allLabels);
		// The comma tokenizer makes suggestions complete each comma-separated token instead of
		// replacing the whole text.
		autoEt.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
	}

	public void setValues(long[] gameIds, long[] mutliValues)
	{
		setIds(gameIds);

		if (!Utils.isEmpty(mutliValues))
		{
			String labels = DatabaseConnector.convertIdsToNames(getTable(), mutliValues);

			// An empty name string leaves the field unchanged.
			if (!Utils.isEmpty(labels))
			{
				autoEt.setText(labels);
			}
		}
	}

	@Override
	void onSaveClicked()
	{
		// Replace each game's entries in the bridge table with the entered values.
		BridgeTableDAOImpl dao = new BridgeTableDAOImpl(bridgeTable);

		Table table = getTable();
		SuperGameDAO superDao = DAOFactory.createSuperClassDAO(getSuperClassTable());

		// The typed text is parsed once, and the same objects are applied to every selected game.
		BaseObject objects[] = DatabaseConnector.readMultiValueField(getValue(), DAOFactory.createDAO(table));

		String date = Utils.getCurrentTime();

		boolean updated = true;

		for (long id : getIds())
		{
			// Passing true matches the Tags dialog's overwrite mode, so existing entries are
			// replaced. After the first failure, updated stays false, and later games are no
			// longer given a new modified date.
			if (!dao.updateEntries(objects, id, true))
				updated = false;

			if (updated)
				superDao.updateDateModified(id, date);
		}

		listener.onGamesUpdated(this, updated);
	}

	@Override
	void addOptions(AlertDialog.Builder builder)
	{
	}
	
}
