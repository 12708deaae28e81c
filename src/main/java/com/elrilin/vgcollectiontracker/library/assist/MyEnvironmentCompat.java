/*
 * Picks and caches an external storage directory and reports whether a storage path is mounted.
 * The directory is resolved lazily on first request and kept in a static field.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.os.Environment;
import android.support.v4.os.EnvironmentCompat;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;

public class MyEnvironmentCompat {

    static final String HACK = "/mnt/sdcard";
    static File externalStorageDir;

    private MyEnvironmentCompat() {
    }

    /**
     * If the app's own external files directory is readable and writable, the platform external
     * storage directory is used. Otherwise the fixed /mnt/sdcard path is used if it passes the
     * same check, and failing that the platform directory anyway.
     */
    private static void initFile() {
        File extStorageRawCompat = Environment.getExternalStorageDirectory();
        File localStorageDir = VGCTApplication.getInstance().getExternalFilesDir(null);
        boolean isOK = isAlright(localStorageDir);
        if (isOK) {
            externalStorageDir = extStorageRawCompat;
        } else {
            File extStorageRealCompat = new File(HACK);
            if (isAlright(extStorageRealCompat)) {
                externalStorageDir = extStorageRealCompat;
            }
        }
        if (externalStorageDir == null) {
            externalStorageDir = extStorageRawCompat;
        }
    }

    private static boolean isAlright(File f) {
        return f != null && f.canWrite() && f.canRead();
    }

    public static File getExternalStorageDirectory() {
        if (externalStorageDir == null) {
            initFile();
        }
        // A null result is not cached, so the lookup runs again on the next call.
        return externalStorageDir;
    }

    public static boolean isSDMounted() {
        return isSDMounted(IOUtils.getCurrentExternalAppStorageDirectory());
    }

    public static boolean isSDMounted(String apath) {
        // An empty path is reported as not mounted.
        if (!Utils.isEmpty(apath)) {
            return isSDMounted(new File(apath));
        } else {
            return false;
        }
    }

    public static boolean isSDMounted(File file) {
        String state = EnvironmentCompat.getStorageState(file);
        return Utils.matches(state, Environment.MEDIA_MOUNTED, EnvironmentCompat.MEDIA_UNKNOWN);
    }
}
