/*
 * Checks that a fresh start shows each saved game under its own tab and that a locked drawer
 * feature stays blocked. One owned game and one wished game are saved on the same platform.
 * StartActivity is then followed to GameListPager, and each tab is selected and its page read.
 * Finally the export-to-CSV drawer item has to show the locked-feature dialog and start no
 * activity.
 */
package com.elrilin.vgcollectiontrackergratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GameListPagerTest {

	@After
	public void tearDown() {
		// Not guarded as in the other tests, because this test always inserts rows and so opens
		// the connector.
		DatabaseConnector.destroy();
	}

	@Test
	public void startShowsEachSavedGameInItsTabAndKeepsLockedItemsLocked() {
		// AsyncTasks run inline, and their results wait on the main looper until it is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A single platform id is shared by both games, so both pages must show the same platform
		// name.
		long platform = DAOFactory.createDAO(Table.PLATFORMS).fetchOrInsert("Nintendo Switch");
		save(GameTable.GAME_COLLECTION_TABLE, new OwnedGame(), "Metroid Dread", platform);
		save(GameTable.GAME_WISH_TABLE, new WishGame(), "Pikmin 4", platform);

		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(GameListPager.class.getName(), main.getComponent().getClassName());
		// The pager is built from the exact intent StartActivity issued, so any extras it carries
		// reach the pager.
		GameListPager pager = Robolectric.buildActivity(GameListPager.class, main).setup().get();
		ShadowLooper.idleMainLooper();

		TabLayout tabs = (TabLayout) pager.findViewById(R.id.titles);
		ViewPager pages = (ViewPager) pager.findViewById(R.id.gamelistpager);
		// There is one tab for each saved table, titled in upper case.
		assertEquals(2, tabs.getTabCount());
		String[][] expected = {{"GAME COLLECTION", "Metroid Dread"}, {"WISH LIST", "Pikmin 4"}};
		for (int i = 0; i < 2; i++) {
			tabs.getTabAt(i).select();
			ShadowLooper.idleMainLooper();
			assertEquals(expected[i][0], String.valueOf(tabs.getTabAt(i).getText()));
			// Each table holds one game, so the subtitle reads "1 games" whichever tab is
			// selected.
			assertEquals("1 games", String.valueOf(pager.getSupportActionBar().getSubtitle()));
			// Page i is read by child index, which assumes the pager's children follow tab order.
			View page = pages.getChildAt(i);
			assertEquals(expected[i][1], ((TextView) page.findViewById(R.id.tv_gametitle)).getText().toString());
			assertEquals("Nintendo Switch", ((TextView) page.findViewById(R.id.tv_gameplatform)).getText().toString());
		}

		// Clearing the earlier starts means the null check at the end only sees what the export
		// item started.
		shadowOf(pager).clearNextStartedActivities();
		NavigationView drawer = (NavigationView) pager.findViewById(R.id.nvView);
		// performIdentifierAction returns true, so the drawer handled the item.
		assertTrue(drawer.getMenu().performIdentifierAction(R.id.exportToCSV, 0));
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(pager.getString(R.string.lockedFeatureTitle), shadowOf(dialog).getTitle());
		// No activity was started, so the locked feature was blocked rather than run.
		assertNull(shadowOf(pager).getNextStartedActivity());
	}

	private static void save(GameTable table, Game game, String title, long platform) {
		game.setGameTitle(title);
		// Sets the id on the game's existing platform object instead of building a new one.
		game.getPlatform().setId(platform);
		// A positive insert id confirms that the row was written.
		assertTrue(DAOFactory.createGameDAO(table).insertGame(game) > 0);
	}
}
