/*
 * Tests the dialogs that GameListPager opens by itself at start. startApp() tears down any earlier
 * main screen and relaunches through StartActivity, so each call is a fresh start on the same
 * database. One test saves wish-list games dated yesterday, today and a year ahead, checks that
 * the release list shows only the first two, and checks that it is gone on a later start after
 * being dismissed. The other test crashes a background thread and checks that the next start
 * offers the log by email.
 */
package com.elrilin.vgcollectiontracker.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.ErrorReporter;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ReleaseDateChecker;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The dialogs the main screen shows by itself when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDialogsTest {

	/**
	 * The current main screen; startApp() destroys it before the next start, so two screens never
	 * run at once.
	 */
	private ActivityController<? extends GameListPager> main;

	@After
	public void tearDown() {
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	/** Starts the app from its launcher activity, as the user does, and returns the main screen. */
	private GameListPager startApp() {
		if (main != null) main.pause().stop().destroy();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.elrilin.vgcollectiontrackergratis.StartActivity.class);
		// StartActivity only forwards, and the intent it starts is replayed on the free build's
		// GameListPager.
		Intent next = shadowOf(Robolectric.buildActivity(com.elrilin.vgcollectiontrackergratis.StartActivity.class, intent)
				.setup().get()).getNextStartedActivity();
		main = Robolectric.buildActivity(com.elrilin.vgcollectiontrackergratis.GameListPager.class, next).setup();
		ShadowLooper.idleMainLooper();
		return main.get();
	}

	/**
	 * Today moved by offset days, in the yyyy-MM-dd form that the wish games are saved with and
	 * that the dialog uses as headings.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static void saveWishGame(String title, String releaseDate) {
		WishGame game = new WishGame();
		game.setGameTitle(title);
		// Uses the first platform the database already holds, so no platform row is added.
		game.setPlatform((BaseObject) DAOFactory.createDAO(Table.PLATFORMS).fetchEntries().get(0));
		game.setReleaseDate(releaseDate);
		DAOFactory.createGameDAO(GameTable.GAME_WISH_TABLE).insertGame(game);
	}

	@Test
	public void recentlyReleasedWishGamesAreListedOnceADay() {
		startApp(); // a new user is shown nothing
		saveWishGame("Old Game", day(-1));
		saveWishGame("New Game", day(0));
		saveWishGame("Future Game", day(365));

		// Restarting makes the checker look at the saved dates; its dialog fragment is found by
		// the checker's tag.
		DialogFragment dialog = startApp().getFragment(ReleaseDateChecker.TAG);
		String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
		// Today's games come first under a Today heading, earlier games are headed by their date,
		// and future games are left out.
		assertTrue(message, message.startsWith("Today:\n\t- New Game"));
		assertTrue(message, message.contains(day(-1) + ":\n\t- Old Game"));
		assertFalse(message, message.contains("Future Game"));
		((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();

		// After the dismissal, a further start on the same day shows no checker fragment.
		assertNull(startApp().getFragment(ReleaseDateChecker.TAG));
	}

	@Test
	public void afterACrashTheNextStartOffersToEmailTheLog() throws Exception {
		startApp();
		// The thread dies with an uncaught exception; the attachment check below shows the app
		// wrote its stack trace to a log.
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// The uncaught-exception handler runs in the dying thread, so join returns only after the
		// log is written.
		crashing.join();

		GameListPager pager = startApp();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Crash Report Available", shadowOf(prompt).getTitle().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		Intent chooser = shadowOf(pager).getNextStartedActivity();
		while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(pager).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
		// Reads the attached file from the path of the stream extra, to check that the thrown
		// exception is in it.
		String attached = new String(Files.readAllBytes(new File(log.getPath()).toPath()), "UTF-8");
		assertTrue(attached, attached.contains("java.lang.IllegalStateException: boom"));
		// After the log is sent, the reporter holds no errors.
		assertFalse(ErrorReporter.getInstance().hasErrors());
	}
}
