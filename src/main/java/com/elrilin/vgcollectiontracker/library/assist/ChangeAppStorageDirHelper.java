/*
 * Moves the app's external storage folder to a new path through StorageUtils, then stores that
 * path in shared preferences and notifies the application. save depends on the code that move
 * leaves in lastResult, so move runs first, as moveAndSave does.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.content.Context;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StorageUtils;

public class ChangeAppStorageDirHelper {

    Context context;
    String newPath;
    String oldPath;
    boolean showMessage;
    /**
     * Stays Integer.MIN_VALUE until move runs, so a save without a move still notifies the
     * application.
     */
    int lastResult = Integer.MIN_VALUE;


    public ChangeAppStorageDirHelper(Context context, String newPath, boolean showMessage) {
        this.context = context;
        this.showMessage = showMessage;
        this.newPath = newPath;
        // Captured at construction, so move compares against the folder in use then, not at call
        // time.
        this.oldPath = IOUtils.getCurrentExternalAppStorageDirectory();
    }

    public int getResultCode() {
        return lastResult;
    }

    /**
     * Returns true when StorageUtils reports a positive code or when newPath differs from oldPath,
     * the folder in use when this helper was made; an unchanged folder gives false.
     */
    public boolean move() {
        boolean result;
        int move = StorageUtils.moveAppStorageDir(context, newPath, showMessage);
        if (move > 0 || !newPath.equals(oldPath))
            result = true;
        else
            result = false;
        lastResult = move;
        return result;
    }

    public boolean save() {
        VGCTApplication.getSharedPrefs().edit().putString("externalStorageDir", newPath).apply();
        // Must follow the put: apply updates the in-memory preferences at once, so this reload
        // reads newPath.
        IOUtils.loadPrefAppStoragePath();
        if (lastResult != 3) {
            VGCTApplication.getInstance().onAppStoragePathChanged();
        }
        return true;
    }

    public boolean moveAndSave() {
        if (!move()) {
            return false;
        }
        if (!save()) {
            return false;
        }
        return true;
    }

}
