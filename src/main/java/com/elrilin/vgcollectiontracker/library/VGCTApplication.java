package com.elrilin.vgcollectiontracker.library;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import com.elrilin.vgcollectiontracker.library.assist.ErrorReporter;
import com.elrilin.vgcollectiontracker.library.assist.MoveDirectoryService;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.VGCTMultiMediaScanner;
import com.elrilin.vgcollectiontracker.library.assist.VGCTSingleMediaScanner;
import com.elrilin.vgcollectiontracker.library.assist.filter.FilterDialogFragment;
import com.elrilin.vgcollectiontracker.library.base.ActivityClasses;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.exportdata.ExportDataService;
import com.elrilin.vgcollectiontracker.library.importdata.ImportDataService;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base Application of both builds: holds the app-wide instance, the preference files, the screen
 * classes of the running build and the import/export busy check.
 */
public class VGCTApplication extends Application {

    private static final boolean SCREENSHOT_MODE = false;
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";

    private static VGCTApplication instance;
    private static ActivityClasses activities;
    private static boolean developerMode;
    private static final FilesListener listener = new FilesListener();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        developerMode = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ErrorReporter.getInstance().init(this);
    }

    public static VGCTApplication getInstance() {
        return instance;
    }

    public static ActivityClasses getActivities() {
        return activities;
    }

    public static void setActivities(ActivityClasses activityClasses) {
        activities = activityClasses;
    }

    public static SharedPreferences getSharedPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * Preferences kept apart from the settings, see {@link VGCTConstants.PermPrefs}.
     */
    public static SharedPreferences getPermPrefs() {
        return instance.getSharedPreferences(VGCTConstants.PermPrefs.PERM_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The collection and the wish list keep their filters in separate files.
     */
    public static SharedPreferences getFilterPrefs(GameTable gameTable) {
        String name = gameTable == GameTable.GAME_COLLECTION_TABLE
                ? FilterDialogFragment.FILTER_COLLECTION_PREFS : FilterDialogFragment.FILTER_WISH_LIST_PREFS;
        return instance.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * True for a debuggable build.
     */
    public static boolean isDeveloperMode() {
        return developerMode;
    }

    /**
     * For a class's own test switch: the switch only counts in developer mode.
     */
    public static boolean isDeveloperMode(boolean flag) {
        return flag && developerMode;
    }

    /**
     * Set only by hand when taking store screenshots.
     */
    public static boolean isScreenshotMode() {
        return SCREENSHOT_MODE;
    }

    public static boolean isEmulatorMode() {
        return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Android SDK built for");
    }

    /**
     * Box art is always kept on storage: no setting of this build turns it off (when off, images
     * would load from their source address).
     */
    public static boolean isSaveBoxArtEnabled() {
        return true;
    }

    /**
     * The store that installed the app; Google Play unless it was the Amazon App Store.
     */
    public static VGCTConstants.AppStore getAppStore() {
        String installer = instance.getPackageManager().getInstallerPackageName(instance.getPackageName());
        return AMAZON_INSTALLER.equals(installer) ? VGCTConstants.AppStore.AMAZON_APP_STORE : VGCTConstants.AppStore.GOOGLE_PLAY;
    }

    public static FilesListener getListener() {
        return listener;
    }

    /**
     * @param showMessage shows a toast when an import is running
     */
    public boolean isImporting(boolean showMessage) {
        boolean importing = ImportDataService.isRunning();
        if (importing && showMessage) {
            MyToast.makeTextLong("Please wait until the import has finished.");
        }
        return importing;
    }

    /**
     * Moving the app folder counts as well, because it copies the same files.
     *
     * @param showMessage shows a toast when one of them is running
     */
    public boolean isImportingOrExporting(boolean showMessage) {
        if (isImporting(showMessage)) {
            return true;
        }
        boolean busy = ExportDataService.isRunning() || MoveDirectoryService.isRunning();
        if (busy && showMessage) {
            MyToast.makeTextLong("Please wait until the export or the folder move has finished.");
        }
        return busy;
    }

    /**
     * Called after the app folder changed: the media store scans the new folder's .nomedia file,
     * which keeps its box art out of the gallery (a scan updates a row that is already there).
     */
    public void onAppStoragePathChanged() {
        new VGCTSingleMediaScanner(this, IOUtils.getNoMediaFile());
    }

    /**
     * Told about every file the app writes or deletes, and about game changes (null paths); it
     * rescans the given files so the media store and USB file browsing stay up to date.
     */
    public static class FilesListener {

        private FilesListener() {
        }

        public void onFilesModified(Collection<String> paths) {
            onFilesModified(paths, true);
        }

        /**
         * @param gamesChanged false when only exported files changed, not the games themselves;
         *                     nothing in this build acts on it
         */
        public void onFilesModified(Collection<String> paths, boolean gamesChanged) {
            if (paths == null || paths.isEmpty()) {
                return;
            }
            List<File> files = new ArrayList<>(paths.size());
            for (String path : paths) {
                files.add(new File(path));
            }
            new VGCTMultiMediaScanner(instance, files);
        }

        /**
         * A scan of a path whose file is gone drops it from the media store.
         */
        public void onImagesDeleted(Collection<String> paths) {
            onFilesModified(paths, true);
        }
    }
}
