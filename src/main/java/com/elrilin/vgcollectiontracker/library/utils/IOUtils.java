/*
 * Builds the paths of the app's external storage folder (covers, backgrounds, backups) from a root
 * read from shared preferences, converts image paths between full and short forms, and copies,
 * moves, lists and deletes files and folders. The root sits in one volatile static field that the
 * current-folder builders read, so loadPrefAppStoragePath must run after that preference changes
 * for later paths to follow it. Bitmaps and streams are written to a '.tmp' sibling first and
 * renamed over the target only once complete. Database export copies the live file into the backup
 * folder. Recovery copies a file beside the live database, closes the connector, renames the copy
 * into place and reopens, all under Database.LOCK.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BoxArtSource;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.MyConnectionManager;
import com.elrilin.vgcollectiontracker.library.assist.MyEnvironmentCompat;
import com.elrilin.vgcollectiontracker.library.assist.VGCTSingleMediaScanner;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import java8.util.stream.RefStreams;

/**
 * Static-only helper. Its static initializer reads the storage preference, so VGCTApplication's
 * shared preferences must be reachable the first time this class is touched.
 */
public class IOUtils {

    private static final String TAG = IOUtils.class.getSimpleName();

    /**
     * Buffer size of 32 KiB for the buffered streams and the stream copies below.
     */
    public static final int BUFFER_SIZE = 32 * 1024;
    /**
     * Upper bound of 5 MiB on how many bytes one transferFrom call in nioTransfer may move, so big
     * files are copied in chunks.
     */
    private static final int MAX_COPY_FILE_BUFFER_SIZE = 5 * 1024 * 1024;
    private static final String SHORT_IMAGE_PATH_PATTERN = "^/[^/]*(/[^/]*)?$";
    /**
     * Suffix added to a destination's full path to name its temporary sibling; the same suffix
     * marks the leftovers that removePrevousTempFiles deletes.
     */
    private static final String TEMP_FILE_POSTFIX = ".tmp";
    public static final String EXTERNAL_APP_STORAGE_DIR = "VGCollectionTracker";
    /**
     * Root used when the "externalStorageDir" preference is unset.
     */
    public static final String DEFAULT_STORAGE_PATH = StorageUtils.EXTERNAL_STORAGE + File.separator + EXTERNAL_APP_STORAGE_DIR;
    public static final String EXTERNAL_APP_STORAGE_MEDIA_SUBDIR = "game covers";
    public static final String EXTERNAL_APP_STORAGE_CAMERA_MEDIASUBDIR = "camera";
    public static final String EXTERNAL_APP_STORAGE_INTERNET_MEDIASUBDIR = "internet";
    public static final String EXTERNAL_APP_STORAGE_AMAZON_MEDIASUBDIR = "amazon";
    public static final String EXTERNAL_APP_STORAGE_GIANTBOMB_MEDIASUBDIR = "giant bomb";
    public static final String EXTERNAL_APP_STORAGE_THEGAMESDB_MEDIASUBDIR = "the games db";
    public static final String EXTERNAL_APP_STORAGE_STEAM_MEDIASUBDIR = "steam";
    public static final String EXTERNAL_APP_STORAGE_MISC_MEDIASUBDIR = "misc";
    public static final String EXTERNAL_APP_STORAGE_DB_BACKUPSUBDIR = "db";
    public static final String EXTERNAL_APP_STORAGE_CSV_BACKUPSUBDIR = "csv";
    public static final String EXTERNAL_APP_STORAGE_HTML_BACKUPSUBDIR = "html";
    public static final String EXTERNAL_APP_STORAGE_BACKGROUND_SUBDIR = "background";
    public static final String EXTERNAL_APP_STORAGE_PORTRAIT_BACKGROUNDSUBDIR = "portrait";
    public static final String EXTERNAL_APP_STORAGE_LANDSCAPE_BACKGROUNDSUBDIR = "landscape";
    public static final String EXTERNAL_APP_STORAGE_PORTRAIT_LANDSCAPE_BACKGROUNDSUBDIR = "portrait & landscape";
    public static final String EXTERNAL_APP_STORAGE_BACKUP_SUBDIR = "backup";
    /**
     * Leading separator plus the app folder name; getRelativePathOrNull puts it in front of paths
     * that have been made relative to the storage root.
     */
    private static final String RELATIVE_PATH = File.separatorChar + EXTERNAL_APP_STORAGE_DIR;
    /**
     * The app folder and its covers folder, joined with separators and ending in one, with no
     * leading separator.
     */
    public static final String REM = EXTERNAL_APP_STORAGE_DIR + File.separator + EXTERNAL_APP_STORAGE_MEDIA_SUBDIR + File.separator;
    public static final String DEVELOPERTABLECSVFILE_NAME = "DeveloperTable.csv";
    public static final String PUBLISHERTABLECSVFILE_NAME = "PublisherTable.csv";
    public static final String PLATFORMTABLECSVFILE_NAME = "PlatformTable.csv";
    public static final String GAMECOLLTABLECSVFILE_NAME = "GameCollectionTable.csv";
    public static final String GAMEWISHTABLECSVFILE_NAME = "GameWishTable.csv";
    public static final String LANGUAGETABLECSVFILE_NAME = "LanguageTable.csv";
    public static final String GENRETABLECSVFILE_NAME = "GenreTable.csv";
    public static final String TAGTABLECSVFILE_NAME = "TagTable.csv";
    public static final String THEMETABLECSVFILE_NAME = "ThemeTable.csv";
    public static final String LOCATIONTABLECSVFILE_NAME = "LocationTable.csv";
    public static final String REGIONTABLECSVFILE_NAME = "RegionTable.csv";
    public static final String PERSONTABLECSVFILE_NAME = "PersonTable.csv";
    public static final String FRANCHISETABLECSVFILE_NAME = "FranchiseTable.csv";
    public static final String FORMATTABLECSVFILE_NAME = "FormatTable.csv";
    public static final String OLDFORMATTABLECSVFILE_NAME = "VersionTable.csv";
    public static final String PURCHASELOCATIONTABLECSVFILE_NAME = "PurchaseLocationTable.csv";
    public static final String GAMEIMAGESTABLECSVFILE_NAME = "GameImagesTable.csv";
    public static final String NO_MEDIA = ".nomedia";
    /**
     * The storage root in effect. It is volatile so that a reload on one thread is seen by path
     * builders on others. It is set once by the static initializer and again on each
     * loadPrefAppStoragePath call.
     */
    private static volatile String currentExternalAppStoragePath;
    private static final long RECOVER_DB_SLEEP_INTERVAL = 2 * 1000;
    /**
     * Regex-escaped characters that cleanFileName puts inside a bracket class; every match is
     * removed from the name.
     */
    private static final String INVALID_FILE_NAME_CHARS = "\\|\\\\\\?\\*<\":>\\+\\[\\]/'";
    public static final int MAX_FILE_NAME_SIZE = 123;
    /**
     * Name of the copy that recoverDatabase places beside the live database before renaming it.
     * recoverPendingDatabase looks for the same name to finish a swap that did not complete.
     */
    private static final String TEMP_CURRENT_DB_FILE = "VGCollection.db.temp";

