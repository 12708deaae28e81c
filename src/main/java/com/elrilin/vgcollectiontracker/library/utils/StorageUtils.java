/*
 * Finds the device's primary and secondary external storage roots once at class load. It answers
 * which volume a path lies on, resolves the app's own files folder on a volume, and moves the
 * app's storage folder to a new location. The secondary root comes from getExternalFilesDirs when
 * that reports folders, falling back to the SECONDARY_STORAGE environment variable, and may be
 * null. moveAppStorageDir uses isOnDifferentVolume to choose between a direct move and a
 * background move service.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.MoveDirectoryServiceHelper;
import com.elrilin.vgcollectiontracker.library.assist.MyEnvironmentCompat;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;

public class StorageUtils {

	private static final String TAG = "StorageUtils";

	private final static String ENV_STORAGE_EMULATED_KEY	= "EMULATED_STORAGE_TARGET";
	private final static String ENV_STORAGE_EXTERNAL_KEY	= "EXTERNAL_STORAGE";
	private final static String ENV_STORAGE_SECONDARY_KEY	= "SECONDARY_STORAGE";

	public final static File SECONDARY_STORAGE;
	public final static File EXTERNAL_STORAGE;

	static {
		// Computed at class load through getContext, so the application instance is read before
		// any member of this class is used.
		SECONDARY_STORAGE = getSecondaryStorageDirectory();
		EXTERNAL_STORAGE  = getExternalStorageDirectory();
	}

	private static File getExternalStorageDirectory() {

		return MyEnvironmentCompat.getExternalStorageDirectory();
	}

	public static boolean hasSecondaryStorage() {
		return SECONDARY_STORAGE != null;
	}

	public static boolean isLocatedOnSecondaryStorage(String filePath) {
		// A plain prefix match on the path string, false when there is no secondary volume.
		return SECONDARY_STORAGE != null && filePath.startsWith(SECONDARY_STORAGE.getPath());
	}

	public static File[] getExternalStorageDirectories() {
		// The second entry is null when no secondary volume was found.
		return new File[] { EXTERNAL_STORAGE, SECONDARY_STORAGE };
	}

	/**
	 * @return
	 * 		<i>-1</i> if <code>newDirectory</code> or currentDir not mounted<br />
	 * 		<i>0</i> if nothing changed or the move failed<br />
	 * 		<i>1</i> if success or the current directory does not exist<br />
	 * 		<i>2</i> if the directory is already there<br />
	 * 		<i>3</i> if operation will take a while (move directory service)<br />
	 */
	public static int moveAppStorageDir(Context context, String newDirectory, boolean showMessage) {
		String currentDir = IOUtils.getCurrentExternalAppStorageDirectory();
		File newDir = new File(newDirectory);
		String newDir_absolutePath = newDir.getAbsolutePath();
		int result = 0;
		String message = null;

		if (!currentDir.equals(newDir_absolutePath)) {
			final boolean isMounted1 = OnMediaMountedReceiver.isSDMounted(currentDir);
			final boolean isMounted2 = OnMediaMountedReceiver.isSDMounted(newDir_absolutePath);

			if (isMounted1 && isMounted2) {
				// An existing target is adopted as is, with nothing moved.
				if (newDir.exists()) {
					message = "Successfully switched storage directory";
					result = 2;
				} else if (!new File(currentDir).exists()) {
					// With nothing to move, this early return skips the toast.
					return 1;
				} else {
					if (isOnDifferentVolume(currentDir, newDir_absolutePath)) {
						message = null;
						// A move across volumes is handed to a background service, so success is
						// not known here and no message is shown.
						result = 3;
						new MoveDirectoryServiceHelper(context).start(currentDir, newDir_absolutePath);
					} else {
						// Success needs both a true result from the move and the target existing
						// afterwards; otherwise result stays 0.
						if (IOUtils.moveDirectory(currentDir, newDir_absolutePath, false) && newDir.exists()) {
							message = "Storage directory was successfully moved to new directory";
							result = 1;
						} else {
							message = "Failed to move storage directory";
						}
					}
				}
			} else {
				result = -1;
				message = "Media not mounted!";
			}
		}

		if (showMessage && message != null) {
			new MyToast().showLong(message);
		}

		return result;
	}

	public static boolean isOnDifferentVolume(String dir1, String dir2) {
		File[] extDirectories = getExternalStorageDirectories();
		for (File extDir : extDirectories) {
			if (extDir != null) {
				String absoPath = extDir.getAbsolutePath();
				// Example: dir1 /storage/emulated/0/App with dir2 /storage/sdcard1/App gives true
				// when /storage/emulated/0 is a volume root, because only dir1 lies under it. A
				// dir1 under no known root gives false.
				if (dir1.startsWith(absoPath) && !dir2.startsWith(absoPath)) {
					return true;
				}
			}
		}
		return false;
	}

	static Context getContext() {
		return VGCTApplication.getInstance();
	}

	private static File getSecondaryStorageDirectory() {
		File retVal = null;

		Context context = getContext();
		File[] files = ContextCompat.getExternalFilesDirs(context, null);
		if (files == null || files.length == 0) {
			retVal = getSecondaryStorageDirectoryEnv();
		} else if (files.length >= 2) {
			File file1 = files[0];
			File file2 = files[1];

			// -- As soon as names do not match we can be sure its a secondary storage
			if (file1 != null && file2 != null) {
				do {
					// Both paths move up one level per pass. For example,
					// /mnt/sdcard/Android/data/p/files and /mnt/ext/Android/data/p/files match up
					// to Android; then sdcard differs from ext, and /mnt/ext is returned if it is
					// a directory.
					if (!file1.getName().equals(file2.getName())) {
						retVal = validate(file2.getPath());
						break;
					}
					if ((file1 = file1.getParentFile()) == null) {
						break;
					}
				} while ((file2 = file2.getParentFile()) != null);
			} else {
				retVal = getSecondaryStorageDirectoryEnv();
			}

		}

		return retVal;
	}

	private static File getSecondaryStorageDirectoryEnv() {
		String pathName = getDirectory(ENV_STORAGE_SECONDARY_KEY);

		if (!TextUtils.isEmpty(pathName)) {
			// The variable may list several paths separated by colons, and the first one that is
			// an existing directory wins.
			String[] parts = pathName.split(":");

			for (String part : parts) {
				File f = validate(part);
				if (f != null) {
					return f;
				}
			}
		}

		return null;
	}

	private static File validate(String paramString) {
		File f = new File(paramString);
		if (f.isDirectory()) {
			return f;
		}
		return null;
	}

	private static String getDirectory(String paramString) {
		return System.getenv(paramString);
	}

	public static String getFreeVersionPackageExternalStoragePath(File dir) {
		Context context = Utils.getFreeVersionContext();

		if (context != null) {
			return getPackageExternalStoragePath(context, dir);
		}
		return null;
	}

	public static String getPackageExternalStoragePath(File reqDir) {
		return getPackageExternalStoragePath(VGCTApplication.getInstance(), reqDir);
	}

	public static String getPackageExternalStoragePath(Context context, File reqDir) {
		if (reqDir == null) {
			return null;
		}

		File[] files = ContextCompat.getExternalFilesDirs(context, null);

		for (File f : files) {
			// Returns the first app files folder whose path begins with the volume's path, or null
			// when none matches.
			if (f != null && f.getAbsolutePath().startsWith(reqDir.getAbsolutePath())) {
				return f.getAbsolutePath();
			}
		}

		return null;
	}
}
