/*
 * Drives the app's own activities under Robolectric to check game images from start to finish: a
 * saved game gets images picked from the search screen, and a downloader service fetches them from
 * the stub server into the app's media folder. Every test shares setUp, which starts the server
 * and mounts external storage with an app folder in it, and tearDown, which destroys the database
 * connector and clears the stored folder path. The helpers chain screens by pulling the next
 * started intent from the previous activity and building it. They idle the main looper after each
 * step, because list loads, downloads and dialogs run on posted work or on other threads.
 */
package com.elrilin.vgcollectiontrackergratis;

import static com.elrilin.vgcollectiontracker.library.UiTestUtils.find;
import static com.elrilin.vgcollectiontracker.library.UiTestUtils.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.UiTestUtils;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.ChangeAppStorageDirHelper;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtDownloaderService;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A saved game's images: picked from the image search (stand-in server), downloaded into the app
 * folder and shown in the list, ViewGame and full screen; a failed download; "My box art is lost".
 */
@RunWith(RobolectricTestRunner.class)
public class GameImagesTest {

	@Before
	public void setUp() throws Exception {
		// Every test needs the server running: the search screen lists its results and the
		// downloader fetches the chosen files from it.
		StubServer.start();
		// Robolectric's external storage is a temp folder whose state it does not know: mount it and
		// choose the app folder in it, as the storage settings do.
		File root = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(root.getParentFile(), Environment.MEDIA_MOUNTED);
		// Points the app's storage path at a folder inside the mounted root, so downloaded files
		// land where the tests can check them with isFile.
		new ChangeAppStorageDirHelper(RuntimeEnvironment.getApplication(),
				new File(root, IOUtils.EXTERNAL_APP_STORAGE_DIR).getPath(), false).save();
	}

	@After
	public void tearDown() {
		// Destroys the shared database connector after each test so rows saved here are not seen
		// through it by the next test.
		DatabaseConnector.destroy();
		// commit writes synchronously, so the reload on the next line already reads the removed
		// key and the storage path that setUp saved is undone.
		VGCTApplication.getSharedPrefs().edit().remove("externalStorageDir").commit();
		IOUtils.loadPrefAppStoragePath();
	}

	@Test
	public void imagesFromTheSearchAreDownloadedAndShownInTheListViewGameAndFullScreen() throws Exception {
		ActivityController<AddEditGame> editor = editorWithSavedGame();
		pickFromSearch(editor, 0, false);
		pickFromSearch(editor, 1, false);
		List<GameImage> images = new GameImagesDAOImpl().fetchEntries();
		// Each search pick adds one image row, so two picks give two.
		assertEquals(2, images.size());
		for (GameImage image : images) {
			// Each downloaded file must sit under the INTERNET subfolder of the media folder
			// chosen in setUp and exist on disk.
			assertTrue(image.getFullImagePath().startsWith(IOUtils.getCurrentMediaDir(IOUtils.MediaSubDirectory.INTERNET)));
			assertTrue(image.getFullImagePathFile().isFile());
		}

		editor.get().onBackPressed();
		// Leaving the editor starts the game list, whose intent next() pulls from the editor.
		Activity list = start(GameListPager.class, next(editor.get()));
		View row = find(list.getWindow().getDecorView(), "Star Quest");
		// Climbs from the title text to the view that is a direct child of the ListView, because
		// getPositionForView needs that row.
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		View rowCover = row.findViewById(R.id.iv_gamecover);
		// The row cover loads asynchronously and counts as loaded only once it shows the served
		// bitmap rather than a placeholder.
		waitFor(() -> showsServedImage(rowCover));
		ListView listView = (ListView) row.getParent();
		shadowOf(listView).performItemClick(listView.getPositionForView(row));

		Activity view = start(ViewGame.class, next(list));
		RecyclerView covers = (RecyclerView) view.findViewById(R.id.recyclerviewCovers);
		// Waits until both downloaded images are bound in ViewGame's covers list and the first one
		// shows its bitmap.
		waitFor(() -> covers.getChildCount() == 2 && showsServedImage(covers.getChildAt(0).findViewById(R.id.gameimage)));
		covers.getChildAt(0).performClick();

		AppCompatActivity pager = (AppCompatActivity) start(ImagePagerActivity.class, next(view));
		// The subtitle is the 1-based position over the count: the first cover gives 1/2, and
		// paging to index 1 gives 2/2.
		assertEquals("1/2", pager.getSupportActionBar().getSubtitle());
		((ViewPager) pager.findViewById(R.id.imagePager)).setCurrentItem(1);
		// The title follows the paged image's caption, matched against the rows in fetchEntries
		// order.
		assertEquals(images.get(1).getImageCaption(), pager.getSupportActionBar().getTitle());
		assertEquals("2/2", pager.getSupportActionBar().getSubtitle());
	}

