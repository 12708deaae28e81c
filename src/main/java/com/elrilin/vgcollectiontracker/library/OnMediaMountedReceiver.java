package com.elrilin.vgcollectiontracker.library;

import com.elrilin.vgcollectiontracker.library.assist.MyEnvironmentCompat;

import java.io.File;

/**
 * Storage state checks used before reading or writing the app folder; the state itself comes from
 * {@link MyEnvironmentCompat}.
 */
public class OnMediaMountedReceiver {

    private OnMediaMountedReceiver() {
    }

    /**
     * Checks the storage that holds the current app folder.
     */
    public static boolean isSDMounted() {
        return MyEnvironmentCompat.isSDMounted();
    }

    public static boolean isSDMounted(String path) {
        return MyEnvironmentCompat.isSDMounted(path);
    }

    public static boolean isSDMounted(File file) {
        return MyEnvironmentCompat.isSDMounted(file);
    }
}
