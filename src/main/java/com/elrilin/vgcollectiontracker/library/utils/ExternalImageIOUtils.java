package com.elrilin.vgcollectiontracker.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Access to images picked from other apps.
 */
public class ExternalImageIOUtils {

    /**
     * Every pick writes the same cache file, so a returned copy is replaced by the next pick.
     */
    private static final String PICKED_IMAGE_FILE = "picked_image";

    private ExternalImageIOUtils() {
    }

    /**
     * The file path of a file uri; any other uri (e.g. content://) is copied into the app's cache
     * folder and that copy's path is returned. Null when the image cannot be read.
     */
    public static String getPathOrCopy(Context context, Uri uri) {
        // A file uri carries the path itself, so nothing is copied.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        InputStream in;
        try {
            in = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Utils.MyLog.e(ExternalImageIOUtils.class, null, e);
            return null;
        }
        // openInputStream may give null, handled as an unreadable image.
        if (in == null) {
            return null;
        }
        File copy = IOUtils.copyStreamToFileOld(in, new File(context.getCacheDir(), PICKED_IMAGE_FILE));
        return copy != null ? copy.getAbsolutePath() : null;
    }
}
