/*
 * Checks the category-table screens from start to finish under Robolectric: each test starts at
 * StartActivity, follows its next intent into the game list, and from there opens
 * AddEditCategories. That screen is opened either from the drawer's Edit tables dialog or from the
 * editor's menu. Entries are added and renamed by building AddEditInfo from the started intent and
 * passing its result code back with receiveResult. They are deleted through the list's action-mode
 * overflow menu and a confirm prompt. Outcomes are read both from the on-screen list and straight
 * from the DAOs, and the database connector is destroyed after each test.
 */
package com.elrilin.vgcollectiontrackergratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.AddEditInfo;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TagsComponent;
import com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.TitleComponent;
import com.elrilin.vgcollectiontracker.library.assist.color.ColorObject;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.TagDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.fragments.GridFragment;
import com.elrilin.vgcollectiontracker.library.views.MultiSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Managing a category table: the drawer's "Edit tables" and the editor's menu open
 * AddEditCategories, whose entries are added and renamed in AddEditInfo and deleted from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageTablesTest {
	/**
	 * The game list reached in startApp; the drawer helper and the editor intent start from it.
	 */
	private GameListPager pager;

	@Before
	public void startApp() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// StartActivity's next started intent is the game list, which is built here because
		// Robolectric does not start it.
		pager = Robolectric.buildActivity(GameListPager.class, shadowOf(start).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
	}

	@After
	public void tearDown() {
		DatabaseConnector.destroy();
	}

	@Test
	public void addRenameAndDeleteATagThePickerOffers() {
		// A game saved first, so the editor can later open it by its row id.
		long gameId = new GameCollDAO().insertGame((OwnedGame) new OwnedGame().setName("Chrono Quest"));
		AddEditCategories tags = openFromDrawer("Edit Tags");
		assertEquals("Edit Tags", tags.getSupportActionBar().getTitle());

		tags.findViewById(R.id.addManually).performClick();
		Intent add = shadowOf(tags).getNextStartedActivity();
		AddEditInfo info = Robolectric.buildActivity(AddEditInfo.class, add).setup().get();
		shadowOf(info).clickMenuItem(R.id.save);
		// Saving an empty name shows a snackbar and leaves the result canceled.
		assertEquals("Tag field may not be empty", snackbar(info));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(info).getResultCode());

		type(info, "Boxed");
		View background = info.findViewById(R.id.frag_tag_background);
		background.findViewById(R.id.colorPreview).performClick();
		choosePopupItem("Pick from list");
		// The colour grid lives in the current dialog's child fragment that fills the container.
		GridView colors = ((GridFragment) info.getCurrentDialog().getChildFragmentManager()
				.findFragmentById(R.id.frag_container)).getGridView();
		// the colours load on a loader's background thread
		for (long end = System.currentTimeMillis() + 5000; colors.getCount() == 0 && System.currentTimeMillis() < end; ) {
			ShadowLooper.idleMainLooper();
		}
		// Keeps the colour at position 100 so the hex field, the preview and the saved tag can all
		// be checked against it.
		int color = ((ColorObject) colors.getAdapter().getItem(100)).getColorInt();
		colors.performItemClick(null, 100, colors.getItemIdAtPosition(100));
		ShadowLooper.idleMainLooper();
		// The field shows six uppercase hex digits: for example, an int of 0x00336699 formats as
		// 336699.
		assertEquals(String.format("%06X", color), ((TextView) background.findViewById(R.id.colorEdit)).getText().toString());
		// the preview beside it shows the colour
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		background.draw(canvas);
		// OR-ing in 0xFF000000 adds full alpha, so the painted rect's colour is compared as
		// opaque.
		assertEquals(0xFF000000 | color, shadowOf(canvas).getLastDrawnRect().paint.getColor());
		returnResult(tags, add, info);
		assertTrue(names(tags).contains("Boxed"));

		// Clicking the row starts AddEditInfo for that entry, which is then renamed.
		shadowOf(list(tags)).performItemClick(names(tags).indexOf("Boxed"));
		Intent edit = shadowOf(tags).getNextStartedActivity();
		info = Robolectric.buildActivity(AddEditInfo.class, edit).setup().get();
		type(info, "Complete in box");
		returnResult(tags, edit, info);
		assertFalse(names(tags).contains("Boxed"));
		Tag renamed = new TagDAO().fetchEntry("Complete in box");
		// Masking with 0xFFFFFF drops the alpha, so the renamed tag still holds the colour picked
		// before.
		assertEquals(color, renamed.getBackgroundColor() & 0xFFFFFF);

		// The extras open the saved game in the editor from the collection table at list position
		// 0.
		Intent editGame = new Intent(pager, AddEditGame.class).putExtra("rowIdArray", new long[] { gameId })
				.putExtra("gamelistPosition", 0).putExtra("gametable", GameTable.GAME_COLLECTION_TABLE);
		AddEditGame editor = Robolectric.buildActivity(AddEditGame.class, editGame).setup().get();
		assertTrue(pickerItems(editor).contains("Complete in box"));
		// flags with none checked clear the picker
		MultiSpinner picker = editor.findComponent(TagsComponent.class).getMultiSpinner();
		// init applies the selection: a string array checks items by name, while a boolean array
		// sized to the item count, all false, unchecks all of them.
		picker.setSelectedItems(new String[] {"Complete in box"}).init();
		assertEquals(1, picker.getSelectionCount());
		picker.setSelectedItems(new boolean[picker.getItems().getCount()]).init();
		assertEquals(0, picker.getSelectionCount());

		// the editor's menu item "Edit Tags" opens the same screen; back reopens the editor
		editor.onOptionsItemSelected(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
				.findItem(R.id.editTables).getSubMenu().getItem(5));
		// The editor's next started intent opens the tags screen.
		tags = Robolectric.buildActivity(AddEditCategories.class, shadowOf(editor).getNextStartedActivity()).setup().get();
		delete(tags, "Complete in box");
		assertFalse(names(tags).contains("Complete in box"));
		tags.onBackPressed();
		// Back starts the editor again with an intent that still points at the game, so its title
		// is shown.
		Intent back = shadowOf(tags).getNextStartedActivity();
		editor = Robolectric.buildActivity(AddEditGame.class, back).setup().get();
		assertFalse(pickerItems(editor).contains("Complete in box"));
		assertEquals("Chrono Quest", editor.findComponent(TitleComponent.class).getValue());
	}

	@Test
	public void deletingEntriesInUseWarnsAndClearsThemFromTheGame() {
		OwnedGame game = new OwnedGame();
		game.setName("Chrono Quest");
		// The id fetchOrInsert gives for the name becomes the game's platform id.
		game.getPlatform().setId(new PlatformDAO().fetchOrInsert("Orbit 64"));
		Tag tag = new Tag();
		tag.setId(new TagDAO().fetchOrInsert("Boxed"));
		game.setTags(new Tag[] { tag });
		long gameId = new GameCollDAO().insertGame(game);

		// Deleting a platform a game still uses shows a warning; delete() confirms it anyway and
		// returns the prompt for checking.
		AlertDialog prompt = delete(openFromDrawer("Edit Platforms"), "Orbit 64");
		assertTrue(shadowOf(prompt).getMessage().toString().startsWith("Games still use this platform"));
		delete(openFromDrawer("Edit Tags"), "Boxed");

		// Reloads the game: it survives, with its platform id reset to 0 and no tags.
		OwnedGame kept = new GameCollDAO().fetchGame(gameId);
		assertEquals("Chrono Quest", kept.getName());
		assertEquals(0, kept.getPlatform().getId());
		assertNull(kept.getTags());
	}

	private AddEditCategories openFromDrawer(String item) {
		NavigationView drawer = pager.findViewById(R.id.nvView);
		// Edit tables opens a dialog listing the tables; the row whose item equals the given name
		// is clicked.
		pager.onNavigationItemSelected(drawer.getMenu().findItem(R.id.editTables));
		ShadowLooper.idleMainLooper();
		ListView tables = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
		for (int i = 0; i < tables.getCount(); i++) {
			if (item.equals(tables.getItemAtPosition(i))) {
				shadowOf(tables).performItemClick(i);
			}
		}
		// Builds the screen from the game list's next started intent.
		return Robolectric.buildActivity(AddEditCategories.class, shadowOf(pager).getNextStartedActivity()).setup().get();
	}

	private static void type(AddEditInfo info, String name) {
		((EditText) info.findViewById(R.id.valueEdit)).setText(name);
	}

	private static void returnResult(AddEditCategories tags, Intent request, AddEditInfo info) {
		shadowOf(info).clickMenuItem(R.id.save);
		// Passes only the result code back, with null data, as if Android had delivered it; the
		// idle lets the list update.
		shadowOf(tags).receiveResult(request, shadowOf(info).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog delete(AddEditCategories screen, String name) {
		ListView list = list(screen);
		int position = names(screen).indexOf(name);
		// Calls the long-click listener directly because it starts the action mode whose bar holds
		// the overflow button.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, list.getItemIdAtPosition(position));
		ViewGroup bar = screen.findViewById(android.support.v7.appcompat.R.id.action_mode_bar);
		ArrayList<View> more = new ArrayList<>();
		// The overflow button is found by its content description, which comes from the appcompat
		// resources.
		bar.findViewsWithText(more, bar.getResources().getString(android.support.v7.appcompat.R.string.abc_action_menu_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		more.get(0).performClick();
		choosePopupItem("Delete");
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Presses the positive button whatever the prompt says.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return prompt;
	}

	private static ListView list(AddEditCategories screen) {
		return screen.findViewById(android.R.id.list);
	}

	private static List<String> names(AddEditCategories screen) {
		ListView list = list(screen);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are built through the adapter, not read from laid-out children, so every entry
			// is counted even when nothing is drawn.
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.tv_vgct_value)).getText().toString());
		}
		return names;
	}

	private static List<Object> pickerItems(AddEditGame editor) {
		// Reads every item the tags picker offers, checked or not.
		MultiSpinner picker = editor.findComponent(TagsComponent.class).getMultiSpinner();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < picker.getItems().getCount(); i++) {
			items.add(picker.getItems().getItem(i));
		}
		return items;
	}

	private static void choosePopupItem(String title) {
		ShadowLooper.idleMainLooper();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		// The popup's content is either the list itself or a group holding it as the first child;
		// both layouts are handled.
		ListView items = content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(String.valueOf(items.getItemAtPosition(i)))) {
				shadowOf(items).performItemClick(i);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	private static String snackbar(Activity activity) {
		// Idling first lets the snackbar be added before its text view is looked up.
		ShadowLooper.idleMainLooper();
		return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString();
	}
}
