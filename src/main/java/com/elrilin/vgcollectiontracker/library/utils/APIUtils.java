/*
 * Static checks of whether the running device's Android API level, Build.VERSION.SDK_INT, is at
 * least a given level. Every named helper ends in isCompatWith with a fixed level, some through
 * another helper: Honeycomb is 11, JellyBean 16, KitKat 19, Lollipop 21 and Marshmallow 23.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.os.Build;

public class APIUtils {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private APIUtils() {
    }

    /**
     * The comparison is inclusive, so a device at level 21 passes isCompatWith(19) and
     * isCompatWith(21) but fails isCompatWith(23).
     */
    public static boolean isCompatWith(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    public static boolean isCompatWithHoneycomb() {
        return isCompatWithApiLevel11();
    }

    public static boolean isCompatWithMarshmallow() {
        return isCompatWithApiLevel23();
    }

    public static boolean isCompatWithApiLevel23() {
    	return isCompatWith(23);
    }

    public static boolean isCompatWithKitKat() {
        return isCompatWith(19);
    }

    public static boolean isCompatWithLollipop() {
        return isCompatWithApiLevel21();
    }

    public static boolean isCompatWithJellyBean() {
        return isCompatWithApiLevel16();
    }

    public static boolean isCompatWithApiLevel16() {
        return isCompatWith(16);
    }

    public static boolean isCompatWithApiLevel17() {
        return isCompatWith(17);
    }

    public static boolean isCompatWithApiLevel21() {
        return isCompatWith(21);
    }

    public static boolean isCompatWithApiLevel10() {
        return isCompatWith(10);
    }

    public static boolean isCompatWithApiLevel9() {
        return isCompatWith(9);
    }

    public static boolean isCompatWithApiLevel11() {
        return isCompatWith(11);
    }
}
