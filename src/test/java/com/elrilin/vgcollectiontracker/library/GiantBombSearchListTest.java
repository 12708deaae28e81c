/*
 * Drives the GiantBomb search screens under Robolectric against StubServer, which each test starts
 * before anything else. A key is stored through the settings screen first (setApiKey), and only
 * then is a list opened, either from the pager's add menu or straight from an Intent. Results,
 * release dialogs and saves arrive through posted work, so each check waits with waitFor, which
 * idles the main looper until its condition holds. tearDown drops the database singleton and the
 * spinner property so that neither carries into the next test.
 */
package com.elrilin.vgcollectiontracker.library;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images.GiantBombImagesPagerDialogFragment;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombParser;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombWhichDetails;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;
import com.elrilin.vgcollectiontrackergratis.GameListPager;
import com.elrilin.vgcollectiontrackergratis.settings.GiantBombSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * With the API key set in the GiantBomb settings, "from GiantBomb" in the main screen's add menu
 * against the stand-in server: search, a game's releases, the picked release is saved. A wrong or
 * empty key gets GiantBomb's own message.
 */
@RunWith(RobolectricTestRunner.class)
public class GiantBombSearchListTest {

	@After
	public void tearDown() {
		// The connector is a singleton, so destroying it makes the next test's row counts start
		// from what that test saves; the check skips destroy when no instance was created.
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
		// Set by the image pager test; clearing it keeps later tests in the same run on
		// Robolectric's default spinner selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void searchPickReleaseAndSave() throws Exception {
		StubServer.start();
		// The key goes in through the settings screen before the pager is built, so the search
		// made from the pager is sent with it.
		setApiKey("0123456789abcdef0123456789abcdef01234567");
		Activity pager = Robolectric.buildActivity(GameListPager.class).setup().get();
		((EditText) pager.findViewById(R.id.searchEdit)).setText("drift");
		// Robolectric records the activity that the click starts but does not launch it, so the
		// started Intent is taken and built by hand.
		pager.findViewById(R.id.addFromGiantBomb).performClick();
		Intent intent = shadowOf(pager).getNextStartedActivity();
		// The class is resolved from the Intent's component, so the test follows whichever list
		// activity the pager asked for, with the pager's extras.
		AppCompatActivity list = (AppCompatActivity) Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		RecyclerView games = (RecyclerView) list.findViewById(android.R.id.list);
		// The search result comes back through posted work; waitFor polls for up to 5 s (50 × 100
		// ms), and the assertion expects exactly the two matches for "drift".
		waitFor(() -> games.getAdapter().getItemCount() > 0);
		assertEquals(2, games.getAdapter().getItemCount());

		// A RecyclerView has no child views until it is laid out, so without this getChildAt(0)
		// would return null.
		games.layout(0, 0, 480, 800);
		games.getChildAt(0).performClick();
		// The releases dialog shows up as a tagged fragment only after the game's releases have
		// been fetched, so the test waits for the tag.
		waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("GiantBombReleaseFragment") != null);
		DialogFragment releaseDialog = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("GiantBombReleaseFragment");
		RecyclerView releases = (RecyclerView) releaseDialog.getDialog().findViewById(android.R.id.list);
		assertEquals(3, releases.getAdapter().getItemCount());
		releases.layout(0, 0, 480, 800);
		// The second of the three releases is clicked; its popup menu's first entry (position 0)
		// is then clicked, which leads to the row saved below.
		releases.getChildAt(1).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
				.performItemClick(null, 0, 0);

