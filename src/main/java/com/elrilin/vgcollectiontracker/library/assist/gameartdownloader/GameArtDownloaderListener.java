/*
 * Relays the download service's task-finished broadcasts to a Callback while the owning activity
 * is active. resume registers an inner BroadcastReceiver on the activity for ACTION_TASK_FINISHED
 * and pause unregisters it, so the two calls must come in pairs. handleOnReceive reads the image
 * and success extras and passes them to the callback.
 */
package com.elrilin.vgcollectiontracker.library.assist.gameartdownloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GameArtDownloaderListener {

    @NonNull
    private Callback callback;

    @NonNull
    private BaseActivity baseActivity;

    public interface Callback {
        void onImageDownloaded(@NonNull GameImage gameImage, boolean success);
    }

    public GameArtDownloaderListener(@NonNull BaseActivity baseActivity, @NonNull Callback callback) {
        this.baseActivity = baseActivity;
        this.callback = callback;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOnReceive(context, intent);
        }
    };

    /**
     * Listens only for ACTION_TASK_FINISHED, the action that the service's notifyReceivers
     * broadcasts after every task.
     */
    public void resume() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(GameArtDownloaderService.ACTION_TASK_FINISHED);
        baseActivity.registerReceiver(receiver, filter);
    }

    /**
     * Must follow a resume, because Android throws IllegalArgumentException when asked to
     * unregister a receiver that is not registered.
     */
    public void pause() {
        baseActivity.unregisterReceiver(receiver);
    }

    protected void handleOnReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        Utils.MyLog.d(baseActivity.getClass(),
                "handleOnReceive: " + intentAction
        );

        if (GameArtDownloaderService.ACTION_TASK_FINISHED.equals(intentAction)) {
            GameImage gameImage = intent.getParcelableExtra(GameArtDownloaderService.INTENT_EXTRA_GAME_IMAGE);
            // A missing success extra counts as a failure.
            boolean success = intent.getBooleanExtra(GameArtDownloaderService.INTENT_EXTRA_SUCCESS, false);

            // The service broadcasts a null image when a task could not be created, so such
            // results never reach the callback.
            if (gameImage != null) {
                callback.onImageDownloaded(gameImage, success);
            }
        }
    }

}
