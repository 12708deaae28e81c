/*
 * Runs a bound, started service that imports a list of Steam games into the collection. A client
 * binds through MyBinder and sets the items, platform, format and genre map, then sends
 * ACTION_START. InitTask then drops games already in the collection and gives each remaining one a
 * ProgressInfo in the background. Its onPostExecute starts up to CONCURRENT_TASKS save tasks. Each
 * finished task, reported to onDataObtained, advances the notification's progress and pulls the
 * next queued item, until nothing is left and the service stops. ACTION_CANCEL_ALL cancels
 * whatever is running, and onCancelled stops the service once the last task reports.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.assist.CustomBinder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SteamImportService extends BaseSerivce implements SteamSaveDataTask.FetchSteamDataTaskListener {

    /**
     * Shared by all instances and handed to asyncHelper; its group id is passed to every
     * SteamSaveDataTask this service creates.
     */
    public static VGCTTaskFinder<SteamSaveDataTask> TASK_FINDER = new VGCTTaskFinder<SteamSaveDataTask>(2) {
    };
    /**
     * Also sent by the notification's Cancel action that InitTask.onPostExecute adds.
     */
    public static String ACTION_CANCEL_ALL = "com.elrilin.vgcollectiontracker.library.CANCEL_STEAM_SAVE_TASK";
    public static final String ACTION_START = "com.elrilin.vgcollectiontracker.library.START_STEAM_SAVE_TASK";
    private static final int NOTIFICATION_ID = 53239864;
    /**
     * onPostExecute starts at most this many tasks, and each completion starts at most one more,
     * so no more than this many run at once.
     */
    private static final int CONCURRENT_TASKS = 5;
    /**
     * Keyed by Steam app id and filled by InitTask; set to null after a cancel, which makes
     * getProgressInfo return null.
     */
    private LongSparseArray<ProgressInfo> progressInfoMap;
    private InitTask initTask;
    /**
     * Items still to be saved, consumed from the head by startNewTask; InitTask removes owned
     * games from it, and a cancel sets it to null.
     */
    private LinkedList<SteamListObject> queue;
    private final IBinder mBinder = new MyBinder();
    private VGCTNotificationBuilder mNotifBuilder;
    /**
     * max is the item count after InitTask's filtering and progress counts completions; with 8
     * items of which 3 are owned, the bar runs from 0 to 5.
     */
    private int max, progress;
    private BaseObject pcFormat;
    private Platform pcPlatform;
    private SteamSaveDataTask.FetchSteamDataTaskListener customListener;
    private SteamGenreMap steamGenreMap;
    private VGCTAsyncHelper<SteamSaveDataTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);
    /**
     * Static, so isRunning() can be checked without binding; onServiceStarted and onServiceStopped
     * keep it current.
     */
    private static boolean isRunning;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * True while any work remains: running save tasks, queued items, or InitTask still filtering.
     */
    public boolean isBusy() {
        return asyncHelper.hasTasks() || !Utils.isEmpty(queue) || Utils.isRunning(initTask);
    }

    /**
     * Copies the list, so the pops and removals made later leave the caller's list unchanged.
     */
    public void setItems(List<SteamListObject> collIds) {
        queue = new LinkedList<>(collIds);
    }

    public void setPlatform(Platform platform) {
        pcPlatform = platform;
    }

    public void setFormat(BaseObject format) {
        pcFormat = format;
    }

    public void setSteamGenreMap(SteamGenreMap steamGenreMap) {
        this.steamGenreMap = steamGenreMap;
    }

    /**
     * Called at the start of each run to reset the counters and create a fresh progress map and
     * notification builder.
     */
    private void init() {
        progressInfoMap = new LongSparseArray<>();
        mNotifBuilder = new VGCTNotificationBuilder(this, NOTIFICATION_ID);
        progress = 0;
        max = 0;
    }

    /**
     * Pops the head item, hands its task the ProgressInfo that InitTask prepared, runs the task
     * with that item and tells the listener; returns false only when the queue is empty.
     */
    private boolean startNewTask() {
        if (queue.size() == 0)
            return false;

        SteamListObject obj = queue.pop();
        Utils.executeAsyncTask(getNewTask(progressInfoMap.get(obj.getAppId())), obj);
        onProgressUpdate(obj);
        return true;
    }

    public ProgressInfo getProgressInfo(SteamListObject obj) {
        return progressInfoMap == null ? null : progressInfoMap.get(obj.getAppId());
    }

    /**
     * With no save tasks, the service stops at once, but only if it is marked running; otherwise
     * the tasks are cancelled and onCancelled stops the service when the last one ends.
     */
    private void cancelAll() {

        if (Utils.isRunning(initTask))
            initTask.cancel(true);

        if (!asyncHelper.hasTasks()) {
            if (isRunning) {
                stopSelf();
            }
        } else
            asyncHelper.cancelAll();
    }

    /**
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0 before this one
     * is returned.
     */
    private PendingIntent getContentIntent() {
        return PendingIntent.getActivity(getApplicationContext(), 0,
                new Intent(), PendingIntent.FLAG_CANCEL_CURRENT
        );
    }

    private void initNotication() {
        mNotifBuilder.setTitle("Steam Import").setContentIntent(getContentIntent());
    }

    /**
     * Clears the notification one id above the builder's own, then puts the service in the
     * foreground with an indeterminate bar while InitTask runs.
     */
    private void showBeginNotication() {

        Utils.cancelNotification(this, mNotifBuilder.getNotificationId() + 1);
        mNotifBuilder.setOngoingService(true).setTicker("Steam Import started...").setBigMessage("Initializing...");
        initNotication();
        mNotifBuilder.setProgressIndeterminate(true);
        mNotifBuilder.startForeground();
    }

    /**
     * Drops the Cancel action and posts the finished message as non-ongoing under an incremented
     * id, separate from the foreground notification that stop() removes.
     */
    private void showEndNotication() {
        mNotifBuilder.clearActions();
        mNotifBuilder.setProgressIndeterminate(false);
        mNotifBuilder.incrementNotificationId();
        initNotication();
        mNotifBuilder.setForceSynchronized(true);
        mNotifBuilder.setOngoingService(false).setBigMessage("Finished saving Steam games.").setTicker("Finished saving Steam games.");
        mNotifBuilder.update();
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String action = intent.getAction();

        if (ACTION_CANCEL_ALL.equals(action)) {
            cancelAll();
        } else if (ACTION_START.equals(action)) {
            // A start request during an active run is only logged; an empty or unset queue stops
            // the service at once.
            if (!asyncHelper.hasTasks() && !Utils.isRunning(initTask)) {

                if (Utils.isEmpty(queue)) {
                    stopSelf();
                } else {
                    init();
                    showBeginNotication();
                    initTask = new InitTask();
                    Utils.executeAsyncTask(initTask);
                }
            } else
                Utils.MyLog.e(getClass(), "couldn't start");

        }
    }

    private void stop() {
        mNotifBuilder.stopForeground(true);
        stopSelf();
    }

    public void setCustomListener(SteamSaveDataTask.FetchSteamDataTaskListener listener) {
        customListener = listener;
    }

    /**
     * The back-cover and screenshot preferences are read again for every task, with defaults of
     * false and 0.
     */
    private SteamSaveDataTask getNewTask(ProgressInfo progressInfo) {
        SteamSaveDataTask task = new SteamSaveDataTask(this, TASK_FINDER.getGroupId());
        task.setListItem(progressInfo);
        task.setFormat(pcFormat);
        task.setPlatform(pcPlatform);
        task.setDownloadBackCover(VGCTApplication.getSharedPrefs().getBoolean("tgdb_download_back_cover", false));
        task.setDownloadScreenshotsCount(VGCTApplication.getSharedPrefs().getInt("download_screenshots_count", 0));
        task.setSteamGenreMap(steamGenreMap);
        return task;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onServiceStarted() {
        isRunning = true;
    }

    @Override
    protected void onServiceStopped() {
        isRunning = false;
    }

    /**
     * Called once per finished task, whether or not it succeeded; with max 5, the third call shows
     * 3 of 5. If the queue is empty but tasks remain, it just waits for them.
     */
    @Override
    public void onDataObtained(boolean success, SteamSaveDataTask task) {
        mNotifBuilder.setProgress(max, ++progress).update();
        onProgressUpdate(task.getSteamListObj());
        Utils.MyLog.d(getClass(), "onDataObtained: " + asyncHelper.getAsyncTaskCount());
        if (!asyncHelper.hasTasks() && queue.size() == 0) {
            showEndNotication();
            stop();
        } else if (queue.size() > 0) {
            startNewTask();
        }
    }

    @Override
    public void onProgressUpdate(SteamListObject listItem) {
        if (customListener != null) {
            customListener.onProgressUpdate(listItem);
        }
    }

    /**
     * Only when no tasks are left does it stop the service, drop the queue and map, and show the
     * toast.
     */
    @Override
    public void onCancelled(boolean success, SteamSaveDataTask task) {
        if (!asyncHelper.hasTasks()) {
            stop();
            progressInfoMap = null;
            queue = null;
            MyToast.newInstance().showLong("Steam Import task cancelled!");
        }
    }

    private class InitTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            SteamCacheDAO steamDao = new SteamCacheDAOImpl();
            // Removes each game whose app id already maps to a collection game id above 0.
            Iterator<SteamListObject> it = queue.iterator();
            // drop games that are already in the collection
            while (it.hasNext()) {
                if (isCancelled())
                    return null;

                if (steamDao.findCollGameId(it.next().getAppId()) > 0) {
                    it.remove();
                }
            }

            for (SteamListObject item : queue) {
                if (isCancelled())
                    return null;

                // startNewTask later passes this entry to the game's task.
                progressInfoMap.put(item.getAppId(), new ProgressInfo("Waiting in queue..."));
            }

            max = queue.size();
            return null;
        }

        @Override
        protected void onCancelled() {
            progressInfoMap = null;
            queue = null;
            showEndNotication();
            stop();
        }

        @Override
        protected void onPostExecute(Void result) {
            mNotifBuilder.setBigMessage("Downloading & saving Steam games...").update();
            mNotifBuilder.addAction(R.string.cancel, new Intent(ACTION_CANCEL_ALL));
            int started = 0;

            // startNewTask cannot return false here, because the loop condition already ensures
            // the queue is not empty.
            while (queue.size() > 0 && started < CONCURRENT_TASKS) {
                if (startNewTask()) {
                    ++started;
                }
            }

            // Nothing was started when every game was already owned, so the run ends at once.
            if (started == 0) {
                showEndNotication();
                stop();
            }

        }
    }

    /**
     * Returns the outer service, so bound clients call its setters and isBusy directly.
     */
    public class MyBinder extends CustomBinder<SteamImportService> {

        @Override
        public SteamImportService getService() {
            return SteamImportService.this;
        }
    }
}
