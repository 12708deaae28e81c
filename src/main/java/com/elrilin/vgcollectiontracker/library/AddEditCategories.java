/*
 * Lists the rows of one category table, chosen through the launching intent, and shows beside each
 * row how many collection and wish-list games use it. Users can sort, add, edit, delete and
 * auto-link rows from here. onBaseCreate reads the table from the extras, builds its DAO and
 * adapter, then calls getValues. getValues runs generateCursor, whose joins and COUNT columns feed
 * MyAdapter. The change paths (dialogs, activity results, deletes, auto link, sorting) reload by
 * calling getValues again. The contextual action mode and the adapter share one
 * HightlightedItemManager for multi-selection, and both the selection and isDataModified survive
 * recreation through the instance-state bundle.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.elrilin.vgcollectiontracker.library.assist.AppBarStateChangeListener;
import com.elrilin.vgcollectiontracker.library.assist.CustomAlphabetIndexer;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.assist.MyBaseAdapter;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.TagHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Genre;
import com.elrilin.vgcollectiontracker.library.assist.model.Language;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedLanguage;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.assist.model.Theme;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.Joiner;
import com.elrilin.vgcollectiontracker.library.dialogs.SortingDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.SupportedItemListDialog;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.utils.Utils.MyLog;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Must be launched with a Table under KEY_TABLE in the intent extras; without extras only the
 * views are set up, and the list stays bound to nothing.
 */
public abstract class AddEditCategories extends BaseActivity {
	/**
	 * SQL aliases for the COUNT columns built by createCountColumn; the adapter reads counts back
	 * by these names, so both sides must stay in step.
	 */
	private static final String COL_OWNED_COUNT = "owned_count";
	private static final String COL_WISH_COUNT = "wish_count";
	/**
	 * The _EXTRA names hold the second count built on an "_alt" join; setCount shows them for
	 * LANGUAGES and PERSONS rows.
	 */
	private static final String COL_OWNED_COUNT_EXTRA = "owned_count_extra";
	private static final String COL_WISH_COUNT_EXTRA = "wish_count_extra";
	
	/**
	 * Filled with the table label plus "s"; a label of Genre would give "Edit Genres".
	 */
	private static final String TITLE_FORMAT = "Edit %s";
	/**
	 * Present in the saved state only while an action mode was open; initAdapter treats its
	 * presence as the signal to reopen the mode.
	 */
	private static final String ACTION_MODE_STATE = "action_mode_state";

	private static final String TAG = "AddEditCategories";
	/**
	 * Static, so it counts auto-link tasks across every instance of this activity;
	 * onOptionsItemSelected refuses to start a task while it is non-zero.
	 */
	private static Integer AUTO_LINK_TASK_COUNT = 0;
	
	public static final String KEY_TABLE = "table";
	/**
	 * Bundle key that carries isDataModified across recreation.
	 */
	private static final String KEY_IS_DATE_MODIFIED = "isDataModified";

	/**
	 * Set after a RESULT_OK from the editor, a modifying supported-item dialog or a finished auto
	 * link; deletes do not set it.
	 */
	protected boolean isDataModified = false;

	/**
	 * Non-null exactly while the contextual action mode is open; FAB visibility, row clicks and
	 * the subtitle all branch on it.
	 */
	protected ActionMode mMode;

	private MyAdapter conAdapter;

	// UI
	private FloatingActionMenu fabMenu;
	private ListView listView;

	/**
	 * Built from table in onBaseCreate; reads a BaseObject for each cursor row and performs
	 * deletes.
	 */
	private BaseDAO<?> dao;
	private Table table;
	/**
	 * Read once per creation and handed to TagHelper when tag rows are drawn.
	 */
	private boolean isImageBackground;
	private boolean hasExtras;
	private Bundle extras;

	@Override
	public void onBaseCreate(Bundle savedInstanceState) {
		isImageBackground = prefs.getBoolean("image_background", false);

		// Must run before initAdapter, which sets the adapter on the listView found here.
		initViews();

		extras = getIntent().getExtras();
		hasExtras = extras != null;

		if (hasExtras) {
			// A missing table leaves dao, conAdapter and the title unset, so nothing is queried.
			table = (Table) extras.getSerializable(KEY_TABLE);

			// The FAB layout depends on hasSupport, which reads table, so table is assigned first.
			initFabMenu();
			if (table != null) {
				dao = DAOFactory.createDAO(table);
				// The adapter must exist before getValues, because getValues swaps the new cursor
				// into it.
				initAdapter(savedInstanceState);
				getValues();
				actionBarSetup();
			}
		}
	}

	/**
	 * Returns true when it closed an open menu, so onBackPressed spends that back press on the
	 * menu instead of leaving.
	 */
	private boolean closeFab() {
		if (fabMenu != null && fabMenu.isOpened()) {
			fabMenu.close(true);
			return true;
		}

		return false;
	}

	private void hideFab() {
		fabMenu.hideMenuButton(true);
	}

	private View getFab() {
		return fabMenu;
	}

	private void showFab() {
		fabMenu.showMenuButton(true);
	}

