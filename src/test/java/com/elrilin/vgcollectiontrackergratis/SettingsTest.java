/*
 * Walks the settings screens from the app's start and checks the values they save. A helper
 * follows each started activity by building the activity class named in its intent. The tests
 * check the settings list labels and that grid mode reaches the game list. They also check that
 * the Giant Bomb region survives reopening its screen, and that the storage folder is saved only
 * when one is picked and is then used by the next database export.
 */
package com.elrilin.vgcollectiontrackergratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.settings.StorageSettings;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontrackergratis.settings.GiantBombSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		// Only destroys the connector when an instance exists; the Giant Bomb test never starts
		// the main screens.
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	/** Starts the activity the given one started last (skipping system requests). */
	private static ActivityController<? extends Activity> follow(Activity from) throws Exception {
		Intent intent;
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent.getComponent() == null);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		ShadowLooper.idleMainLooper();
		return controller;
	}

	@Test
	public void drawerSettingsListsTheScreensAndGridModeReachesTheGameList() throws Exception {
		Activity pager = follow(Robolectric.buildActivity(StartActivity.class).setup().get()).get();
		((NavigationView) pager.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.settings, 0);
		Activity settings = follow(pager).get();
		ListView list = (ListView) settings.findViewById(R.id.settingsList);
		String labels = "";
		for (int i = 0; i < list.getCount(); i++) {
			// Each label ends with ";", so the expected string also ends with one.
			labels += list.getItemAtPosition(i) + ";";
		}
		assertEquals("General;Game List;Theme;Add Edit Game;Box Art;Giant Bomb;Storage;", labels);

		// Position 1 is "Game List" in the labels above.
		list.performItemClick(null, 1, 1);
		ActivityController<? extends Activity> gameList = follow(settings);
		((Spinner) gameList.get().findViewById(R.id.spinnerViewMode)).setSelection(1);
		gameList.pause().stop().destroy();

		// Going back from settings starts a new activity, whose list has to be a GridView.
		settings.onBackPressed();
		assertTrue(follow(settings).get().findViewById(android.R.id.list) instanceof GridView);
	}

	@Test
	public void giantBombRegionStaysChosenWhenTheScreenIsReopened() {
		ActivityController<GiantBombSettings> screen = Robolectric.buildActivity(GiantBombSettings.class).setup();
		Spinner regions = (Spinner) screen.get().findViewById(R.id.spinnerRegions);
		// Position 3 is "Japan". The preference checked below stores 6 for it, not the position.
		regions.setSelection(3);
		assertEquals("Japan", regions.getSelectedItem());
		screen.pause().stop().destroy();

		screen = Robolectric.buildActivity(GiantBombSettings.class).setup();
		assertEquals("Japan", ((Spinner) screen.get().findViewById(R.id.spinnerRegions)).getSelectedItem());
		screen.pause().stop().destroy();
		assertEquals(6L, VGCTApplication.getSharedPrefs().getLong("pref_giantbomb_region", 0));
	}

	@Test
	public void storageFolderIsSavedOnlyWhenChangedAndTheNextExportGoesThere() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// Marks external storage as mounted so the database export can write there.
		ShadowEnvironment.setExternalStorageState(root.getParentFile(), Environment.MEDIA_MOUNTED);
		Activity pager = follow(Robolectric.buildActivity(StartActivity.class).setup().get()).get();
		assertTrue(IOUtils.exportDatabase()); // the app folder now exists
		((NavigationView) pager.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.settings, 0);
		Activity settings = follow(pager).get();

		// Leaving Storage without picking a folder must not create the "externalStorageDir" key.
		leaveStorage(settings, null);
		assertFalse(VGCTApplication.getSharedPrefs().contains("externalStorageDir"));

		File existing = new File(root, "existing");
		// "existing" already contains the app folder and "new" does not. Both picks must save the
		// app folder inside the picked directory.
		new File(existing, IOUtils.EXTERNAL_APP_STORAGE_DIR).mkdirs();
		for (File picked : new File[] {existing, new File(root, "new")}) {
			leaveStorage(settings, picked);
			String folder = new File(picked, IOUtils.EXTERNAL_APP_STORAGE_DIR).getPath();
			assertEquals(folder, VGCTApplication.getSharedPrefs().getString("externalStorageDir", null));
			assertTrue(IOUtils.exportDatabase());
			// After each pick the export lands in the newly saved folder and is not empty.
			assertTrue(IOUtils.getBackupDatabaseFile().getPath().startsWith(folder));
			assertTrue(IOUtils.getBackupDatabaseFile().length() > 0);
		}
	}

	/** Opens Settings → Storage, picks the folder if one is given, and leaves the screen. */
	private static void leaveStorage(Activity settings, File picked) throws Exception {
		((ListView) settings.findViewById(R.id.settingsList)).performItemClick(null, 6, 6);
		ActivityController<? extends Activity> storage = follow(settings);
		if (picked != null) {
			((StorageSettings) storage.get()).onFolderPicked(picked.getPath());
		}
		storage.get().onBackPressed();
		storage.pause().stop().destroy();
		// Runs any work posted while the Storage screen closed before the caller reads
		// preferences.
		ShadowLooper.idleMainLooper();
	}
}
