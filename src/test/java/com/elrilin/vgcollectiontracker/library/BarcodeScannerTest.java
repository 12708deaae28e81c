/*
 * Drives the barcode flow of the app under Robolectric. scan() opens the main screen's add menu,
 * checks that a code read before a platform is chosen is dropped, picks the platform in its dialog
 * and returns the search activity that the rescan starts. Lookup pages come from StubServer
 * through ShadowBrowser: the tests read its page field, and its click follows a link as a tap
 * does. setUp must run first, because it starts the server, stores an API key and binds
 * YoopsieService. One test runs a YoopsieFetchDataTask directly, and one checks title filtering
 * with no screen at all.
 */
package com.elrilin.vgcollectiontracker.library;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieFetchDataTask;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieSearchQuery;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieService;
import com.elrilin.vgcollectiontracker.library.assist.MyMutableBoolean;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;
import com.elrilin.vgcollectiontrackergratis.GameListPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * From the main screen's add menu, "by barcode" against the stand-in servers: scan, look the code up
 * on the barcode websites, pick a page, the game is added; a code no site knows; a failed lookup
 * added from its notification; the page titles the lookup takes.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

	/**
	 * Controller of the scanner activity that scan() started; it is kept so a test can hand the
	 * search's next intent to that same activity with newIntent.
	 */
	private ActivityController<? extends Activity> scanner;

	@Before
	public void setUp() throws Exception {
		// Must start before any page loads, because ShadowBrowser fetches pages only while the
		// server's address property is set.
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// the user's GiantBomb key, which the lookup sends (GiantBomb settings)
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "0123456789abcdef0123456789abcdef01234567").commit();
		// Granted before the scanner starts, so it finds the camera and storage permissions
		// already held.
		shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the scanner binds the lookup service, which Android would create for it
		Intent bind = new Intent(app, YoopsieService.class);
		// Maps the bind intent to the binder of a YoopsieService set up here, so the scanner's
		// bindService connects to it.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.setupService(YoopsieService.class).onBind(bind));
	}

	@After
	public void tearDown() {
		// scan() sets this property, and the next test in the same JVM would otherwise still see
		// it.
		System.clearProperty("vgct.scanner.barcode");
		// Destroyed only when a test opened the database, so the next test builds its own
		// connection.
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	@Test
	public void scanPickAndSave() throws Exception {
		BarcodeSearchActivity search = scan("0045496590420", "Wii");
		ShadowBrowser browser = Shadow.extract(search.findViewById(R.id.webview));
		// The page served for this code holds two result links matched by div.g a.
		assertEquals(2, browser.page.select("div.g a").size());

		browser.click(browser.page.select("div.g a").first().attr("href"));
		// The snackbar shows the game title taken from the loaded page. Its action starts an
		// activity, and newIntent delivers that intent to the scanner, which then saves the game.
		snackbarAction(search, "Quest for the Moon Crown").performClick();
		scanner.newIntent(shadowOf(search).getNextStartedActivity());
		BaseGameDAO<?> dao = DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE);
		// The save finishes later, so the row count is polled rather than read at once.
		waitFor(() -> dao.getRowCount() == 1);
		try (Cursor cursor = dao.getAllGames()) {
			cursor.moveToFirst();
			Game game = dao.readGameFromCursor(cursor);
			assertEquals("Quest for the Moon Crown", game.getGameTitle());
			assertEquals("Wii", game.getPlatform().getName());
			assertEquals("0045496590420", game.getBarcode());
			// The release date is neither typed nor scanned in this flow, so finding it in the row
			// shows the lookup filled it in.
			assertEquals("2008-11-02", game.getReleaseDate());
		}
	}

	@Test
	public void codeNoSiteKnows() throws Exception {
		// The server has no result page for this code and answers with the no-match text.
		BarcodeSearchActivity search = scan("0000000000000", "Wii");
		ShadowBrowser browser = Shadow.extract(search.findViewById(R.id.webview));
		assertTrue(browser.page.text().contains("did not match any documents"));

		snackbarAction(search, "No results?").performClick();
		// Runs the posted page load, so the checks below see the repeated search.
		ShadowLooper.idleMainLooper();
		assertFalse(browser.getLastLoadedUrl().contains("site")); // the search again, on any site
		assertTrue(browser.page.text().contains("did not match any documents"));
	}

	@Test
	public void failedLookupIsAddedFromItsNotification() throws Exception {
		// Builds the lookup task by hand instead of scanning; the keywords are the title the saved
		// row has in the end.
		YoopsieSearchQuery query = new YoopsieSearchQuery();
		query.setKeywords("No Such Game");
		query.setBarcode("0000000000000");
		YoopsieFetchDataTask task = new YoopsieFetchDataTask();
		PlatformDAO platforms = (PlatformDAO) DAOFactory.createDAO(Table.PLATFORMS);
		task.setBackupPlatformObject(platforms.fetchEntryComplete(platforms.fetchOrInsert("Wii")));
		// With adding failed games off, the failed lookup is left to its notification, and sending
		// that notification's first action is what adds the row.
		task.setAddFailedGames(false);
		task.setYoopsieSearchQuery(query);
		YoopsieService service = Robolectric.setupService(YoopsieService.class);
		service.pushAndExecute(task);
		// Waits until the service has finished its queue, so the notification exists before it is
		// read.
		waitFor(service::areAllTasksFinished);

		Notification failed = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		failed.actions[0].actionIntent.send();
		BaseGameDAO<?> dao = DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE);
		waitFor(() -> dao.getRowCount() == 1);
		try (Cursor cursor = dao.getAllGames()) {
			cursor.moveToFirst();
			assertEquals("No Such Game", dao.readGameFromCursor(cursor).getGameTitle());
		}
	}

	@Test
	public void pageTitlesGiveTheGameTitle() {
		// Each of these four sites has a title layout the filter knows, so it cuts out the game
		// title and marks the result correct.
		assertTitle("http://www.mobygames.com/game/wii/q", "Quest for the Moon Crown (2008) Wii release dates - MobyGames", "Quest for the Moon Crown", true);
		assertTitle("http://gamefaqs.gamespot.com/wii/q", "Quest for the Moon Crown Release Information for Wii - GameFAQs", "Quest for the Moon Crown", true);
		assertTitle("http://www.giantbomb.com/q/3030-1/releases/", "Star Quest International Releases - Giant Bomb", "Star Quest", true);
		assertTitle("http://core.collectorz.com/games/q", "Star Quest (PlayStation 2) on Collectorz.com Core Game Database", "Star Quest", true);
		// other sites: the barcode and the site's own name are cut from the title
		assertTitle("http://www.gamestop.com/q", "Star Quest 710425271458 | GameStop", "Star Quest", false);
	}

	/**
	 * Builds a WebViewContext from the address, the title and a fixed barcode, then checks both
	 * the filtered title and the flag that getFilteredTitle sets through the mutable boolean.
	 */
	private static void assertTitle(String url, String title, String expected, boolean correct) {
		BarcodeSearchActivity.WebViewContext page = new BarcodeSearchActivity.WebViewContext();
		page.url = url;
		page.setTitle(title);
		page.setBarcode("710425271458");
		// Starts false, so a true result can come only from the filter.
		MyMutableBoolean isCorrect = new MyMutableBoolean(false);
		assertEquals(expected, page.getFilteredTitle(isCorrect));
		assertEquals(correct, isCorrect.value);
	}

	/** Opens the scanner from the add menu, picks the platform and scans: the code's search opens. */
	private BarcodeSearchActivity scan(String barcode, String platform) throws Exception {
		// Starts from the free build's main screen, whose add-by-barcode button starts the
		// scanner; the scanner is then built from that intent.
		Activity pager = Robolectric.buildActivity(GameListPager.class).setup().get();
		pager.findViewById(R.id.addFromAmazon).performClick();
		Intent intent = shadowOf(pager).getNextStartedActivity();
		// The scanned code is taken from this property; tearDown clears it again.
		System.setProperty("vgct.scanner.barcode", barcode);
		// The class is read from the intent, so the test follows whichever scanner activity the
		// menu starts.
		scanner = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(scanner.get()).getNextStartedActivity()); // no platform yet: the scan is dropped
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the user takes a while to pick one: the hint's snackbar times out

		BaseActivity activity = (BaseActivity) scanner.get();
		// An ACTION_UP at (1,1) counts as a tap on the platform spinner, which opens the platform
		// chooser dialog fragment.
		activity.findViewById(R.id.spinnerPlatforms).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.<android.support.v4.app.DialogFragment>getFragment("PlatformChooserDialogFragment").getDialog().findViewById(android.R.id.list);
		for (int i = 0; i < list.getCount(); i++) {
			Cursor row = (Cursor) list.getItemAtPosition(i);
			// Rows are matched on their special_column text, and clicking the matching row selects
			// that platform.
			if (platform.equals(row.getString(row.getColumnIndex("special_column")))) {
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
			}
		}
		scanner.pause().resume(); // the camera reads the code again
		ShadowLooper.idleMainLooper();
		// Now that a platform is chosen, the rescan starts the barcode search, and its class again
		// comes from the intent.
		intent = shadowOf(activity).getNextStartedActivity();
		BarcodeSearchActivity search = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(BarcodeSearchActivity.class), intent).setup().get();
		// Lets the search post its first load, which ShadowBrowser runs on the main looper.
		ShadowLooper.idleMainLooper();
		return search;
	}

	/** The action button of the snackbar that shows the text. */
	private static View snackbarAction(Activity activity, String text) {
		// Idles first, so a snackbar posted by the previous step is already in the view tree.
		ShadowLooper.idleMainLooper();
		TextView label = find(activity.getWindow().getDecorView(), text);
		// The action button sits next to the text in the snackbar's layout; if no snackbar shows
		// the text, find returns null and this line throws a NullPointerException.
		return ((View) label.getParent()).findViewById(android.support.design.R.id.snackbar_action);
	}

	/**
	 * Depth-first search of the view tree for a snackbar text view whose text equals the given
	 * string; returns null when none matches.
	 */
	private static TextView find(View view, String text) {
		if (view.getId() == android.support.design.R.id.snackbar_text && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		// Only view groups have children, so for a plain view the loop does not run.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
