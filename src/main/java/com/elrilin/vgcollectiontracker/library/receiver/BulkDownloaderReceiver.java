/*
 * Forwards the cancel-bulk-download notification action to the bulk downloader service through its
 * helper. It does not call cancelNotif, so it dismisses no notification itself, and it ignores
 * every other action.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.Context;
import android.content.Intent;

import com.elrilin.vgcollectiontracker.library.api.thegamesdb.BulkDownloaderServiceHelper;

public class BulkDownloaderReceiver extends BaseNotificationReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.elrilin.vgcollectiontracker.library.CANCEL_BULK_DOWNLOAD".equals(intent.getAction())) {
            BulkDownloaderServiceHelper helper = new BulkDownloaderServiceHelper(context);
            helper.startWithAction("com.elrilin.vgcollectiontracker.library.CANCEL_BULK_DOWNLOAD");
        }
    }
}
