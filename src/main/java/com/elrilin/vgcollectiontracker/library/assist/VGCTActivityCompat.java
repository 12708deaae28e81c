/*
 * Static helpers for runtime permission requests. The storage and camera helpers build a fixed
 * permission list and pass it to requestPermissions, which drops permissions already granted and
 * asks the activity for the rest. Each helper returns true only when a request was actually sent,
 * and false when its API check fails.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VGCTActivityCompat {
    private VGCTActivityCompat() {
    }

    /**
     * Returns false when the API check fails or when every permission is already granted, so the
     * caller can proceed at once. On true, the answer arrives later through the activity's
     * permission result callback with the same requestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (APIUtils.isCompatWithMarshmallow()) {
            String[] permissionsToRequest = removeGrantedPermissions(permissions);

            if (!Utils.isEmpty(permissionsToRequest)) {
                activity.requestPermissions(permissionsToRequest, requestCode);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (APIUtils.isCompatWithMarshmallow()) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean requestStoragePermission(Activity activity, int requestCode) {
        if (APIUtils.isCompatWithApiLevel23()) {
            String[] permissions = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };

            return requestPermissions(activity, permissions, requestCode);
        } else {
            return false;
        }
    }

    /**
     * Keeps, in input order, only the permissions whose check is not PERMISSION_GRANTED. If
     * WRITE_EXTERNAL_STORAGE is granted and READ_EXTERNAL_STORAGE is not, only
     * READ_EXTERNAL_STORAGE is requested.
     */
    private static String[] removeGrantedPermissions(String[] permissions) {
        List<String> result = new ArrayList<>(permissions.length);

        for (String permission : permissions) {
            if (VGCTContextCompat.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                result.add(permission);
            }
        }

        return result.toArray(new String[result.size()]);
    }

    public static boolean requestCameraPermission(Activity activity, int requestCode) {
        if (APIUtils.isCompatWithApiLevel23()) {
            String[] permissions = new String[]{
                    android.Manifest.permission.CAMERA
            };

            return requestPermissions(activity, permissions, requestCode);
        } else {
            return false;
        }
    }
}
