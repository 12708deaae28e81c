/*
 * Fills a Game model from an already fetched TheGamesDB object, writing each field only where the
 * game's own value is empty, null or zero. Images are not fetched; the front box art, back box art
 * and screenshot helpers only add GameImage entries with source URIs to the game's GameImages. The
 * GameTable overload builds a fresh OwnedGame or WishGame and always asks for front box art and
 * screenshots. Developer and publisher lookups run under a class-wide lock.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImageUtil;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.EditionHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DeveloperDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.PublisherDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TGDBUtils {

	private static final String TAG = TGDBUtils.class.getSimpleName();
	
	/**
	 * With thumb true, PNG false and alternate false, a game id of 42 gives the base image URL
	 * followed by "boxart/thumb/original/front/42-1.jpg".
	 */
	public static final String buildThumbBoxArtUrl(long gameId) {
		return new TheGamesDBImageUtil(gameId).getImageURL(true, false, false);
	}
	
	/** Fills a pre-existing game with information from TGDB that has been pulled down. <br>
	 * <br>
	 * NOTE, only the image source URIs are set here, the images themselves are not downloaded
	 * */
	public static Game getGame(Game game, TheGamesDBObject tgdbGame, VGCTConstants.DBOperation dbOperation, boolean doFrontBoxArt, boolean doBackBoxArt, boolean doScreenshots) throws VGCTException {
		// A null game returns null instead of throwing. tgdbGame is read without a null check at
		// the release date step, so it must be non-null.
		if (game == null) {
			return null;
		}

		DatabaseConnector db = DatabaseConnector.getInstance();

		// The fetched platform is copied into the game's existing Platform object rather than
		// replacing it, so other holders of that reference see the new values.
		if (game.getPlatform().isEmpty()) {
			Platform platform = new PlatformDAO().fetchEntry(tgdbGame);
			game.getPlatform().copyOf(platform);
		}

		// The TGDB title is paired with the game's current edition, so an edition already set on
		// the game survives.
		if (Utils.isEmpty(game.getGameTitle())) {
			game.setEditionHelper(new EditionHelper(tgdbGame.getTitle(), game.getEdition()));
		}
		if (Utils.isEmpty(game.getAliases())) {
			game.setAliases(tgdbGame.getAliases());
		}
		if (Utils.isEmpty(game.getDescription())) {
			game.setDescription(tgdbGame.getOverview());
		}

		// LOCK is the class object, so concurrent getGame calls run these developer and publisher
		// reads one at a time.
		synchronized (LOCK) {
			if (Utils.isEmpty(game.getDevelopers())) {
				game.setDevelopers(
						DatabaseConnector.readMultiValueField(tgdbGame.getDeveloper(), new DeveloperDAO()));
			}
			if (Utils.isEmpty(game.getPublishers())) {
				game.setPublishers(
						DatabaseConnector.readMultiValueField(tgdbGame.getPublisher(), new PublisherDAO()));
			}
		}

		if (Utils.isEmpty(game.getGenres())) {
			game.setGenres(db.getCorrespondingGenresTGDB(tgdbGame.getGenres()));
		}

		MyDate communityReleaseDate = tgdbGame.getReleaseDate();
		// The date is kept only when TGDB supplies one and the game has none. It is stored as the
		// MyDate's string form.
		if (communityReleaseDate != null && Utils.isEmpty(game.getReleaseDate())) {
			game.setReleaseDate(communityReleaseDate.toString());
		}

		// Each flag adds new entries to the same GameImages held by the game.
		if (doFrontBoxArt) {
			downloadFrontBoxArtInfo(tgdbGame, game.getGameimages());
		}

		if (doBackBoxArt) {
			downloadBackBoxArtInfo(tgdbGame, game.getGameimages());
		}

		if (doScreenshots) {
			downloadScreenshots(tgdbGame, game.getGameimages());
		}

		// Zero players counts as unset and is overwritten with the TGDB count.
		if (game.getPlayers() == 0) {
			game.setPlayers(tgdbGame.getPlayers());
		}

		return game;
	}

	@NonNull
	public static List<GameImage> downloadScreenshots(@Nullable TheGamesDBObject tgdbGame, @NonNull GameImages images) {
		// Integer.MAX_VALUE as the cap means every screenshot TGDB lists is added.
		return downloadScreenshots(tgdbGame, images, Integer.MAX_VALUE);
	}

	/**
	 * The cap counts screenshots already in images, not just new ones. With 2 existing, a size of
	 * 3 and 4 from TGDB, only 1 is added. The returned list holds only the entries this call
	 * created, and it is empty for a null tgdbGame or no screens.
	 */
	@NonNull
	public static List<GameImage> downloadScreenshots(@Nullable TheGamesDBObject tgdbGame, @NonNull GameImages images, int size) {
		List<GameImage> screencaps = new ArrayList<GameImage>();

		if (tgdbGame != null) {
			TheGamesDBImage[] tgdbImages = tgdbGame.getScreens();
			if (!Utils.isEmpty(tgdbImages)) {
				for (TheGamesDBImage image : tgdbImages) {
					GameImage screencap;
					// The count is re-read on each pass, so entries added earlier in this loop
					// count toward the cap. Once the cap is reached, the remaining images are
					// skipped.
					if (images.getEntries(GameImageTag.SCREENSHOT).size() < size) {
						// Screenshots carry no box art tag, hence null.
						screencap = images.createNewGameImageAndAdd(GameImageTag.SCREENSHOT, IOUtils.MediaSubDirectory.THEGAMESDB, null);
						screencap.setImageSourceUri(image.getImageURL());

						screencaps.add(screencap);
					}
				} // end for
			}
		} // end if

		return screencaps;
	}

	/**
	 * Returns null when there is no TGDB object or no back box art. Unlike the front variant, it
	 * does not mark a main cover.
	 */
	@Nullable
	public static GameImage downloadBackBoxArtInfo(@Nullable TheGamesDBObject tgdbGame, @NonNull GameImages images) throws VGCTException {

		if (tgdbGame == null) {
			return null;
		}

		TheGamesDBImage frontBoxArt = tgdbGame.getBackBoxArtInfo();
		if (frontBoxArt != null) {
			// Construct box art and attributes
			GameImage boxart = images.createNewGameImageAndAdd(GameImageTag.BOX_ART, IOUtils.MediaSubDirectory.THEGAMESDB, BoxArtTag.BACK);
			boxart.setImageSourceUri(frontBoxArt.getImageURL());
			return boxart;
		}

		return null;
	}

	@Nullable
	public static GameImage downloadFrontBoxArtInfo(@Nullable TheGamesDBObject tgdbGame, @NonNull GameImages images) throws VGCTException {

		if (tgdbGame == null) {
			return null;
		}

		TheGamesDBImage frontBoxArt = tgdbGame.getFrontBoxArtInfo();
		if (frontBoxArt != null) {
			// Construct box art and attributes
			GameImage boxart;
			boxart = images.createNewGameImageAndAdd(GameImageTag.BOX_ART, IOUtils.MediaSubDirectory.THEGAMESDB, BoxArtTag.FRONT);
			// The front box art is the one flagged as the game's main cover.
			boxart.setMainCover(true);
			boxart.setImageSourceUri(frontBoxArt.getImageURL());
			return boxart;
		}

		return null;
	}

	/** Converts the TGDBGame object from the APIs into a full TGDB game */
	public static Game getGame(GameTable gameTable, TheGamesDBObject tgdbGame, VGCTConstants.DBOperation dbOperation, boolean doBackBoxArt)
			throws VGCTException {
		// Unlike the Game overload, which returns null for a null game, a null table fails fast
		// here.
		if (gameTable == null) {
			throw new IllegalArgumentException("gametable may not be NULL");
		}
		// Any table other than the collection table yields a WishGame.
		Game game = gameTable == GameTable.GAME_COLLECTION_TABLE ? new OwnedGame() : new WishGame();
		// The new game has every field empty, so each fill step above applies.
		return getGame(game, tgdbGame, dbOperation, true, doBackBoxArt, true);
	}

	
	
	
	
	/**
	 * Static helpers only, so there are no instances.
	 */
	private TGDBUtils() {}

	private static final Object LOCK = TGDBUtils.class;
	
	public static final BoxArtSize MAX_THUMB_SIZE = new BoxArtSize(300, 521);




}
