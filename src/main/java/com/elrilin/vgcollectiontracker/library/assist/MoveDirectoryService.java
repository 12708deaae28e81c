/*
 * Background service that moves a directory from one path to another through a
 * MoveDirectoryAsyncTask. Each handled intent supplies the source, the target and an optional
 * activity intent. A move starts only when no task is running, and the activity is launched when
 * the move reports success. A static flag mirrors the service lifecycle for isRunning(), and bound
 * clients get the service instance through MyBinder.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Intent;
import android.os.IBinder;

import com.elrilin.vgcollectiontracker.library.asynctasks.MoveDirectoryAsyncTask;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class MoveDirectoryService extends BaseSerivce {

    public final static String INTENT_EXTRA_FROM = "from";
    public final static String INTENT_EXTRA_TO = "to";

    public final static String ACTION_DIR_MOVED = "com.elrilin.vgcollectiontracker.library.ACTION_DIR_MOVED";
    public final static String INTENT_EXTRA_SUCCESS_INTENT = "success_intent";

    private MyBinder mBinder = new MyBinder();

    private Intent mSuccessIntent;
    private MoveDirectoryAsyncTask task;
    /**
     * Reads mSuccessIntent when the move finishes, not when it starts, so an intent handled later
     * replaces the activity that will be launched.
     */
    private MoveDirectoryAsyncTask.MoveDirListener moveDirLis = new MoveDirectoryAsyncTask.MoveDirListener() {

        @Override
        public void onMoved(boolean success) {
            if (success && mSuccessIntent != null) {
                MoveDirectoryService.this.startActivity(mSuccessIntent);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        String from = intent.getStringExtra(INTENT_EXTRA_FROM);
        String to = intent.getStringExtra(INTENT_EXTRA_TO);
        mSuccessIntent = (Intent) intent.getParcelableExtra(INTENT_EXTRA_SUCCESS_INTENT);
        // Intents missing either path are ignored, but their success intent has already replaced
        // the stored one.
        if (from == null || to == null) {
            return;
        } else {
            startTask(from, to);
        }
    }

    private void startTask(String from, String to) {
        if (Utils.isRunning(task)) {
            return;
        } else {
            task = new MoveDirectoryAsyncTask(this, from, to);
            if (mSuccessIntent != null) {
                task.setListener(moveDirLis);
            }
            Utils.executeAsyncTask(task);
        }
    }

    private static boolean isRunning = false;

    @Override
    protected void onServiceStarted() {
        isRunning = true;
    }

    @Override
    protected void onServiceStopped() {
        isRunning = false;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private class MyBinder extends CustomBinder<MoveDirectoryService> {

        @Override
        public MoveDirectoryService getService() {
            return MoveDirectoryService.this;
        }
    }
}
