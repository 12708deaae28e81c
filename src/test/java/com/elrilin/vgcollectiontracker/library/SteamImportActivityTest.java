/*
 * Drives the Steam import screen end to end under Robolectric. openFromDrawer starts StubServer,
 * wires a created SteamImportService in as the bound service, launches StartActivity and follows
 * started activities to the main pager and then, through the drawer item, to the import screen.
 * search types a profile name, fires the keyboard's search action, waits until no TaskFragment is
 * left and lays the RecyclerView out so its rows exist as children. row() reads a text from such a
 * child, and collection() reads the saved games back from the database, keyed by title.
 */
package com.elrilin.vgcollectiontracker.library;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.steam.SteamImportService;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamUtils;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;
import com.elrilin.vgcollectiontrackergratis.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The drawer's "Import from Steam" against the stand-in server (profile pixelpete owns Clockwork
 * Garden, Harbor Drift and Lantern Keeper; quietquinn is private).
 */
@RunWith(RobolectricTestRunner.class)
public class SteamImportActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Created in openFromDrawer and handed to the bind. The second test calls onStartCommand on it
	 * directly, since Robolectric only records service start intents and does not run them.
	 */
	private SteamImportService service;

	@After
	public void tearDown() {
		// Guarded because a test that fails before the database is opened may leave no connector
		// to destroy.
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	@Test
	public void resolveListAndImportTwoGames() throws Exception {
		Activity steam = openFromDrawer();
		RecyclerView list = search(steam, "pixelpete");
		assertEquals(3, list.getAdapter().getItemCount());
		// Row 1 is Harbor Drift: 2410 minutes of playtime shown as 40h 10m (40 * 60 + 10), the
		// same 2410 checked in the database below.
		assertEquals("Playtime: 40h 10m", row(list, 1, R.id.tv_steam_extra_info));
		ImageView header = (ImageView) list.getChildAt(1).findViewById(R.id.iv_thumb);
		// The header image arrives after the row is bound, so waitFor keeps idling the looper
		// until a drawable 2 pixels wide is set.
		waitFor(() -> header.getDrawable() != null && header.getDrawable().getIntrinsicWidth() == 2);
		assertEquals(2, header.getDrawable().getIntrinsicWidth()); // the stand-in's header PNG

		// Rows 1 and 2 are saved and row 0 is left alone. Each click opens a popup whose item at
		// position 0 is Save.
		for (int pos = 1; pos <= 2; pos++) {
			list.getChildAt(pos).performClick();
			((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, 0, 0); // Save
		}
		waitFor(() -> {
			// Laid out again on each poll so the children row() reads show the adapter's latest
			// binding.
			list.layout(0, 0, 480, 800);
			return row(list, 1, R.id.tv_steam_status).equals("Added") && row(list, 2, R.id.tv_steam_status).equals("Added");
		});
		// Only the two saved rows reached the collection.
		assertEquals(2, collection().size());
		OwnedGame drift = collection().get("Harbor Drift");
		assertEquals(2410, drift.getTimePlayed());
		assertEquals("2014-11-16", drift.getReleaseDate());
		assertEquals("Racing, Sports", drift.getGenresToString());
		assertEquals("Tidewater Games", drift.getDevelopersToString());
		assertEquals("Brightwater", drift.getPublishersToString());
		OwnedGame lantern = collection().get("Lantern Keeper");
		assertEquals(125, lantern.getTimePlayed());
		assertEquals("Full controller support", lantern.getTagsToString()); // from the categories
		assertEquals("PC", lantern.getPlatform().getName());
		// The unsaved row keeps its new-game marker.
		assertEquals("*NEW!*", row(list, 0, R.id.tv_steam_status));
	}

	@Test
	public void privateProfileAndAGameAlreadyInTheCollection() throws Exception {
		Activity steam = openFromDrawer();
		// A name StubServer cannot resolve ends in a toast and not in a list.
		search(steam, "nobody");
		assertEquals("Error, failed to fetch Steam ID from Custom URL", ShadowToast.getTextOfLatestToast());
		// A private profile gives an empty list and the invisible-profile dialog.
		RecyclerView list = search(steam, "quietquinn");
		assertEquals(0, list.getAdapter().getItemCount());
		assertEquals(steam.getString(R.string.steam_profile_invisible_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		OwnedGame garden = new OwnedGame(); // added by hand before
		garden.setName("Clockwork Garden");
		// Uses the same PC platform id the Steam code fetches, so the screen can match the
		// hand-added game as already owned.
		garden.getPlatform().setId(SteamUtils.fetchPcPlatform().getId());
		new GameCollDAO().insertGame(garden);
		search(steam, "pixelpete");
		// Row 0 is Clockwork Garden, now marked as added before any import.
		assertEquals("Added", row(list, 0, R.id.tv_steam_status));

		confirm(steam, R.id.addAll);
		Intent start;
		// Skips other recorded service intents until the one carrying ACTION_START, then runs the
		// service by hand with flags 0 and start id 1.
		do {
			start = shadowOf(app).getNextStartedService();
		} while (!SteamImportService.ACTION_START.equals(start.getAction()));
		service.onStartCommand(start, 0, 1);
		waitFor(() -> collection().size() == 3);
		// Three games means the two imported ones plus the hand-added garden; its playtime stays
		// 0, so addAll did not overwrite it.
		assertEquals(3, collection().size()); // the garden is not imported again
		assertEquals(0, collection().get("Clockwork Garden").getTimePlayed());

		confirm(steam, R.id.updateTimePlayed);
		// After updateTimePlayed the garden takes its profile playtime of 95.
		waitFor(() -> collection().get("Clockwork Garden").getTimePlayed() == 95);
		assertEquals(95, collection().get("Clockwork Garden").getTimePlayed());
	}

	private Activity openFromDrawer() throws Exception {
		StubServer.start();
		// the screen binds the import service, which Android would create for it
		Intent bind = new Intent(app, SteamImportService.class);
		service = Robolectric.buildService(SteamImportService.class).create().get();
		// Robolectric hands this binder to any bindService call with an intent matching bind, so
		// the screen talks to the service created above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
		// StartActivity forwards to the main pager; follow builds whatever it started.
		Activity pager = follow(Robolectric.buildActivity(StartActivity.class).setup().get());
		((NavigationView) pager.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.importFromSteam, 0);
		return follow(pager);
	}

	/**
	 * Builds the next activity that from started, passing over recorded intents that name no
	 * component, then idles so the new screen's posted work runs.
	 */
	private static Activity follow(Activity from) throws Exception {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent.getComponent() == null);
		Activity next = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		ShadowLooper.idleMainLooper();
		return next;
	}

	private static RecyclerView search(Activity steam, String name) throws Exception {
		EditText search = (EditText) steam.findViewById(R.id.searchEdit);
		search.setText(name);
		// Same effect as pressing the keyboard's search key.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ShadowLooper.idleMainLooper();
		waitFor(() -> {
			for (Fragment fragment : ((FragmentActivity) steam).getSupportFragmentManager().getFragments()) {
				// A TaskFragment stays attached while the search runs; none left means the results
				// are in.
				if (fragment instanceof TaskFragment) return false; // still searching
			}
			return true;
		});
		RecyclerView list = (RecyclerView) steam.findViewById(android.R.id.list);
		// Fixed bounds make the RecyclerView create its child views. row() relies on the child
		// index matching the adapter position, which holds while the list is not scrolled.
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static void confirm(Activity steam, int menuItem) {
		// Each menu action asks for confirmation first, so the latest dialog's positive button is
		// pressed and the looper idled.
		shadowOf(steam).clickMenuItem(menuItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String row(RecyclerView list, int position, int view) {
		return ((TextView) list.getChildAt(position).findViewById(view)).getText().toString();
	}

	/**
	 * A title that appears twice keeps only the last row read; the cursor is closed by
	 * try-with-resources.
	 */
	private static Map<String, OwnedGame> collection() {
		Map<String, OwnedGame> games = new HashMap<>();
		GameCollDAO dao = new GameCollDAO();
		try (Cursor cursor = dao.getAllGames()) {
			while (cursor.moveToNext()) {
				OwnedGame game = dao.readGameFromCursor(cursor);
				games.put(game.getGameTitle(), game);
			}
		}
		return games;
	}
}
