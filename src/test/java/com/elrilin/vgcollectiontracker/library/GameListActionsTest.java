/*
 * Tests the action-mode menu of the collection list. Games are saved directly through the DAOs and
 * the app is started through StartActivity. select() opens selection mode with a long press plus
 * taps, menu() runs a menu item and returns the dialog it shows, and confirm() presses that
 * dialog's positive button. The first test chains a platform change, a move to the wish list, a
 * duplicate and a delete on one list; the second checks that the loan and currency dialogs start
 * from the stored value. AsyncTasks run inline, so results are in the database when the assertions
 * read it.
 */
package com.elrilin.vgcollectiontracker.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.GameWishDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontrackergratis.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameListActionsTest {

	/**
	 * The main screen built by start(); select, menu and list all act on it.
	 */
	private GameListPager pager;

	@Before
	public void setUp() {
		// Runs each AsyncTask on the calling thread, so a dialog's save has finished by the time
		// the next line checks the database.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		// Each test opens the database through the DAOs, and destroying the connector keeps that
		// connection from carrying into the next test.
		DatabaseConnector.destroy();
	}

	@Test
	public void selectedGamesAreQuickEditedMovedDuplicatedAndDeleted() {
		long ps4 = platform("PS4");
		long sw = platform("Switch");
		long alpha = save("Alpha", ps4, null);
		long beta = save("Beta", ps4, null);
		save("Gamma", ps4, null);
		start();

		select(0, 1);
		AlertDialog platforms = (AlertDialog) menu(R.id.context_change_platform);
		// pick clicks the row whose id equals the Switch platform's id.
		pick(platforms.getListView(), sw);
		confirm(platforms);
		assertEquals("Switch", collGame(alpha).getPlatform().getName());
		assertEquals("Switch", collGame(beta).getPlatform().getName());

		select(2);
		// Moving the third row takes it to the wish list, so the wish table gains one row and the
		// subtitle counts the two games left.
		confirm(menu(R.id.context_move));
		assertEquals(1, new GameWishDAO().getRowCount());
		assertEquals("2 games", String.valueOf(pager.getSupportActionBar().getSubtitle()));

		select(0);
		confirm(menu(R.id.context_duplicate));
		// Two games were left after the move, so duplicating one gives three rows.
		assertEquals(3, list().getCount());

		select(0, 1);
		confirm(menu(R.id.context_delete));
		// Deleting two of the three rows leaves one, and its id shows that Beta is the row kept.
		assertEquals(1, list().getCount());
		assertEquals(beta, list().getItemIdAtPosition(0));
	}

	@Test
	public void quickEditsStartFromTheCurrentValueAndSaveTheChoice() {
		long ps4 = platform("PS4");
		long alpha = save("Alpha", ps4, new Money(10f, "USD"));
		long beta = save("Beta", ps4, new Money(20f, "USD"));
		start();

		select(0, 1);
		AlertDialog loan = (AlertDialog) menu(R.id.context_loan_out);
		((EditText) loan.findViewById(R.id.loanedToEdit)).setText("Sam");
		confirm(loan);
		// Both games must point to one person record, and its id is kept for the later comparison.
		long sam = collGame(alpha).getPersonLoanedTo().getId();
		assertEquals("Sam", collGame(beta).getPersonLoanedTo().getName());

		// The loan dialog shows the name, so saving it unchanged keeps the same person.
		select(0);
		loan = (AlertDialog) menu(R.id.context_loan_out);
		assertEquals("Sam", ((EditText) loan.findViewById(R.id.loanedToEdit)).getText().toString());
		confirm(loan);
		assertEquals(sam, collGame(alpha).getPersonLoanedTo().getId());
		// A single person row shows that saving the prefilled name reused the record instead of
		// adding another.
		assertEquals(1, DAOFactory.createDAO(Table.PERSONS).getNameColumnEntries().size());

		// Cancel keeps the stored currency; Save stores the picked code.
		select(0);
		AlertDialog currencies = (AlertDialog) menu(R.id.context_change_currency_code);
		ListView codes = currencies.getListView();
		// The currency list opens with the stored code checked.
		assertEquals("USD", codes.getItemAtPosition(codes.getCheckedItemPosition()));
		// Clicks another row first, so the cancel below is tested against a changed choice.
		codes.performItemClick(null, 0, 0);
		currencies.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("USD", collGame(alpha).getPurchasePrice().getCurrencyCode());

		select(0);
		currencies = (AlertDialog) menu(R.id.context_change_currency_code);
		codes = currencies.getListView();
		for (int i = 0; i < codes.getCount(); i++) {
			if ("EUR".equals(codes.getItemAtPosition(i))) {
				codes.performItemClick(null, i, i);
			}
		}
		confirm(currencies);
		assertEquals("EUR", collGame(alpha).getPurchasePrice().getCurrencyCode());
		// Only the selected game changed; Beta still has USD.
		assertEquals("USD", collGame(beta).getPurchasePrice().getCurrencyCode());
	}

	/**
	 * fetchOrInsert returns the platform's id and adds the platform if the name is new.
	 */
	private static long platform(String name) {
		return DAOFactory.createDAO(Table.PLATFORMS).fetchOrInsert(name);
	}

	/**
	 * Inserts an owned game directly through GameCollDAO and fails the test unless a positive row
	 * id comes back.
	 */
	private static long save(String title, long platform, Money price) {
		OwnedGame game = new OwnedGame();
		game.setGameTitle(title);
		game.getPlatform().setId(platform);
		game.setPurchasePrice(price);
		long id = new GameCollDAO().insertGame(game);
		assertTrue(id > 0);
		return id;
	}

	private static OwnedGame collGame(long id) {
		return new GameCollDAO().fetchGame(id, false);
	}

	/**
	 * StartActivity decides what opens next; its started intent is replayed on the free build's
	 * GameListPager, and idling lets the list load.
	 */
	private void start() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent main = shadowOf(start).getNextStartedActivity();
		pager = (GameListPager) Robolectric.buildActivity(com.elrilin.vgcollectiontrackergratis.GameListPager.class, main)
				.setup().get();
		ShadowLooper.idleMainLooper();
	}

	private AbsListView list() {
		return (AbsListView) pager.getCurrentHolder().getViewGroup();
	}

	/** A long press starts the selection mode on the first position; taps add the others. */
	private void select(int... positions) {
		// Ends any earlier selection, so each call starts from an empty one.
		if (pager.mMode != null) {
			pager.mMode.finish();
		}
		AbsListView list = list();
		list.getOnItemLongClickListener().onItemLongClick(list, null, positions[0], list.getItemIdAtPosition(positions[0]));
		for (int i = 1; i < positions.length; i++) {
			list.performItemClick(null, positions[i], list.getItemIdAtPosition(positions[i]));
		}
	}

	private Dialog menu(int itemId) {
		// Fails if the action mode has no item with this id; after idling, the latest dialog is
		// taken to be the one the item opened.
		assertTrue(pager.mMode.getMenu().performIdentifierAction(itemId, 0));
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Clicks every row whose id matches; if none matches, nothing is clicked.
	 */
	private static void pick(ListView list, long id) {
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemIdAtPosition(i) == id) {
				list.performItemClick(null, i, id);
			}
		}
	}

	private static void confirm(Dialog dialog) {
		int ok = DialogInterface.BUTTON_POSITIVE;
		// The dialog may be a support or a framework AlertDialog, and these share no type, so each
		// kind is cast in its own branch.
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(ok).performClick();
		} else {
			((android.app.AlertDialog) dialog).getButton(ok).performClick();
		}
		ShadowLooper.idleMainLooper();
	}
}
