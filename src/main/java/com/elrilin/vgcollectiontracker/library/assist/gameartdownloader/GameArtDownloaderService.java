/*
 * A foreground service that downloads game art from a shared static queue of image keys, one at a
 * time. Callers fill the queue through addToQueue and then start the service. Each start and each
 * finished task calls handleQueue, which launches GameArtDownloaderTask instances until
 * MAX_RUNNING are active. When nothing is running, the service stops at once after a cancel;
 * otherwise it shows an idle notification and schedules a stop after STOP_DELAY_MS, which a later
 * start cancels. Each finished task is announced in an ACTION_TASK_FINISHED broadcast, and the
 * static isQueued and isRunning queries report an image's state.
 */
package com.elrilin.vgcollectiontracker.library.assist.gameartdownloader;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

import java8.util.stream.StreamSupport;

public class GameArtDownloaderService extends BaseSerivce {

    private final static String NAME = "Game Art Downloader";

    private final static int NOTIF_ID = 152711;

    private final static int STOP_DELAY_MS = 10000;

    /**
     * handleIntent treats this action as a request to cancel everything; the notification's cancel
     * button carries it.
     */
    public static final String ACTION_CANCEL_ALL = "com.elrilin.vgcollectiontracker.library.CANCEL_GAME_ART_DOWNLOADER";

    /**
     * Broadcast after each task, with the image (possibly null) under INTENT_EXTRA_GAME_IMAGE and
     * the result under INTENT_EXTRA_SUCCESS.
     */
    public static final String ACTION_TASK_FINISHED = "game_art_task_finished";
    public static final String INTENT_EXTRA_GAME_IMAGE = "game_image";
    public static final String INTENT_EXTRA_SUCCESS = "success";

    /**
     * Upper bound on concurrent download tasks; with 1, downloads run strictly one after another.
     */
    public static final int MAX_RUNNING = 1;

    private static final String TAG = "GameArtDownloaderService";

    private VGCTNotificationBuilder mNotifBuilder;

    /**
     * Static so that addToQueue can fill it before a service instance exists; adds, polls, clears
     * and searches all lock on the list itself.
     */
    private static final LinkedList<GameImage.Key> sQueue = new LinkedList<>();

