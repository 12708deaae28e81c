package com.elrilin.vgcollectiontracker.library.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 * Static display helpers; not instantiable.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * The whole screen in pixels for the current orientation, system bars included (from API 17;
     * before it the size without the system bars).
     */
    public static Point getScreenResolution(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // x is the width and y the height, so they swap with rotation.
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return size;
    }
}
