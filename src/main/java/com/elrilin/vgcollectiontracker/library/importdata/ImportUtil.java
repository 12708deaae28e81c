/*
 * Supplies the shared steps that finish an import, used by both the result dialog and the
 * notification actions. The static helpers build the result message, roll back to or discard the
 * pre-import database copy, and broadcast a list refresh. An instance wraps a
 * VGCTNotificationBuilder. init turns it into a finished, auto-cancelling notification whose tap
 * opens the main activity with the message and success flag. addActions attaches Undo and OK
 * actions whose intents carry the notification id and temp path for ImportDataReceiver.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.receiver.ImportDataReceiver;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;

public class ImportUtil {

    private VGCTNotificationBuilder mNotifBuilder;

    public ImportUtil(VGCTNotificationBuilder mNotifBuilder) {
        this.mNotifBuilder = mNotifBuilder;
    }

    public void addActions() {
        // This passes a null path. ImportDataReceiver then finds extras with no path and falls
        // back to the default VGCollection.db temp file.
        addActions(null);
    }

    public static String getMessage(String msg) {
        return getMessage(msg, false);
    }

    public static String getMessage(final String msg, final boolean bIncrementInsertCount) {
        // A null msg yields only the summary. Otherwise, for example, "Done" becomes "Done", then
        // a blank line, then the summary.
        return (msg != null ? msg + "\n\n" : "")
                + DatabaseConnector.getInstance()
                .getSummary(bIncrementInsertCount);
    }

    public static boolean onUndo(Context context, File tempdbPath) {
        // Recovery restores the database from the temp copy, and both the toast text and the
        // returned flag reflect the outcome of IOUtils.recoverDatabase.
        boolean result = IOUtils.recoverDatabase(tempdbPath, 0L);
        MyToast.newInstance().showLong(result
                ? "Initial database recovered successfully"
                : "Could not recover inital database!"
        );
        return result;
    }

    public static void sendRefreshIntent() {
        // The broadcast uses request code 0 and FLAG_ONE_SHOT. The send is wrapped because a
        // cancelled PendingIntent throws CanceledException, which is only logged here.
        PendingIntent refreshIntent = PendingIntent.getBroadcast(VGCTApplication.getInstance(), 0,
                new Intent("com.elrilin.vgcollectiontracker.library.GameListPager.REFRESH"), PendingIntent.FLAG_ONE_SHOT);
        try {
            refreshIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Utils.MyLog.d(ImportUtil.class, null, e);
        }
    }

    public static void onOk(Context context, File tempdbPath) {
        if (tempdbPath != null) {
            // Deleting the pre-import copy makes the import final. A null path, which is what an
            // intent without extras produces in the receiver, deletes nothing.
            tempdbPath.delete();
        }
    }

    public void addActions(String tempdbPath) {
        Bundle bundle = new Bundle();
        bundle.putInt(ImportDataReceiver.INTENT_EXTRA_CANCEL_NOTIFICATION,
                mNotifBuilder.getNotificationId());
        // Both actions share this bundle, so Undo and OK cancel the same notification id and act
        // on the same temp file.
        bundle.putString(ImportDataReceiver.INTENT_EXTRA_TEMP_FILE_PATH, tempdbPath);
        addUndoAction(bundle);
        addOkAction(bundle);
    }

    public void init(String msg, boolean success) {
        init(msg, success, true);
    }

    public void init(String msg, boolean success, boolean sendRefreshIntent) {
        Intent contentIntent = createContentIntent(msg, success);
        PendingIntent pendingIntent = mNotifBuilder.createPendingIntent(contentIntent);
        init(msg, success, sendRefreshIntent, pendingIntent);
    }

    public Intent createContentIntent(String msg, boolean success) {
        Bundle bundle = new Bundle();
        // These are the keys under which the import message and success flag travel to the main
        // activity when the notification content is tapped.
        bundle.putString("msg_import_result_dialog", msg);
        bundle.putBoolean("success_import_result_dialog", success);
        return mNotifBuilder.createContentIntent(
                VGCTApplication.getActivities().getMainActivityClass(), bundle);
    }

    public void init(String msg, boolean success, boolean sendRefreshIntent,
                     PendingIntent contentIntent) {
        mNotifBuilder.setContentIntent(contentIntent);
        mNotifBuilder.mBuilder
                .setAutoCancel(true)
                .setOngoing(false);
        // A refresh is broadcast only when the import succeeded and the caller did not pass false
        // for sendRefreshIntent.
        if(success && sendRefreshIntent) {
            ImportUtil.sendRefreshIntent();
        }
    }

    private void addUndoAction(Bundle bundle) {
        Intent undoIntent = new Intent(ImportDataReceiver.ACTION_UNDO);
        undoIntent.putExtras(bundle);
        mNotifBuilder.addAction(
                R.drawable.ic_action_undo, R.string.undo, undoIntent);
    }

    private void addOkAction(Bundle bundle) {
        Intent okIntent = new Intent(ImportDataReceiver.ACTION_OK);
        okIntent.putExtras(bundle);
        mNotifBuilder.addAction(R.string.ok, okIntent);
        // Swiping the notification away sends a bare OK action that carries none of the bundle's
        // extras.
        mNotifBuilder.setDeleteIntent(new Intent(ImportDataReceiver.ACTION_OK));
    }
}
