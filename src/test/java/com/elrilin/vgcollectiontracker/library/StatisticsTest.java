/*
 * Tests the statistics screen opened from the drawer. openStatistics() walks through
 * StartActivity, GameListPager and Statistics, checks that the page went to loadDataWithBaseURL
 * with the asset folder as base, fires onPageFinished and returns the HTML. RecordingWebView keeps
 * every javascript: URL loaded, so the tests can read each drawChart call and the closing
 * initListeners call. Games are inserted directly through the DAOs, with platforms and genres
 * chosen by index, and AsyncTasks run inline.
 */
package com.elrilin.vgcollectiontracker.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontrackergratis.GameListPager;
import com.elrilin.vgcollectiontrackergratis.StartActivity;
import com.elrilin.vgcollectiontrackergratis.Statistics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Statistics opened from the drawer: the page the WebView gets and the chart calls run on it once loaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatisticsTest.RecordingWebView.class)
public class StatisticsTest {

	/** Keeps every javascript: call, not only the last one. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * Static, so the shadow and the tests share one list; because it outlives each test, setUp
		 * clears it.
		 */
		static final List<String> CALLS = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			CALLS.add(url);
			super.loadUrl(url);
		}
	}

	@Before
	public void setUp() {
		RecordingWebView.CALLS.clear();
		// Runs AsyncTasks on the calling thread, so the page is built by the time openStatistics
		// reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	/**
	 * Name of the entry at this index, used to build the expected JSON from the same indexes that
	 * the saves used.
	 */
	private static String name(Table table, int index) {
		return ((BaseObject) DAOFactory.createDAO(table).fetchEntries().get(index)).getName();
	}

	/** Saves a collection game; two more strings are its purchase and completion dates. */
	private static void save(int platform, int genre, float price, String currency, String... dates) {
		OwnedGame game = new OwnedGame();
		// The title includes the price, so each saved game gets its own title.
		game.setGameTitle("Game " + price);
		game.setPlatform((BaseObject) DAOFactory.createDAO(Table.PLATFORMS).fetchEntries().get(platform));
		game.setGenres(new BaseObject[] {(BaseObject) DAOFactory.createDAO(Table.GENRES).fetchEntries().get(genre)});
		game.setPurchasePrice(new Money(price, currency));
		// The rating is the price cut to an int, so 20.5 gives 20.
		game.setRatingPercentage((int) price);
		// Dates are set only when exactly two are given; any other count leaves both unset.
		if (dates.length == 2) game.setDatePurchased(dates[0]).setDateCompleted(dates[1]);
		DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).insertGame(game);
	}

	/** Starts the app, picks "statistics" in the drawer and lets the page load; returns the page. */
	private static String openStatistics() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent next = shadowOf(start).getNextStartedActivity();
		// Checks that the start activity goes straight to the main screen before that class is
		// built from the intent.
		assertEquals(GameListPager.class.getName(), next.getComponent().getClassName());
		Activity pager = Robolectric.buildActivity(GameListPager.class, next).setup().get();
		((NavigationView) pager.findViewById(R.id.nvView)).getMenu().performIdentifierAction(R.id.statistics, 0);
		next = shadowOf(pager).getNextStartedActivity();
		assertEquals(Statistics.class.getName(), next.getComponent().getClassName());
		Activity stats = Robolectric.buildActivity(Statistics.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		WebView webView = (WebView) stats.findViewById(R.id.statsWebView);
		// The page is loaded as data with the asset folder as base, so its relative css links
		// resolve to the assets.
		assertEquals("file:///android_asset/", shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl);
		// Robolectric's WebView does not finish a load by itself, so onPageFinished is called by
		// hand; the drawChart calls checked below follow it.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/");
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pageHoldsOneSectionPerChartAndTheCounts() throws Exception {
		save(0, 0, 10f, "USD", "2026-01-01", "2026-01-11");
		save(0, 0, 20.5f, "USD", "2026-02-01", "2026-02-21");
		save(0, 1, 30f, "EUR");
		save(1, 1, 5f, "EUR");
		save(1, 2, 7f, "USD");
		save(2, 0, 100f, "GBP");
		String page = openStatistics();

		assertTrue(page.contains("<td>Game Collection total</td><td>6</td>"));
		// Completion took 10 and 20 days for the two dated games, and 15 is the mean of those two
		// spans.
		assertTrue(page.contains("Date Completed</td><td>15</td>"));
		for (String css : new String[] {"css/main.css", "css/table.css"}) {
			assertTrue(page.contains("href=\"" + css + "\""));
			// open throws if the linked stylesheet is missing from the assets, so each link must
			// point to a real file.
			RuntimeEnvironment.getApplication().getAssets().open(css).close();
		}
		List<String> calls = RecordingWebView.CALLS;
		// The last call sets up the listeners; every call before it must draw a bar chart into a
		// port div of the page.
		assertEquals("javascript:initListeners(true)", calls.get(calls.size() - 1));
		StringBuilder draws = new StringBuilder();
		for (String call : calls.subList(0, calls.size() - 1)) {
			Matcher position = Pattern.compile("\"position\":\"#(\\w+)\"").matcher(call);
			assertTrue(call, call.startsWith("javascript:drawChart('Bar',") && position.find());
			assertTrue(page.contains("<div id=\"" + position.group(1) + "\" class=\"port\"></div>"));
			draws.append(call);
		}
		// Splitting on the port div marker gives one piece more than there are divs, so this
		// compares the div count with the number of drawChart calls.
		assertEquals(calls.size() - 1, page.split("class=\"port\"></div>").length - 1);
		// Platform 0 holds the first three games, platform 1 the next two and platform 2 the last,
		// so the counts are 3, 2, 1 with the largest first.
		assertTrue(draws.toString().contains("[{\"name\":\"" + name(Table.PLATFORMS, 0) + "\",\"value\":3},{\"name\":\""
				+ name(Table.PLATFORMS, 1) + "\",\"value\":2},{\"name\":\"" + name(Table.PLATFORMS, 2) + "\",\"value\":1}]"));
		// Genre 0 is on the first, second and sixth games, genre 1 on the third and fourth, and
		// genre 2 on the fifth. In the spending chart, USD adds up to 10 + 20.5 + 7 = 37.5 and EUR
		// to 30 + 5 = 35.
		assertTrue(draws.toString().contains("[{\"name\":\"" + name(Table.GENRES, 0) + "\",\"value\":3},{\"name\":\""
				+ name(Table.GENRES, 1) + "\",\"value\":2},{\"name\":\"" + name(Table.GENRES, 2) + "\",\"value\":1}]"));
		// Spending Stats: one total per currency, 37.5 rounded up
		assertTrue(draws.toString().contains("[{\"name\":\"GBP\",\"value\":100},{\"name\":\"USD\",\"value\":38},{\"name\":\"EUR\",\"value\":35}]"));
	}

	@Test
	public void timePlayedChartAddsUpMinutesBeforeTurningThemIntoHours() {
		// Both games are on the first platform, so their minutes fall into one bar.
		for (int minutes : new int[] {45, 125}) {
			OwnedGame game = new OwnedGame().setTimePlayed(minutes);
			game.setGameTitle("Game " + minutes);
			game.setPlatform((BaseObject) DAOFactory.createDAO(Table.PLATFORMS).fetchEntries().get(0));
			DAOFactory.createGameDAO(GameTable.GAME_COLLECTION_TABLE).insertGame(game);
		}
		openStatistics();
		String chart = null;
		for (String call : RecordingWebView.CALLS) {
			// Keeps the last call that draws into #time_played; if there is none, chart stays null
			// and String.valueOf keeps the assertion from throwing.
			if (call.contains("\"position\":\"#time_played\"")) chart = call;
		}
		// 45 + 125 minutes = 2 h 50 min, about 3 hours
		assertTrue(chart, String.valueOf(chart).contains("\"Game Collection\":[{\"name\":\"" + name(Table.PLATFORMS, 0) + "\",\"value\":3}]"));
	}

	@Test
	public void emptyCollectionShowsTheSummaryAndNoCharts() {
		String page = openStatistics();
		assertTrue(page.contains("<td>Game Collection total</td><td>0</td>"));
		// With no games the page still has the end port div, and initListeners is the only call
		// made.
		assertTrue(page.contains("<div id=\"end\" class=\"port\"></div>"));
		assertEquals("[javascript:initListeners(true)]", RecordingWebView.CALLS.toString());
	}
}
