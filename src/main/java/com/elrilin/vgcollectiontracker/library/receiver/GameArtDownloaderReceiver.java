/*
 * Forwards the cancel action from the game art downloader notification to that service through its
 * helper. It ignores other actions and does not call cancelNotif, so no notification is dismissed
 * here.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtDownloaderServiceHelper;

public class GameArtDownloaderReceiver extends BaseNotificationReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.elrilin.vgcollectiontracker.library.CANCEL_GAME_ART_DOWNLOADER".equals(action)) {
            new GameArtDownloaderServiceHelper(context).startWithAction("com.elrilin.vgcollectiontracker.library.CANCEL_GAME_ART_DOWNLOADER");
        }
    }
}
