/*
 * Walks the add, view and edit flow through the real screens. Each screen is built from the intent
 * the previous one started: next() takes that intent and start() builds the activity with it and
 * idles the looper. Texts on screen are located with UiTestUtils.find, and rows in the main list
 * are tapped through openGame. tearDown destroys the DatabaseConnector so games saved in one test
 * are not seen by the next.
 */
package com.elrilin.vgcollectiontrackergratis;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.SizeUnit;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Adding a game by hand from the main screen, viewing it and editing it, through the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AddEditGameTest {

	@After
	public void tearDown() {
		DatabaseConnector.destroy();
	}

	@Test
	public void addViewAndEditGame() {
		// With a null intent the pager is built as if launched directly.
		Activity list = start(GameListPager.class, null);
		Activity editor = openEditor(list);
		closeTutorial(editor);
		((TextView) editor.findViewById(R.id.component_title)).setText("Chrono Quest");
		((TextView) editor.findViewById(R.id.priceEdit)).setText("19.99");
		save(editor);
		// Back after saving leaves the editor; the intent it started rebuilds the list below.
		editor.onBackPressed();

		list = start(GameListPager.class, next(editor));
		assertNotNull(find(list.getWindow().getDecorView(), "P:$19.99"));
		Activity view = openGame(list, "Chrono Quest");
		assertNotNull(find(view.getWindow().getDecorView(), "Chrono Quest"));
		assertNotNull(find(view.getWindow().getDecorView(), "$19.99 (USD)"));
		// The edit item starts AddEditGame for the shown game, picked up by next(view).
		shadowOf(view).clickMenuItem(R.id.editItem);

		editor = start(AddEditGame.class, next(view));
		assertEquals("19.99", ((TextView) editor.findViewById(R.id.priceEdit)).getText().toString());
		((TextView) editor.findViewById(R.id.priceEdit)).setText("24.5");
		save(editor);
		editor.onBackPressed();

		view = start(ViewGame.class, next(editor));
		assertNotNull(find(view.getWindow().getDecorView(), "$24.50 (USD)"));
	}

	/** 1000 MB is shown as "1000 MB" and saving the opened editor unchanged keeps 1000 MB. */
	@Test
	public void sizeOf1000MbSurvivesAnUnchangedEdit() {
		Activity editor = openEditor(start(GameListPager.class, null));
		closeTutorial(editor);
		((TextView) editor.findViewById(R.id.component_title)).setText("Star Quest");
		((TextView) editor.findViewById(R.id.sizeEdit)).setText("1000");
		((Spinner) editor.findViewById(R.id.spinnerSizeUnits)).setSelection(SizeUnit.MB.ordinal());
		save(editor);
		editor.onBackPressed();

		Activity view = openGame(start(GameListPager.class, next(editor)), "Star Quest");
		assertNotNull(find(view.getWindow().getDecorView(), "1000 MB"));
		shadowOf(view).clickMenuItem(R.id.editItem);
		// The editor is opened and saved with nothing changed.
		save(start(AddEditGame.class, next(view)));
		// Size is stored in bytes: 1000 * 1024 * 1024 = 1,048,576,000. Id 1 is the first and only
		// row this test inserts.
		assertEquals(1000L * 1024 * 1024, new GameCollDAO().fetchGame(1).getSize());
	}

	/** Taps the main list's row that shows title and returns the game's page it opens. */
	private static Activity openGame(Activity list, String title) {
		View row = find(list.getWindow().getDecorView(), title);
		// Climbs from the matched text view to the row that is a direct child of the ListView,
		// since only that view has a list position.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView listView = (ListView) row.getParent();
		shadowOf(listView).performItemClick(listView.getPositionForView(row));
		return start(ViewGame.class, next(list));
	}

	@Test
	public void emptyTitleIsRefused() {
		Activity editor = openEditor(start(GameListPager.class, null));
		((TextView) editor.findViewById(R.id.priceEdit)).setText("5");
		// No title is typed, so saving must fail.
		save(editor);

		// The error dialog is the latest one shown after the save attempt.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(editor.getString(R.string.errorMessage),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Nothing was written to the game table.
		assertEquals(0, DatabaseConnector.getInstance().getRowCount(GameTable.GAME_COLLECTION_TABLE));
	}

	private static Activity openEditor(Activity list) {
		// The add-manually button starts AddEditGame, built from the intent it recorded.
		list.findViewById(R.id.addManually).performClick();
		return start(AddEditGame.class, next(list));
	}

	private static void save(Activity editor) {
		shadowOf(editor).clickMenuItem(R.id.save);
		// Idled so work the save posts runs before the test goes on.
		ShadowLooper.idleMainLooper();
	}

	/** The editor shows a tip on its first start; the user closes it. */
	private static void closeTutorial(Activity editor) {
		// The tip is found by the tag BaseActivity uses and closed through its positive button.
		DialogFragment tip = (DialogFragment) ((FragmentActivity) editor).getSupportFragmentManager()
				.findFragmentByTag(BaseActivity.TUTORIAL_FRAGMENT_TAG);
		((AlertDialog) tip.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static Activity start(Class<? extends Activity> type, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views and menus are
		// ready.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The next activity started by the app (permission requests are skipped). */
	private static Intent next(Activity activity) {
		Intent intent;
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		assertNotNull(intent);
		return intent;
	}

}
