package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;

import java.io.File;
import java.util.List;

/**
 * Does the same job as `VGCTMediaScanner`: it scans the given files, counts the per-path callbacks
 * and clears a static running flag once every file has reported. In developer mode it also prints
 * each scanned path. It keeps its own static flag, separate from the other scanner's.
 */
public class VGCTMultiMediaScanner implements MediaScannerConnection.OnScanCompletedListener {

    private static boolean sRunning;
    private Context mContext;
    private String[] mFiles;
    private int count = 0;

    public VGCTMultiMediaScanner(Context context, List<File> files) {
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
        // The path is printed before the running check, so every callback is logged.
        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("scanned: " + path);
        }
        if (sRunning) {
            count++;
            // The count belongs to this instance, while the flag it clears is shared across all
            // instances of this class.
            if (count == mFiles.length) {
                sRunning = false;
            }
        }
    }
}
