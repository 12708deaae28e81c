package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;

public class VGCTContextCompat {
    /**
     * Bound to the application context when the class is loaded, so VGCTApplication must already
     * have an instance by then.
     */
    private static Context context = VGCTApplication.getInstance();

    private VGCTContextCompat() {
    }

    /**
     * Before Marshmallow, permissions are granted at install time, so no runtime check is made.
     */
    public static int checkSelfPermission(String permission) {
        if (APIUtils.isCompatWithMarshmallow()) {
            return context.checkSelfPermission(permission);
        } else {
            // Permissions were granted at install time, so callers on older APIs see a grant.
            return PackageManager.PERMISSION_GRANTED;
        }
    }
}