    static {
        // read the configured storage location once on class load
        loadPrefAppStoragePath();
    }

    private IOUtils() {
        //do nothing
    }

    /**
     * Reads the stored root, falling back to DEFAULT_STORAGE_PATH when the key is absent.
     */
    private static String getPrefAppStoragePath() {
        return VGCTApplication.getSharedPrefs().getString("externalStorageDir", DEFAULT_STORAGE_PATH);
    }

    /**
     * Refreshes the cached root. Until this runs, getCurrentExternalAppStorageDirectory and
     * everything built on it keep using the old location.
     */
    public static void loadPrefAppStoragePath() {
        currentExternalAppStoragePath = getPrefAppStoragePath();
    }

    /**
     * Joins mainBackupDir, the backup folder and the subfolder. For example,
     * "/sdcard/VGCollectionTracker" with CSV gives "/sdcard/VGCollectionTracker/backup/csv", while
     * PARENT maps to null and gives ".../backup".
     */
    public static String getBackupDir(String mainBackupDir, BackupSubDirectory subdir) {
        String subDirName = subdir.toString();
        String dir = mainBackupDir + File.separator + EXTERNAL_APP_STORAGE_BACKUP_SUBDIR;
        if (subDirName != null) {
            dir += File.separator + subDirName;
        }
        return dir;
    }

    /**
     * Creates any missing parent folders, then writes text as UTF-8. An existing file is
     * overwritten. Returns false on any I/O error, and the writer is closed in every case.
     */
    public static boolean writeText(@NonNull File file, @NonNull String text) {
        BufferedWriter writer = null;
        try {
            file.getParentFile().mkdirs();
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
            writer.write(text);
            return true;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeSilently(writer);
        }
        return false;
    }

    /**
     * Backup subfolders. PARENT has no folder name (toString gives null), so the path builders
     * stop at the backup folder itself.
     */
    public enum BackupSubDirectory {
        CSV, DB, HTML, PARENT;

        @Override
        public String toString() {
            switch (this) {
                case CSV:
                    return EXTERNAL_APP_STORAGE_CSV_BACKUPSUBDIR;
                case DB:
                    return EXTERNAL_APP_STORAGE_DB_BACKUPSUBDIR;
                case HTML:
                    return EXTERNAL_APP_STORAGE_HTML_BACKUPSUBDIR;
                default:
                    return null;
            }
        }
    }

    /**
     * Origins of cover images, each tied to a subfolder under the covers folder. PARENT has no
     * subfolder and stands for the covers folder itself.
     */
    public enum MediaSubDirectory {
        INTERNET, CAMERA, THEGAMESDB, AMAZON, MISC, STEAM, GIANTBOMB, PS_STORE, PARENT;

        @Override
        public String toString() {
            switch (this) {
                case INTERNET:
                    return EXTERNAL_APP_STORAGE_INTERNET_MEDIASUBDIR;
                case CAMERA:
                    return EXTERNAL_APP_STORAGE_CAMERA_MEDIASUBDIR;
                case THEGAMESDB:
                    return EXTERNAL_APP_STORAGE_THEGAMESDB_MEDIASUBDIR;
                case GIANTBOMB:
                    return EXTERNAL_APP_STORAGE_GIANTBOMB_MEDIASUBDIR;
                case AMAZON:
                    return EXTERNAL_APP_STORAGE_AMAZON_MEDIASUBDIR;
                case MISC:
                    return EXTERNAL_APP_STORAGE_MISC_MEDIASUBDIR;
                case STEAM:
                    return EXTERNAL_APP_STORAGE_STEAM_MEDIASUBDIR;
                case PS_STORE:
                    return "ps store";
                default:
                    return null;
            }
        }

        /**
         * Matches the URL's lower-cased host against the site of this constant. THEGAMESDB and
         * GIANTBOMB match by substring, AMAZON and STEAM need an exact host, and PS_STORE accepts
         * either of two exact hosts. INTERNET, CAMERA, MISC and PARENT never match. Null, empty
         * and malformed URLs give false, and a malformed one is also logged.
         */
        private boolean isFromWebsite(String url) {
            if (url == null || url.length() == 0) {
                return false;
            }
            try {
                URL u = new URL(url);
                String host = u.getHost().toLowerCase(Locale.US);
                switch (this) {
                    case THEGAMESDB:
                        return host.contains("thegamesdb.net");
                    case GIANTBOMB:
                        // Uses the constant's own name, so the host must contain "giantbomb".
                        return host.contains(name().toLowerCase(Locale.US));
                    case AMAZON:
                        return "ecx.images-amazon.com".equals(host);
                    case STEAM:
                        return "cdn.akamai.steamstatic.com".equals(host);
                    case PS_STORE:
                        return RefStreams.of("image.api.np.km.playstation.net", "store.playstation.com")
                                .anyMatch(domain -> domain.equals(host));
                }
            } catch (MalformedURLException e) {
                Utils.MyLog.e(getClass(), null, e);
            }
            return false;
        }

        /**
         * Short label for each origin. AMAZON and PARENT have none and return null.
         */
        public String getCaption() {
            switch (this) {
                case INTERNET:
                    return "GoogleImg";
                case CAMERA:
                    return "Photo";
                case THEGAMESDB:
                    return "TGDB";
                case GIANTBOMB:
                    return "GB";
                case MISC:
                    return "StorageImg";
                case STEAM:
                    return "Steam";
                case PS_STORE:
                    return "PSStore";
                default:
                    return null;
            }
        }

        /**
         * Only THEGAMESDB and GIANTBOMB have a counterpart here. A null source, or any other
         * value, gives null.
         */
        @Nullable
        public static MediaSubDirectory fromBoxArtSource(@Nullable BoxArtSource source1) {
            if (source1 != null) {
                switch (source1) {
                    case THEGAMESDB:
                        return THEGAMESDB;
                    case GIANTBOMB:
                        return GIANTBOMB;
                }
            }
            return null;
        }

