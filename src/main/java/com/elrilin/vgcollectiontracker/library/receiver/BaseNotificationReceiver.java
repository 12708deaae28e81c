/*
 * Broadcast receiver that dismisses the notification whose id is carried in the intent extras.
 * Subclasses override onReceive and call cancelNotif only when they want that dismissal.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class BaseNotificationReceiver extends BroadcastReceiver {

    public static String INTENT_EXTRA_CANCEL_NOTIFICATION = "cancel_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        cancelNotif(context, intent);
    }

    protected void cancelNotif(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras != null) {
            // -1 marks a missing id, so an intent without this extra, or with no extras at all,
            // cancels nothing.
            int notifId = extras.getInt(INTENT_EXTRA_CANCEL_NOTIFICATION, -1);
            if (notifId != -1) {
                Utils.cancelNotification(context, notifId);
            }
        }
    }
}
