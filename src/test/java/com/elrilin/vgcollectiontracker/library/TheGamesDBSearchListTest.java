/*
 * Tests TheGamesDB search under Robolectric against StubServer. openResults starts the server,
 * binds the bulk downloader by hand, searches "quest" from the pager, builds the list activity
 * from the Intent the pager started, and waits for two laid-out results. addFirstToCollection
 * chooses "add" on the first row, and the save is then checked through the collection DAO. The
 * second test keeps a database transaction open so the save is still running when the list is
 * recreated.
 */
package com.elrilin.vgcollectiontracker.library;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.layout;
import static com.elrilin.vgcollectiontracker.library.UiTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.BulkDownloaderService;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;
import com.elrilin.vgcollectiontrackergratis.GameListPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * From the main screen's add menu, "from TheGamesDB" against the stand-in server: search, pick,
 * the game is saved; then a search that matches nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TheGamesDBSearchListTest {

	@After
	public void tearDown() {
		// Destroys the database singleton so that the next test starts with a new database.
		DatabaseConnector.destroy();
	}

	@Test
	public void searchPickAndSave() throws Exception {
		Activity list = openResults().get();
		RecyclerView results = (RecyclerView) list.findViewById(android.R.id.list);
		addFirstToCollection(results);
		BaseGameDAO<?> dao = DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE);
		// The save finishes outside the click, so the test waits for the row before reading it.
		waitFor(() -> dao.getRowCount() == 1);
		try (Cursor cursor = dao.getAllGames()) {
			cursor.moveToFirst();
			Game game = dao.readGameFromCursor(cursor);
			assertEquals("Star Quest", game.getGameTitle());
			assertEquals("PlayStation 2", game.getPlatform().getName());
			assertEquals("2004-03-21", game.getReleaseDate());
		}

		EditText search = (EditText) list.findViewById(R.id.searchEdit);
		search.setText("no such game");
		// Sends the keyboard's search action, so a new search runs in the same list activity.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TextView empty = (TextView) list.findViewById(android.R.id.empty);
		// While the search runs, the empty view is visible with the loading text, so both
		// conditions are needed to know the search has ended.
		waitFor(() -> empty.getVisibility() == View.VISIBLE && !empty.getText().toString().equals(list.getString(R.string.empty_loading)));
		assertEquals(0, results.getAdapter().getItemCount());
		// With no match, the adapter is empty and the empty view shows no_results.
		assertEquals(list.getString(R.string.no_results), empty.getText().toString());
	}

	@Test
	public void saveStillShowsItsEndInTheListAfterTheScreenTurns() throws Exception {
		ActivityController<? extends Activity> controller = openResults();
		// an open transaction holds the save back until the screen has turned
		SQLiteDatabase db = DatabaseConnector.getInstance().getDb();
		// While this transaction is open, the save cannot finish, so it is still running across
		// recreate(); setTransactionSuccessful and endTransaction below release it.
		db.beginTransaction();
		addFirstToCollection((RecyclerView) controller.get().findViewById(android.R.id.list));
		// The new activity must pick up the save that is still running and show its row as
		// loading.
		controller.recreate();
		// Looked up again because recreate() replaced the activity and all of its views.
		RecyclerView results = (RecyclerView) controller.get().findViewById(android.R.id.list);
		layout(results);
		assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.loading).getVisibility());
		db.setTransactionSuccessful();
		db.endTransaction();

		BaseGameDAO<?> dao = DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE);
		waitFor(() -> dao.getRowCount() == 1);
		// After the row exists, idling delivers the save's result posted to the main thread, and
		// laying out again rebinds the rows.
		ShadowLooper.idleMainLooper();
		layout(results);
		// Once the save has ended, the row's loading indicator is gone and its status icon is
		// shown.
		assertEquals(View.GONE, results.getChildAt(0).findViewById(R.id.loading).getVisibility());
		assertEquals(View.VISIBLE, results.getChildAt(0).findViewById(R.id.iv_status).getVisibility());
	}

	/** From the main screen's add menu, TheGamesDB's list with the two results for "quest" laid out. */
	private static ActivityController<? extends Activity> openResults() throws Exception {
		// StubServer.start() returns the server's base address, which this test does not need.
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// the list binds the bulk downloader, which Android would create for it
		Intent bind = new Intent(app, BulkDownloaderService.class);
		// Robolectric creates no bound services, so the service is set up here and its onBind
		// binder is registered for this Intent; without it, the list's bind would not connect.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.setupService(BulkDownloaderService.class).onBind(bind));

		Activity pager = Robolectric.buildActivity(GameListPager.class).setup().get();
		((EditText) pager.findViewById(R.id.searchEdit)).setText("quest");
		pager.findViewById(R.id.addFromTheGamesDB).performClick();
		Intent intent = shadowOf(pager).getNextStartedActivity();
		// Resolves the list class from the started Intent and builds it with the pager's extras.
		ActivityController<? extends Activity> list = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		RecyclerView results = (RecyclerView) list.get().findViewById(android.R.id.list);
		waitFor(() -> results.getAdapter().getItemCount() > 0);
		assertEquals(2, results.getAdapter().getItemCount());
		// Lays out the list so callers can reach the rows through getChildAt.
		layout(results);
		// Returns the controller, not the activity, so a test can recreate the activity.
		return list;
	}

	/** The first result's menu: add to the collection. */
	private static void addFirstToCollection(RecyclerView results) {
		// The results must already be laid out (openResults does this), or getChildAt(0) is null;
		// the popup's first entry is then clicked.
		results.getChildAt(0).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0);
	}
}
