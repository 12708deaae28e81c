/*
 * Runs in the background to add one search-result game to a local game table. It fetches the full
 * record through the parser, makes sure the game's platform exists locally, builds and inserts the
 * Game, and then queues its images. Progress text is written into the ProgressInfo item, and the
 * listener is notified on each update, on completion and on cancellation. Platform
 * check-and-insert and the game insert both run under one lock shared by every instance, so two
 * tasks never interleave those database steps. Call setListItem before executing, because progress
 * and completion write to it without a null check.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.annotation.TargetApi;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.IBaseObject;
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

public class TheGamesDBSaveDataTask extends VGCTAsyncTask<TheGamesDBListObject, String, Boolean> {

    private static final String TAG = TheGamesDBSaveDataTask.class.getSimpleName();

    /**
     * Held weakly so the task does not keep the listener alive; every callback checks get() for
     * null, and attach swaps in a new one.
     */
    private WeakReference<FetchTheGamesDBDataTaskListener> listener;

    private TheGamesDBParser parser;

    /**
     * Set at the start of doLongOperation from the first parameter and read back by the listener
     * through getTGDBListObj.
     */
    private TheGamesDBListObject tgdbListObj;
    /**
     * Stays null unless TGDBUtils.getGame succeeds; the listener reads it through getGame after
     * completion.
     */
    private Game game;
    private GameTable gameTable;

    private ProgressInfo listItem;

    private static final boolean TEST_MODE = false;

    private boolean downloadBackCover;
    /**
     * The Class object is one instance per class, so every task in the process synchronizes on the
     * same monitor.
     */
    private static final Object LOCK = TheGamesDBSaveDataTask.class;

    /**
     * Forwards the count straight to the parser, so it only affects fetches made after the call.
     */
    public void setDownloadScreenshotsCount(int downloadScreenshotsCount) {
        parser.setScreenshotDownloadCount(downloadScreenshotsCount);
    }

    public void setDownloadBackCover(boolean downloadBackCover) {
        this.downloadBackCover = downloadBackCover;
    }

    public TheGamesDBSaveDataTask(int requestCode,
            FetchTheGamesDBDataTaskListener listener, GameTable gameTable) {
        super(requestCode);

        this.listener = new WeakReference<FetchTheGamesDBDataTaskListener>(
                listener);
        this.gameTable = gameTable;

        parser = new TheGamesDBParser();
    }

    public void setListItem(ProgressInfo listItem) {
        this.listItem = listItem;
    }

    public ProgressInfo getProgressInfo() {
        return listItem;
    }

    public TheGamesDBListObject getTGDBListObj() {
        return tgdbListObj;
    }

    public Game getGame() {
        return game;
    }

    @Override
    public void customCancelTask() {
        parser.cancel();
    }

    @Override
    protected Boolean doLongOperation(TheGamesDBListObject... params) {
        if (isCancelled()) {
            return false;
        }

        // Only the first argument is used; any further ones are ignored.
        tgdbListObj = params[0];

        if (!Utils.isOnline()) {
            updateProgress(VGCTApplication.getInstance().getString(
                    R.string.error_no_internet_connection));

            return false;
        }

        if (isCancelled()) {
            return false;
        }

        updateProgress("Downloading data...");

        // Developer mode only simulates adding the game
        if (VGCTApplication.isDeveloperMode(false)) {
            Utils.sleep(1500L);

            updateProgress("Added game (test mode)");

            return true;
        }

        try {
            TheGamesDBObject theGameObj;
            try {
                theGameObj = parser.getOneGameOrThrow(tgdbListObj.getId());
            } catch (TheGamesDBGameNotFoundException e1) {
                // The exception's own message becomes the progress text shown on the list item.
                Utils.MyLog.e(getClass(), null, e1);
                updateProgress(e1.getMessage());

                return false;
            }

            if (isCancelled()) {
                return false;
            }

            if (theGameObj == null) {
                updateProgress(VGCTApplication.getInstance().getString(
                        R.string.error_unknown));

                return false;
            }

            synchronized (LOCK) {
                Platform platform = new PlatformDAO().fetchEntry(theGameObj);

                // Inserts when no platform is found, or when the stored one has a non-positive id
                // while the game carries a positive platform id.
                if ((platform == null)
                        || ((platform.getId() <= 0) && (theGameObj
                                .getPlatformId() > 0))) {
                    IBaseObject platObj;

                    long platId = theGameObj.getPlatformId();

                    // A game on the MEGADRIVE id is stored under the GENESIS entry rather than as
                    // a separate platform.
                    if (platId == TGDBSpecialPlatforms.MEGADRIVE.getId()) {
                        platObj = TGDBSpecialPlatforms.GENESIS;
                    } else {
                        platObj = new BaseObject(platId, theGameObj
                                .getPlatform());
                    }

                    // The result is only logged; a failed platform insert does not stop the game
                    // insert.
                    boolean b = InsertPlatform(platObj.getId(),
                            platObj.getName());
                    Utils.MyLog.d(TAG, "insert success == " + b + " id "
                            + theGameObj.getPlatformId());
                }
            }

            if (isCancelled()) {
                return false;
            }

            try {
                game = TGDBUtils.getGame(gameTable, theGameObj,
                        VGCTConstants.DBOperation.INSERT, downloadBackCover);

                if (isCancelled()) {
                    return false;
                }

                // Checks the parser's last HTTP status after building the game; being offline or
                // any status other than 0 or 200 aborts before the insert.
                if (handleErrorStatusCode()) {
                    return false;
                }

                boolean success = false;

                long gameId = 0;

                synchronized (LOCK) {
                    gameId = DAOFactory.createGameDAO(gameTable).insertGame(game);
                }

                if (gameId > 0)
                    success = true;

                if (success) {
                    updateProgress("Added game to " + gameTable.getLabelPlural());

                    // Images are queued only after a successful insert, so a failed add never
                    // starts downloads.
                    GameArtUtil.queue(game.getGameimages());
                } else {
                    updateProgress(VGCTApplication.getInstance().getString(
                            R.string.error_unknown));
                }

                return success;
            } catch (VGCTException e1) {
                updateProgress(e1.getMessage());

                return false;
            }
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
            // Publishes a message when a status code is known; its return value is ignored because
            // this path already returns false below.
            handleErrorStatusCode();
        } catch (Exception e) {
            Utils.MyLog.e(TAG, null, e);
            updateProgress(VGCTApplication.getInstance().getString(
                    R.string.error_unknown));
        }

        return false;
    }

    /**
     * Returns true when offline, without publishing anything, or when the status is positive and
     * not 200. For example, 503 publishes the unavailable string and 404 publishes "error code:
     * 404". Online with status 0 or 200 returns false.
     */
    private boolean handleErrorStatusCode() {
        int errorStatusCode = parser.getCurrentStatusCode();

        if (!Utils.isOnline()) {
            return true;
        }

        if ((errorStatusCode > 0) && (errorStatusCode != 200)) {
            String sErrorMsg;

            if (errorStatusCode >= 500) {
                sErrorMsg = VGCTApplication
                        .getInstance()
                        .getString(R.string.error_thegamesdb_unavailable);
            } else {
                sErrorMsg = "error code: " + errorStatusCode;
            }

            if (sErrorMsg == null) {
                return true;
            }

            updateProgress(sErrorMsg);

            return true;
        }

        return false;
    }

    @Override
    protected void onCustomProgressUpdate(String... values) {
        listItem.setMessage(values[0]);

        if (listener.get() != null) {
            listener.get().onProgressUpdate(tgdbListObj);
        }
    }

    @Override
    protected void onCustomPostExecute(Boolean result) {
        // The boolean result maps directly to a success or failure status, and the listener then
        // gets the task itself so it can call the getters.
        listItem
                .setStatus(result ? ProgressStatus.COMPLETED_SUCCESSFUL
                        : ProgressStatus.COMPLETED_FAILED);

        if (listener.get() != null) {
            listener.get().onDataObtained(result, this);
        }
    }

    private void updateProgress(String output) {
        publishProgress(output);
    }

    @Override
    protected void onCustomCancelled() {
        // Only takes effect below API 11. The listItem status is left as it is, and the listener
        // is told false.
        if (!APIUtils.isCompatWithApiLevel11() && listener.get() != null) {
            listener.get().onCancelled(false, this);
        }
    }

    @TargetApi(11)
    @Override
    protected void onCustomCancelled(Boolean result) {
        // A null result reaches the listener as false, and the item is always marked failed.
        listItem.setStatus(ProgressStatus.COMPLETED_FAILED);

        if (listener.get() != null) {
            listener.get().onCancelled(result != null ? result : false, this);
        }
    }

    /**
     * Looks up the id in the TGDB_PLATFORMS table first. If it is found, that entry is copied into
     * the platform table; if not, the platform is fetched or created by name. Succeeds when the
     * returned row id is positive.
     */
    protected boolean InsertPlatform(long id, String name) {
        SupportedPlatform platform = new SupportedPlatformDAO().fetchEntry(
                Table.TGDB_PLATFORMS, id);

        PlatformDAO platDao = new PlatformDAO();

        if (platform != null) {
            long ret = platDao.insertEntry(new Platform(platform));
            if (ret > 0) {
                return true;
            }
        } else {
            long ret = platDao.fetchOrInsert(name);
            if (ret > 0) {
                return true;
            }
        }

        return false;
    }

    public void attach(FetchTheGamesDBDataTaskListener listener) {
        this.listener = new WeakReference<FetchTheGamesDBDataTaskListener>(
                listener);
    }

    /**
     * Callbacks for progress, completion and cancellation. The task passes itself so the receiver
     * can read the game and progress item.
     */
    public static interface FetchTheGamesDBDataTaskListener {

        public void onDataObtained(boolean result,
                TheGamesDBSaveDataTask saveDataTask);

        public void onProgressUpdate(TheGamesDBListObject listObject);

        public void onCancelled(boolean result, TheGamesDBSaveDataTask saveDataTask);
    }
}