		BaseGameDAO<?> dao = DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE);
		// The save runs outside the click, so the test waits until the collection table holds one
		// row before reading it back.
		waitFor(() -> dao.getRowCount() == 1);
		try (Cursor cursor = dao.getAllGames()) {
			cursor.moveToFirst();
			Game game = dao.readGameFromCursor(cursor);
			// The title, platform, region and date come from the release that was picked, and the
			// companies, genre, theme and franchise come from its game; names() joins each array
			// with ", ", so one entry compares as its bare name.
			assertEquals("Drift Kings", game.getGameTitle());
			assertEquals("PlayStation 2", game.getPlatform().getName());
			assertEquals("JP", game.getRegionCode().getName());
			assertEquals("2004-03-04", game.getReleaseDate());
			assertEquals("Apex Motor Studio", names(game.getDevelopers()));
			assertEquals("Sakura Soft", names(game.getPublishers()));
			assertEquals("Racing", names(game.getGenres()));
			assertEquals("Sci-Fi", names(game.getThemes()));
			assertEquals("Drift Kings", names(game.getFranchises()));
		}
	}

	@Test
	public void wrongOrEmptyKeyGetsGiantBombsMessage() throws Exception {
		StubServer.start();
		// Both keys run the same steps, and each pass stores its key and builds a new list
		// activity.
		for (String key : new String[] {"not-my-key", ""}) {
			setApiKey(key);
			// The list is started directly with the table, write-mode and search-text extras,
			// without going through the pager.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elrilin.vgcollectiontrackergratis.GiantBombSearchList.class)
					.putExtra("gametable", GameTable.GAME_COLLECTION_TABLE).putExtra("writeMode", WriteMode.CREATE)
					.putExtra("strSearch", "drift");
			Activity list = Robolectric.buildActivity(com.elrilin.vgcollectiontrackergratis.GiantBombSearchList.class, intent).setup().get();
			TextView empty = (TextView) list.findViewById(android.R.id.empty);
			// The empty view shows the loading text while the request runs; once it changes, it
			// must hold GiantBomb's error text as it is.
			waitFor(() -> !empty.getText().toString().equals(list.getString(R.string.empty_loading)));
			assertEquals(View.VISIBLE, empty.getVisibility());
			assertEquals("Invalid API Key", empty.getText().toString());
		}
	}

	@Test
	public void imagePagesKeepWorkingAfterTheScreenTurns() throws Exception {
		StubServer.start();
		setApiKey("0123456789abcdef0123456789abcdef01234567");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elrilin.vgcollectiontrackergratis.GiantBombSearchList.class)
				.putExtra("gametable", GameTable.GAME_COLLECTION_TABLE).putExtra("writeMode", WriteMode.CREATE);
		ActivityController<com.elrilin.vgcollectiontrackergratis.GiantBombSearchList> controller =
				Robolectric.buildActivity(com.elrilin.vgcollectiontrackergratis.GiantBombSearchList.class, intent).setup();
		// what the details task hands on when the front cover is among the chosen details
		GiantBombParser parser = new GiantBombParser();
		// The release and its game are fetched through the parser from StubServer, so the test has
		// the object that the activity callback receives.
		GiantBombRelease release = parser.getOneRelease(5001);
		release.setGame(parser.getOneGame(4001));
		GiantBombWhichDetails which = new GiantBombWhichDetails(GameTable.GAME_COLLECTION_TABLE);
		// clear() comes first, so the front cover is the only detail selected.
		which.clear();
		which.select(GiantBombWhichDetails.KEY_FRONT_COVER);
		// The callback gets the release as if the details task had just finished with it.
		controller.get().onGiantBombReleaseFetched(release, which);
		// Runs the posted work so that the image pager dialog is added before the activity is
		// recreated.
		ShadowLooper.idleMainLooper();

		// as on a device, a spinner reports its selection when it is laid out
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// recreate() destroys the activity and builds a new one, as a rotation does; the fragment
		// manager restores the dialog, and the idle below lets it show.
		controller.recreate();
		ShadowLooper.idleMainLooper();
		DialogFragment images = (DialogFragment) controller.get().getSupportFragmentManager()
				.findFragmentByTag(GiantBombImagesPagerDialogFragment.class.getSimpleName());
		Spinner tags = (Spinner) images.getDialog().findViewById(R.id.spinnerGiantBomBImageTags);
		// Only the "Release Cover (" prefix is checked, so the test needs no fixed text after it.
		assertTrue(String.valueOf(tags.getSelectedItem()).startsWith("Release Cover ("));
	}

	/** Types the key into the GiantBomb settings screen, which stores it when left. */
	private static void setApiKey(String key) {
		// setup() runs the settings activity to resumed, so its key field exists.
		ActivityController<GiantBombSettings> settings = Robolectric.buildActivity(GiantBombSettings.class).setup();
		((EditText) settings.get().findViewById(R.id.apiKeyEdit)).setText(key);
		// Pause, stop and destroy run in lifecycle order, so the activity is left and the typed
		// key is stored.
		settings.pause().stop().destroy();
	}

	/**
	 * Joins the objects' names with ", " and puts no separator before the first; for example,
	 * names "A" and "B" give "A, B", and an empty array gives "".
	 */
	private static String names(BaseObject[] objects) {
		String names = "";
		for (BaseObject object : objects) {
			names += (names.isEmpty() ? "" : ", ") + object.getName();
		}
		return names;
	}
}
