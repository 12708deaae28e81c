/*
 * Runs TheGamesDBParser against the legacy API answers that StubServer serves. The tests check how
 * answer elements map onto TheGamesDBObject fields, how TheGamesDBWhichGameDetails and the
 * screenshot count limit what is read, and how a platform listing and an unknown game id are
 * handled.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** TheGamesDBParser's rules on the legacy API's answers, read from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TheGamesDBParserTest {

	@Test
	public void gameDetails() throws Exception {
		// start() returns the server's base address, so expected image URLs are that base plus the
		// banners path.
		String banners = StubServer.start() + "/thegamesdb/banners/";
		TheGamesDBParser parser = new TheGamesDBParser();
		// repeated elements become arrays, single ones a one-entry array; "4+" players is 4
		TheGamesDBObject game = parser.getOneGame(101);
		assertArrayEquals(new String[] {"Role-Playing", "Adventure"}, game.getGenres());
		assertArrayEquals(new String[] {"Star Quest: Lost Colony"}, game.getAliases());
		assertEquals(11, game.getPlatformId());
		assertEquals("2004-03-21", game.getReleaseDate().toString());
		assertEquals(banners + "boxart/original/front/101-1.jpg", game.getFrontBoxArtInfo().getImageURL());
		assertEquals(banners + "boxart/original/back/101-1.jpg", game.getBackBoxArtInfo().getImageURL());
		assertEquals(banners + "screenshots/101-1.jpg", game.getScreens()[0].getImageURL());
		game = parser.getOneGame(102);
		assertArrayEquals(new String[] {"Platform"}, game.getGenres());
		// With no alias element, getAliases is null rather than an empty array.
		assertNull(game.getAliases());
		assertEquals(4, game.getPlayers());
	}

	@Test
	public void chosenDetailsAndScreenshotCount() throws Exception {
		StubServer.start();
		TheGamesDBParser parser = new TheGamesDBParser();
		TheGamesDBWhichGameDetails which = new TheGamesDBWhichGameDetails(false);
		// An array of 12 flags where only the front box art and screenshot indexes are set; every
		// other detail is left unselected.
		boolean[] selected = new boolean[12];
		selected[which.getBoxartFrontIndex()] = true;
		selected[which.getScreenshotsIndex()] = true;
		which.setSelected(selected);
		parser.setWhichGameDetails(which);
		// A screenshot count of 0 means no screenshot is read, so the front box art is the only
		// image, and the unselected title stays null.
		parser.setScreenshotDownloadCount(0);
		TheGamesDBObject game = parser.getOneGame(101);
		assertNull(game.getTitle());
		List<TheGamesDBImage> images = game.getTheGamesDBImages().getImages();
		assertEquals(1, images.size());
		assertEquals(true, images.get(0).isFront());
		parser.setScreenshotDownloadCount(1);
		// With a count of 1, getArt returns exactly one screenshot.
		assertEquals(1, parser.getArt(101).getImages(TheGamesDBImage.Type.SCREEN).size());
	}

	@Test
	public void platformListAndUnknownGame() throws Exception {
		StubServer.start();
		TheGamesDBParser parser = new TheGamesDBParser();
		// a platform listing carries no platform: the given name is put on every game
		List<TheGamesDBListObject> list = parser.getTheGamesDbResults(11, "PS2");
		assertEquals(2, list.size());
		assertEquals("PS2", list.get(1).getPlatform().getName());
		assertEquals("2003-09-30", list.get(1).getReleaseDate().toString());
		// The two lookups differ only on an unknown id: getOneGame returns null, getOneGameOrThrow
		// throws with the id in its message.
		assertNull(parser.getOneGame(999));
		try {
			parser.getOneGameOrThrow(999);
			fail();
		} catch (TheGamesDBGameNotFoundException e) {
			assertEquals("Game (999) could not be found.", e.getMessage());
		}
	}
}
