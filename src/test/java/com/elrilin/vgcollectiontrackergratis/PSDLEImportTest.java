/*
 * Tests importing a PSDLE CSV export end to end. The file is written to a temporary folder, and
 * the import screen is reached from the drawer. The chooser result that carries the file's Uri is
 * handed back to the screen, and the start button's service intent is run through a
 * Robolectric-built PSDLEImportService. Results are then read through GameCollDAO and from the
 * last notification posted.
 */
package com.elrilin.vgcollectiontrackergratis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.api.psdle.PSDLEImportService;
import com.elrilin.vgcollectiontracker.library.api.psdle.PSDLEPlatformConverter;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Importing a PSDLE export from the drawer: a header row on top, the column keys in the last row.
 */
@RunWith(RobolectricTestRunner.class)
public class PSDLEImportTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the file name can
	 * repeat.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Set by `open` and then used by `importFile` and `lastNotification`, so `open` must be called
	 * first.
	 */
	private Activity screen;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		DatabaseConnector.destroy();
	}

	@Test
	public void rowsBecomeDigitalGamesBoughtOnThePsStoreOnce() throws Exception {
		// The quoted "Bloodborne (PS4)" comes out as "Bloodborne". Day-first dates are converted,
		// so 14/3/2016 becomes 2016-03-14 and 2/1/2015 becomes 2015-01-02.
		open("Name,Platform,Purchased\n\"Bloodborne (PS4)\",PS4,14/3/2016\nJourney,PS3,2/1/2015\nFlower,PS3,5/6/2014\n"
				+ "name,platform,prettyDate");
		importFile();
		importFile(); // without overwrite: no duplicates
		GameCollDAO dao = new GameCollDAO();
		// Three CSV rows imported twice still leave three rows in the table.
		assertEquals(3, dao.getRowCount());
		String[][] expected = {{"Bloodborne", "PlayStation 4", "2016-03-14"}, {"Journey", "PlayStation 3", "2015-01-02"},
				{"Flower", "PlayStation 3", "2014-06-05"}};
		for (int i = 0; i < 3; i++) {
			// Assumes the rows got ids 1, 2 and 3 in file order.
			OwnedGame game = dao.fetchGame(i + 1);
			assertEquals(expected[i][0], game.getName());
			assertEquals(expected[i][1], game.getPlatform().getName());
			assertEquals(expected[i][2], game.getDatePurchased());
			// Every imported row is stored with the Digital format and the PS Store purchase
			// location.
			assertEquals("Digital", game.getFormat().getName());
			assertEquals("PS Store", game.getPurchaseLocation().getName());
		}
		Notification result = lastNotification();
		assertEquals("PSDLE Import Completed", result.extras.getString(Notification.EXTRA_TITLE));
		// Tapping the completion notification opens the PSDLE import screen.
		assertEquals(PSDLEImport.class.getName(), shadowOf(result.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void wrongColumnsImportNothingAndPlatformsMapByPsdleName() throws Exception {
		// The key row "Title,System" lacks the keys the importer needs, so no row is stored, and
		// the error text goes into the notification's big text.
		open("Title,System\nJourney,PS3\nTitle,System");
		importFile();
		assertEquals(0, new GameCollDAO().getRowCount());
		assertEquals(screen.getString(R.string.error_psdle_wrong_columns),
				lastNotification().extras.getString(Notification.EXTRA_BIG_TEXT));

		PSDLEPlatformConverter converter = new PSDLEPlatformConverter();
		// A known PSDLE name maps to a supported platform id, and an unknown one maps to 0.
		assertEquals(1016, converter.getSupportedPlatformId("PS Vita"));
		assertEquals(0, converter.getSupportedPlatformId("PS5"));
	}

	@Test
	public void displayPriceWithThousandsSeparatorBecomesTheMarketValue() throws Exception {
		// The price is quoted because its thousands comma would otherwise split the field.
		// "$1,299.99" must become 1299.99 within 0.001.
		open("Name,Platform,Purchased,Price\nBloodborne,PS4,14/3/2016,\"$1,299.99\"\nname,platform,prettyDate,displayPrice");
		importFile();
		assertEquals(1299.99f, new GameCollDAO().fetchGame(1).getMarketValue().getAmount(), 0.001f);
	}

	/** From the app's start: drawer → import PSDLE, then the picked file comes back from the file chooser. */
	private void open(String csv) throws Exception {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The pager is built from the intent StartActivity started.
		Activity pager = Robolectric.buildActivity(GameListPager.class, shadowOf(start).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		((NavigationView) pager.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.importPSDLE, 0);
		// The import screen is built from the intent the drawer item started.
		screen = Robolectric.buildActivity(PSDLEImport.class, shadowOf(pager).getNextStartedActivity()).setup().get();

		File file = tmp.newFile("psdle.csv");
		Files.write(file.toPath(), csv.getBytes("UTF-8"));
		screen.findViewById(R.id.psdlePickFileBtn).performClick();
		// The pick button starts an activity for a result. That same request is answered with
		// RESULT_OK and the temporary file's Uri.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
	}

	private void importFile() {
		screen.findViewById(R.id.psdleStartBtn).performClick();
		// Robolectric only records the started service, so its intent is taken here and the
		// service is run by hand.
		Intent intent = shadowOf(screen.getApplication()).getNextStartedService();
		// The service runs one command with flags 0 and start id 1 and is then destroyed.
		Robolectric.buildService(PSDLEImportService.class, intent).create().startCommand(0, 1).destroy();
		// Lets main-looper work posted by the service, such as the notification, run.
		ShadowLooper.idleMainLooper();
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Throws if no notification was posted.
		return all.get(all.size() - 1);
	}
}
