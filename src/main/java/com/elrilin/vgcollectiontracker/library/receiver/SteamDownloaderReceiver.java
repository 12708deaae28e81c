/*
 * Forwards the cancel-all notification action to the Steam import service through
 * SteamImportServiceHelper. Any other action is ignored, and cancelNotif is never called here.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.api.steam.SteamImportService;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamImportServiceHelper;

public class SteamDownloaderReceiver extends BaseNotificationReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (SteamImportService.ACTION_CANCEL_ALL.equals(action)) {
            new SteamImportServiceHelper(context).startWithAction(SteamImportService.ACTION_CANCEL_ALL);
        }
    }
}
