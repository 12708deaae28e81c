/*
 * Saves one Giant Bomb release into the local game table in the background. It fetches the full
 * release and game, resolves the platform or inserts it, and builds a Game. It then downloads up
 * to the set number of screenshots, inserts the game and queues its box art. setListItem must be
 * called before execution, because the task writes progress messages and its final status into
 * that ProgressInfo. The listener is reached through a weak reference and can be swapped with
 * attach. The execution data is the release list object followed by the base game.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.annotation.TargetApi;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncTask;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;

public class GiantBombSaveDataTask extends
		VGCTAsyncTask<Object, String, Boolean> {

	// Debugging
	private static final String TAG = GiantBombSaveDataTask.class
			.getSimpleName();
	/**
	 * When isDeveloperMode returns true for this flag, the task sleeps and reports success without
	 * using the network or the database.
	 */
	private static final boolean TEST_MODE = false;

	// Instance Fields
	private WeakReference<FetchGiantBombDataTaskListener> listener;
	private GiantBombParser parser;
	private GameTable gameTable;
	private ProgressInfo listItem;
	private Game game;
	private BoxArtSize maxImageSize;
	/**
	 * Stays 0 unless set, and is passed as the screenshot limit to GBUtils.downloadScreenshots.
	 */
	private int downloadScreenshotCount;
	private GiantBombListObject releaseListObj;

	// Constants
	private static final Object LOCK = GiantBombSaveDataTask.class;

	public void setDownloadScreenshotCount(int downloadScreenshotCount) {
		this.downloadScreenshotCount = downloadScreenshotCount;
	}

	public GiantBombListObject getReleaseListObject() {
		return releaseListObj;
	}

	public static interface FetchGiantBombDataTaskListener {
		void onDataObtained(boolean success,
				GiantBombSaveDataTask fetchGiantBombDataTask);

		void onCancelled(boolean wasRunning, GiantBombSaveDataTask insertOrUpdateAsyncTask);

		void onProgressUpdate(GiantBombListObject releaseListObj);
	}

	public GiantBombSaveDataTask(int taskId,
			FetchGiantBombDataTaskListener listener, GameTable table) {
		super(taskId);
		this.listener = new WeakReference<FetchGiantBombDataTaskListener>(
				listener);
		gameTable = table;
		parser = new GiantBombParser();
	}

	public void setListItem(ProgressInfo listItem) {
		this.listItem = listItem;
	}

	public ProgressInfo getProgressInfo() {
		return listItem;
	}

	public void setMaxImageSize(BoxArtSize size) {
		maxImageSize = size;
	}

	public Game getGame() {
		return game;
	}

	@Override
	public void customCancelTask() {
		parser.cancel();
	}

	/**
	 * When the list object holds no release, for example the plain game returned by the
	 * release-search fallback, a release is built from the base game data without a request.
	 * Otherwise the full release is fetched by id.
	 */
	private GiantBombRelease fetchRelease(GiantBombBaseRelease obj,
			GiantBombBaseGame1 gameBasic) throws IOException, JSONException {
		if (obj == null) {
			GiantBombRelease giantBombRelease = new GiantBombRelease();
			GBUtils.initRelease(giantBombRelease, gameBasic, null);
			return giantBombRelease;
		} else {
			return parser.getOneRelease(obj.getId());
		}
	}

	@Override
	protected Boolean doLongOperation(Object... data) {

		if (isCancelled()) {
			return false;
		} else if (Utils.isOnline() == false) {
			updateProgress(VGCTApplication.getInstance().getString(
					R.string.error_no_internet_connection));
			return false;
		}

		if (isCancelled()) {
			return false;
		}

		// Temp vars
		Boolean success = true;

		// Handle data
		releaseListObj = (GiantBombListObject) data[0];
		// Anything other than a release, such as a plain game, yields null here and takes the
		// build-from-game branch of fetchRelease.
		GiantBombBaseRelease obj = releaseListObj.getGameInfo() instanceof GiantBombBaseRelease ? (GiantBombBaseRelease) releaseListObj
				.getGameInfo() : null;
		GiantBombBaseGame1 gameBasic = (GiantBombBaseGame1) data[1];

		// Fails if setListItem was not called before execution.
		listItem.setTable(gameTable);

		success = true;

		updateProgress("Downloading data...");
		if (VGCTApplication.isDeveloperMode(TEST_MODE)) {
			Utils.sleep(1500);
			updateProgress("Added game (test mode)");
			return true;
		}
		try {

			// Fetch Release data
			GiantBombRelease release = fetchRelease(obj, gameBasic);
			if (isCancelled()) {
				return false;
			}

			// get game with all images
			if (release != null) {
				GiantBombGame giantBombGame = parser
						.getOneGame(gameBasic.getId());
				// Image fallback: only when neither the full game nor the release has an image is
				// the base game's image copied onto the release.
				if((giantBombGame==null|| giantBombGame.getImage()==null) && release.getImage()==null){
					release.setImage(gameBasic.getImage());
				}
				release.setGame(giantBombGame);
			}
			Utils.MyLog.d(getClass(), "region:"+release.getRegion());
			if (isCancelled()) {
				return false;
			}

			if (release == null) {
				updateProgress(VGCTApplication.getInstance().getString(
						R.string.error_unknown));
				success = false;
				return success;
			}

			// Add Platform & Game
			{
				BaseObject platform = null;
				// Reading and inserting the platform under the shared lock keeps concurrent saves
				// from inserting the same platform twice.
				synchronized (LOCK) {
					platform = releaseListObj.getPlatform();
					// A value that is already a stored Platform is reused. Anything else, such as
					// a raw GB platform or a cache miss, is inserted from the release's platform.
					if (platform instanceof Platform == false) {
						// not a stored platform yet: insert it and use the
						// stored entry
						platform = InsertPlatform(release.getPlatform());
					}
				}

				// A new game instance from the target table receives a copy of the resolved
				// platform before GBUtils.getGame fills in the rest.
				game = gameTable.newGameInstance();

				game.getPlatform().copyOf(platform);
			}
			if (isCancelled()) {
				return false;
			}

			try {
				// Populate the game with data
				game = GBUtils.getGame(game, release, true);

				// Download screenshot images. Limit the amount of downloaded images
				// by setting downloadScreenshotCount.
				GBUtils.downloadScreenshots(release,
						game.getGameimages(), parser, downloadScreenshotCount);

				if (isCancelled()) {
					return false;
				}
				// Checked after the screenshot downloads and before the database insert, so an
				// HTTP error leaves nothing stored.
				if(handleErrorStatusCode()){
					return false;
				}

				// Add game to database
				long entryId = 0;
				synchronized (LOCK) {
					entryId = DAOFactory.createGameDAO(gameTable).insertGame(game);
				}

				// An id of 0 or below counts as a failed insert.
				success = entryId > 0;

				// Notify user
				if (success) {
					updateProgress("Added game to "
							+ gameTable.getLabelPlural());

					// add specific game to global task queue for box arts
					// downloading
					GameArtUtil.queue(game.getGameimages());
				} else {
					updateProgress(VGCTApplication.getInstance().getString(
							R.string.error_unknown));
				}

				return success;
			} catch (VGCTException e) {
				// The exception's message becomes the progress text, and the method then falls
				// through to return false.
				updateProgress(e.getMessage());
			}
		} catch (IOException e) {
			Utils.MyLog.e(TAG, null, e);
			handleErrorStatusCode();
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			updateProgress(VGCTApplication.getInstance().getString(
					R.string.error_unknown));
		}
		return false;
	}

	/**
	 * Same status mapping as the search tasks, but the message is published as progress instead of
	 * stored in a field. Offline returns true with no new message.
	 */
	private boolean handleErrorStatusCode() {
		int statusCode = parser.getCurrentStatusCode();

		String alertMessage = null;
		try {
			if (Utils.isOnline() == false) {
				return true;
			} else if (statusCode > 0 && statusCode != 200) {
				if (statusCode >= 500) {
					alertMessage = VGCTApplication.getInstance().getString(
							R.string.error_giantbomb_unavailable);
				} else {
					alertMessage = "error code: " + statusCode;
				}
				if (alertMessage != null) {
					updateProgress(alertMessage);
					return true;
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		return false;
	}

	@Override
	protected void onCustomProgressUpdate(String... alertMessages) {
		// Only the first message is used. The listener gets the release object so it can refresh
		// that entry.
		listItem.setMessage(alertMessages[0]);

		FetchGiantBombDataTaskListener activity = listener.get();
		if (activity != null) {
			activity.onProgressUpdate(releaseListObj);
		}
	}

	@Override
	protected void onCustomPostExecute(Boolean success) {
		// The final status is set before the listener runs, so the listener sees the finished
		// state.
		listItem.setStatus(success ? ProgressStatus.COMPLETED_SUCCESSFUL
				: ProgressStatus.COMPLETED_FAILED);

		if (listener.get() != null) {
			listener.get().onDataObtained(success, this);
		}
	}

	private void updateProgress(String message) {
		publishProgress(message);
	}

	@Override
	protected void onCustomCancelled() {
		// Acts only below API level 11, passing false for wasRunning; on API 11 and above this
		// method does nothing.
		if (!APIUtils.isCompatWithApiLevel11() && listener != null && listener.get() != null) {
			listener.get().onCancelled(false,this);
		}
	}

	@TargetApi(11)
	@Override
	protected void onCustomCancelled(Boolean wasRunning) {
		// A null wasRunning is reported as false.
		listItem.setStatus(ProgressStatus.COMPLETED_FAILED);

		if (listener.get() != null) {
			listener.get().onCancelled(wasRunning != null ? wasRunning
					: false,this);
		}

	}

	// Add Platform
	protected BaseObject InsertPlatform(GiantBombPlatform gbPlatform) {
		if (gbPlatform == null) {
			return null;
		}

		// Check if GB platform is already supported
		SupportedPlatform supportedPlatform = new SupportedPlatformDAO()
				.fetchEntry(Table.GB_PLATFORMS, gbPlatform.getId());

		PlatformDAO platformDAO = new PlatformDAO();

		// Insert the supported platform if there is one, otherwise the GB
		// platform itself
		long id = supportedPlatform != null ? platformDAO
				.insertEntry(new Platform(supportedPlatform)) : platformDAO
				.insertEntry(gbPlatform);

		// Fetch the platform and return it
		return platformDAO.fetchEntryBasic(id);
	}

	/**
	 * Replaces the weak listener, for example after the activity is recreated.
	 */
	public void attach(FetchGiantBombDataTaskListener activity) {
		this.listener = new WeakReference<FetchGiantBombDataTaskListener>(
				activity);
	}

}
