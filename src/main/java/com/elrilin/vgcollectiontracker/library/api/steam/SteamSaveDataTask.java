package com.elrilin.vgcollectiontracker.library.api.steam;

import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BoxArtSource;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GBUtils;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombGameFinder;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombParser;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TGDBUtils;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBGameFinder;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBParser;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Format;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.PurchaseLocation;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncTask;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import java8.util.stream.StreamSupport;

import org.json.JSONException;

/**
 * Asynctask to download game data from Steam. A listener must be attached with
 * {@link #attach(com.elrilin.vgcollectiontracker.library.api.steam.SteamSaveDataTask.FetchSteamDataTaskListener)}
 * .
 */
public class SteamSaveDataTask extends VGCTAsyncTask<SteamListObject, String, Boolean> {
	/** Used for synchronization */
	private static final Object LOCK = SteamSaveDataTask.class;
	/** Tag for exception and logging */
	private static final String TAG = SteamSaveDataTask.class.getSimpleName();
	private static final boolean TEST_MODE = false;

	/** Matching game found in collection (can be <code>null</code>) */
	private OwnedGame match;
	private SteamListObject steamListObj;
	private SteamParser parser = new SteamParser();
	private TheGamesDBParser tgdbParser = new TheGamesDBParser();
	private GiantBombParser gbParser = new GiantBombParser();
	private SteamCacheDAO steamCacheDao = new SteamCacheDAOImpl();
	private GameCollDAO gameCollDao = new GameCollDAO();
	private GameImagesDAO gameImagesDAO = new GameImagesDAOImpl();
	private SteamGenreMap steamGenreMap;
	/** <b>Cached data:</b> PC platform */
	private Platform pcPlatform; // VGCTODO: VERY IMPORTANT! decouple from this
									// sort of data
	/** <b>Cached data:</b> PC collectable */
	private BaseObject pcFormat;// decouple from this sort of data
	/** <b>Cached data:</b> Table containing games */
	private GameTable gameTable;// VGCTODO: decouple from this sort of data
	private FetchSteamDataTaskListener listener;
	/** Progress entry updated by this task */
	private ProgressInfo listItem;

	/**
	 * Set whether or not to download the back cover
	 */
	private boolean downloadBackCover;

	/**
	 * Set how many screenshots to download
	 */
	private int downloadScreenshotsCount;

	/**
	 * How many screenshots to download
	 * 
	 * @param downloadScreenshotsCount
	 */
	public void setDownloadScreenshotsCount(int downloadScreenshotsCount) {
		this.downloadScreenshotsCount = downloadScreenshotsCount;
	}

	/**
	 * Whether or not to download the back cover
	 * 
	 * @param downloadBackCover
	 */
	public void setDownloadBackCover(boolean downloadBackCover) {
		this.downloadBackCover = downloadBackCover;
	}

	/**
	 * 
	 * @param listener
	 *            listen for progress
	 */
	public SteamSaveDataTask(FetchSteamDataTaskListener listener) {
		// Without an explicit priority, Integer.MAX_VALUE is passed to the base task.
		this(listener, Integer.MAX_VALUE);
	}

	/**
	 * 
	 * @param listener
	 *            listen for progress
	 * @param taskPriority
	 *            priority passed to the base task
	 */
	public SteamSaveDataTask(FetchSteamDataTaskListener listener, int taskPriority) {
		super(taskPriority);
		attach(listener);

		gameTable = GameTable.GAME_COLLECTION_TABLE;// VGCTODO: decouple from
													// game table
	}

	/**
	 * PC platform to search; fetched when not set. NOTE: VGCTODO: decouple
	 * 
	 * @param pcPlatform
	 */
	public void setPlatform(Platform pcPlatform) {
		this.pcPlatform = pcPlatform;
	}

	public ProgressInfo getProgressInfo() {
		return listItem;
	}

	/**
	 * PC format to save; fetched when not set. VGCTODO: decouple
	 * 
	 * @param pcFormat
	 */
	public void setFormat(BaseObject pcFormat) {
		this.pcFormat = pcFormat;
	}

	/**
	 * Map of Steam genre to collection genre; defaults are loaded when not set
	 * 
	 * @param steamGenreMap
	 */
	public void setSteamGenreMap(SteamGenreMap steamGenreMap) {
		this.steamGenreMap = steamGenreMap;
	}