        /**
         * Tries the constants in declaration order and returns the first whose host test passes.
         * Anything unmatched, including null or malformed URLs, falls back to INTERNET. For
         * example, a URL on cdn.akamai.steamstatic.com gives STEAM.
         */
        @NonNull
        public static MediaSubDirectory fromUrl(String url) {
            for (MediaSubDirectory subDirectory : values()) {
                if (subDirectory.isFromWebsite(url)) {
                    return subDirectory;
                }
            }
            return INTERNET;
        }

    }

    /**
     * Top-level folders inside the storage root. isShortAppPath compares a path's first folder
     * with these names, and PARENT's null name never matches.
     */
    public enum AppSubDirectory {
        BACKUP, GAME_COVERS, BACKGROUND, PARENT;

        @Override
        public String toString() {
            switch (this) {
                case BACKUP:
                    return EXTERNAL_APP_STORAGE_BACKUP_SUBDIR;
                case GAME_COVERS:
                    return EXTERNAL_APP_STORAGE_MEDIA_SUBDIR;
                case BACKGROUND:
                    return EXTERNAL_APP_STORAGE_BACKGROUND_SUBDIR;
                default:
                    return null;
            }
        }
    }

    /**
     * Background subfolders, with PARENT standing for the background folder itself.
     */
    public enum BackgroundSubDirectory {
        PORTRAIT, LANDSCAPE, PORTRAIT_LANDSCAPE, PARENT;

        @Override
        public String toString() {
            switch (this) {
                case PORTRAIT:
                    return EXTERNAL_APP_STORAGE_PORTRAIT_BACKGROUNDSUBDIR;
                case LANDSCAPE:
                    return EXTERNAL_APP_STORAGE_LANDSCAPE_BACKGROUNDSUBDIR;
                case PORTRAIT_LANDSCAPE:
                    return EXTERNAL_APP_STORAGE_PORTRAIT_LANDSCAPE_BACKGROUNDSUBDIR;
                default:
                    return null;
            }
        }
    }

    /**
     * Same as getBackupDir, but rooted at the storage location currently cached.
     */
    public static String getCurrentBackupDir(BackupSubDirectory subdir) {
        return getBackupDir(getCurrentExternalAppStorageDirectory(), subdir);
    }

    /**
     * Builds storage root + "/background", adding the orientation subfolder unless subdir is
     * PARENT.
     */
    public static String getCurrentBackgroundDir(BackgroundSubDirectory subdir) {
        String subDirName = subdir.toString();
        String dir = getCurrentExternalAppStorageDirectory() + File.separator + EXTERNAL_APP_STORAGE_BACKGROUND_SUBDIR;
        if (subDirName != null) {
            dir += File.separator + subDirName;
        }
        return dir;
    }

    /**
     * Builds storage root + "/game covers", adding the origin's subfolder unless subdir is PARENT,
     * whose name is null.
     */
    public static String getCurrentMediaDir(MediaSubDirectory subdir) {
        String subDirName = subdir.toString();
        String dir = getCurrentExternalAppStorageDirectory() + File.separator + EXTERNAL_APP_STORAGE_MEDIA_SUBDIR;
        if (subDirName != null) {
            dir += File.separator + subdir;
        }
        return dir;
    }

    /**
     * Returns the cached root without reading preferences again. See loadPrefAppStoragePath.
     */
    public static String getCurrentExternalAppStorageDirectory() {
        return currentExternalAppStoragePath;
    }

    /**
     * Deletes the contents of dir recursively. With truncate false the folder itself is then
     * removed and the result of that removal is returned. With truncate true the folder is kept,
     * and the result is whether the bytes left under it add up to zero. Returns false for null
     * input or for anything that is not a directory.
     */
    public static boolean deleteDir(File dir, boolean truncate) {
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();

            // Guard: asking to delete the device's external storage root throws instead of wiping
            // it.
            if (dir.equals(MyEnvironmentCompat.getExternalStorageDirectory())) {
                throw new RuntimeException("trying to delete: " + dir);
            }

            for (File child : children) {
                if (child.isFile()) {
                    child.delete();
                } else if (child.isDirectory()) {
                    // Subfolders are always fully removed; truncate only affects the top folder.
                    deleteDir(child, false);
                }
            }

            if (!truncate) {
                return dir.delete();
            } else {
                return getDirSize(dir) == 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Adds up the lengths of all files under dir at every depth, and returns 0 when dir does not
     * exist.
     */
    public static long getDirSize(File dir) {
        long size = 0;

        if (dir.exists()) {
            File[] f = dir.listFiles();

            for (int i = 0; i < f.length; i++) {
                if (f[i].isDirectory()) {
                    size += getDirSize(f[i]);
                } else {
                    size += f[i].length();
                }
            }

            return size;
        } else {
            return 0;
        }
    }

    /**
     * When pathname names an existing file, tries "name (1).ext", "name (2).ext" and so on until a
     * name is free. For example, an existing "cover.png" gives "cover (1).png". Nothing is
     * created, so the name is only held against other calls to this class while the lock is held.
     * Empty input gives null.
     */
    public static synchronized File getUniqueFile(String pathname) {
        if (Utils.isEmpty(pathname)) {
            return null;
        }
        File file = new File(pathname);
        if (file != null && file.exists() && file.isFile()) {
            String fileName = file.getName();
            String fileNameNoExt = fileName;
            String fileExtension = "";
            // Only a dot past the first character and before the last starts an extension, so
            // ".nomedia" or "a." are numbered as whole names, as in ".nomedia (1)".
            int lastExt = fileName.lastIndexOf('.');
            if (lastExt > 0 && lastExt < fileName.length() - 1) {
                fileNameNoExt = fileName.substring(0, lastExt);
                fileExtension = fileName.substring(lastExt);
            }

            int dupNumber = 1;

            do {
                file = new File(file.getParent(), fileNameNoExt + " (" + dupNumber + ")" + fileExtension);
                dupNumber++;
            } while (file.exists());

        }

        // Returned unchanged when nothing exists at pathname, or when a directory is there.
        return file;
    }

    /**
     * The .nomedia marker sits directly in the storage root, so it covers every folder under it.
     */
    public static final File getNoMediaFile() {
        return new File(getCurrentExternalAppStorageDirectory(), NO_MEDIA);
    }

    /**
     * Always returns true. Folders that are missing or that sit on secondary storage are skipped.
     * Otherwise the MediaStore row for the .nomedia marker is removed and the marker is scanned
     * again through VGCTSingleMediaScanner.
     */
    public static boolean triggerMediaStoreReload(Context context, File dir, boolean removeEntriesIfExist) {
        if (!dir.exists()) {
            return true;
        }

        if (StorageUtils.isLocatedOnSecondaryStorage(dir.getPath())) {
            return true;
        }

        File noMediaFile = getNoMediaFile();
        deleteMedia(context, noMediaFile);
        new VGCTSingleMediaScanner(context, noMediaFile);
        return true;
    }

    /**
     * Deletes the MediaStore image rows whose DATA column equals the file's absolute path. Returns
     * true only when exactly one row was removed.
     */
    private static boolean deleteMedia(Context context, File image) {
        int deletedRows = context.getContentResolver()
                .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media.DATA + "=?",
                        new String[]{image.getAbsolutePath()});
        return deletedRows == 1;
    }

    /**
     * True creates the .nomedia marker (and its parent folders) if it is missing, and a creation
     * error is only logged. False deletes the marker.
     */
    public static void handleBoxArtGalleryVisibility(boolean visibility) {
        if (visibility) {
            File noMediaFile = getNoMediaFile();
            if (!noMediaFile.exists()) {
                noMediaFile.getParentFile().mkdirs();
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    Utils.MyLog.e(TAG, null, e);
                }
            }

        } else {
            getNoMediaFile().delete();
        }
    }

