/*
 * Handles the Undo, OK and content-click actions of the import result notification, then dismisses
 * that notification through the base class. Undo restores the pre-import database and broadcasts a
 * refresh. OK deletes the temp copy. A content click starts the target intent wrapped in the
 * extras.
 */
package com.elrilin.vgcollectiontracker.library.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.importdata.ImportUtil;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class ImportDataReceiver extends BaseNotificationReceiver {

    public static String ACTION_CONTENT_CLICK =
            "com.elrilin.vgcollectiontracker.library.ImportDataReceiver.CONTENT_CLICK";
    public static String ACTION_UNDO =
            "com.elrilin.vgcollectiontracker.library.ImportDataReceiver.UNDO";
    public static String ACTION_OK =
            "com.elrilin.vgcollectiontracker.library.ImportDataReceiver.OK";

    public static String INTENT_EXTRA_TARGET_INTENT = "target_intent";
    public static String INTENT_EXTRA_TEMP_FILE_PATH = "temp_file_path";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every action, including unrecognised ones, cancels the notification. The one exception
        // is a content click that arrives while no DatabaseConnector instance exists.
        boolean cancelOnReceive = true;
        if (ACTION_UNDO.equals(action)) {
            handleUndo(context, intent);
        } else if(ACTION_OK.equals(action)) {
            handleOk(context, intent);
        } else if(ACTION_CONTENT_CLICK.equals(action)) {
            if(DatabaseConnector.isInstanceAvailable()) {
                Intent targetIntent = intent.getParcelableExtra(INTENT_EXTRA_TARGET_INTENT);
                if (targetIntent != null) {
                    context.startActivity(targetIntent);
                }
            } else {
                // The notification is left in place and no activity is started.
                cancelOnReceive = false;
            }
        }
        if(cancelOnReceive) {
            cancelNotif(context, intent);
        }
    }

    private void handleUndo(Context context, Intent intent) {
        ImportUtil.onUndo(context, getTempFile(context, intent));
        // The refresh is sent whether or not recovery succeeded.
        ImportUtil.sendRefreshIntent();
    }

    private void handleOk(Context context, Intent intent) {
        ImportUtil.onOk(context, getTempFile(context, intent));
    }

    private File getTempFile(Context context, Intent intent) {
        final Bundle extras = intent.getExtras();
        // With no extras this returns a null file, which onOk treats as nothing to delete.
        if (extras == null) {
            return null;
        }
        String tempdbPath = extras.getString(INTENT_EXTRA_TEMP_FILE_PATH);
        // When extras exist but hold no path, as with actions built by addActions(), this falls
        // back to the default VGCollection.db temp file.
        return tempdbPath != null ? new File(tempdbPath) : Utils.getCurrentAppTempFile("VGCollection.db");
    }
}