	private OwnedGame findGame(SteamListObject steamListObj) {
		OwnedGame game;

		// A positive id means this appid was cached before. The game is still fetched, because the
		// cached entry may point to a game that no longer exists in the collection.
		long collId = steamCacheDao.findCollGameId(steamListObj.getAppId());
		if (collId > 0) {
			// make sure game exists in collection
			game = (OwnedGame) DAOFactory.createGameDAO(gameTable).fetchGame(collId);
		} else {
			game = null;
		}

		return game;
	}

	public void setListItem(ProgressInfo listItem) {
		this.listItem = listItem;
	}

	public SteamListObject getSteamListObj() {
		return steamListObj;
	}

	public Game getGame() {
		return match;
	}

	@Override
	public void customCancelTask() {
		// Cancels all three parsers, so any request in progress on any source can stop early.
		parser.cancel();
		gbParser.cancel();
		tgdbParser.cancel();
	}

	/**
	 * Download data and optionally (in addition to other fields) images
	 * 
	 * @param popularity
	 *            whether or not to update popularity (whether or not this game
	 *            was found in the collection previously <b>NOTE: ONLY NECESSARY
	 *            FOR ADDITIONS (VGCTODO: update popularity only if not already
	 *            in collection)</b>
	 * @return List of media files types that are as of yet untracked and must
	 *         be added to gameImages
	 */
	@Nullable
	private List<GameImage> downloadInfo(OwnedGame game, boolean popularity) throws JSONException, VGCTException,
			SteamGameNotFoundException {
		BoxArtSource boxArtPref = BoxArtSource.getBoxArtSource(VGCTApplication.getSharedPrefs().getString(
				"prefBoxArtSource", null));

		GiantBombRelease gbRelease = null;
		TheGamesDBObject tgdbGame = null;
		SteamObject steamObj;

		// A network failure on one source is logged and leaves its result null, so the remaining
		// sources still run.
		try {
			gbRelease = addGBDetails(game);
		} catch (IOException e) {
			Utils.MyLog.e(getClass(), null, e);
		}
		// Cancellation is checked after every download step. A null return then means "cancelled"
		// as well as "images already exist".
		if (this.isCancelled()) {
			return null;
		}

		try {
			// TheGamesDB details are copied into the game only when Giant Bomb found no release.
			// Otherwise it is searched, without copying details, only when TheGamesDB is the
			// preferred art source and the game has no images yet.
			if (gbRelease == null) {
				tgdbGame = addTGDBDetails(game);
			} else if (boxArtPref == BoxArtSource.THEGAMESDB && Utils.isEmpty(game.getGameimages())) {
				tgdbGame = findTGDBGame(game);
			}
		} catch (IOException e) {
			Utils.MyLog.e(getClass(), null, e);
		}
		if (this.isCancelled()) {
			return null;
		}

		try {
			steamObj = addSteamDetails(game, steamListObj, popularity);
		} catch (IOException e) {
			Utils.MyLog.e(getClass(), null, e);
			steamObj = null;
		}
		if (this.isCancelled()) {
			return null;
		}

		// ONLY DOWNLOAD ICONS IF NO IMAGES EXIST
		if (Utils.isEmpty(game.getGameimages())) {
			List<BoxArtSource> boxArtSources = new ArrayList<BoxArtSource>(Arrays.asList(BoxArtSource.values()));
			if (boxArtPref != null) {
				// remove returns false when the preference is not one of the values, so the
				// preference is only moved to the front and never added twice.
				if (boxArtSources.remove(boxArtPref)) {
					boxArtSources.add(0, boxArtPref);
				}
			}
			// add null (represents Steam) at end
			boxArtSources.add(null);

			List<GameImage> iconImages = Collections.emptyList();
			int i = 0;

			// Tries each box art source in turn and stops at the first one that yields any image.
			// With preference GIANTBOMB the order is GIANTBOMB, the remaining enum values, then
			// Steam.
			while (i < boxArtSources.size() && iconImages.size() == 0) {
				if (isCancelled()) {
					return null;
				}
				iconImages = downloadBoxArt(boxArtSources.get(i), game, steamObj, tgdbGame, gbRelease);
				i++;
			}

			// Download game screen shots
			iconImages.addAll(SteamUtils.downloadScreenshots(steamObj, game.getGameimages(),
					downloadScreenshotsCount));
			return iconImages;
		}

		return null;
	}