    /**
     * Reads an asset through the platform's default charset and returns its lines joined with
     * "\n", with surrounding whitespace trimmed. Returns null if the asset cannot be opened or
     * read.
     */
    public static String getTextFromAssets(String filename) {
        BufferedReader in = null;
        InputStream is = null;
        try {
            is = VGCTApplication.getInstance().getAssets().open(filename);

            in = new BufferedReader(new InputStreamReader(is));
            StringBuilder buf = new StringBuilder();
            String line = null;
            while ((line = in.readLine()) != null) {
                buf.append(line).append("\n");
            }

            return buf.toString().trim();
        } catch (IOException e) {
            Utils.MyLog.e(TAG, "Error loading assests.");
        } finally {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(is);
        }


        return null;
    }

    /**
     * Without leaveCopy, only a rename is tried; if it fails, the method logs and returns false
     * without copying. With leaveCopy, the method refuses an existing target, copies the whole
     * tree, then deletes the source on success or the partial target on failure. Returns false
     * when the source is not an existing directory.
     */
    public static boolean moveDirectory(String oldDirectory, String newDirectory, boolean leaveCopy) {
        if (oldDirectory.equals(newDirectory)) {
            // source and target are the same; nothing to do
            return true;
        }

        File oldDir = new File(oldDirectory);
        if (oldDir.exists() && oldDir.isDirectory()) {
            File newDir = new File(newDirectory);
            // try simple rename
            if (!leaveCopy && oldDir.renameTo(newDir)) {
                Utils.MyLog.d(TAG, "succesfully moved dir");
                return true;
            }

            if (leaveCopy) {
                if (newDir.exists()) {//the copy is already in the new location
                    return false;
                }
                boolean flag = false;
                try {
                    flag = copyDirectory(oldDir, newDir);
                } catch (IOException e) {
                    Utils.MyLog.e(TAG, null, e);
                }
                // copyDirectory either returns true or throws, so false here means an IOException
                // was caught.
                if (flag == false) {
                    deleteDir(newDir, false);
                } else {
                    deleteDir(oldDir, false);
                }
                return flag;
            } else {
                // could not be done
                Utils.MyLog.e(TAG, "error moving " + oldDir.getAbsolutePath() + " to " + newDir.getAbsolutePath());
                return false;
            }

        } else {
            Utils.MyLog.e(TAG, "Directory does not exist: " + oldDirectory);
            return false;
        }
    }

    /**
     * True when the path's File-normalized form begins with the subfolder's path as a plain string
     * prefix. An empty or null path gives false.
     */
    public static boolean isChildOfMediaDir(String path, MediaSubDirectory subdir) {
        if (!Utils.isEmpty(path)) {
            File fileToCheck = new File(path);
            File dirToCheckAgainst = new File(getCurrentMediaDir(subdir));

            return fileToCheck.getPath().startsWith(dirToCheckAgainst.getPath());
        } else {
            return false;
        }
    }

    /**
     * Same string-prefix test, made against the storage root itself.
     */
    public static boolean isChildOfAppDir(String path) {
        if (path != null && path.length() > 0) {
            File fileToCheck = new File(path);
            File dirToCheckAgainst = new File(getCurrentExternalAppStorageDirectory());

            return fileToCheck.getPath().startsWith(dirToCheckAgainst.getPath());
        } else {
            return false;
        }
    }

    /**
     * Appends the app folder name unless the path's last segment already is that name. For
     * example, "/sdcard" gives "/sdcard/VGCollectionTracker".
     */
    public static File getExternalStorageFromPath(String path) {
        File f = new File(path);
        if (!f.getName().equals(EXTERNAL_APP_STORAGE_DIR)) {
            f = new File(f, EXTERNAL_APP_STORAGE_DIR);
            return f;
        } else {
            return new File(path);
        }

    }

