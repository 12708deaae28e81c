/*
 * Shows a dialog after an import finishes, with the given message followed by the database
 * summary, and lets the user keep or roll back the import. Every factory overload ends in the
 * String/File variant, which stores the message and the absolute path of the pre-import database
 * copy in the fragment arguments. onCreateDialog rebuilds the File from that path. OK hands the
 * path to ImportUtil.onOk and Undo hands it to ImportUtil.onUndo, and each then notifies the host
 * activity, which must implement AbstractImportTask.ImportTaskListener.
 */
package com.elrilin.vgcollectiontracker.library.importdata;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class ImportTaskResultDialog extends MyDialogFragment {
    private static final String KEY_MSG = "msg";
    private static final String KEY_TEMP_PATH = "temp_path";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together with setCancelable on the builder, this stops back presses and outside touches
        // from dismissing the dialog, so it closes only through OK or Undo.
        setCancelable(false);
    }

    public static ImportTaskResultDialog newInstance(int messageId, File tempdbPath) {
        return newInstance(VGCTApplication.getInstance().getString(messageId), tempdbPath);
    }

    public static ImportTaskResultDialog newInstance(int messageId) {
        // When no path is given, the temp copy defaults to VGCollection.db in the location
        // returned by Utils.getCurrentAppTempFile.
        return newInstance(VGCTApplication.getInstance().getString(messageId), Utils.getCurrentAppTempFile("VGCollection.db"));
    }

    public static ImportTaskResultDialog newInstance(String msg) {
        return newInstance(msg, Utils.getCurrentAppTempFile("VGCollection.db"));
    }

    public static ImportTaskResultDialog newInstance(String msg, File tempdbPath) {
        ImportTaskResultDialog dialog = new ImportTaskResultDialog();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        // tempdbPath must not be null, since getAbsolutePath is called on it. The path is kept as
        // a string in the arguments so it is still there if the fragment is recreated.
        args.putString(KEY_TEMP_PATH, tempdbPath.getAbsolutePath());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host activity does not implement the listener.
        final AbstractImportTask.ImportTaskListener listener = (AbstractImportTask.ImportTaskListener) getActivity();
        final File tempdbPath = new File(getArguments().getString(KEY_TEMP_PATH));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.import_task_completed)
                .setMessage(ImportUtil.getMessage(getArguments().getString(KEY_MSG)))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ImportUtil.onOk(getActivity(), tempdbPath);
                        listener.onOk();
                    }
                })
                .setNegativeButton(R.string.undo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean result = ImportUtil.onUndo(getActivity(), tempdbPath);
                        // result is the flag from IOUtils.recoverDatabase, passed through
                        // ImportUtil.onUndo, so the host learns whether the rollback worked.
                        listener.onUndo(result);
                    }
                })
                .setCancelable(false)
                .create();
    }
}
