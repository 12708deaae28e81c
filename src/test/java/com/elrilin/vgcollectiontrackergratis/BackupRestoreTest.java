/*
 * Drives backup, restore and the backup reminder from GameListPager's drawer. setUp makes
 * AsyncTasks run inline, mounts Robolectric's external storage and saves a VGCT folder in it as
 * the app's storage directory; tearDown destroys the database connector, drops the stored folder
 * preference and reloads the storage path. start builds StartActivity and then the pager from the
 * intent it starts, optionally with extra flags. Imports run through ImportDataService, created
 * and run by hand from its recorded start intent, and their outcome is checked through
 * notifications whose content intents reopen the pager.
 */
package com.elrilin.vgcollectiontrackergratis;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.ChangeAppStorageDirHelper;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.BackupScheduler;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.util.BeforeUpgradeBackupUtil;
import com.elrilin.vgcollectiontracker.library.importdata.ImportDataService;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Backing up and restoring the database from the main screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	/**
	 * The pager built by the current test's start call.
	 */
	private GameListPager activity;

	@Before
	public void setUp() {
		// Each AsyncTask then runs its work on the calling thread as soon as it is executed, so an
		// export is done before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Robolectric's external storage is a temp folder whose state it does not know: mount it and
		// choose the app folder in it, as the storage settings do.
		File root = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(root.getParentFile(), Environment.MEDIA_MOUNTED);
		new ChangeAppStorageDirHelper(RuntimeEnvironment.getApplication(), new File(root, "VGCT").getPath(), false).save();
	}

	@After
	public void tearDown() {
		DatabaseConnector.destroy();
		// Removing the folder preference and reloading the path keeps the next test from
		// inheriting the VGCT folder.
		VGCTApplication.getSharedPrefs().edit().remove("externalStorageDir").commit();
		IOUtils.loadPrefAppStoragePath();
	}

	@Test
	public void exportThenImportRestoresADeletedGameAndExportsToEmail() {
		start(null);
		// The id is kept so Halo can be deleted after the backup.
		long id = addGame("Halo");
		addGame("Myst");
		addGame("Doom");
		drawer(R.id.exportDatabase);
		confirm();
		// A non-empty backup file shows the export ran; the pager stays open because no
		// pro-version export was asked for.
		assertTrue(IOUtils.getBackupDatabaseFile().length() > 0);
		assertFalse(activity.isFinishing());

		DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).deleteGames(new long[]{id}, false);
		drawer(R.id.importDatabase);
		confirm();
		runImportService();
		// The backup held three games, so restoring it brings the deleted Halo back.
		assertEquals(3, gameCount());
		assertNotNull(find(activity.getWindow().getDecorView(), "Halo"));

		drawer(R.id.exportToEmail);
		// The started activity carries the share intent in EXTRA_INTENT, as a chooser intent does;
		// its first stream is the exported file.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		List<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(files.get(0).getPath()).length() > 0);
	}

	@Test
	public void exportAskedForByTheProVersionFinishesWithResultOk() {
		// This extra asks the pager for an export on behalf of the pro version, confirmed right
		// away and answered with RESULT_OK.
		start(new Intent().putExtra("com.elrilin.vgcollectiontracker.shouldExportDataForProVersion", true));
		confirm();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void importingAFileThatIsNotADatabaseFailsAndKeepsTheGames() throws Exception {
		start(null);
		addGame("Halo");
		File file = IOUtils.getBackupDatabaseFile();
		file.getParentFile().mkdirs();
		// Plain text is written at the very path import reads the backup from.
		Files.write(file.toPath(), "not a database".getBytes());
		drawer(R.id.importDatabase);
		confirm();
		runImportService();
		// The failed import left the single game in place.
		assertEquals(1, gameCount());
		Notification failed = lastNotification();
		assertEquals(activity.getString(R.string.import_task_failed), failed.extras.getString(Notification.EXTRA_TITLE));
		// the notification opens the main screen's dialog with the same message
		Robolectric.buildActivity(GameListPager.class, shadowOf(failed.contentIntent).getSavedIntent()).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.error_unknown), failed.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		assertEquals(activity.getString(R.string.error_unknown), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void beforeUpgradeBackupIsImportedAndUndone() throws Exception {
		start(null);
		long id = addGame("Halo");
		addGame("Myst");
		// The before-upgrade backup holds both games; deleting Halo then leaves one.
		assertTrue(new BeforeUpgradeBackupUtil().makeBackup());
		DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).deleteGames(new long[]{id}, false);
		drawer(R.id.importFromBeforeUpgrade);
		// The first entry of the list dialog picks the backup to restore.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		confirm();
		runImportService();
		assertEquals(2, gameCount());

		// the notification opens the main screen with the result dialog; Undo brings the old database back
		Intent result = shadowOf(lastNotification().contentIntent).getSavedIntent();
		Robolectric.buildActivity(GameListPager.class, result).setup();
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, gameCount());
	}

	@Test
	public void backupSchedulerPromptsOnceTheLastBackupIsAWeekOld() {
		// A stored versionCode marks a returning user; with the last backup 8 days old, starting
		// shows the prompt.
		VGCTApplication.getPermPrefs().edit().putInt("versionCode", 1).commit(); // a returning user
		setLastBackup(8);
		start(null);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.schedule_backup_prompt_title), shadowOf(prompt).getTitle());
		prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Accepting the prompt leads to the export warning dialog.
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.warningTitleExportDb),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

		BackupScheduler scheduler = new BackupScheduler(activity);
		setLastBackup(6);
		// Six days is under a week, so no prompt.
		assertFalse(scheduler.shouldPromptToBck());
		// A fresh export gives the backup file a current modification time.
		assertTrue(IOUtils.exportDatabase());
		setLastBackup(8);
		assertFalse(scheduler.shouldPromptToBck()); // the backup file itself is new
		// With both the preference and the file aged 8 days, the prompt is due again.
		IOUtils.getBackupDatabaseFile().setLastModified(daysAgo(8));
		assertTrue(scheduler.shouldPromptToBck());
		// The backup_scheduler preference set to false turns the prompt off whatever the dates.
		VGCTApplication.getSharedPrefs().edit().putBoolean("backup_scheduler", false).commit();
		assertFalse(scheduler.shouldPromptToBck());
	}

	private void start(Intent extras) {
		Activity startActivity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// StartActivity's started intent targets the pager; extras are merged into it before it is
		// built.
		Intent main = shadowOf(startActivity).getNextStartedActivity();
		if (extras != null) {
			main.putExtras(extras);
		}
		activity = Robolectric.buildActivity(GameListPager.class, main).setup().get();
		ShadowLooper.idleMainLooper();
	}

	private void drawer(int itemId) {
		((NavigationView) activity.findViewById(R.id.nvView)).getMenu().performIdentifierAction(itemId, 0);
		ShadowLooper.idleMainLooper();
	}

	private void confirm() {
		// Idling first lets a dialog posted by the previous step appear before its positive button
		// is pressed.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void runImportService() {
		Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
		// Takes the oldest recorded service intent and runs one full service life: create, one
		// start command with flags 0 and start id 1, then destroy.
		Robolectric.buildService(ImportDataService.class, intent).create().startCommand(0, 1).destroy();
		ShadowLooper.idleMainLooper();
	}

	private static long addGame(String title) {
		OwnedGame game = new OwnedGame();
		game.setGameTitle(title);
		game.setPlatform(new BaseObject("PC"));
		// Returns the row id insertGame gives the new game.
		return DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).insertGame(game);
	}

	private static long gameCount() {
		return DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).getRowCount();
	}

	private Notification lastNotification() {
		List<Notification> all = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// The most recent notification is the last one in the list.
		return all.get(all.size() - 1);
	}

	private static long daysAgo(int days) {
		// For 8 days this is now minus 8 * 86,400,000 = 691,200,000 ms.
		return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
	}

	private static void setLastBackup(int days) {
		// Stores the last backup time in epoch milliseconds under date_last_db_backup.
		VGCTApplication.getSharedPrefs().edit().putLong("date_last_db_backup", daysAgo(days)).commit();
	}
}
