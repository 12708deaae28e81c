/*
 * Describes one page of the game list: its game table, title, SQL selection and arguments, name
 * and multi-value flag. It also holds what shows the page: an adapter and view group kept in a
 * ListViewObject, and an empty-state TextView. GetGamesTask reads the table, title and adapter
 * from it, and GetGamesTaskQueue matches tasks by holder identity.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

public class ListHolder {
	private String pageTitle;
	public ListHolder() {
	}

	/**
	 * Created with the holder and never replaced, so the adapter and view-group accessors can
	 * write straight into it.
	 */
	private ListViewObject listViewObject = new ListViewObject();

	public BaseGameListAdapter getAdapter() {
		return listViewObject.adapter;
	}
	public void setAdapter(BaseGameListAdapter adapter) {
		this.listViewObject.adapter = adapter;
	}
	public ViewGroup getViewGroup() {
		return listViewObject.viewGroup;
	}
	public void setViewGroup(ViewGroup viewGroup) {
		this.listViewObject.viewGroup = viewGroup;
	}

	private GameTable gameTable;
	private String querySelection;
	private String[] querySelectionArgs;
	private ListHolderName name;
	private boolean isMutliValue;
	private TextView emptyTv;
	/**
	 * The constructors chain down to the table-only one; fields that are not passed stay null.
	 */
	public ListHolder(GameTable gameTable, String pageTitle, String querySelection) {
		this(gameTable, pageTitle);
		this.querySelection = querySelection;
	}
	public ListHolder(GameTable gameTable, String pageTitle, String querySelection, ListHolderName name) {
		this(gameTable, pageTitle, querySelection);
		this.name = name;
	}

	public ListHolder(GameTable gameTable, String pageTitle) {
		this(gameTable);
		this.pageTitle = pageTitle;
	}

	public ListHolder(GameTable gameTable) {
		this.gameTable = gameTable;
	}
	/**
	 * @return the emptyTv
	 */
	public TextView getEmptyTv() {
		return emptyTv;
	}
	/**
	 * @param emptyTv the emptyTv to set
	 */
	public void setEmptyTv(TextView emptyTv) {
		this.emptyTv = emptyTv;
	}

	public ListViewObject getListViewObject() {
		return listViewObject;
	}

	public String getPageTitle() {
		return pageTitle;
	}
	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public GameTable getGameTable() {
		return gameTable;
	}

	public void setGameTable(GameTable gameTable) {
		this.gameTable = gameTable;
	}

	public String getQuerySelection() {
		return querySelection;
	}

	public void setQuerySelection(String querySelection) {
		this.querySelection = querySelection;
	}

	public void setQuerySelectionsArgs(String[] querySelectionArgs) {
		this.querySelectionArgs = querySelectionArgs;
	}

	public ListHolderName getName() {
		return name;
	}

	public void setName(ListHolderName name) {
		this.name = name;
	}

	/**
	 * Releases the page's data by giving the adapter a null cursor; does nothing when no adapter
	 * is set.
	 */
	public void closeCursor() {
		if (getAdapter()!=null){
		getAdapter().changeCursor(null);
		}
	}
	/**
	 * Drops the view references after releasing the cursor, while the adapter and query settings
	 * stay, so the holder can be reused.
	 */
	public void destroyViews() {
		closeCursor();
		this.listViewObject.viewGroup = null;
		this.emptyTv = null;
	}

	public String[] getQuerySelectionArgs() {
		return querySelectionArgs;
	}

	public boolean isMutliValue() {
		return isMutliValue;
	}

	public void setMutliValue(boolean isMutliValue) {
		this.isMutliValue = isMutliValue;
	}
}
