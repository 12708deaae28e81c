/*
 * Checks GiantBombURLBuilder and GiantBombParser directly, with no screens, against StubServer.
 * Each test starts the server, and where it parses, it first commits an API key to the shared
 * preferences so the URLs the parser builds carry it. The tests cover URL paths and the key,
 * platform filtering, how dates are derived, genre splitting, the chosen detail fields,
 * description extraction and the lenient game finder.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGenre;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/** GiantBombURLBuilder's and GiantBombParser's rules, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GiantBombParserTest {

	@After
	public void tearDown() {
		if (DatabaseConnector.isInstanceAvailable()) DatabaseConnector.destroy();
	}

	@Test
	public void urlPathsAndKey() throws Exception {
		// start() returns the server's base address; the GiantBomb path is appended to it, so the
		// prefix checks tie each built URL to StubServer.
		String api = StubServer.start() + "/giantbomb/api/";
		// no saved key: the built-in one; a saved key replaces it
		String url = new GiantBombURLBuilder().resource(GiantBombURLBuilder.ResourceType.COMPANY).limit(3).build();
		assertTrue(url, url.startsWith(api + "companies/?") && url.contains("limit=10")
				&& url.contains("api_key=" + GiantBombURLBuilder.DEFAULT_API_KEY));
		// commit() writes synchronously, so the next builder already reads "mykey".
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "mykey").commit();
		// The filter is expected in the form name:value, here game:4001.
		url = new GiantBombURLBuilder().resource(GiantBombURLBuilder.ResourceType.SEARCH, 5).addFilter("game", 4001).build();
		assertTrue(url, url.startsWith(api + "search/?") && url.contains("api_key=mykey") && url.contains("filter=game:4001"));
		// The id given to IMAGES becomes a path segment: images/3030-1/.
		assertTrue(new GiantBombURLBuilder().resource(GiantBombURLBuilder.ResourceType.IMAGES, "3030-1").build()
				.startsWith(api + "images/3030-1/?"));
	}

	@Test
	public void searchAndReleasesPerPlatformWithTheirDates() throws Exception {
		StubServer.start();
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "0123456789abcdef0123456789abcdef01234567").commit();
		GiantBombParser parser = new GiantBombParser();
		// a platform keeps only that platform on each game; the expected quarter is its last day
		GiantBombResultList<GiantBombListObject> games = parser.getGiantBombResults("drift", 19, 20, 1);
		assertEquals(2, games.size());
		assertEquals("PlayStation 2", ((GiantBombBaseGame1) games.get(0).getGameInfo()).getPlatforms().get(0).getName());
		assertEquals(1, ((GiantBombBaseGame1) games.get(0).getGameInfo()).getPlatforms().size());
		// The second game has no platform 19, so none is kept, but it still stays in the results.
		assertEquals(0, ((GiantBombBaseGame1) games.get(1).getGameInfo()).getPlatforms().size());
		// An expected quarter gives that quarter's last day, for example the second quarter of
		// 2026 gives 2026-06-30.
		assertEquals("2026-06-30", games.get(1).getReleaseDate().toString());
		// Both results came back, so no further page is offered.
		assertEquals(false, games.canLoadMoreData());

		// With platform 19, only two of game 4001's releases are kept, and the second is Japanese.
		List<GiantBombListObject> releases = parser.getGameReleases(4001, 19);
		assertEquals(2, releases.size());
		assertEquals(GiantBombRegionEnum.JP, ((GiantBombBaseRelease) releases.get(1).getGameInfo()).getRegion());
		// Platform 0 keeps every release, so a third one appears, on platform 32.
		releases = parser.getGameReleases(4001, 0);
		// an expected month without a day is the first of that month
		assertEquals("2005-02-01", releases.get(2).getReleaseDate().toString());
		assertEquals(32, ((GiantBombBaseRelease) releases.get(2).getGameInfo()).getPlatform().getId());
	}

	@Test
	public void detailsAndChosenFields() throws Exception {
		StubServer.start();
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "0123456789abcdef0123456789abcdef01234567").commit();
		GiantBombParser parser = new GiantBombParser();
		// GiantBomb's genre 43 stands for two genres (giantbomb_genre_exceptions)
		String genres = "";
		// The genre names are joined with ";", so the expected text also checks their order.
		for (GiantBombGenre genre : parser.getOneGame(4003).getGenres()) {
			genres += genre.getName() + ";";
		}
		assertEquals("Action;Adventure;", genres);
		GiantBombRelease release = parser.getOneRelease(5001);
		// The barcode is read as a string, so its leading zero is kept.
		assertEquals("012345678905", release.getBarcode());
		assertEquals(2, release.getPlayers());
		assertEquals("2004-06-15", release.getReleaseDate().toString());

		// only the chosen details are asked for
		GiantBombWhichDetails which = new GiantBombWhichDetails(GameTable.GAME_COLLECTION_TABLE);
		// After clear(), only the platform name column is selected, so the release has no name or
		// region but keeps its platform, id 19.
		which.clear();
		which.select(Table.PLATFORMS.getNameColumn());
		parser.setWhichDetails(which);
		release = parser.getOneRelease(5001);
		assertNull(release.getName());
		assertNull(release.getRegion());
		assertEquals(19, release.getPlatform().getId());
	}

	@Test
	public void gameDescriptionIsItsOverviewText() throws Exception {
		StubServer.start();
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "0123456789abcdef0123456789abcdef01234567").commit();
		GiantBombGame game = new GiantBombParser().getOneGame(4001);
		// A description with no sections is returned unchanged.
		assertEquals("Drift Kings is a street racing game set in neon cities.", game.getDescription());
		// GiantBomb's sectioned descriptions give the paragraphs under "Overview" only
		game.setDescription("<h2>Overview</h2><p>Race at night.</p><h2>Gameplay</h2><p>Drift to score.</p>");
		// Only the paragraph text under the Overview heading is returned: tags are removed and the
		// Gameplay section is dropped.
		assertEquals("Race at night.", game.getDescription());
	}

	@Test
	public void lenientFinderWeighsTheAliasesOfAGameWhoseNameScoredLess() throws Exception {
		StubServer.start();
		VGCTApplication.getSharedPrefs().edit().putString("giantbomb_api_key", "0123456789abcdef0123456789abcdef01234567").commit();
		// GiantBomb's search also finds games by other words; the stand-in only by a part of the name
		GiantBombParser parser = new GiantBombParser() {
			@Override
			public GiantBombResultList<GiantBombListObject> getGiantBombResults(String keywords, long platformId, int limit,
																				int currentPage) throws IOException, JSONException {
				// Whatever words the finder searches with, "drift kings" is sent instead, so
				// StubServer, which matches only part of a name, still returns the game.
				return super.getGiantBombResults("drift kings", platformId, limit, currentPage);
			}
		};
		// scores 0.35 against the name "Drift Kings" and 0.58 against its alias "Drift Kings Turbo"
		GiantBombGameFinder finder = new GiantBombGameFinder("Kings Turbo Street Racer", null, 19);
		// With lenient matching on, the game's aliases are weighed as well, so the 0.58 score of
		// its alias selects the game, and its name is what is returned.
		finder.setLenient(true);
		finder.setParser(parser);
		assertEquals("Drift Kings", finder.find().getName());
	}
}