	@Override
	protected Boolean doLongOperation(SteamListObject... params) {
		if (isCancelled()) {
			return false;
		}

		steamListObj = params[0];

		if (!Utils.isOnline()) {
			updateProgress(VGCTApplication.getInstance().getString(R.string.error_no_internet_connection));
			return false;
		}

		if (isCancelled()) {
			return false;
		}

		updateProgress("Downloading data...");

		// TESTING PURPOSES
		if (VGCTApplication.isDeveloperMode(false)) {
			Utils.sleep(1500);
			updateProgress("Added game (test mode)");
			return true;
		}

		try {
			// A null list entry ends the task as a failure instead of throwing.
			if (steamListObj == null) {
				updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown)); // couldn't
																									// find
																									// game
																									// message
				return false;
			}

			// cache data for upgrade
			synchronized (LOCK) {// prevent duplicate creation of same
									// collectable when data cached
				if (pcPlatform == null) {
					pcPlatform = SteamUtils.fetchPcPlatform();
				}

				if (pcPlatform == null) {
					updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown)); // couldn't
																										// find
																										// game
																										// message
					return false;
				}

				if (pcFormat == null) {
					pcFormat = SteamUtils.fetchSteamFormat();
				}
			}
			if (this.steamGenreMap == null) {
				steamGenreMap = new SteamGenreMap();// load defaults
			}

			if (isCancelled()) {
				return false;
			}

			// Check collection for game
			synchronized (LOCK) {// prevent duplicate creation of same
									// collectable
				match = findGame(steamListObj);
			}

			if (isCancelled()) {
				return false;
			}

			if (match != null) {
				// Game already in collection
				int hashGB = match.hashCode();
				int hashTGDB = match.hashCode();

				// Time played is only ever raised, so a lower Steam value never overwrites a
				// higher stored one.
				if (steamListObj.getTimePlayed() > match.getTimePlayed())
					match.setTimePlayed(steamListObj.getTimePlayed());

				List<GameImage> iconImages = downloadInfo(match, false);
				if (isCancelled()) {
					return false;
				}

				// The game is written back only when its hash changed during downloadInfo, meaning
				// some field was filled in. Otherwise the collection entry is left untouched.
				if (hashGB != match.hashCode() || hashTGDB != match.hashCode()) {
					/*
					 * Fields were actually updated...
					 */

					boolean success;
					synchronized (LOCK) {// prevent duplicate creation of same
											// collectable
						success = gameCollDao.updateGame(match, false, true);
					}

					if (success) {
						updateProgress("Updated game from " + gameTable.getLabelPlural());
						// Download icon images the first time
						if (iconImages != null) {
							GameArtUtil.queue((List<GameImage>) iconImages);
						}
					} else {
						throw new VGCTException();
					}
				} else {
					updateProgress("Game from " + gameTable.getLabelPlural() + " is up-to-date");
				}
			} else {
				// Game not already in Collection
				OwnedGame game = new OwnedGame();
				// The title is set first so the game has a name even if no source finds it.
				// downloadInfo may later overwrite it with a name from a source.
				game.setName(steamListObj.getTitle());// being safe here by
														// setting title again.
														// Name set in
														// downloadInfo() will
														// be favored over this

				// NOTE: VGCTODO: switch all this to Copy-Constructors

				if (pcFormat instanceof Format) {
					game.getFormat().copyOf(pcFormat);
				} else if (pcFormat instanceof PurchaseLocation) {
					game.getPurchaseLocation().copyOf(pcFormat);
				}
				game.getPlatform().copyOf(pcPlatform);

				game.setTimePlayed(steamListObj.getTimePlayed());

				List<GameImage> iconImages = downloadInfo(game, false);
				if (isCancelled()) {
					return false;
				}

				long gameId;
				boolean success;
				synchronized (LOCK) {// prevent duplicate creation of same
										// collectable
					gameId = gameCollDao.insertGame(game);
					success = gameId > 0;
				}

				if (success) {
					// Recording the collection id against the Steam appid lets findGame locate
					// this game on the next sync instead of inserting it again.
					updateSteamCache(gameId, steamListObj);
					updateProgress("Added game to " + gameTable.getLabelPlural());

					// Download icon images the first time
					if (iconImages != null) {
						// Image records get the game id only here, because the id exists only
						// after the insert.
						StreamSupport.stream(iconImages).forEach(image -> image.setGameId(gameId));
						GameArtUtil.queue((List<GameImage>) iconImages);
					}
				} else {
					throw new VGCTException();
				}
			}
		} catch (SteamGameNotFoundException e1) {
			Utils.MyLog.e(TAG, null, e1);

			// VGCTODO: log to some error report file on sd card?
			updateProgress("Error, game could not be found.");
			return false;
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			// VGCTODO: log to some error report file on sd card?
			updateProgress(VGCTApplication.getInstance().getString(R.string.error_unknown));
			return false;
		}

		return true;
	}

	@Override
	protected void onCustomProgressUpdate(String... progress) {
		// listItem must be set through setListItem before the task runs, because progress and
		// completion write to it.
		listItem.setMessage(progress[0]);
		this.listener.onProgressUpdate(steamListObj);
	}

	/** Passes result variable completedSuccessfully onDataObtained to left. */
	@Override
	protected void onCustomPostExecute(Boolean result) {
		listItem.setStatus(result ? ProgressStatus.COMPLETED_SUCCESSFUL : ProgressStatus.COMPLETED_FAILED);
		this.listener.onDataObtained(result, this);
	}

	/**
	 * Convert params to progressUpdate(params[0])
	 * 
	 * @param msg
	 */
	private void updateProgress(String msg) {
		this.publishProgress(msg);
	}

	@Override
	protected void onCustomCancelled(Boolean result) {
		listItem.setStatus(ProgressStatus.COMPLETED_FAILED);
		// The result can be null when the task is cancelled before producing one. It is then
		// reported as false.
		this.listener.onCancelled(result != null ? result : false, this);
	}

	/**
	 * Add listener to be notified on various changes of task state
	 * 
	 * @param listener
	 */
	public void attach(FetchSteamDataTaskListener listener) {
		this.listener = listener;
	}

	/**
	 * Note: this method may modify game
	 * 
	 * @param game
	 * @return the matching Giant Bomb release, or <code>null</code>
	 * @throws JSONException
	 * @throws IOException
	 * @throws VGCTException
	 */
	private GiantBombRelease addGBDetails(OwnedGame game) throws JSONException, IOException, VGCTException {
		// pcPlatform must already be set. doLongOperation ensures this before it calls
		// downloadInfo.
		return fetchGBInfo(game, pcPlatform.getGiantBombPlatform().getId());
	}

	/**
	 * Note: this method may modify game
	 * 
	 * @param game
	 * @param pid
	 *            the PC platform id (NOTE: VGCTODO: move to outside)
	 * @return the matching Giant Bomb release, or <code>null</code>
	 * @throws JSONException
	 * @throws IOException
	 * @throws VGCTException
	 */
	private GiantBombRelease fetchGBInfo(OwnedGame game, long pid) throws JSONException, IOException, VGCTException {
		// A non-positive id means the platform has no Giant Bomb mapping, so no search is made.
		if (pid <= 0) {
			return null;
		}

		GiantBombGameFinder giantBombGameFinder = new GiantBombGameFinder(game.getGameTitle(), game.getEdition(), pid);
		giantBombGameFinder.setParser(gbParser);
		giantBombGameFinder.setBarcode(game.getBarcode());

		GiantBombRelease release = giantBombGameFinder.find();
		if (release != null) {
			GBUtils.getGame(game, release, false);
		}

		return release;
	}

	/**
	 * Note: this method may modify game
	 * 
	 * @param game
	 * @throws IOException
	 * @throws JSONException
	 */
	private TheGamesDBObject addTGDBDetails(OwnedGame game) throws JSONException, IOException, VGCTException {
		return fetchTGDBInfo(game);
	}

	/**
	 * Note: this method may modify game
	 * 
	 * @param game
	 * @throws IOException
	 * @throws JSONException
	 * @throws VGCTException
	 */
	private SteamObject addSteamDetails(OwnedGame game, SteamListObject steamListObject, boolean popularity)
			throws JSONException, IOException, VGCTException, SteamGameNotFoundException {

		SteamObject steamObject = parser.getOneGame(steamListObject.getAppId());
		if (steamObject != null) {
			SteamUtils.getGame(game, steamObject, steamGenreMap, popularity);
		}

		return steamObject;
	}

	/**
	 * 
	 * @param boxArtSource
	 *            source to use, <code>null</code> for Steam
	 * @param game
	 * @return the box art images found, without <code>null</code> entries
	 * @throws VGCTException
	 * @throws SteamGameNotFoundException
	 */
	private List<GameImage> downloadBoxArt(BoxArtSource boxArtSource, Game game, SteamObject steamObject,
			TheGamesDBObject tgdbObject, GiantBombRelease gbRelease) throws VGCTException, SteamGameNotFoundException {
		GameImages trackedImages = game.getGameimages();

		List<GameImage> list = new ArrayList<GameImage>();
		if (boxArtSource == BoxArtSource.THEGAMESDB) {
			list.add(TGDBUtils.downloadFrontBoxArtInfo(tgdbObject, trackedImages));

			if (downloadBackCover)
				list.add(TGDBUtils.downloadBackBoxArtInfo(tgdbObject, trackedImages));
		} else if (boxArtSource == BoxArtSource.GIANTBOMB) {
			list.add(GBUtils.downloadFrontBoxArtInfo(gbRelease, trackedImages));
		} else {
			// Steam
			if (steamObject == null) {
				// Only the Steam branch fails hard, since it is the last fallback source.
				throw new SteamGameNotFoundException("could not find: " + steamListObj.getId());
			}
			list.add(SteamUtils.downloadFrontBoxArtInfo(steamObject, trackedImages));
		}
		// Each download helper may contribute a null entry. These are removed so that an empty
		// result can move the caller on to the next source.
		return Utils.nonNull(list);
	}

	/**
	 * Updates Steam cache
	 * 
	 * @param gameId
	 *            the collectable id
	 * @param steamListObj
	 *            <b>not</b> <code>null</code>
	 * @return <code>true</code> successful
	 */
	private boolean updateSteamCache(long gameId, SteamListObject steamListObj) {
		return updateSteamCache(gameId, steamListObj.getAppId());
	}

	/**
	 * Updates Steam cache
	 * 
	 * @param gameId
	 *            the collectable id
	 * @param steamAppId
	 *            the appid
	 * @return <code>true</code> successful
	 */
	private boolean updateSteamCache(long gameId, long steamAppId) {
		return steamCacheDao.update(new SteamCacheObject(gameId, steamAppId));
	}

	private TheGamesDBObject findTGDBGame(OwnedGame game) throws JSONException, IOException {
		long tid = pcPlatform.getTheGamesDBPlatform().getId();

		// An id of 0 means the platform has no TheGamesDB mapping, so no search is made.
		if (tid == 0) {
			return null;
		}

		String search_platform = DAOFactory.createReadOnlyDAO(Table.TGDB_PLATFORMS).getName(tid);

		TheGamesDBGameFinder tgdbGameFinder = new TheGamesDBGameFinder(game.getGameTitle(), game.getEdition(),
				search_platform);
		tgdbGameFinder.setTheGamesDBParser(tgdbParser);
		return tgdbGameFinder.find();
	}

	/**
	 * Note: this method may modify game
	 * 
	 * @param game
	 * @return the matching TheGamesDB game, or <code>null</code>
	 * @throws JSONException
	 * @throws IOException
	 * @throws VGCTException
	 */
	private TheGamesDBObject fetchTGDBInfo(OwnedGame game) throws JSONException, IOException, VGCTException {
		TheGamesDBObject tgdbGame = findTGDBGame(game);
		if (tgdbGame != null) {
			TGDBUtils.getGame(game, tgdbGame, VGCTConstants.DBOperation.UPDATE, false, false, false);
		}

		return tgdbGame;
	}

	/**
	 * Task listener. Implementor must pass itself to
	 * {@link SteamSaveDataTask#attach(FetchSteamDataTaskListener)}
	 */
	public interface FetchSteamDataTaskListener {
		/**
		 * Task has finished downloading data (may have been successful or not)
		 * 
		 * @param success
		 *            whether or not data was downloaded
		 * @param task
		 *            the finished task
		 */
		void onDataObtained(boolean success, SteamSaveDataTask task);

		/**
		 * Task cancelled. Sent from onCustomCancelled.
		 * 
		 * @param onlyOwner
		 * @param task
		 *            to be cancelled - may be compared with this task, but the
		 *            two object's should not be allowed to evaluate as
		 *            {@link Object#equals(Object)}
		 */
		void onCancelled(boolean onlyOwner, SteamSaveDataTask task);

		/**
		 * Sent on each progress update
		 * 
		 * @param steamListObj
		 */
		void onProgressUpdate(SteamListObject steamListObj);
	}
}
