package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Sends a list of files to the platform media scanner as soon as it is constructed. It counts the
 * completion callbacks, one per path. When the count reaches the number of files, it clears a
 * running flag. The flag is static, so every instance reads and writes the same one.
 */
public class VGCTMediaScanner implements MediaScannerConnection.OnScanCompletedListener {

    private static boolean sRunning;
    private Context mContext;
    private String[] mFiles;
    private int count = 0;

    public VGCTMediaScanner(Context context, List<File> files) {
        // The application context is held so that a scanner waiting for callbacks does not keep
        // the caller's context alive.
        mContext = context.getApplicationContext();
        mFiles = getFileArray(files);
        MediaScannerConnection.scanFile(mContext, mFiles, null, this);
        sRunning = true;
    }

    private String[] getFileArray(List<File> files) {
        String[] result = new String[files.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = files.get(i).getPath();
        }
        return result;
    }

    public static boolean isRunning() {
        return sRunning;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Callbacks are only counted while the shared flag is set.
        if (sRunning) {
            count++;
            // For example, with three files the flag clears on the third callback.
            if (count == mFiles.length) {
                sRunning = false;
            }
        }
    }
}
