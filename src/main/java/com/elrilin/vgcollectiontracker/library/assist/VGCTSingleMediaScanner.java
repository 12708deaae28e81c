/*
 * Connects to the media scanner when constructed. Once connected, the callback scans the stored
 * file, and completion closes the connection, so each object scans its file once.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Asks the media scanner to index one file; the scan starts when the object is created.
 */
public class VGCTSingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection mConnection;
    private final File mFile;

    public VGCTSingleMediaScanner(Context context, File file) {
        mFile = file;
        // The application context keeps the connection from holding the caller's activity.
        mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        mConnection.scanFile(mFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
    }
}