	@Test
	public void failedDownloadLeavesTheImageToDownloadAgainAndStorageStaysLocked() throws Exception {
		ActivityController<AddEditGame> editor = editorWithSavedGame();
		pickFromSearch(editor, 0, false);
		// The second pick stops the server after the result is chosen but before Use image, so its
		// row is saved and its download fails.
		pickFromSearch(editor, 1, true);
		List<GameImage> images = new GameImagesDAOImpl().fetchEntries();
		assertTrue(images.get(0).getFullImagePathFile().isFile());
		// After the failed download that image row has no path.
		assertNull(images.get(1).getImagePath());

		RecyclerView covers = (RecyclerView) editor.get().findViewById(R.id.sectionCovers).findViewById(R.id.recyclerview);
		// Laying out makes the RecyclerView create the child views that are clicked below.
		layout(covers);
		covers.getChildAt(1).performClick();
		// Only the image with no file offers Download image in its popup; the downloaded one does
		// not.
		assertTrue(popupItems().contains("Download image"));
		covers.getChildAt(0).performClick();
		assertFalse(popupItems().contains("Download image"));

		editor.get().findViewById(R.id.sectionCovers).findViewById(R.id.addImage).performClick();
		// Choosing Select from storage shows the locked-feature dialog, which is checked by its
		// title.
		clickPopupItem("Select from storage");
		assertEquals(editor.get().getString(R.string.lockedFeatureTitle),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void lostBoxArtIsDownloadedAgainToItsOwnPlace() throws Exception {
		// With no games saved, recovery finds nothing and only shows a toast.
		Activity list = start(GameListPager.class, null);
		recoverLostBoxArt(list);
		assertEquals("Couldn't find any box art to recover", ShadowToast.getTextOfLatestToast());

		OwnedGame game = new OwnedGame();
		game.setGameTitle("Star Quest");
		game.setPlatform(new BaseObject("PC"));
		GameImages images = new GameImages();
		// Inserting the game gives the id that the image set is tied to.
		images.setGameId(DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).insertGame(game));
		// The box art's path is set to this file, but the file is never written, so the image
		// counts as lost.
		File lost = new File(IOUtils.getCurrentMediaDir(IOUtils.MediaSubDirectory.INTERNET), "Star Quest.png");
		GameImage withSource = images.createNewGameImageAndAdd(GameImageTag.BOX_ART, IOUtils.MediaSubDirectory.INTERNET, null);
		withSource.setImagePath(IOUtils.getShortImagePathIfPossible(lost.getPath()));
		// The source URI is built from a system property holding the server's base address;
		// recovery downloads from it.
		withSource.setImageSourceUri(System.getProperty("vgct.google.url") + "/images/star-quest-front.png");
		// A screenshot with a path but no source URI, for comparison with the box art.
		GameImage noSource = images.createNewGameImageAndAdd(GameImageTag.SCREENSHOT, IOUtils.MediaSubDirectory.INTERNET, null);
		noSource.setImagePath(IOUtils.getShortImagePathIfPossible(new File(lost.getParent(), "shot.png").getPath()));
		assertTrue(new GameImagesDAOImpl().insert(images));

		// Now recovery starts the downloader service instead of showing a toast, and runDownloads
		// runs it.
		recoverLostBoxArt(list);
		runDownloads(images.getGameId());
		assertTrue(lost.isFile());
		// The stored path is unchanged, so the file came back to its own place rather than under a
		// new name.
		assertEquals(withSource.getImagePath(), new GameImagesDAOImpl().fetchEntry(withSource.getImageKey()).getImagePath());
		// The screenshot without a source is not downloaded again.
		assertFalse(noSource.getFullImagePathFile().exists());
	}

	/** The editor after saving a new game "Star Quest", its first-start tip closed. */
	private static ActivityController<AddEditGame> editorWithSavedGame() {
		// Each call opens a fresh game list and adds the game through its add-manually button.
		Activity list = start(GameListPager.class, null);
		list.findViewById(R.id.addManually).performClick();
		ActivityController<AddEditGame> editor = Robolectric.buildActivity(AddEditGame.class, next(list)).setup();
		// Idling lets the tutorial dialog fragment show before it is looked up and closed.
		ShadowLooper.idleMainLooper();
		DialogFragment tip = (DialogFragment) editor.get().getSupportFragmentManager()
				.findFragmentByTag(BaseActivity.TUTORIAL_FRAGMENT_TAG);
		((AlertDialog) tip.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((TextView) editor.get().findViewById(R.id.component_title)).setText("Star Quest");
		shadowOf(editor.get()).clickMenuItem(R.id.save);
		// Idling lets the save finish, so the game row exists before images are added.
		ShadowLooper.idleMainLooper();
		return editor;
	}

	/** Box art "+" > Internet search, picks the result at the index, "Use image", and the download runs. */
	private static void pickFromSearch(ActivityController<AddEditGame> editor, int index, boolean serverStops) throws Exception {
		// Box art's add button opens a popup whose Internet search item starts the search screen,
		// which is built from the editor's next intent.
		editor.get().findViewById(R.id.sectionCovers).findViewById(R.id.addImage).performClick();
		clickPopupItem("Internet search");
		Activity search = start(GoogleSearchList.class, next(editor.get()));
		RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview);
		// The wait expects the server to return two results, so the index must be 0 or 1.
		waitFor(() -> results.getAdapter().getItemCount() == 2);
		// Laying out creates the result rows so the one at the index can be clicked.
		layout(results);
		results.getChildAt(index).performClick();
		if (serverStops) {
			StubServer.stop();
		}
		shadowOf(search).clickMenuItem(R.id.menu_use_image);
		// Hands the search's next started intent back to the same editor as a new intent; the idle
		// below lets it save the chosen image.
		editor.newIntent(next(search));
		ShadowLooper.idleMainLooper();
		List<GameImage> images = new GameImagesDAOImpl().fetchEntries();
		// Takes the game id from the last fetched row; in these tests every image row belongs to
		// the one saved game.
		runDownloads(images.get(images.size() - 1).getGameId());
	}

	/** Drawer > "My box art is lost" > Yes. */
	private static void recoverLostBoxArt(Activity list) throws Exception {
		((NavigationView) list.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.help_myboxart_is_lost, 0);
		// Idling shows the confirm dialog, and resetting the toasts first stops the wait below
		// from seeing an older toast.
		ShadowLooper.idleMainLooper();
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Stops at either outcome: a toast when nothing can be recovered, or a started service;
		// peek leaves that intent for runDownloads to take.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
	}

	/** Runs the game art downloader that the app started, as Android would, until the game's images are done. */
	private static void runDownloads(long gameId) throws Exception {
		ShadowLooper.idleMainLooper();
		// Robolectric records started services without running them, so the queued intent is taken
		// and given to a service built here.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(GameArtDownloaderService.class, intent).create().startCommand(0, 1);
		// Done once the util no longer reports this game as downloading.
		waitFor(() -> !GameArtUtil.isDownloading(gameId));
	}

	/**
	 * The drawable must be a bitmap before the width is read, so a drawable of any other kind
	 * counts as not loaded.
	 */
	private static boolean showsServedImage(View image) {
		// the served PNGs are 2x3 pixels; the placeholders are larger
		return ((ImageView) image).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth() <= 2;
	}

	private static List<String> popupItems() {
		// Reads the titles from the latest popup's list through the adapter's toString, so a popup
		// must already be showing.
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			titles.add(items.getAdapter().getItem(i).toString());
		}
		return titles;
	}

	private static void clickPopupItem(String title) {
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Clicks the position that the title has in the same popup, then idles so the chosen
		// action runs.
		items.performItemClick(null, popupItems().indexOf(title), 0);
		ShadowLooper.idleMainLooper();
	}

	private static Activity start(Class<? extends Activity> type, Intent intent) {
		// setup creates, starts and resumes the activity; the idle then runs work it posted at
		// start-up before the caller reads its views.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The next activity started by the app (permission requests are skipped). */
	private static Intent next(Activity activity) {
		Intent intent;
		// Intents with no component, such as permission requests, are passed over; null comes back
		// once none are left.
		do {
			intent = shadowOf(activity).getNextStartedActivity();
		} while (intent != null && intent.getComponent() == null);
		return intent;
	}

	/** Runs posted work until the condition holds, for at most 5 s. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		UiTestUtils.waitFor(condition);
		// A last idle runs callbacks posted just as the condition turned true.
		ShadowLooper.idleMainLooper();
	}
}