    private VGCTAsyncHelper<GameArtDownloaderTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);

    /**
     * Set by cancelAll. It makes handleQueue stop immediately instead of idling, and it makes stop
     * show a cancellation toast.
     */
    private boolean mCancelled = false;

    /**
     * True while the progress notification is up, so that handleIntent builds it only once per
     * busy period.
     */
    private boolean isNotificationShowing = false;

    private Handler handler = new Handler();

    // Stops the service once it has stayed idle for STOP_DELAY_MS
    Runnable delayedStop = this::stop;

    /**
     * Runs when a task finishes, and also with a null task when handleQueue fails to create one;
     * in that case this re-enters handleQueue, which its reentrant lock permits. The freed slot is
     * refilled before the notification count is updated and the result is broadcast.
     */
    private GameArtDownloaderTask.GameArtDownloaderCallback gameArtDownloaderCallback = (gameArtDownloaderTask, success) -> {
        boolean hasRunningTasks = handleQueue();

        if (hasRunningTasks) {
            updateNotificationMessage();
        }

        notifyReceivers(gameArtDownloaderTask != null ? gameArtDownloaderTask.getGameImage() : null, success);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifBuilder = new VGCTNotificationBuilder(this, NOTIF_ID);
    }

    /**
     * Removes any pending stop before posting a new one, so only one delayed stop is ever
     * scheduled.
     */
    void stopDelay() {
        showNoticationIdle();

        cancelDelayedStop();
        handler.postDelayed(delayedStop, STOP_DELAY_MS);
    }

    void showNotificationCancel() {
        mNotifBuilder
                .setBigMessage("Cancelling...")
                .clearActions()
                .update();

        isNotificationShowing = false;
    }

    /**
     * Clears the pending keys but lets a running task finish; the next handleQueue that finds
     * nothing running then stops the service, because mCancelled is set.
     */
    void cancelAll() {
        mCancelled = true;

        synchronized (sQueue) {
            sQueue.clear();
        }

        showNotificationCancel();

        // With nothing running, no callback will arrive to stop the service, so it is stopped
        // here.
        if (asyncHelper.getAsyncTaskCount() == 0) {
            stop();
        }
    }

    /**
     * This only enqueues; the service must be started separately, as GameArtUtil does. Keys
     * already in the queue are added again.
     */
    static void addToQueue(Collection<GameImage.Key> gameImageKeys) {
        synchronized (sQueue) {
            StreamSupport.stream(gameImageKeys)
                    .forEach(sQueue::add);
        }
    }

    void cancelDelayedStop() {
        handler.removeCallbacks(delayedStop);
    }

    @Override
    protected void handleIntent(Intent intent) {
        if (ACTION_CANCEL_ALL.equals(intent.getAction())) {
            cancelAll();

            return;
        }

        // A start that leaves work running cancels any pending idle stop and brings up the
        // foreground notification if it is not already shown.
        if (handleQueue()) {
            cancelDelayedStop();

            if (! isNotificationShowing) {
                showNotificationProgress();
            }
        }
    }

    /**
     * Starts queued downloads up to MAX_RUNNING.
     *
     * @return true while at least one download task is still running
     */
    private synchronized boolean handleQueue() {
        // Polls keys until the running count reaches MAX_RUNNING or the queue is empty. A key
        // whose task cannot be built is reported as failed, and the loop moves on to the next key.
        while (asyncHelper.getAsyncTaskCount() < MAX_RUNNING) {
            GameImage.Key gameImageKey;
            synchronized (sQueue) {
                gameImageKey = sQueue.poll();
            }
            if (gameImageKey == null) break;

            try {
                new GameArtDownloaderTask(
                        gameImageKey,
                        gameArtDownloaderCallback
                ).execute();
            } catch (VGCTException e) {
                Utils.MyLog.e(getClass(), null, e);
                gameArtDownloaderCallback.onFinished(null, false);
            }
        }

        // Nothing is left to run, so the service either stops right away after a cancel or goes
        // idle and stops later.
        if (asyncHelper.getAsyncTaskCount() == 0) {
            if (mCancelled) {
                stop();
            } else {
                stopDelay();
            }

            return false;
        }

        return true;
    }

    private void showNoticationIdle() {
        mNotifBuilder
                .setBigMessage("Idle...")
                .clearActions()
                .update();

        isNotificationShowing = false;
    };

    private void updateNotificationMessage() {
        Utils.MyLog.d(TAG, "updateNotificationMessage: " + getNotificationMessageLoading());

        mNotifBuilder
                .setBigMessage(getNotificationMessageLoading())
                .updateDelayed();

        isNotificationShowing = true;
    }

    private String getNotificationMessageLoading() {
        // the running task is no longer in the queue, hence + 1
        return String.format(Locale.US, "Downloading game art... (%d items remaining)", sQueue.size() + 1);
    }

    /**
     * Builds the full notification (title, indeterminate progress and a cancel action carrying
     * ACTION_CANCEL_ALL) and then promotes the service to the foreground.
     */
    private void showNotificationProgress() {
        mNotifBuilder
                .setOngoingService(true)
                .setBigMessage(getNotificationMessageLoading())
        ;

        mNotifBuilder.addAction(
                R.string.cancel,
                new Intent(ACTION_CANCEL_ALL)
        );

        mNotifBuilder
                .setTitle(NAME)
                .setContentIntent(new Intent());

        mNotifBuilder.setProgressIndeterminate(true);
        mNotifBuilder.startForeground();

        isNotificationShowing = true;
    }

    /**
     * Leaves the foreground and removes the notification before stopping the service.
     */
    final void stop() {
        mNotifBuilder.setOngoingService(false);
        mNotifBuilder.stopForeground(true);

        stopSelf();

        if (mCancelled) MyToast.newInstance().showLong("Game Art Downloader cancelled");
    }

    @Override
    protected void onServiceStarted() {
        isRunning = true;
    }

    /**
     * Drops any keys still queued when the service ends, so isQueued reports false afterwards.
     */
    @Override
    protected void onServiceStopped() {
        synchronized (sQueue) {
            sQueue.clear();
        }

        isRunning = false;
    }

    /**
     * Set and cleared by the lifecycle hooks; it is static so that GameArtUtil can query it
     * without a service instance.
     */
    private static boolean isRunning;

    public static boolean isRunning() {
        return isRunning;
    }

    public static boolean isQueued(long gameId) {
        synchronized (sQueue) {
            return StreamSupport.stream(sQueue)
                    .anyMatch(k->k.getGameId() == gameId);
        }
    }

    /**
     * Builds a throwaway helper whose finder matches running tasks for this game, then asks
     * whether any such tasks exist.
     */
    public static boolean isRunning(long gameId) {
        return getHelperOneTask(gameId)
                .hasTasks();
    }

    public static boolean isQueued(@NonNull GameImage gameImage) {
        synchronized (sQueue) {
            return StreamSupport.stream(sQueue)
                    .anyMatch(k->k.equals(gameImage.getImageKey()));
        }
    }

    public static boolean isRunning(@NonNull GameImage gameImage) {
        return getHelperOneTask(gameImage.getImageKey())
                .hasTasks();
    }

    private static VGCTAsyncHelper<GameArtDownloaderTask> getHelperOneTask(long gameId) {
        return new VGCTAsyncHelper<>(new VGCTTaskFinder<GameArtDownloaderTask>() {
            @Override
            public boolean filter(@NonNull GameArtDownloaderTask task) {
                GameImage gameImage = task.getGameImage();

                // The null check skips tasks that hold no image.
                return (gameImage != null) && (gameImage.getImageKey().getGameId() == gameId);
            };
        });
    }

    private static VGCTAsyncHelper<GameArtDownloaderTask> getHelperOneTask(@NonNull GameImage.Key key) {
        return new VGCTAsyncHelper<>(new VGCTTaskFinder<GameArtDownloaderTask>() {
            @Override
            public boolean filter(@NonNull GameArtDownloaderTask task) {
                GameImage gameImage = task.getGameImage();

                return (gameImage != null) && (key.equals(gameImage.getImageKey()));
            };
        });
    }

    public static VGCTTaskFinder<GameArtDownloaderTask> TASK_FINDER = new VGCTTaskFinder<GameArtDownloaderTask>() {};

    /**
     * Sent as a one-shot PendingIntent broadcast on the application context; a null image goes
     * into the extra unchanged.
     */
    void notifyReceivers(GameImage gameImage, boolean success) {
        Intent intent = new Intent(ACTION_TASK_FINISHED);
        intent.putExtra(INTENT_EXTRA_GAME_IMAGE, gameImage);
        intent.putExtra(INTENT_EXTRA_SUCCESS, success);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(VGCTApplication.getInstance(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Utils.MyLog.d(getClass(), null, e);
        }
    }
}
