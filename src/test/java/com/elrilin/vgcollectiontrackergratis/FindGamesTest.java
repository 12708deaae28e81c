/*
 * Drives the game list screen through Robolectric to check searching, filtering, random picking
 * and sorting, plus how single-choice filters restore a saved value. Each UI test seeds games
 * through the DAO factory, builds a GameListPager, and then repeats one cycle: act on a view or
 * menu, idle the main looper, and read titles and the subtitle back from the visible list. The
 * list, the filter dialog and the options dialog share the database singleton and the app's shared
 * preferences. The sorting tests skip the UI and query the connector directly, using an order that
 * is first saved into preferences. The connector is torn down after each test so no rows carry
 * over.
 */
package com.elrilin.vgcollectiontrackergratis;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.GameListSortingMap;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.SingleChoiceFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.ValueTypeHandler;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.WhichDetailsToShow;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Most helpers here read the `activity` field, so they only work after a test has built the pager
 * and assigned it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindGamesTest {
	/**
	 * Set only by the UI test; `list()`, `assertRows`, `rowIds` and `openDrawerItem` all
	 * dereference it.
	 */
	private GameListPager activity;

	@Before
	public void setUp() {
		// the list loads in an AsyncTask: run it at once, its result then waits on the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Guarded because a test may end without a connector instance having been created, and
		// destroy is only called on an existing one.
		if (DatabaseConnector.isInstanceAvailable()) {
			DatabaseConnector.destroy();
		}
	}

	/**
	 * Resolves the platform and the single genre to row ids with fetchOrInsert before storing the
	 * game. The filter step in the first test relies on each repeated name such as "NES" mapping
	 * to one row. The target table comes from game.getGameTable(), so passing an OwnedGame or a
	 * WishGame picks the collection.
	 */
	private static void add(Game game, String title, String platform, String genre) {
		game.setGameTitle(title);
		game.setPlatform(new BaseObject(DAOFactory.createDAO(Table.PLATFORMS).fetchOrInsert(platform), platform));
		game.setGenres(new BaseObject[]{new BaseObject(DAOFactory.createDAO(Table.GENRES).fetchOrInsert(genre), genre)});
		DAOFactory.createGameDAO(game.getGameTable()).insertGame(game);
	}

	@Test
	public void searchFilterSortAndPickARandomGame() {
		add(new OwnedGame(), "The Legend of Zelda", "NES", "Adventure");
		add(new OwnedGame(), "Super Mario Bros.", "NES", "Platformer");
		add(new OwnedGame(), "Metroid", "NES", "Adventure");
		add(new OwnedGame(), "Halo", "Xbox", "Shooter");
		add(new OwnedGame(), "A Fable", "Xbox", "Adventure");
		activity = Robolectric.buildActivity(GameListPager.class).setup().get();
		((ViewPager) activity.findViewById(R.id.gamelistpager)).setCurrentItem(0, false);
		// Delivers the AsyncTask result that the inline executor left queued on the main looper;
		// before this the adapter is not filled.
		ShadowLooper.idleMainLooper();
		// With no search or filter the subtitle shows only the total, and titles come back in
		// ascending title order.
		assertRows("5 games", "A Fable", "Halo", "Metroid", "Super Mario Bros.", "The Legend of Zelda");

		shadowOf(activity).clickMenuItem(R.id.search);
		EditText search = (EditText) activity.findViewById(R.id.searchEdit);
		// "met" matches only "Metroid", which starts with a capital M, so the search ignores case.
		// The subtitle switches to shown/total, here 1/5.
		type(search, "met");
		assertRows("1/5 games", "Metroid");
		type(search, "zzz");
		assertRows("0/5 games");
		// When nothing matches, the list's empty view is visible and reads "No results".
		assertEquals("No results", ((TextView) list().getEmptyView()).getText().toString());
		assertTrue(list().getEmptyView().isShown());
		type(search, "");
		assertRows("5 games", "A Fable", "Halo", "Metroid", "Super Mario Bros.", "The Legend of Zelda");

		// choices of one category are OR-ed, categories are AND-ed
		View filters = openDrawerItem(R.id.filters, "FilterDialogFragment").getDialog().getWindow().getDecorView();
		// NES (3 games) OR Xbox (2 games) covers all 5, and AND Adventure narrows them to Zelda,
		// Metroid and A Fable, giving 3/5.
		find(filters, "NES").performClick();
		find(filters, "Xbox").performClick();
		find(filters, "Adventure").performClick();
		filters.findViewById(R.id.imgbtn_apply).performClick();
		// Applying the filter reloads the list asynchronously, so the looper has to run before the
		// rows are read.
		ShadowLooper.idleMainLooper();
		assertRows("3/5 games", "A Fable", "Metroid", "The Legend of Zelda");

		// The random item opens no dialog, so there is no fragment tag to look up.
		openDrawerItem(R.id.random, null);
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewGame.class.getName(), shown.getComponent().getClassName());
		// The launched ViewGame gets every id of the filtered list in display order, and its
		// position has to index one of those 3 rows.
		assertArrayEquals(rowIds(), shown.getLongArrayExtra(GameListPager.KEY_ROW_ID_ARRAY));
		int pos = shown.getIntExtra(GameListPager.KEY_GAMELIST_POSITION, -1);
		assertTrue(pos >= 0 && pos < 3);

		filters = openDrawerItem(R.id.filters, "FilterDialogFragment").getDialog().getWindow().getDecorView();
		filters.findViewById(R.id.imgbtn_refresh).performClick();
		filters.findViewById(R.id.imgbtn_refresh).performClick();
		// After the refresh button has been pressed twice, the list shows all five games again
		// with the plain total subtitle.
		ShadowLooper.idleMainLooper();
		assertRows("5 games", "A Fable", "Halo", "Metroid", "Super Mario Bros.", "The Legend of Zelda");

		// title descending, leading articles ignored
		AlertDialog options = (AlertDialog) openDrawerItem(R.id.listOptions, "ListOptionsFragment").getDialog();
		((Spinner) options.findViewById(R.id.spinnerSortBy)).setSelection(0);
		options.findViewById(R.id.radioDesc).performClick();
		options.findViewById(R.id.chkIgnoreArticles).performClick();
		options.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertRows("5 games", "Super Mario Bros.", "Metroid", "The Legend of Zelda", "Halo", "A Fable");
	}

	@Test
	public void aSavedSingleChoiceFilterComesBackCheckedWhenTheFiltersReopen() {
		// Covers the three value handlers. INTEGER 5, BOOLEAN true and INDEX 2 must each come back
		// unchanged from getData after being preset.
		assertEquals(Integer.valueOf(5), reopen(new SingleChoiceFilterComponent<>(R.string.filter_hoursplayed_min_tv,
				ValueTypeHandler.INTEGER, R.array.filter_by_min_hoursPlayed_values_array), 5));
		assertEquals(Boolean.TRUE, reopen(new SingleChoiceFilterComponent<>(R.string.filter_image_tv,
				ValueTypeHandler.BOOLEAN, R.array.image_filter_array), true));
		assertEquals(Integer.valueOf(2), reopen(new SingleChoiceFilterComponent<>(R.string.filter_date_created_tv,
				ValueTypeHandler.INDEX, R.array.date_filter_array), 2));
	}

	@Test
	public void everyOfferedSortColumnSortsTheList() {
		// One game goes to the owned table and one to the wish table. Every listed table is
		// expected to return exactly one row for every offered sort column, so a sort expression
		// that fails or drops rows breaks the count.
		add(new OwnedGame(), "Halo", "Xbox", "Shooter");
		add(new WishGame(), "Metroid", "NES", "Adventure");
		for (GameTable table : GameTable.values()) {
			GameListSortingMap map = new GameListSortingMap(table);
			for (int i = 0; i < map.getItems().length; i++) {
				// The sort string is also the assertion message, so a failure names the column
				// that broke.
				String sort = GameListUtils.generateSortingForPrefs(map.getCorrespondingColum(i), false);
				Cursor cursor = listSortedBy(table, sort);
				assertEquals(sort, 1, cursor.getCount());
				// Each cursor is closed inside the loop because the loop can open many cursors.
				cursor.close();
			}
		}
	}

	@Test
	public void favoritesFirstKeepsFavoritesOnTopWhileRatingFollowsTheChosenDirection() {
		// The ratings are 20, 80 and 50. Only Zelda carries the tag fetched for id 3001, which is
		// the favorite here.
		add(new OwnedGame().setRatingPercentage(20), "Halo", "Xbox", "Shooter");
		add(new OwnedGame().setRatingPercentage(80), "Metroid", "NES", "Adventure");
		Tag favorite = new TagDAO().fetchEntryUsingSupportedIdMin(3001);
		add(new OwnedGame().setRatingPercentage(50).setTags(new Tag[] {favorite}), "Zelda", "NES", "Adventure");
		// commit() writes synchronously, so the preference is already set when the queries below
		// run.
		VGCTApplication.getSharedPrefs().edit().putBoolean("chkShowFavoriteFirst", true).commit();
		GameTable table = GameTable.GAME_COLLECTION_TABLE;
		for (boolean ascending : new boolean[] {false, true}) {
			String sort = GameListUtils.generateSortingForPrefs("rating_percentage", ascending);
			Cursor cursor = listSortedBy(table, sort);
			List<String> titles = new ArrayList<>();
			while (cursor.moveToNext()) titles.add(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			cursor.close();
			// Zelda stays first in both directions. Descending gives Zelda, Metroid(80), Halo(20)
			// and ascending gives Zelda, Halo(20), Metroid(80).
			assertEquals(sort, ascending ? Arrays.asList("Zelda", "Halo", "Metroid")
					: Arrays.asList("Zelda", "Metroid", "Halo"), titles);
		}
	}

	/** Saves sort as the table's list order and queries the list as the main screen does. */
	private static Cursor listSortedBy(GameTable table, String sort) {
		// The sort reaches the query only through this preference, because generateOrderBy is
		// called with just the table. commit() makes sure it is stored before that call.
		VGCTApplication.getSharedPrefs().edit().putString(table.getOrderByPrefsKey(), sort).commit();
		return DatabaseConnector.getInstance().getGameCursorForList(table,
				new WhichDetailsToShow(table).getSelectedColumns(), new ListHolder(table, ""), null,
				GameListUtils.generateOrderBy(table, false));
	}

	private <T> T reopen(SingleChoiceFilterComponent<T> component, T saved) {
		// The app theme wrapper lets the component's layout resolve its theme attributes. The
		// container and the saved state are both null.
		component.onCreateView(LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)), null, null);
		component.onPresetData(saved);
		// getData reads the choice that onPresetData checked in the inflated view.
		return component.getData();
	}

	private void type(EditText search, String text) {
		search.setText(text);
		// Advances the main looper clock by 300 ms so any delayed work posted by the text change
		// runs before the rows are read.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
	}

	private DialogFragment openDrawerItem(int id, String tag) {
		((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(id, 0);
		// Lets the menu action finish, including any dialog fragment transaction, before the
		// fragment is looked up by tag.
		ShadowLooper.idleMainLooper();
		// A null tag returns null, for items such as random that open no dialog.
		return tag == null ? null : (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private ListView list() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.gamelistpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = pager.getChildAt(i).findViewById(android.R.id.list);
			// The pager keeps neighbouring pages as children. The current one is the page whose
			// left edge equals the pager's scroll offset and whose list already has an adapter.
			if (list != null && list.getAdapter() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return list;
			}
		}
		throw new AssertionError("no game list on the current page");
	}

	private void assertRows(String subtitle, String... titles) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			Cursor row = (Cursor) list().getAdapter().getItem(i);
			// Each adapter item is a cursor positioned on its row, and only its "title" column is
			// compared.
			rows.add(row.getString(row.getColumnIndexOrThrow("title")));
		}
		assertEquals(Arrays.asList(titles), rows);
		// Titles must match exactly and in order, and the action bar subtitle is checked along
		// with them.
		assertEquals(subtitle, activity.getSupportActionBar().getSubtitle().toString());
	}

	private long[] rowIds() {
		long[] ids = new long[list().getAdapter().getCount()];
		for (int i = 0; i < ids.length; i++) {
			// Adapter item ids in display order are what the random intent is expected to carry.
			ids[i] = list().getAdapter().getItemId(i);
		}
		return ids;
	}
}