    /**
     * Creates the backup/db folder under the current root if needed, then exports to
     * VGCollection.db inside it. Returns false if the folder cannot be made.
     */
    public static boolean exportDatabase() {
        File dir = new File(getCurrentBackupDir(BackupSubDirectory.DB));
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Utils.MyLog.e(TAG, "Can't create directory.");
                return false;
            }
        }

        return exportDatabase(new File(dir, "VGCollection.db"));
    }

    /**
     * Copies the live database file over exportedDBFile, which is replaced if present. Only a
     * successful copy records the current time under "date_last_db_backup".
     */
    public static boolean exportDatabase(File exportedDBFile) {
        File currentDBFile = DatabaseConnector.getDatabaseFile();

        boolean success = copyFile(currentDBFile, exportedDBFile);
        if (success) {
            VGCTApplication.getSharedPrefs().edit().putLong("date_last_db_backup", System.currentTimeMillis()).apply();
        }

        return success;
    }

    /**
     * Adds absolute paths depth-first. Each directory is listed before its own contents, and files
     * are added as well as directories.
     */
    public static void fillListWithFilePaths(File fileOrDir, List<String> fileLst) {
        for (File f : fileOrDir.listFiles()) {
            fileLst.add(f.getAbsolutePath());
            if (f.isDirectory()) {
                fillListWithFilePaths(f, fileLst);
            }
        }
    }

    public static File getBackupDatabaseFile() {
        return getBackupDatabaseFile(getCurrentBackupDir(BackupSubDirectory.DB));
    }

    @NonNull
    public static String getMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = VGCTApplication.getInstance().getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * The backup file name used by exportDatabase().
     */
    public static File getBackupDatabaseFile(String backupDatabaseDir) {
        return new File(backupDatabaseDir, "VGCollection.db");
    }

    /**
     * Deletes the '.tmp' files found directly in the external cache folder. Subfolders are not
     * searched.
     */
    public static void removePrevousTempFiles(Context context) {

        File[] files = context.getExternalCacheDir().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pathname.getName().endsWith(TEMP_FILE_POSTFIX);
            }
        });

        for (File f : files) {
            f.delete();
        }
    }

    /**
     * The unit is 1024 in both modes; si only changes the prefix letters. For example, 1536 bytes
     * gives exp 1, so the output is "1.5 KiB", or "1.5 kB" when si is true. Values under 1024 are
     * printed as plain bytes.
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = 1024;
        if (bytes < unit) return bytes + " B";
        // exp is the largest whole power of 1024 not above bytes, and the prefix string is indexed
        // from kilo at exp 1.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * Lists everything under the current root, with no filter and no way to cancel.
     */
    public static List<File> getLocalFiles(boolean includeDirs) {
        List<File> localFiles = new ArrayList<>();
        File baseDir = new File(getCurrentExternalAppStorageDirectory());
        localDirectorySearch(baseDir, localFiles, includeDirs, null);
        return localFiles;
    }

    /**
     * Depth-first walk that adds entries to files in place. A directory is added only when
     * includeDirs is set, and the filter applies only to files, so every directory is still
     * searched. When the walk is cancelled it returns at once, leaving what it has gathered. An
     * unreadable folder (listFiles null) is skipped.
     */
    public static void localDirectorySearch(File baseDir, List<File> files, boolean includeDirs, FilenameFilter fnf, Cancellable cancellable) {
        File[] contents = baseDir.listFiles();

        if (contents == null) {
            return;
        }

        for (File f : contents) {
            if (cancellable != null && cancellable.isCancelled()) {
                return;
            }

            boolean isDir = f.isDirectory();
            // For example, with includeDirs false and a filter, a folder is skipped but descended
            // into, while a file is kept only if fnf.accept is true.
            if ((includeDirs || !isDir) && (isDir || fnf == null || fnf.accept(baseDir, f.getName()))) {
                files.add(f);
            }

            if (isDir) {
                if (VGCTApplication.isDeveloperMode()) {
                    Utils.MyLog.d(TAG, "directory:" + f.getAbsolutePath());
                }
                localDirectorySearch(f, files, includeDirs, fnf, cancellable);
            } else {
                if (VGCTApplication.isDeveloperMode()) {
                    Utils.MyLog.d(TAG, "file:" + f.getAbsolutePath());
                }
            }
        }
    }

    public static void localDirectorySearch(File baseDir, List<File> files, boolean includeDirs, Cancellable cancellable) {
        localDirectorySearch(baseDir, files, includeDirs, null, cancellable);
    }

    /**
     * Opens file for writing, replacing its content, and creates missing parent folders first.
     * Throws IOException if the path is a directory, cannot be written, or its parent cannot be
     * created.
     */
    public static FileOutputStream openOutputStream(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canWrite() == false) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null) {
                // mkdirs is false both on failure and when the folder already exists, so
                // isDirectory tells the two apart.
                if (!parent.mkdirs() && !parent.isDirectory()) {
                    throw new IOException("Directory '" + parent + "' could not be created");
                }
            }
        }
        return new FileOutputStream(file);
    }

    public static String getRelativePath(File baseDir, String newBasePath, File file) {
        return getRelativePath(baseDir.getPath(), newBasePath, file);
    }

    public static String getRelativePath(String basePath, String newBasePath, File file) {
        return getRelativePath(basePath, newBasePath, file.getPath());
    }

    // replaces everything up to and including basePath in file with newBasePath
    public static String getRelativePath(String basePath, String newBasePath, String file) {
        // Everything up to and including the first occurrence of basePath is replaced with
        // newBasePath. For example, base "/sdcard/VGCollectionTracker", new base
        // "/VGCollectionTracker" and "/sdcard/VGCollectionTracker/backup/x.png" give
        // "/VGCollectionTracker/backup/x.png". Returns null when basePath does not occur.
        int pos = file.indexOf(basePath);
        if (pos < 0) {
            return null;
        }

        String relativePath = newBasePath + file.substring(pos + basePath.length());

        // Drops one separator when the join produced two at the start, as a new base of "/" does.
        if (relativePath.startsWith(File.separator + File.separator)) {
            relativePath = relativePath.substring(1);
        }

        return relativePath;
    }

    /**
     * Writes the bitmap as PNG into the temporary sibling, then deletes dstFile and renames the
     * temporary file into its place. The temporary file is removed on any failure, and a thrown
     * error is rethrown after cleanup. After a normal return the bitmap has been recycled, so
     * callers must not draw it again.
     */
    private static boolean save(File dstFile, Bitmap bitmap) throws IOException {
        File tmp = new File(dstFile.getAbsolutePath() + TEMP_FILE_POSTFIX);
        boolean savedSuccessfully;
        BufferedOutputStream os = new BufferedOutputStream(IOUtils.openOutputStream(tmp), BUFFER_SIZE);
        try {
            savedSuccessfully = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Throwable e) {
            IoUtils.closeSilently(os);
            tmp.delete();
            throw e;
        }

        IoUtils.closeSilently(os);
        if (savedSuccessfully) {
            // The old target is deleted before the rename; on failure the old file is gone and
            // false is returned.
            dstFile.delete();
            savedSuccessfully = tmp.renameTo(dstFile);
        }
        if (!savedSuccessfully) {
            tmp.delete();
        }
        bitmap.recycle();
        return savedSuccessfully;
    }

    /**
     * Returns false for a null bitmap or an empty path, and turns an IOException into false after
     * logging it.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String dstFilePath) {
        if (bitmap == null || Utils.isEmpty(dstFilePath)) {
            return false;
        }

        try {
            return save(new File(dstFilePath), bitmap);
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
            return false;
        }
    }

    /**
     * The same walk as listFiles, returned as absolute path strings.
     */
    public static ArrayList<String> list(File topDir, boolean includeDirs) {
        ArrayList<File> files = listFiles(topDir, includeDirs);
        ArrayList<String> fileNames = new ArrayList<>(files.size());
        for (File f : files) {
            fileNames.add(f.getAbsolutePath());
        }

        return fileNames;
    }

    public static ArrayList<File> listFiles(File topDir, boolean includeDirs) {
        ArrayList<File> fileLst = new ArrayList<>();
        listFiles(topDir, fileLst, includeDirs);
        return fileLst;
    }

    /**
     * Pre-order walk that adds files, and directories only when includeDirs is set. It always goes
     * into subfolders.
     */
    public static void listFiles(File fileOrDir, ArrayList<File> fileLst, boolean includeDirs) {
        for (File f : fileOrDir.listFiles()) {
            if (includeDirs || !f.isDirectory()) {
                fileLst.add(f);
            }
            if (f.isDirectory()) {
                listFiles(f, fileLst, includeDirs);
            }
        }
    }

    /**
     * Copies srcFile over dstFile, creating parent folders as needed. Returns false when the
     * source is null or missing or an IOException occurs. Calls are serialized on the class lock
     * together with the other synchronized methods here.
     */
    public static synchronized boolean copyFile(File srcFile, File dstFile) {
        boolean success = false;
        FileOutputStream dstStream = null;
        FileInputStream srcStream = null;
        if (srcFile != null && srcFile.exists()) {
            try {
                dstStream = openOutputStream(dstFile);
                srcStream = new FileInputStream(srcFile);
                nioTransfer(srcStream.getChannel(), dstStream.getChannel(), MAX_COPY_FILE_BUFFER_SIZE);
                success = true;
            } catch (IOException e) {
                Utils.MyLog.e(TAG, null, e);
            } finally {
                IoUtils.closeSilently(srcStream);
                IoUtils.closeSilently(dstStream);
            }
        }
        return success;
    }

    /**
     * Pulls bytes into destChannel at a growing position until transferFrom reports nothing moved.
     * Each call asks for at most count bytes. For example, a 12 MiB file with a 5 MiB cap moves 5,
     * 5, 2 and then 0 MiB, which ends the loop. An empty source gives count 0 and stops at once.
     */
    private static void nioTransfer(ReadableByteChannel srcChannel, FileChannel destChannel, int bufferSize) throws IOException {
        // A non-file source has no known size, so the full buffer size is requested each time.
        long size = srcChannel instanceof FileChannel ? ((FileChannel) srcChannel).size() : bufferSize;
        long count = Math.min(bufferSize, size);
        long pos = 0;
        for (;;) {
            long same = destChannel.transferFrom(srcChannel, pos, count);
            if (same <= 0) {
                break;
            }
            pos += same;
        }
    }

    /**
     * Recreates the tree file by file, and the folders come into being only as parents of copied
     * files, so empty source folders are not reproduced. Returns true or throws IOException for
     * the first file that fails to copy.
     */
    public static synchronized boolean copyDirectory(File srcDir, File dstDir) throws IOException {
        if (srcDir.isDirectory()) {
            String[] children = srcDir.list();
            for (int i = 0; i < children.length; i++) {
                copyDirectory(new File(srcDir, children[i]),
                        new File(dstDir, children[i]));
            }
        } else {
            boolean success = IOUtils.copyFile(srcDir, dstDir);
            if (!success)
                throw new IOException("error copying '" + srcDir + "' to '" + dstDir + "'");
        }

        return true;
    }

    /**
     * Copies directly into destination, with no temporary file, and creates its parent folder if
     * needed. Both streams are closed at the end, the caller's source included. Returns
     * destination, or null on failure.
     */
    public static File copyStreamToFileOld(InputStream source, File destination) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            File dir = destination.getParentFile();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    Utils.MyLog.d(TAG, "failed to create direcotry");
                    return null;
                }
            }
            byte[] buf = new byte[BUFFER_SIZE];

            in = new BufferedInputStream(source);
            out = new BufferedOutputStream(new FileOutputStream(destination));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

            return destination;
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
            return null;
        } finally {
            IoUtils.closeSilently(in);
            IoUtils.closeSilently(out);
        }
    }

    /**
     * Opens the URL through a new MyConnectionManager and reads the image dimensions from the
     * stream. Returns null if the URL is malformed or the read fails.
     */
    public static Point fetchBoxArtSize(String imageUri) {
        InputStream is = null;
        Point sizeDim = null;
        try {
            URL iUrl = new URL(imageUri);

            is = new MyConnectionManager().getBufferedInputStream(iUrl);
            sizeDim = ImageUtils.getImageSize(is);
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
        } finally {
            IoUtils.closeSilently(is);
        }
        return sizeDim;
    }

    /**
     * Returns false if the URL is malformed or no stream could be opened. Otherwise the download
     * is stored with the temporary-file-then-rename steps of copyStreamToFile.
     */
    public static boolean downloadAndSave(MyConnectionManager imageConnectionManager, String fileURL, File saveFile) {
        InputStream is = null;
        try {
            URL iUrl = new URL(fileURL);

            is = imageConnectionManager.getBufferedInputStream(iUrl);
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
        }
        if (is == null) {
            return false;
        }

        return copyStreamToFile(is, saveFile);
    }

    /**
     * Saves with no progress listener and turns an IOException into false after logging it.
     */
    public static boolean copyStreamToFile(InputStream is, File destination) {
        try {
            return save(destination, is, null);
        } catch (IOException e) {
            Utils.MyLog.e(TAG, null, e);
            return false;
        }
    }

    /**
     * Closes the input stream on every path, including the null-target error. Bytes go to the
     * temporary sibling, and only a copy that reports completion replaces the target through
     * delete and rename. Anything else leaves the temporary file deleted.
     */
    private static boolean save(File targetFile, InputStream is, IoUtils.CopyListener listener)
            throws IOException {
        if (targetFile == null) {
            IoUtils.closeSilently(is);
            throw new NullPointerException("target == null");
        }
        File tmp = new File(targetFile.getAbsolutePath() + TEMP_FILE_POSTFIX);
        boolean savedSuccessfully = false;
        BufferedOutputStream os = null;
        try {
            try {
                os = new BufferedOutputStream(IOUtils.openOutputStream(tmp), BUFFER_SIZE);
                savedSuccessfully = IoUtils.copyStream(is, os, listener, BUFFER_SIZE);
            } finally {
                // The output must be closed, which flushes its buffer, before the temporary file
                // is renamed, or the target could miss its last bytes.
                IoUtils.closeSilently(os);
            }
        } finally {
            IoUtils.closeSilently(is);
            if (savedSuccessfully) {
                targetFile.delete();
                savedSuccessfully = tmp.renameTo(targetFile);
            }
            if (!savedSuccessfully) {
                tmp.delete();
            }
        }
        return savedSuccessfully;
    }

    /**
     * Renames within the same folder. Returns the new absolute path, or null if an argument is
     * null or the rename fails.
     */
    public static String renameFile(File fileToRename, String fileName) {
        if (fileToRename != null && fileName != null) {
            File newFile = new File(fileToRename.getParent(), fileName);
            if (fileToRename.renameTo(newFile)) {
                return newFile.getAbsolutePath();
            }
        }

        return null;
    }

    /**
     * Removes every character from the INVALID_FILE_NAME_CHARS set, then trims whitespace. Null or
     * empty input is returned as is.
     */
    public static String cleanFileName(String filename) {
        if (!Utils.isEmpty(filename)) {
            return filename.replaceAll(Utils.formatString("[%s]", INVALID_FILE_NAME_CHARS), "").trim();
        } else {
            return filename;
        }
    }

    /*@param imageUrl external URL or shortened app storage URL*/
    public static String getFullImagePath(String imageUrl) {
        // A short app path such as "/backup/x.png" is resolved against the storage root. A
        // one-folder path such as "/internet/x.png" is resolved against the covers folder.
        // Anything else, including full paths and web URLs, is returned unchanged.
        if (imageUrl != null && imageUrl.length() > 0) {
            if (isShortAppPath(imageUrl)) {
                File imageFile = new File(getCurrentExternalAppStorageDirectory(), imageUrl);
                return imageFile.getPath();
            } else if (isShortGameCoverPath(imageUrl)) {
                File imageFile = new File(getCurrentMediaDir(MediaSubDirectory.PARENT), imageUrl);
                return imageFile.getPath();
            } else {
                return imageUrl;
            }
        }

        return imageUrl;
    }

    /**
     * Strips one leading separator and then one leading app folder name (both through
     * StringUtils.ltrim), and resolves what remains against the current root. Returns null for
     * empty input.
     */
    public static File getFullPathFast(String imageUrlToShortImagePath) {
        if (imageUrlToShortImagePath == null || imageUrlToShortImagePath.length() == 0) {
            return null;
        }
        String trimmedOldLocation = StringUtils.ltrim(StringUtils.ltrim(imageUrlToShortImagePath, File.separator, 1, true), EXTERNAL_APP_STORAGE_DIR, 1, true);
        File fileLoc = new File(getCurrentExternalAppStorageDirectory(), trimmedOldLocation);
        return fileLoc;
    }

    //create relative path if image is not already a relative path
    public static String getRelativePathOrNull(String imagePathToUse) {
        // Null or empty input gives null.
        if (imagePathToUse == null || imagePathToUse.length() == 0) {
            return null;
        }

        // A path already starting with "/VGCollectionTracker" is taken as relative and returned
        // unchanged. Other paths are rewritten from the current root onward, or give null when the
        // root is not in them.
        if (imagePathToUse.startsWith(RELATIVE_PATH)) {
            return imagePathToUse;
        }

        return getRelativePath(getCurrentExternalAppStorageDirectory(), RELATIVE_PATH, imagePathToUse);
    }

    /**
     * True when the path has exactly one folder above the file. The loop climbs to the top folder
     * below the root, then compares it with the direct parent. For example, "/internet/x.png"
     * gives true, "/a/b/x.png" gives false because "/a" differs from "/a/b", and a bare "x.png"
     * has no parent and gives false.
     */
    public static boolean isShortGameCoverPath(String imagePath) {
        if (imagePath == null || imagePath.length() == 0) {
            return false;
        }

        File f = new File(imagePath);
        File parentFile = f.getParentFile();
        while (parentFile != null) {
            File nextDir;
            nextDir = parentFile.getParentFile();
            if (nextDir != null && !nextDir.getPath().equals(File.separator)) {
                parentFile = nextDir;
            } else {
                break;
            }
        }

        if (parentFile != null) {
            return parentFile.equals(f.getParentFile());
        }

        return false;
    }

    /**
     * @param imagePath possible full app storage path
     * @return true if a short app path is possible if imagePath is located in the app storage dir
     */
    public static boolean isShortAppPathPossible(String imagePath) {
        // Shortens the path first, then checks whether the short form starts in one of the app's
        // top-level folders.
        return isShortAppPath(getShortImagePathIfPossible(imagePath));
    }

    /**
     * @param shortAppStoragePath /backup/test.png
     * @return true if is a short path and is located in an app storage dir
     */
    public static boolean isShortAppPath(String shortAppStoragePath) {
        if (shortAppStoragePath == null || shortAppStoragePath.length() == 0) {
            return false;
        }

        // Climbs to the topmost folder below the root, in the same way as isShortGameCoverPath.
        File f = new File(shortAppStoragePath);
        File parentFile = f.getParentFile();
        while (parentFile != null) {
            File nextDir;
            nextDir = parentFile.getParentFile();
            if (nextDir != null && !nextDir.getPath().equals(File.separator)) {
                parentFile = nextDir;
            } else {
                break;
            }
        }

        // The top folder's name must equal, ignoring case, "backup", "game covers" or
        // "background". For example, "/game covers/steam/a.png" gives true and "/storage/x.png"
        // gives false.
        if (parentFile != null) {
            for (AppSubDirectory subdir : AppSubDirectory.values()) {
                if (parentFile.getName().equalsIgnoreCase(subdir.toString())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns null for empty input. A short app path comes back as is, and a one-folder cover path
     * gets "/game covers" put in front, so "/internet/x.png" becomes "/game
     * covers/internet/x.png". Any other path is searched upward for a folder named like the app
     * folder.
     */
    public static String getShortImagePathIfPossible(String imagePath) {
        if (Utils.isEmpty(imagePath)) {
            return null;
        }
        File imageFile = new File(imagePath);
        if (isShortAppPath(imagePath)) {
            return imageFile.getPath();
        } else if (isShortGameCoverPath(imagePath)) {
            return new File(File.separator + AppSubDirectory.GAME_COVERS.toString(), imagePath).getPath();
        } else {
            File f = new File(imageFile.getPath());
            String parentDirectoryName;
            File parentFile;
            // Walks up one parent at a time. The walk stops when a parent named
            // "VGCollectionTracker" (ignoring case) is found, or when the root has no parent,
            // which leaves the name null.
            do {
                parentFile = f.getParentFile();
                if (parentFile != null) {
                    parentDirectoryName = parentFile.getName();
                    f = parentFile;
                } else {
                    parentDirectoryName = null;
                }
            } while (parentDirectoryName != null && !EXTERNAL_APP_STORAGE_DIR.equalsIgnoreCase(parentDirectoryName));

            // When the app folder is found, its path and the full path are passed to
            // StringUtils.ltrim and the result is returned as a path. Otherwise the full path is
            // kept.
            if (parentDirectoryName != null) {
                imagePath = StringUtils.ltrim(imageFile.getPath(), parentFile.getPath());
                File shortImagePath = new File(imagePath);
                return shortImagePath.getPath();
            } else {//keep as full path
                return imageFile.getPath();
            }
        }

    }

    /**
     * CSV image paths are shortened by the same rules as any other image path.
     */
    public static String getImagePathFromCSV(String relativeImagePath) {
        return getShortImagePathIfPossible(relativeImagePath);
    }

    /**
     * Uses the default recovery interval of two seconds.
     */
    public static synchronized boolean recoverDatabase(File recoveredDatabaseFile, File destFile) {
        return recoverDatabase(recoveredDatabaseFile, destFile, RECOVER_DB_SLEEP_INTERVAL);
    }

    /**
     * Finishes a swap that recoverDatabase left half done. When the temporary copy still sits
     * beside the live database, the live file is deleted and the copy renamed into its place. The
     * rename result is not checked.
     */
    public static void recoverPendingDatabase() {
        File actDbFile = DatabaseConnector.getDatabaseFile();
        File recDbFile = new File(actDbFile.getParent(), TEMP_CURRENT_DB_FILE);
        if (recDbFile.exists()) {
            actDbFile.delete();
            recDbFile.renameTo(actDbFile);
        }
    }

    /**
     * Replaces destFile with a copy of recoveredDatabaseFile. Returns false when the source is
     * null or empty. Throws RuntimeException when the copy or the final rename fails. On success
     * the source file is deleted and the connector reopened.
     */
    public static synchronized boolean recoverDatabase(File recoveredDatabaseFile, File destFile, long databaseRecoverySleepInterval) {
        DatabaseConnector conn = DatabaseConnector.getInstance();

        // A running transaction is ended first, and errors are ignored, so the close below does
        // not meet an open transaction.
        try {
            if (conn.inTransaction()) {
                conn.endTransaction();
            }
        } catch (Throwable e) {
        }

        // Holds both the monitor and the lock of Database.LOCK while the file is swapped. The lock
        // is released in the finally block on every exit, including the early false and the thrown
        // errors.
        synchronized (Database.LOCK) {
            Database.LOCK.lock();

            try {
                if (recoveredDatabaseFile == null || recoveredDatabaseFile.length() == 0) {
                    return false;
                }

                // The copy goes to a fixed name in the destination's folder, so a failed rename
                // leaves a file that recoverPendingDatabase can later move into place.
                File tmpFile = new File(destFile.getParent(), TEMP_CURRENT_DB_FILE);
                boolean success = IOUtils.copyFile(recoveredDatabaseFile, tmpFile);
                if (success) {
                    try {
                        //connector MUST be closed before replacing current database with recovered database
                        conn.close();
                    } catch (Throwable e) {
                    }

                    boolean success2 = false;
                    try {
                        // Up to five rename attempts, with 50 ms between failures, which gives a
                        // handle that is still closing time to go away.
                        for (int i = 0; i < 5 && !success2; i++) {
                            success2 = tmpFile.renameTo(destFile);
                            if (success2) {
                                recoveredDatabaseFile.delete();
                            }
                            if (!success2) {
                                Utils.sleep(50);
                            }
                        }
                    } finally {
                        // The connector is reopened whether or not the rename succeeded, so
                        // callers are not left without a database.
                        try {
                            conn.open();
                        } catch (Throwable e) {
                        }
                    }

                    if (!success2) {
                        throw new RuntimeException("recoverDatabase failed");
                    }

                } else {
                    // A failed copy deletes its partial temporary file before throwing.
                    tmpFile.delete();
                    throw new RuntimeException("recoverDatabase failed to copyFile");
                }

                return success;
            } finally {
                Database.LOCK.unlock();
            }
        }

    }

    /**
     * Recovers into the live database file with the default interval.
     */
    public static synchronized boolean recoverDatabase(File recoveredDatabaseFile) {
        return recoverDatabase(recoveredDatabaseFile, RECOVER_DB_SLEEP_INTERVAL);
    }

    /**
     * Resolves the live database file as destination and forwards the interval.
     */
    public static synchronized boolean recoverDatabase(File recoveredDatabaseFile, long databaseRecoverySleepInterval) {
        File destFile = DatabaseConnector.getDatabaseFile();
        return recoverDatabase(recoveredDatabaseFile, destFile, databaseRecoverySleepInterval);
    }

    /**
     * returns lower case extension without the dot, or null if there is none
     */
    public static String getExtension(File f) {
        // For example, "Cover.PNG" gives "png", while ".nomedia" and "name." give null because the
        // dot must be neither first nor last.
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase(Locale.US);
        }
        return ext;
    }

    /**
     * Returns the path with everything after the last '.' replaced by newExtension.
     * If there is no extension, the path is returned unmodified.
     */
    public static String changeExtension(String source, String newExtension) {
        // The dot is kept and only the text after it is replaced. For example, "a/b.png" with
        // "jpg" gives "a/b.jpg".
        int i = source.lastIndexOf('.');

        if (i > 0 && i < source.length() - 1) {
            return source.substring(0, i + 1) + newExtension;
        }

        return source;
    }

    /**
     * Turns a local path into a file URI and clears the Rubens cache entry for that URI string.
     * Returns true for any non-empty path and false for null or empty.
     */
    public static boolean deleteCache(String localImageURL) {
        if (Utils.isEmpty(localImageURL)) {
            return false;
        }

        File iVCachedURLFile = new File(localImageURL);
        Uri imageUri = Uri.fromFile(iVCachedURLFile);
        String imageURI = imageUri.toString();
        Rubens.get().clearCache(imageURI);
        return true;
    }

    /**
     * Builds the path "<app data dir>/shared_prefs/<name>.xml", taking the parent of the files
     * folder as the data folder.
     */
    public static File getSharedPrefsFile(Context context, String prefFileNameWithOutExt) {
        return new File(context.getFilesDir().getParentFile().getPath() + "/shared_prefs/" + prefFileNameWithOutExt + ".xml");
    }

    /**
     * Deletes the folder and all its contents. Null or missing folders are ignored.
     */
    public static synchronized void deleteTempDir(File tmpDir) {
        if (tmpDir != null && tmpDir.exists()) {
            IOUtils.deleteDir(tmpDir, false);
        }
    }

    /**
     * On KitKat and later, deletes the "app_webview" folder in the app's data folder if it exists.
     * On older versions nothing is done.
     */
    public static void clearWebViewCache(Context ctx) {
        String storageLocation = ctx.getApplicationInfo().dataDir;
        if (APIUtils.isCompatWithKitKat()) {
            File webViewCacheDir = new File(storageLocation, "app_webview");
            if (webViewCacheDir.exists()) {
                IOUtils.deleteDir(webViewCacheDir, false);
            }
        }
    }

    /**
     * True only for a non-empty path that exists, whether it is a file or a folder.
     */
    public static boolean doesFileExist(String pathName) {
        if (!Utils.isEmpty(pathName)) {
            File imgFile = new File(pathName);
            if (imgFile != null && imgFile.exists()) {
                return true;
            }
        }
        return false;
    }

}