	/**
	 * Inflates one of two FAB layouts into the padding container. With a support table, the menu's
	 * item clicks go through onFabClick; otherwise a tap on the main button goes straight to
	 * manual add.
	 */
	private void initFabMenu() {
		ViewGroup viewGroupForPadding = getViewGroupForPadding();
		int layoutRes = hasSupport() ? R.layout.fab_menu_addeditcategories
				: R.layout.fab_menu_addeditcategories_simple;
		getLayoutInflater().inflate(layoutRes, viewGroupForPadding, true);

		fabMenu = (FloatingActionMenu) findViewById(R.id.add);

		if (fabMenu != null && hasSupport()) {
			Utils.setOnClickListener(fabMenu, onFabClick);
		}
		else {
			fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchManualAddActivity();
				}
			});

		}

		// With a translucent action bar, the FAB gets bottom padding equal to the system bar's
		// bottom inset so it does not sit under that bar.
		if (getSystemBarTintManager().getConfig().isTranslucentActionBar()) {
			Utils.setPaddingBottom(getFab(), getSystemBarTintManager().getConfig().getPixelInsetBottom());
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only the flag is restored here; the action-mode selection is restored in initAdapter,
		// where the adapter that owns it is created.
		isDataModified = savedInstanceState.getBoolean(KEY_IS_DATE_MODIFIED);
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_DATE_MODIFIED, isDataModified);
		// The selection is saved only while the mode is open; on restore, this bundle's presence
		// reopens the action mode.
		if (mMode != null) {
			outState.putBundle(ACTION_MODE_STATE, conAdapter.highlightedItemManager.onSaveInstanceState());
		}
	};

	/**
	 * Showing needs both the request and no open action mode, so an app bar that expands during
	 * selection keeps the FAB hidden.
	 */
	private void setFABVisibility(boolean isVisible) {
		if (isVisible && mMode == null) {
			fabMenu.showMenuButton(true);
		}
		else {
			fabMenu.hideMenuButton(true);
		}
	}

	@Override
	protected void onToolbarSet() {
		// The listener hides the FAB when the app bar collapses and shows it when the bar expands.
		getToolbarContainer().addOnOffsetChangedListener(appBarStateChangeListener);
	}

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.addeditcategories);
	}

	@Override
	protected ViewGroup getViewGroupForPadding() {
		return (ViewGroup) findViewById(R.id.overview_coordinator_layout);
	}

	/**
	 * In action mode, invalidate leads to onPrepareActionMode, which rewrites the "selected/total"
	 * title; otherwise the subtitle shows the row count, such as "12 items" for 12 rows.
	 */
	private void setSubtitle() {
		String subTitle;
		if (mMode != null) {
			mMode.invalidate();
		}
		else {
			int count = conAdapter.getCount();
			subTitle = count + " items";
			getSupportActionBar().setSubtitle(subTitle);
		}

	}

	private void actionBarSetup() {
		String title = Utils.formatString(TITLE_FORMAT, table.getLabel() + "s");
		getSupportActionBar().setTitle(title);
	}

	/**
	 * TAGS, LANGUAGES and PERSONS have their own row layouts; the LANGUAGES and PERSONS layouts
	 * carry the second count view used by setCount. Other tables choose by hasSupport.
	 */
	private void initAdapter(Bundle savedInstanceState) {
		final int layoutId;

		if (table == Table.TAGS) {
			layoutId = R.layout.addeditcategories_tag_row;
		}
		else if (table == Table.LANGUAGES) {
			layoutId = R.layout.addeditcategories_default_row_double;
		}
		else if (table == Table.PERSONS) {
			layoutId = R.layout.addeditcategories_default_row_person;
		}
		else {
			layoutId = hasSupport() ? R.layout.addeditcategories_special_row
					: R.layout.addeditcategories_default_row;
		}

		// Starts with no cursor; the first data arrives when onBaseCreate calls getValues.
		conAdapter = new MyAdapter(this, layoutId, null);

		if (savedInstanceState != null) {
			Bundle bundle2 = savedInstanceState.getBundle(ACTION_MODE_STATE);
			if (bundle2 != null) {
				conAdapter.highlightedItemManager.onRestoreInstanceState(bundle2);
				// Reopens the action mode for a restored selection; onCreateActionMode sets mMode
				// again inside this call.
				mMode = startSupportActionMode(new ActionModeCallback());
			}
		}

		listView.setAdapter(conAdapter);
	}

	@Override
	protected void onDestroy() {
		// Closes and detaches the adapter's cursor before the base class tears down.
		closeObjects();
		super.onDestroy();
	}

	View.OnClickListener onFabClick = new View.OnClickListener() {

		@Override
		public void onClick(View aView) {
			int id = aView.getId();

			// listener for fab
			if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
				return;
			}

			// Collapses the menu one second later without animation, whichever item was tapped.
			getHandler().postDelayed(new Runnable() {
				public void run() {
					fabMenu.close(false);
				}
			}, 1000);
			if (id == R.id.add_from_list) {
				// Lists the supported items for the table's relation. On dismiss the list always
				// reloads, but the modified flag is set only when the dialog reports a change.
				final SupportedItemListDialog supportedItemListDialog = new SupportedItemListDialog(
						AddEditCategories.this, DAOFactory.createSupportedDAO((Table) table.getRelation()));
				supportedItemListDialog.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						getValues();

						if (supportedItemListDialog.isDataModified()) {
							isDataModified = true;
						}
					}
				});
				supportedItemListDialog.show();
			}
			else if (id == R.id.addManually) {
				launchManualAddActivity();
			}
		}
	};

	/**
	 * Closes the current cursor and detaches it so the adapter holds no closed cursor.
	 */
	public void closeObjects() {
		Utils.closeCursorIfOpen(conAdapter.getCursor());
		conAdapter.changeCursor(null);
	}

	/**
	 * Index 0 means id order and 1 means name order, matching onSortingSelected. Entry 1 is
	 * preselected when the first word of the stored order-by equals the name column; for example
	 * "name ASC" with a name column of "name" gives 1.
	 */
	private SortingDialog getSortingDialog() {
		String[] items = getResources().getStringArray(R.array.orderby_array_manageextratables);
		String orderBy = table.getOrderBy();

		int selectedItem = Utils.isEmpty(orderBy) ? 0 : 0;

		if (!Utils.isEmpty(orderBy)) {
			String word = StringUtils.getWord(0, orderBy);
			boolean matches = table.getNameColumn().equals(word);
			selectedItem = matches ? 1 : 0;
		}

		return new SortingDialog(this, sortingDialogListener, items, selectedItem);
	}

	SortingDialog.SortingDialogListener sortingDialogListener = new SortingDialog.SortingDialogListener() {

		@Override
		public void onSortingSelected(int index, boolean asc) {
			// Index 1 with asc false stores "<name column> DESC" under the table's own prefs key,
			// and getValues then rebuilds the cursor.
			String fieldWithDirection = (index == 0 ? table.getIdColumn() : table.getNameColumn()) + " "
					+ (asc ? "ASC" : "DESC");
			prefs.edit().putString(table.getOrderByPrefsKey(), fieldWithDirection).apply();
			getValues();
		}

	};

	@Override
	public void onBackPressed() {
		if (closeFab()) {
			return;
		}

		// When a source activity was passed in, the list returns to it with a reload intent that
		// carries the remaining extras.
		Class<? extends android.app.Activity> clazz = (Class<? extends android.app.Activity>) getIntent()
				.getSerializableExtra("source_activity");

		if (clazz != null) {
			// The extra is removed first so it is not forwarded into the new intent.
			getIntent().removeExtra("source_activity");
			Intent intent = Utils.newIntentWithReload(clazz);
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.size() > 0) {
				intent.putExtras(extras);
			}
			startActivity(intent);
		}

		// Runs whether or not a source activity was restarted.
		finish();
	}

	/**
	 * A second join of the same table takes an "_alt" suffix so the two aliases never clash; an
	 * alias "x" becomes "x_alt".
	 */
	private static final String alias(ITableBase2 tableBase, boolean extra) {
		return tableBase.getAlias() + (extra ? "_alt" : "");
	}

	/**
	 * Returns "COUNT(alias.id) AS name", counting matched game rows per category row; the LEFT
	 * JOINs make that count 0 when nothing matches. For the wish table with useOther true, it
	 * gives "COUNT(<alias>_alt.<id>) AS wish_count_extra".
	 */
	private String createCountColumn(GameTable table, boolean useOther) {
		String countColumn;
		switch (table) {
			case GAME_COLLECTION_TABLE:
				countColumn = useOther ? COL_OWNED_COUNT_EXTRA : COL_OWNED_COUNT;
				break;
			case GAME_WISH_TABLE:
				countColumn = useOther ? COL_WISH_COUNT_EXTRA : COL_WISH_COUNT;
				break;
			default:
				countColumn = null;
		}
		return "COUNT(" + alias(table, useOther) + "." + table.getIdColumn() + ") AS " + countColumn;
	}

	/**
	 * For each GameTable, decides whether and how to join it to the category table: through one
	 * association table, through several, directly, or via its superclass table. Each joined game
	 * table adds its COUNT columns, and the joins collect in query before the builder receives
	 * them.
	 */
	private Cursor generateCursor() {
		CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
		Columns columns = new Columns(table);
		columns.addListColumns(true);

		builder
				.orderBy(DatabaseConnector.getOrderBy(new String[] { table.getIdColumn(), table.getNameColumn() },
						table.getOrderBy()))
				.table(table);

		boolean addToExtraTables;

		StringBuilder query = new StringBuilder();

		boolean joinedTableAlreadyMade = false; // we need to make sure we only join against the table once.
		boolean isSuperClassTable;

		AssociationTable extraTable1;
		// No association gives null and the direct path; exactly one gives the single-lookup path;
		// two or more leave extraTable1 null and use the multiple path.
		AssociationTable[] extraTables = getLookupTables(table);
		if (extraTables == null || extraTables.length != 1) {
			extraTable1 = null;
		}
		else {
			extraTable1 = extraTables[0];
		}

		// number of lookup tables joined so far; each is joined only once
		int joinedLookupTables = 0;

		// iterate through all game tables
		for (GameTable gameTable1 : GameTable.values()) {

			// Direct path: a game table is joined when the category is among its relations or its
			// superclass table's relations; it counts as a superclass join only when the link
			// exists solely through the superclass.
			if ((extraTable1 == null) && (extraTables == null)) {
				addToExtraTables = Utils.contains(table, gameTable1.getRelations())
						|| Utils.contains(table, gameTable1.getSuperClassTable().getRelations());

				isSuperClassTable = !Utils.contains(table, gameTable1.getRelations())
						&& Utils.contains(table, gameTable1.getSuperClassTable().getRelations());
			}
			else if (extraTable1 == null) {
				// go through all association tables
				addToExtraTables = true;
				isSuperClassTable = false;
				// Every pass overwrites isSuperClassTable, so the last AssociationTable value
				// decides it; addToExtraTables stays true only if the game table equals the
				// special table of each association whose special table is not its superclass
				// table.
				for (AssociationTable extraTable : AssociationTable.values()) {
					if (gameTable1.getSuperClassTable() == extraTable.getSpecialTable()) {
						isSuperClassTable = true;
					}
					else {
						isSuperClassTable = false;
						addToExtraTables &= gameTable1 == extraTable.getSpecialTable();
					}
				}
			}
			else {
				// Single lookup: the game table is joined when its superclass table is the
				// association's special table (through the superclass) or when it is that special
				// table itself.
				if (gameTable1.getSuperClassTable() == extraTable1.getSpecialTable()) {
					isSuperClassTable = true;
					addToExtraTables = true;
				}
				else {
					addToExtraTables = gameTable1 == extraTable1.getSpecialTable();
					isSuperClassTable = false;
				}

				// only go through the single lookup table.
			}

			if (addToExtraTables) {
				if (extraTable1 != null) {
					// handle if using single lookup table
					if (!joinedTableAlreadyMade) {
						// The category-to-association join is shared by every game table, so it is
						// appended once and the flag blocks repeats.
						query.append(table.generateJoinQuery(extraTable1, JoinType.LEFT));
						if (isSuperClassTable) {
							query.append(extraTable1.generateJoinQuery(extraTable1.getSpecialTable(),
									JoinType.LEFT));
						}
						joinedTableAlreadyMade = true;
					}

					// A direct match joins the association to its special table; a superclass
					// match joins the superclass table to this game table.
					if (!isSuperClassTable) {
						query.append(extraTable1
								.generateJoinQuery(extraTable1.getSpecialTable(), JoinType.LEFT));
					}
					else {
						query.append(gameTable1.getSuperClassTable().generateJoinQuery(gameTable1,
								JoinType.LEFT));
					}
				}
				else if (extraTables != null) {
					boolean alternative = false;

					// handle multiple
					// joining extraTable and superClassTable to extraTable's
					// special table
					for (AssociationTable extraTable : extraTables) {
						// The counter persists across the outer loop, so only the first game table
						// that reaches here appends the category-to-association joins; later ones
						// skip them.
						if (joinedLookupTables < extraTables.length) {
							query.append(table.generateJoinQuery(extraTable, JoinType.LEFT));
							if (isSuperClassTable) {
								query.append(new Joiner(JoinType.LEFT).from(extraTable)
										.to(extraTable.getSpecialTable())
										.toAlias(alias(extraTable.getSpecialTable(), alternative)));
							}

							joinedLookupTables++;
						}

						// Each association gets its own superclass-to-game join and count column.
						// The first uses the plain alias and owned/wish name, and later ones use
						// "_alt" and the extra names; two associations on the collection table
						// give owned_count and owned_count_extra.
						if (isSuperClassTable) {
							SuperClassTable superClassTable = gameTable1.getSuperClassTable();
							query.append(new Joiner(JoinType.LEFT).from(superClassTable).to(gameTable1)
									.toAlias(alias(gameTable1, alternative))
									.fromAlias(alias(superClassTable, alternative)).toString());
						}

						columns.add(createCountColumn(gameTable1, alternative));
						alternative = true;
					}
				}
				else {
					if (!isSuperClassTable) {
						// regular non lookup tables
						if (table == Table.PERSONS) {
							query.append(String.format(" %1$s JOIN %2$s AS %3$s" + " ON %3$s.%4$s = %5$s.%6$s",
									JoinType.LEFT, gameTable1, alias(gameTable1, false),
									"person_loaned_to_id", table.getAlias(), table.getIdColumn()));
							query.append(String.format(" %1$s JOIN %2$s AS %3$s" + " ON %3$s.%4$s = %5$s.%6$s",
									JoinType.LEFT, gameTable1, alias(gameTable1, true),
									"person_borrowed_from_id", table.getAlias(), table.getIdColumn()));

							columns.add(createCountColumn(gameTable1, true));
						}
						else {
							// Other plain tables use the table's own join definition.
							query.append(table.generateJoinQuery(gameTable1, JoinType.LEFT));
						}
					}
					else {
						// superclass tables
						if (!joinedTableAlreadyMade) {
							query.append(table.generateJoinQuery(gameTable1.getSuperClassTable(),
									JoinType.LEFT));
							joinedTableAlreadyMade = true;
						}
						query.append(gameTable1.getSuperClassTable().generateJoinQuery(gameTable1,
								JoinType.LEFT));
					}
				}

				// In the direct and single-lookup paths the counter stays zero, so every joined
				// game table gets its plain count column here.
				if (joinedLookupTables == 0) {
					// if working with multiple lookup tables, the count columns
					// are already added above.
					columns.add(createCountColumn(gameTable1, false));
				}

			}

			isSuperClassTable = false;
			addToExtraTables = false; // default to false
		}

		// Grouping by the category id makes each COUNT aggregate per category and keeps one row
		// per category despite the one-to-many joins.
		builder.groupBy(table.getIdColumnRef());

		builder.extraTables(query.toString());

		String[] columnsArray = columns.toArray(false, false);
		builder.columns(columnsArray);

		CustomSQLiteQuery build = builder.build();
		// The full SQL is logged only in developer mode.
		if (VGCTApplication.isDeveloperMode()) {
			MyLog.d(getClass(), "generateCursor: " + build.query);
		}
		return build.query(DatabaseConnector.getInstance());
	}

	private void refreshAdapter() {
		// Shows the FAB directly, not through setFABVisibility, before notifying the list.
		showFab();
		conAdapter.notifyDataSetChanged();
	}

	/**
	 * If building or running the query throws, the error is only logged, and the adapter keeps its
	 * previous cursor because changeCursor is never reached.
	 */
	private void getValues() {
		final Cursor query;
		try {
			query = generateCursor();

			// CursorAdapter.changeCursor closes the previous cursor, so reloads do not leak
			// cursors.
			conAdapter.changeCursor(query);

			refreshAdapter();
			setSubtitle();
		}
		catch (Exception e) {
			MyLog.e(TAG, null, e);
		}
	}

	/**
	 * Always returns true to consume the click. Edit opens the editor for the row id, and delete
	 * asks for confirmation first.
	 */
	private boolean handleOnMenuItemClick(MenuItem item, int position, long id) {
		int itemID = item.getItemId();

		if (itemID == R.id.edit) {
			launchAddEditInfoActivity(position, id);
		}
		else if (itemID == R.id.delete) {
			promptToDelete(id, position);
		}

		return true;
	}

	private void openMenu(View anchor, int position, final long id) {
		// open popup menu with Edit and Delete options
		PopupMenu popup = new PopupMenu(this, anchor);

		// The listener carries position and id captured at creation into the callback.
		popup.setOnMenuItemClickListener(new CustomOnMenuItemClickListener(position, id) {
			@Override
			public boolean onMenuItemClick(MenuItem item, int position, long id) {
				return handleOnMenuItemClick(item, position, id);
			}
		});

		// use the popup.xml menu resource
		popup.getMenuInflater().inflate(R.menu.popup_addeditcategories_menu, popup.getMenu());
		initPopupMenu(popup.getMenu());
		// show popup menu
		popup.show();
	}

	private void initViews() {
		listView = (ListView) findViewById(android.R.id.list);

		// The empty view is shown whenever the adapter has no rows.
		listView.setEmptyView(findViewById(android.R.id.empty));

		// listener for row item
		listView.setOnItemClickListener(mOnItemClickListener);

		// implement ActionMode when user selects long_click on a row
		listView.setOnItemLongClickListener(mOnItemLongClickListener);

		// Fast scroll uses the adapter's SectionIndexer, which has sections only when the list is
		// sorted by name.
		listView.setFastScrollEnabled(true);

		// Lets the list's scrolling reach the coordinator layout and app bar, whose collapse and
		// expand drive FAB visibility.
		ViewCompat.setNestedScrollingEnabled(listView, true);
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Outside action mode a tap opens the editor, blocked during import or export; inside
			// action mode it toggles the row's selection.
			if (mMode == null) {
				if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
					return;
				}
				launchAddEditInfoActivity(position, id);
			}
			else {
				onListItemClick(position, id);
			}

		}
	};

	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// essentially select multiple rows
			if (mMode == null) {
				// onCreateActionMode runs inside this call and sets mMode, so the toggle below
				// selects the long-pressed row.
				startSupportActionMode(new ActionModeCallback());
			}
			onListItemClick(position, id);
			return true;
		}
	};

	protected boolean hasSupport() {
		// True when the table has a support table; this drives the row and FAB layouts, the
		// auto-link menu item and the support lines.
		return Table.getSupportTable(table) != null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ab_addeditcategories_menu, menu);
		if (!hasSupport()) {
			menu.removeItem(R.id.auto_link);
		}

		return true;
	}

	@TargetApi(17)
	private AsyncTask<Void, Void, Void> getAutoLinkTask() {
		return new AsyncTask<Void, Void, Void>() {
			protected void onPreExecute() {
				synchronized (AUTO_LINK_TASK_COUNT) {
					AUTO_LINK_TASK_COUNT++;
				}
				showMessage("Auto link started...");
			};

			@Override
			protected Void doInBackground(Void... aParams) {
				DatabaseConnector.getInstance().autoLink(table);
				return null;
			}

			protected void onPostExecute(Void result) {
				// isDestroyed exists only from API 17, so older devices check isFinishing alone
				// before reloading the list.
				if ((!APIUtils.isCompatWithApiLevel17() || !isDestroyed()) && !isFinishing()) {
					getValues();
					isDataModified = true;
				}
				synchronized (AUTO_LINK_TASK_COUNT) {
					AUTO_LINK_TASK_COUNT--;
				}

				showMessage("Auto link completed");
			};
		};
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in
		// AndroidManifest.xml.
		int id = item.getItemId();

		if (id == R.id.sortby) {
			getSortingDialog().show();
			return true;
		}

		if (id == R.id.auto_link) {
			// The check and the increment in onPreExecute both run on the main thread, so a second
			// tap after the start sees a count of 1.
			if (AUTO_LINK_TASK_COUNT == 0) {
				AsyncTask<Void, Void, Void> autoLinkTask = getAutoLinkTask();
				Utils.executeAsyncTask(autoLinkTask);
			}
			else {
				showMessageShort("Auto Link task already running");
			}

			return true;
		}

		if (id == R.id.add) {
			SubMenu subMenu = item.getSubMenu();
			// With a populated submenu, the system opens the submenu; otherwise the item goes
			// straight to manual add.
			if (subMenu == null || subMenu.size() == 0) {
				launchManualAddActivity();
			}
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void launchManualAddActivity() {
		// Passes position -1 and id 0, the pair this class uses for adding rather than editing.
		launchAddEditInfoActivity(-1, 0);
	}

	private void launchAddEditInfoActivity(int position, long id) {
		Intent intent = new Intent(this, VGCTApplication.getActivities().getAddEditInfoClass());
		// Only the id and the table are sent; position does not reach the intent.
		intent.putExtra("id", id);

		intent.putExtra(KEY_TABLE, table);
		// onActivityResult ignores the request code and reloads on any RESULT_OK.
		startActivityForResult(intent, 64486);
	}

	// class used for displaying rows
	private class MyAdapter extends SimpleCursorAdapter implements MyBaseAdapter, SectionIndexer {

		/**
		 * With a source name and a check mark this gives "<source> Support ✓".
		 */
		private String subtitleFormat = "%1$s Support %2$s";
		/**
		 * Non-null only when the current order starts with the name column; while null, the
		 * section methods return 0 or no sections.
		 */
		private CustomAlphabetIndexer alphaIndexer;
		/**
		 * Public so the activity and the action mode share this one selection state.
		 */
		public final HightlightedItemManager highlightedItemManager = new HightlightedItemManager(this);
		/**
		 * Mirrors the current cursor for the count getters and readFromCursor; changeCursor keeps
		 * it in step.
		 */
		private Cursor mCursor;

		public MyAdapter(Context context, int layoutId, Cursor cursor) {
			// Empty from/to mappings: getView fills every row view by hand.
			super(context, layoutId, cursor, new String[] {}, new int[] {});
			mCursor = cursor;
		}

		@Override
		public int getPositionForSection(int section) {
			if (alphaIndexer != null) {
				return alphaIndexer.getPositionForSection(section);
			}
			else {
				return 0;
			}
		}

		@Override
		public int getSectionForPosition(int position) {
			if (alphaIndexer != null) {
				return alphaIndexer.getSectionForPosition(position);
			}
			else {
				return 0;
			}

		}

		@Override
		public Object[] getSections() {
			// Never returns null; gives an empty array when there is no indexer or it has no
			// sections.
			String[] sections = null;
			if (alphaIndexer != null) {
				sections = (String[]) alphaIndexer.getSections();
			}

			if (sections == null) {
				sections = new String[0];
			}

			return sections;
		}

		@Override
		public void changeCursor(Cursor newCursor) {
			super.changeCursor(newCursor);
			mCursor = newCursor;
			alphaIndexer = null;

			if (mCursor != null) {
				// Sections are built only when the order-by starts with the name column, such as
				// "name ASC"; id order gets no letters.
				String orderBy = table.getOrderBy();
				boolean orderBySupported = !Utils.isEmpty(orderBy);

				if (orderBySupported) {
					String word = StringUtils.getWord(0, orderBy);
					boolean matches = table.getNameColumn().equals(word);

					if (matches) {
						// The column index is resolved once, and the getter moves the shared
						// cursor; callers such as getView move it again before reading.
						final int index = mCursor.getColumnIndex(table.getNameColumn());
						CustomAlphabetIndexer.ItemGetter itemGetter = new CustomAlphabetIndexer.ItemGetter() {

							@Override
							public int getSize() {
								return mCursor.getCount();
							}

							@Override
							public String getItem(int position) {
								mCursor.moveToPosition(position);
								String title = mCursor.getString(index);
								return title;
							}
						};

						alphaIndexer = new CustomAlphabetIndexer(itemGetter);

					}
				}

			}

		}

		/**
		 * Giant Bomb supports genres, platforms and themes; TheGamesDB supports
		 * genres and platforms.
		 * 
		 * @param baseObject
		 * @return the support lines for the given object
		 */
		private String generateSupportStrings(BaseObject baseObject) {
			StringBuilder builder = new StringBuilder();

			String supportedValue;

			supportedValue = null;

			if (baseObject instanceof Genre) {
				Genre genre = (Genre) baseObject;
				supportedValue = genre.getGiantBombGenre().getName();
			}
			else if (baseObject instanceof Platform) {
				Platform platform = (Platform) baseObject;
				supportedValue = platform.getGiantBombPlatform().getName();
			}
			else if (baseObject instanceof Theme) {
				Theme theme = (Theme) baseObject;
				supportedValue = theme.getGiantBombTheme().getName();
			}
			else {
				supportedValue = null;
			}

			// Tags and region codes match neither source branch, so the builder is still empty
			// when their "Supported ✓" is appended and no separator is needed.
			if (supportedValue != null) {
				builder.append(Utils.formatString(subtitleFormat, "Giant Bomb", "✓"));
			}

			// Only genres and platforms carry the second source; the line separator goes in only
			// when the first line exists.
			if (baseObject instanceof Genre) {
				Genre genre = (Genre) baseObject;
				supportedValue = genre.getTheGamesDBGenre().getName();
			}
			else if (baseObject instanceof Platform) {
				Platform platform = (Platform) baseObject;
				supportedValue = platform.getTheGamesDBPlatform().getName();
			}
			else {
				supportedValue = null;
			}

			if (supportedValue != null) {
				if (builder.length() > 0) {
					builder.append(Utils.getLineSeparator());
				}
				builder.append(Utils.formatString(subtitleFormat, "TheGamesDB", "✓"));
			}

			if (baseObject instanceof Tag) {
				Tag tag = (Tag) baseObject;
				if (tag.getSupportedTag().getName() != null) {
					builder.append("Supported ✓");
				}
			}

			if (baseObject instanceof RegionCodeClass) {
				RegionCodeClass regionCode = (RegionCodeClass) baseObject;
				if (regionCode.getSupportedRegionCode().getName() != null) {
					builder.append("Supported ✓");
				}
			}

			return builder.toString();
		}

		/**
		 * Each getter moves the shared cursor to position and reads a count column by name; the
		 * extra columns are filled only where generateCursor added "_alt" joins.
		 */
		public long getOwnedCountAlt(int position) {
			mCursor.moveToPosition(position);
			long result = DatabaseConnector.getLong(mCursor, COL_OWNED_COUNT_EXTRA);
			return result;
		}

		public long getWishCountAlt(int position) {
			mCursor.moveToPosition(position);
			long result = DatabaseConnector.getLong(mCursor, COL_WISH_COUNT_EXTRA);
			return result;
		}

		public long getOwnedCount(int position) {
			mCursor.moveToPosition(position);
			long result = DatabaseConnector.getLong(mCursor, COL_OWNED_COUNT);
			return result;
		}

		public long getWishCount(int position) {
			mCursor.moveToPosition(position);
			long result = DatabaseConnector.getLong(mCursor, COL_WISH_COUNT);
			return result;
		}

		/**
		 * Uses the same relation test as generateCursor's direct path, so a label appears only for
		 * game tables that can be joined.
		 */
		private boolean isTableAvailable(GameTable table) {
			return Utils.contains(AddEditCategories.this.table, table.getRelations())
					|| Utils.contains(AddEditCategories.this.table, table.getSuperClassTable().getRelations());
		}

		/**
		 * With both tables available, counts 3 and 1 give "<owned plural>: 3 <wish plural>: 1".
		 * The space goes in whenever the owned part was written.
		 */
		private String countLang(long countOwned, long countWished) {
			GameTable owned = GameTable.GAME_COLLECTION_TABLE;
			GameTable wished = GameTable.GAME_WISH_TABLE;

			StringBuilder builder = new StringBuilder();

			if (isTableAvailable(owned)) {
				builder.append(owned.getLabelPlural()).append(": ").append(countOwned);
			}

			if (builder.length() > 0) {
				builder.append(" ");
			}

			if (isTableAvailable(wished)) {
				builder.append(wished.getLabelPlural()).append(": ").append(countWished);
			}

			return builder.toString();

		}

		/**
		 * Only positive counts appear, each on its own line; when both are zero the result is
		 * empty and getView hides the view.
		 */
		private String generateCountStrings(int position) {
			long countOwned = getOwnedCount(position);
			long countWished = getWishCount(position);

			StringBuilder builder = new StringBuilder();

			if (countOwned > 0) {
				builder.append(GameTable.GAME_COLLECTION_TABLE.getLabelPlural() + ": ");
				builder.append(countOwned);
			}

			if (countWished > 0) {
				if (countOwned > 0) {
					builder.append(Utils.getLineSeparator());
				}
				builder.append(GameTable.GAME_WISH_TABLE.getLabelPlural() + ": ");
				builder.append(countWished);
			}

			return builder.toString();
		}

		/**
		 * Each line stays blank when both of its counts are zero, and its container is then
		 * hidden.
		 */
		private void setCount(int position, TextView tvCount, TextView tvCountEx) {
			long countCol = getOwnedCount(position);
			long countWish = getWishCount(position);
			long countColEx = getOwnedCountAlt(position);
			long countWishEx = getWishCountAlt(position);

			if (VGCTApplication.isDeveloperMode()) {
				MyLog.d(getClass(), "count coll: " + countCol + " alt: " + countColEx);
				MyLog.d(getClass(), "count wish: " + countWish + " alt: " + countWishEx);
			}

			tvCount.setText(countCol > 0 || countWish > 0 ? countLang(countCol, countWish) : "");

			tvCountEx.setText(countColEx > 0 || countWishEx > 0 ? countLang(countColEx, countWishEx) : "");

			handleVisiblityCountTvLang(tvCount);
			handleVisiblityCountTvLang(tvCountEx);
		}

		private void handleVisiblityCountTvLang(TextView tv) {
			ViewParent parent = tv.getParent();
			// Hides the parent row container, when there is one, so its label and spacing go away
			// along with the text.
			View view = parent instanceof View ? (View) parent : tv;
			Utils.setVisibility(view, tv.length() > 0);
		}

		private String getTitle(BaseObject baseObject) {
			if (table == Table.LANGUAGES) {
				Language language = (Language) baseObject;
				SupportedLanguage supportedLanguage = language.getSupportedLanguage();
				String sLanguage;
				// A language with a supported name shows as "name (supported name)"; otherwise
				// only the plain name is shown.
				if (supportedLanguage == null || supportedLanguage.getName() == null) {
					sLanguage = baseObject.getName();
				}
				else {
					sLanguage = StringUtils.format("%s (%s)", language.getName(), supportedLanguage.getName());
				}
				return sLanguage;
			}
			else {
				return baseObject.getName();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// super.getView binds the row; the highlight background is chosen by the row id, so it
			// follows the item and not the position.
			View view = super.getView(position, convertView, parent);
			long value = getItemId(position);
			highlightedItemManager.setAppropriateBg(view, value);

			if (mCursor != null) {

				// The DAO builds the object for this position from the same cursor the count
				// getters use.
				BaseObject baseObject = dao.readFromCursor(mCursor, position);

				if (VGCTApplication.isDeveloperMode()) {
					System.out.println("vgctObject " + position + ": " + baseObject.toString());
				}

				TextView tvName = (TextView) view.findViewById(R.id.tv_vgct_value);
				TextView tvCount = (TextView) view.findViewById(R.id.tv_vgct_count);

				// LANGUAGES and PERSONS both use the two-count layout; other tables show a single
				// count view.
				if (table == Table.LANGUAGES) {
					TextView tvCountEx = (TextView) view.findViewById(R.id.tv_vgct_count_alt);
					setCount(position, tvCount, tvCountEx);
				}
				else if (table == Table.PERSONS) {
					TextView tvCountEx = (TextView) view.findViewById(R.id.tv_vgct_count_alt);
					setCount(position, tvCount, tvCountEx);
				}
				else {
					String sCount = generateCountStrings(position);
					tvCount.setText(sCount);
					Utils.setVisibility(tvCount, !Utils.isEmpty(sCount));
				}

				tvName.setText(getTitle(baseObject));

				if (hasSupport()) {
					TextView tvSupport = (TextView) view.findViewById(R.id.tv_support);
					// Only layouts that contain tv_support get a support line.
					if (tvSupport != null) {
						String sSupport = generateSupportStrings(baseObject);
						tvSupport.setText(sSupport);
						Utils.setVisibility(tvSupport, !Utils.isEmpty(sSupport));
					}
				}

				if (baseObject instanceof Tag) {
					Tag tag = (Tag) baseObject;
					// Tag rows draw their tag from TagHelper, using the image-background
					// preference.
					TagHelper tagHelper = new TagHelper((ViewGroup) view.findViewById(R.id.tagLayout), false,
							false, isImageBackground);
					tagHelper.initViews(tag);

				}
			}

			return view;
		}

	}

	AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {

		@Override
		public void onStateChanged(AppBarLayout appBarLayout, State state) {
			// Intermediate states leave the FAB as it is.
			if (state == State.COLLAPSED) {
				setFABVisibility(false);
			}
			else if (state == State.EXPANDED) {
				setFABVisibility(true);
			}
		}
	};

	private class ActionModeCallback implements ActionMode.Callback {
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Refreshes the "selected/total" title, such as "3/12", each time the mode is
			// invalidated; returns false because the menu itself is unchanged.
			updateTitle(mode);
			return false;
		}

		/**
		 * Sets each row's highlight to whether its owned plus wish count is zero, so a selected
		 * row that is in use becomes unselected. The extra counts are not considered.
		 */
		private void highlightUnused() {
			boolean isUnused;

			for (int position = 0; position < conAdapter.getCount(); position++) {
				long ownedCount = conAdapter.getOwnedCount(position);
				long countWish = conAdapter.getWishCount(position);

				isUnused = ownedCount + countWish == 0;

				long itemId = conAdapter.getItemId(position);

				conAdapter.highlightedItemManager.setHighlighted(itemId, isUnused);
			}

			refreshAdapter();
		}

		private String generateErrorMessage(String action) {
			return StringUtils.format("Please select item(s) to %s", action);
		}

		private void updateTitle(ActionMode mode) {
			String message = conAdapter.highlightedItemManager.getHighlightedCount() + "/"
					+ conAdapter.getCount();
			mode.setTitle(message);
		}

		@Override
		public boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
			getMenuInflater().inflate(R.menu.cab_addeditcategories_menu, menu);

			// Set here, so mMode is non-null before startSupportActionMode returns.
			mMode = actionmode;

			// Toolbar scrolling stops and the FAB hides while the mode is open; highlighting is
			// switched on for row clicks.
			setToolbarScrollingEnabled(false);
			setFABVisibility(false);
			getSupportActionBar().show();
			conAdapter.highlightedItemManager.setEnabled(true);

			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			int itemID = item.getItemId();

			if (itemID == R.id.select_all) {

				conAdapter.highlightedItemManager.highlightAllItems();

				// Invalidating updates the selected count in the title.
				mode.invalidate();

				return true;
			}

			if (itemID == R.id.deleteItem) {
				// Deleting is blocked during import or export and needs at least one selected row.
				if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
					return true;
				}

				if (conAdapter.highlightedItemManager.getHighlightedCount() > 0) {
					showDeleteDialog();
				}
				else {
					showMessageShort(generateErrorMessage("delete"));
				}
				return true;
			}

			if (itemID == R.id.select_unused) {
				highlightUnused();
				mode.invalidate();
				return true;
			}

			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// mMode is cleared first because setFABVisibility refuses to show the FAB while a mode
			// exists.
			mMode = null;
			setToolbarScrollingEnabled(true);
			setFABVisibility(true);
			// Highlights are cleared before the manager is disabled, so leaving the mode drops the
			// selection.
			conAdapter.highlightedItemManager.unhighlightAllItems();
			conAdapter.highlightedItemManager.setEnabled(false);
		}

	}

	private static AssociationTable[] getLookupTables(Table extraTable) {
		// Returns null rather than an empty array when no association uses this table;
		// generateCursor tells null apart from one or more entries.
		List<AssociationTable> result = new ArrayList<AssociationTable>(2);

		for (AssociationTable association : AssociationTable.values()) {
			if (association.getExtraTable() == extraTable) {
				result.add(association);
			}
		}

		if (result.size() == 0) {
			return null;
		}

		return result.toArray(new AssociationTable[result.size()]);
	}

	public void onListItemClick(int position, long id) {
		if (mMode != null) {
			// Only toggles while a mode is open; invalidate refreshes the count in the title.
			conAdapter.highlightedItemManager.toogleHighlightItem(position, id, listView);
			mMode.invalidate();
		}

	}

	private void promptToDelete(final long id, int position) {
		AlertDialog.Builder dialogBuilder = mDialogUtils.getDeletePromptDialogBuilder(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						// On confirmation the single id is deleted, a toast reports the result and
						// the list reloads.
						boolean successfulDelete = dao.deleteEntry(id);

						MyToast toast = new MyToast();
						if (successfulDelete) {
							toast.showLong("Selected item deleted successfully!");
						}
						else {
							toast.showLong("Severe error occurred! Please contact developer.");
						}

						getValues();
					}
				}, table.getLabel());

		// The position is wrapped in an array so one message builder serves both single and
		// multiple deletes.
		String msg = buildPromptDeleteMessage(new int[] { position });

		mDialogUtils.setBigMessageIfNeeded(dialogBuilder, msg);

		dialogBuilder.create().show();
	}

	private String buildPromptDeleteMessage(int[] pos) {
		StringBuilder builder = new StringBuilder();

		long amount = 0;

		// Sums owned plus wish counts over the positions; positions {2,5} with counts 0+0 and 1+0
		// give 1.
		for (int i = 0; i < pos.length; i++) {
			int i2 = pos[i];
			amount += conAdapter.getOwnedCount(i2) + conAdapter.getWishCount(i2);

		}

		// Any use at all adds the warning, with the table label in lower case, ahead of the
		// confirmation text.
		if (amount > 0) {
			builder.append(StringUtils.format(R.string.warning_deleting_used,
					table.getLabel().toLowerCase(Locale.US)));
		}

		if (pos.length > 1) {
			builder.append(getString(R.string.confirmDeleteMultipleMessage));
		}
		else {
			builder.append(getString(R.string.confirmDeleteSingleMessage));
		}

		return builder.toString();
	}

	private void showDeleteDialog() {
		// The ids are captured when the dialog is built, so confirming deletes exactly the rows
		// selected at that moment.
		final long[] ids = conAdapter.highlightedItemManager.getHighlightedItemIds();

		AlertDialog.Builder dialogBuilder = mDialogUtils.getDeletePromptDialogBuilder(this,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						boolean successfulDelete = dao.deleteEntries(ids);

						MyToast toast = new MyToast();

						if (successfulDelete) {
							toast.showLong("Selected item(s) deleted successfully!");
						}
						else {
							toast.showLong("Severe error occurred! Please contact developer.");
						}

						// Finishing the mode runs onDestroyActionMode, which clears the highlights
						// before the reload.
						if (mMode != null) {
							mMode.finish();
						}

						getValues();
					}
				}, table.getLabel() + "(s)");

		for (int i = 0; i < conAdapter.getCount(); i++) {

		}

		int[] positions;

		// Positions, unlike ids, are what buildPromptDeleteMessage needs to read counts from the
		// cursor.
		positions = conAdapter.highlightedItemManager.findHighlightedPositions();

		String msg = buildPromptDeleteMessage(positions);

		mDialogUtils.setBigMessageIfNeeded(dialogBuilder, msg);

		dialogBuilder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results change nothing; any RESULT_OK marks the data modified and
		// reloads.
		if (resultCode == RESULT_OK) {
			isDataModified = true;
			getValues();
		}
	}

	private void initPopupMenu(Menu menu) {

	}

}
