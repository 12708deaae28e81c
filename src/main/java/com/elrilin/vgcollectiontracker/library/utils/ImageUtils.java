/*
 * Static helpers for image work in the app: screen and system-bar measurements, bitmap decoding
 * with downsampling, resizing and orientation correction, output file names and paths for saved
 * box-art images, background cropping and darkening, and placeholder drawables. Saved-image paths
 * flow from generateImageFilePath through generateImageFilePathUri and getOutputMediaFileUri into
 * getOutputMediaFile, which builds the name with generateImageFileTitle. Decoding flows from
 * getImageFromPath through getScreenMeasurements and the two-pass decodeSampledBitmapFromFile,
 * then through MatrixHelper for rotation. The shared state is APP_CONTEXT, taken from
 * VGCTApplication.getInstance() when the class loads. Several transforms recycle their input
 * bitmap when they return a different instance, so callers must use only the returned bitmap
 * afterwards.
 */
package com.elrilin.vgcollectiontracker.library.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.ImageStubFactory;
import com.elrilin.vgcollectiontracker.library.assist.MatrixHelper;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.picasso.ImageSizeUtils;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.elrilin.vgcollectiontracker.library.asynctasks.SetBackgroundTask;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;

/**
 * An util for image and file operations
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";
	/**
	 * Captured once at class initialization; the display, orientation, dpToPx and content-query
	 * helpers rely on it, so the application instance must already exist when this class is first
	 * touched.
	 */
	private final static Context APP_CONTEXT = VGCTApplication.getInstance();
	/**
	 * RIGHT_SIZE keeps the decoded background as it is; SQUARE_TO_CROP cuts a screen-sized,
	 * centered region out of it in the private getImageBg.
	 */
	public static enum BackgroundImageMode{ 
		RIGHT_SIZE, 
		SQUARE_TO_CROP
	};

	/**
	 * Grid cells are this many times taller than wide, e.g. a width of 200 px gives a height of
	 * 275 px.
	 */
	public static final float GRID_IMAGE_SIZE_RATIO = 1.375f;
	/**
	 * In the list size path, the height divider is the list divider times this ratio, e.g. a
	 * divider of 4 becomes 2.3.
	 */
	public static final float LIST_IMAGE_SIZE_RATIO = 0.575f;
	public static final int PREFS_DIVIDER = 0;
	/**
	 * Extension used by every generated image path, so all saved images get a ".png" name.
	 */
	private static final String IMAGE_FORMAT = "png";
	
	/**
	 * Only static members; instances are never needed.
	 */
	private ImageUtils() { }
	
	public static DisplayMetrics getDispMetrics(Context context) {
		Resources resources = context.getResources();
		return resources.getDisplayMetrics();
	}
	
	public static Point getScreenResolution(Context context) {
		return DisplayUtils.getScreenResolution(context);
	}
	
	/**
	 * get the displayed point width
	 * @return width
	 */
	public static int getDisplayWidth() {
		// DisplayMetrics pixels follow the current orientation, so width and height swap when the
		// device rotates.
		return getDispMetrics(APP_CONTEXT).widthPixels;
	}
	
	/**
	 * get displayed point height
	 * @return height
	 */
	public static int getDisplayHeight() {
		return getDispMetrics(APP_CONTEXT).heightPixels;
	}
	
	public static int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when the platform has no such dimen, which selects the fallback
		// branch.
		int heightResId = resources.getIdentifier(
				"status_bar_height", "dimen", "android");
		if (heightResId > 0) {
			return resources.getDimensionPixelSize(heightResId);
		} else {
			// The fallback assumes 25 dp, e.g. a density of 1.5 gives 37.5, which is rounded up to
			// 38 px.
			float density = context.getResources().getDisplayMetrics().density;
			float result = density * 25;
			return (int) Math.ceil(result);
		}
	}
	
	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int heightResId = resources.getIdentifier(
				"navigation_bar_height", "dimen", "android");;
		if (heightResId > 0) {
			return resources.getDimensionPixelSize(heightResId);
		} else {
			// With no platform resource the navigation bar is treated as absent, so callers add no
			// offset.
			return 0;
		}
	}
	
	/**
	 * This and inPortraitMode can both be false when the configuration reports neither
	 * orientation.
	 */
	public static boolean inLandscapeMode() {
		return APP_CONTEXT.getResources().getConfiguration().orientation 
			== Configuration.ORIENTATION_LANDSCAPE;
	}
	
	public static boolean inPortraitMode() {
		return APP_CONTEXT.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Cheap checks on config and dimensions come first, so the two width*height int arrays are
	 * only allocated for bitmaps that could match.
	 */
	public static boolean areBitmapsEqual(Bitmap img1, Bitmap img2) {
	    if (img1.getConfig() != img2.getConfig()) {
	    	return false;
	    }
	    if (img1.getWidth() != img2.getWidth()) {
	    	return false;
	    }
	    if (img1.getHeight() != img2.getHeight()) {
	    	return false;
	    }
	    int width = img1.getWidth();
	    int height = img1.getHeight();
	    int[] pixels1 = new int[width * height];
	    int[] pixels2 = new int[width * height];
	    img1.getPixels(pixels1, 0, width, 0, 0, width, height);
	    img2.getPixels(pixels2, 0, width, 0, 0, width, height);
	    if (img1.getConfig() == Bitmap.Config.ALPHA_8) {
	        // only the alpha channel is meaningful for ALPHA_8 bitmaps
	        for (int i = 0; i < width * height; i++) {
	            // The mask keeps only the top (alpha) byte of each packed ARGB int, so color bits
	            // returned for ALPHA_8 do not affect the result.
	            if ((pixels1[i] & 0xff000000) != (pixels2[i] & 0xff000000)) {
	            	return false;
	            }
	        }
	    } else {
	        // For other configs, every packed ARGB value must match exactly.
	        if (!Arrays.equals(pixels1, pixels2)) {
	        	return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Null is returned whenever getOutputMediaFile gives up: no mounted SD card, or the directory
	 * cannot be created.
	 */
	public static Uri getOutputMediaFileUri(SmallGameDetail game, IOUtils.MediaSubDirectory mediaType, String format){
	      File outputFile = getOutputMediaFile(game, mediaType, format);
	      if (outputFile != null) {
	    	  return Uri.fromFile(outputFile);
	    	} else {
	    		return null;
	    	}
	}
	
	/**
	 * The game is replaced by its createFileNameReadyGame() result, and the setters below act on
	 * that object. The loop tries at most three names: the full toString(), then the name without
	 * edition, then without edition and platform. The caption is cleared only after the third
	 * failed check and is never tested, so a name still too long at that point falls back to the
	 * timestamp name.
	 */
	public static String generateImageFileTitle(SmallGameDetail game, String format) {
		String imageFileNameFinal = null;
		String extension = "." + format;
		game = game.createFileNameReadyGame();
		if (!Utils.isEmpty(game.getTitle())) {
			// drop optional parts one by one until the name is short enough
			for (int i = 1; i <= 3; i++) {
				String imageFileName = game.toString();
				if (validateFileNameLength(imageFileName, extension)) {
					imageFileNameFinal = imageFileName;
					break;
				}
				switch(i) {
					case 1:
						game.setEdition(null);
						break;
					case 2:
						game.setPlatform(null);
						break;
					case 3:
						game.setImageCaption(null);
						break;
					default:
						break;
				}
			}
		}
		// Also reached when the title is empty, because the loop is skipped then.
		if (Utils.isEmpty(imageFileNameFinal)) {
			imageFileNameFinal = "IMG_" + Utils.TIMESTAMP_FORMATTER_FILE_FRIENDLY.format(new Date());
		}
		// The extension is added only here, but validateFileNameLength already counted it, so the
		// final name stays within the limit.
		imageFileNameFinal += extension;
		return imageFileNameFinal;
	}
	
	private static boolean validateFileNameLength(String imageFileName, String extension) {
		// The limit includes the extension, e.g. a 119-character name plus ".png" is 123
		// characters and passes, while 120 characters fails.
		final int FS_LINUX_FILE_NAME_MAX_LENGHT = 123;
		int imageFileNameLength = imageFileName.length() + extension.length();
		return imageFileNameLength <= FS_LINUX_FILE_NAME_MAX_LENGHT;
	}

	/** Create a File for saving an image */
	@SuppressLint("SimpleDateFormat")
	public synchronized static File getOutputMediaFile(SmallGameDetail game, IOUtils.MediaSubDirectory mediaType, String format){
	  // Synchronized on the class so concurrent callers do not interleave directory creation, name
	  // generation and the unique-file lookup. Without a mounted SD card it logs and returns null.
	  if(OnMediaMountedReceiver.isSDMounted()){
		  File mediaStorageDir = new File(IOUtils.getCurrentMediaDir(mediaType));
	    if (!mediaStorageDir.exists()){
	        // mkdirs failing, for example because of permissions or a full card, aborts with null
	        // instead of returning a path that cannot be written.
	        if (!mediaStorageDir.mkdirs()){
	            Utils.MyLog.e(TAG, "failed to create media storage directory");
	            return null;
	        }
	    }
	    String imageFileNameFinal = generateImageFileTitle(game, format);
		String outputFilePath = mediaStorageDir.getAbsolutePath() + File.separator 
				+ imageFileNameFinal;
		// The candidate path is handed to IOUtils.getUniqueFile, and its result is what callers
		// receive.
		File outputFile = IOUtils.getUniqueFile(outputFilePath);
		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "outputFile: " + outputFile.getAbsolutePath());
		}
	    return outputFile;
	  } else {
		  Utils.MyLog.d(TAG, "error, no sd");
		  return null;
	  }
	}
	
	/**
	 * Resolves a content URI to a file path by reading the DATA column of the first row. A null
	 * cursor gives null, and the finally block closes the cursor even when getColumnIndexOrThrow
	 * throws.
	 */
	public static String getAbsolutePath(Uri uri) {
	    String[] projection = {MediaColumns.DATA};
	    Cursor cursor = APP_CONTEXT.getContentResolver().query(uri, projection, null, null, null);
	    if(cursor != null){
	        try {
	        int column_index = cursor
	                .getColumnIndexOrThrow(MediaColumns.DATA);
	        cursor.moveToFirst();
	        return cursor.getString(column_index);
	        } finally {
	            cursor.close();
	        }
	    } else {
	        return null;
	    }
	}
	
	/**
	 * Reads outWidth and outHeight, so the options must come from a decode that has already filled
	 * the bounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, BoxArtSize imageSize) {
	    // Raw height and width of image
	    int width = options.outWidth;
	    int height = options.outHeight;
	    BoxArtSize srcImageSize = new BoxArtSize(width, height);
	    return calculateInSampleSize(srcImageSize, imageSize);
	}

	public static int calculateInSampleSize(BoxArtSize srcSize, BoxArtSize requiredSize) {
	    // The returned factor is used as BitmapFactory's inSampleSize; the FIT_INSIDE scale type
	    // and flag are passed straight through to ImageSizeUtils.
	    return ImageSizeUtils.computeImageSampleSize(srcSize, requiredSize, ViewScaleType.FIT_INSIDE, true);
	}
	
	public static Bitmap decodeSampledBitmapFromFile(String sourceFile,
	        BoxArtSize requiredSize, Bitmap.Config preferredConfig) {
		// A null or empty path yields null without touching the file system.
		if (!Utils.isEmpty(sourceFile)) {
			File imageFile = new File(sourceFile);
			return decodeSampledBitmapFromFile(imageFile, requiredSize, preferredConfig);
		} else {
			return null;
		}
	}
	
	public static Point getImageSize(String path) {
		Point imageSize = null;
		if (!Utils.isEmpty(path)) {
			File imageFile = new File(path);
			if (imageFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode allocates no pixels. When the file cannot be decoded,
				// BitmapFactory sets both dimensions to -1, so callers may receive a Point of (-1,
				// -1) rather than null.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageFile.getPath(), options);
				imageSize = new Point();
				imageSize.x = options.outWidth;
				imageSize.y = options.outHeight;
			}
		}
		return imageSize;
	}
	
	public static Point getImageSize(InputStream in) {
		Point imageSize = null;
		// The stream is consumed but neither closed nor reset here, so the caller owns it and must
		// reopen it before a full decode.
		if (in != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			imageSize = new Point();
			imageSize.x = options.outWidth;
			imageSize.y = options.outHeight;
		}
		return imageSize;
	}
	
	/**
	 * Two passes: the first reads only the dimensions, and the second decodes pixels at the
	 * computed sample size. This keeps large source images from being loaded at full resolution.
	 */
	public static Bitmap decodeSampledBitmapFromFile(File imageFile,
	        BoxArtSize requiredSize, Bitmap.Config preferredConfig) {
	    Bitmap bm = null;
		if (imageFile.exists()) {
			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
		    options.inJustDecodeBounds = true;
		    // A null preferred config leaves BitmapFactory's default in place.
		    if (preferredConfig != null) {
		    	options.inPreferredConfig = preferredConfig;
		    }
		    // With inJustDecodeBounds set, this call returns null and only fills the options.
		    BitmapFactory.decodeFile(imageFile.getPath(), options);
		    // Calculate inSampleSize
		    options.inSampleSize = calculateInSampleSize(options, requiredSize);
		    // Decode bitmap with inSampleSize set
		    options.inJustDecodeBounds = false;
		    // The result can still be null if the file exists but is not a decodable image.
		    bm = BitmapFactory.decodeFile(imageFile.getPath(), options);
		}
		return bm;
	}
	
	/**
	 * Transforms may return the same instance they were given, and this guard stops the result
	 * itself from being recycled.
	 */
	public static void recycleIfPossible(Bitmap bitmap, Bitmap newBitmap) {
		if (bitmap != null && bitmap != newBitmap) {
			bitmap.recycle();
		}
	}
	
	public static String getInternetImageFilePath(SmallGameDetail game) {
		return generateImageFilePath(IOUtils.MediaSubDirectory.INTERNET, game);
	}
	
	public static String getTheGamesDBImageFilePath(SmallGameDetail game) {
		return generateImageFilePath(IOUtils.MediaSubDirectory.THEGAMESDB, game);
	}
	
	public static Uri getCameraImagePathUri(SmallGameDetail game) {
		return generateImageFilePathUri(IOUtils.MediaSubDirectory.CAMERA, game);
	}
	
	public static String generateImageFilePath(IOUtils.MediaSubDirectory dirType, SmallGameDetail game) {
		Uri fileUri = generateImageFilePathUri(dirType, game);
		return fileUri != null ? fileUri.getPath() : null;
	}
	
	public static Uri generateImageFilePathUri(IOUtils.MediaSubDirectory dirType, SmallGameDetail game) {
		return getOutputMediaFileUri(game, dirType, IMAGE_FORMAT);
	}
	
	/**
	 * Example: a 1000x500 source with a 300x400 target that it does not fit. scaledHeight =
	 * min(400, 500) = 400 and scaledWidth = 1000*400/500 = 800, which exceeds 300. The width is
	 * therefore clamped to 300 and the height becomes 500*300/1000 = 150, giving 300x150 with the
	 * aspect ratio kept. Both results are clamped to at least 1.
	 */
	public static Point calcScaledSize(Point srcSize, BoxArtSize targetSize) {
		if (srcSize == null) return null;
		BoxArtSize srcBoxSize = new BoxArtSize(srcSize);
		// A missing target, or a source that already fits, keeps the source dimensions.
		if (targetSize == null || srcBoxSize.canFitInside(targetSize)) {
			return srcBoxSize.toPoint();
		}
		int targetWidth = targetSize.getWidth();
		int targetHeight = targetSize.getHeight();
		int srcHeight = srcSize.y;
		int scaledHeight = targetHeight > srcHeight ? srcHeight : targetHeight;
		int scaledWidth = srcSize.x * scaledHeight / srcSize.y;
		if (scaledWidth > targetWidth) {
			scaledWidth = targetWidth;
			scaledHeight = srcSize.y * scaledWidth / srcSize.x;
		}
		if (scaledWidth <= 0) scaledWidth = 1;
		if (scaledHeight <= 0) scaledHeight = 1;
		return new Point(scaledWidth, scaledHeight);
	}
	
	public static Point calcScaledSize(Bitmap srcBitmap, BoxArtSize targetSize) {
		if (srcBitmap == null) return null;
		return calcScaledSize(new Point(srcBitmap.getWidth(), srcBitmap.getHeight()), targetSize);
	}
	
	/**
	 * The source is recycled only when a new bitmap was actually created, so the caller must
	 * switch to the returned bitmap.
	 */
	public static Bitmap resizeImage(Bitmap srcBitmap, BoxArtSize targetSize) {
		if (srcBitmap == null) return srcBitmap;
		Point scaledSize = calcScaledSize(srcBitmap, targetSize);
		if (scaledSize != null && !scaledSize.equals(srcBitmap.getWidth(), srcBitmap.getHeight())) {
			Bitmap rightSizeBitmap = Bitmap.createScaledBitmap(srcBitmap, scaledSize.x, scaledSize.y, true);
			if (rightSizeBitmap != srcBitmap) {
				srcBitmap.recycle();
				return rightSizeBitmap;
			}
		}
		return srcBitmap;
	}
	
	/**
	 * MatrixHelper reads orientation information from the source file path. The input bitmap is
	 * recycled when rotation produced a new instance.
	 */
	public static Bitmap getBitmapCorrectOrien(String sourceImgPath, Bitmap bitmap) {
		if (bitmap == null) return null;
		MatrixHelper matrixHelper = new MatrixHelper(sourceImgPath);
		Bitmap rotatedBitmap = matrixHelper.createBitmap(bitmap);
		recycleIfPossible(bitmap, rotatedBitmap);
		return rotatedBitmap;
	}
	
	/**
	 * The percentages are interpreted by calculateDimen (above 1 divides, otherwise multiplies).
	 * Decoding uses RGB_565 to halve memory compared with ARGB_8888.
	 */
	public static Bitmap getImageFromPath(String imageFilePath, float percentOfScreenWidth, float percentOfScreenHeight) {
		Bitmap resultBitmap = null;
		if (!TextUtils.isEmpty(imageFilePath)) {
			File file = new File(imageFilePath);
			if (file.exists()) {
				try {
			    	Point size = getScreenMeasurements(percentOfScreenWidth, percentOfScreenHeight);
			    	BoxArtSize rightSize = new BoxArtSize(size);
					resultBitmap = decodeSampledBitmapFromFile(file, rightSize, Bitmap.Config.RGB_565);
					if (resultBitmap != null) {
						MatrixHelper matrixHelper = new MatrixHelper(file.getAbsolutePath());
						Bitmap rotatedBitmap = matrixHelper.createBitmap(resultBitmap, rightSize);
						ImageUtils.recycleIfPossible(resultBitmap, rotatedBitmap);
						resultBitmap = rotatedBitmap;
					}
				} catch (OutOfMemoryError e) {
					Utils.MyLog.e(TAG, null, e);
				} catch (Exception e) {
					Utils.MyLog.e(TAG, null, e);
				}
			}
		}
		return resultBitmap;
	}
	
	public static int getByteCount(Bitmap srcBitmap) {
		if (srcBitmap == null) return 0;
		// rowBytes times height, e.g. a 100x50 ARGB_8888 bitmap has 400 bytes per row, which gives
		// 20000.
		return srcBitmap.getRowBytes() * srcBitmap.getHeight();
	}
	
    public static void recyleBitmap(Bitmap bitmap) {
		// The isRecycled check makes repeated calls harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
    
    public static BoxArtSize getRightImageSizeList(float percentWidth, float percentHeight) {
		BoxArtSize rightImageSize;
		// Explicit percentages take priority. Otherwise the stored list divider is used, e.g. a
		// divider of 4 on a 1920x1080 screen gives 1920/4 = 480 and 1080/2.3 = 469, and the result
		// is then passed through switchCoordinates.
		if (percentWidth > 0 || percentHeight > 0) {
			Point size = getScreenMeasurements(percentWidth, percentHeight);
			rightImageSize = new BoxArtSize(size.x, size.y);
		} else {
			float divider = getImageListDivider();
			Point size = getScreenMeasurements(divider, divider * LIST_IMAGE_SIZE_RATIO);
			rightImageSize = new BoxArtSize(size.x, size.y).switchCoordinates();
		}
		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "getRightImageSizeList: " + rightImageSize);
		}
		return rightImageSize;
	}
    
    private static Point getScreenMeasurements(float percentOfWidth, float percentOfHeight) {
    	DisplayMetrics displayMetrics = VGCTApplication.getInstance().getResources().getDisplayMetrics();
        // The larger screen side always feeds the width and the smaller side the height, so
        // results do not change with rotation.
        int largeSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        int smallSize = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
		int width = calculateDimen(largeSize, percentOfWidth);
		int height = calculateDimen(smallSize, percentOfHeight);
		return new Point(width, height);
	}
    
    /** Values above 1 are treated as divisors, others as fractions of the source. */
    private static int calculateDimen(float source, float sizePercent) {
    	int result;
    	// Example with a source of 1920: a value of 4 gives 1920/4 = 480, a value of 0.25 gives
    	// 480 as well, and 1 gives the full 1920.
    	if (sizePercent > 1) {
    		result = (int) (source / sizePercent);
    	} else {
    		result = (int) (source * sizePercent);
    	}
    	return result;
    }
	
    /**
     * The stored label (default: the second label) is looked up in listimagesize_array, and the
     * value at the same index in gridimagesizevalues_array is used as a factor, so both arrays
     * must stay aligned. Example: a factor of 0.3 on a 1080 px short side gives width 324 and
     * height 445.
     */
    public static BoxArtSize getRightImageSizeGrid() {
		Resources resources = VGCTApplication.getInstance().getResources();
		String[] imageSetArray = resources.getStringArray(R.array.listimagesize_array);
		String[] imageSetArrayValues = 
				resources.getStringArray(R.array.gridimagesizevalues_array);
		SharedPreferences prefs = VGCTApplication.getSharedPrefs();
		String value = prefs.getString("gridImageSize", imageSetArray[1]);
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		float divider =  Float.parseFloat(imageSetArrayValues[Utils.indexOfArray(value, imageSetArray)]);
		int imageViewWidth = (int) (divider * Math.min(
		    			displayMetrics.widthPixels, displayMetrics.heightPixels));
		int imageViewHeight = (int) (imageViewWidth * GRID_IMAGE_SIZE_RATIO);
		return new BoxArtSize(imageViewWidth, imageViewHeight);
	}
    
    /**
     * Same label lookup with its own preference key and value array. The width uses the short
     * screen side and the height the long side, e.g. 0.5 on 1080x1920 gives 540x960.
     */
    public static BoxArtSize getRightImageSizeStaggeredGrid() {
		Resources resources = VGCTApplication.getInstance().getResources();
		String[] imageSetArray = resources.getStringArray(R.array.listimagesize_array);
		String[] imageSetArrayValues = 
				resources.getStringArray(R.array.staggeredgridimagesizevalues_array);
		SharedPreferences prefs = VGCTApplication.getSharedPrefs();
		String value = prefs.getString("staggeredgridImageSize", imageSetArray[1]);
    	DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    	float divider = Float.parseFloat(imageSetArrayValues[Utils.indexOfArray(value, imageSetArray)]);
		int width = (int) (divider * Math.min(
	    			displayMetrics.widthPixels, displayMetrics.heightPixels));
		int height = (int) (divider * Math.max(
				displayMetrics.widthPixels, displayMetrics.heightPixels));
		return new BoxArtSize(width, height);
	}
	
	public static String getBackgroundImagePath(IOUtils.BackgroundSubDirectory dir) {
		// Each background subdirectory holds a single image under a fixed name, so saving a new
		// one replaces the old.
		return IOUtils.getCurrentBackgroundDir(dir) + File.separator + "background.png";
	}
	
	/**
	 * Returns the source unchanged when desiredBgSize.canFitInside(srcBgSize). The matrix stays
	 * identity when the factor is exactly 1. The source is recycled when createBitmap returns a
	 * new instance.
	 */
	public static Bitmap upscaleImageBackground(Bitmap srcBgBitmap, BoxArtSize desiredBgSize) {
		BoxArtSize srcBgSize = new BoxArtSize(srcBgBitmap);
		if (desiredBgSize.canFitInside(srcBgSize)) {
			// already large enough, no upscaling needed
			return srcBgBitmap;
		}
		Matrix m = new Matrix();
		float upscaleFactor = ImageSizeUtils.computeImageScale(srcBgSize, desiredBgSize, ViewScaleType.FIT_INSIDE, true);
		int compare = Float.compare(upscaleFactor, 1f);
		if (compare != 0) {
			m.setScale(upscaleFactor, upscaleFactor);
		}
		Bitmap resultBitmap = Bitmap.createBitmap(srcBgBitmap, 0, 0, 
				srcBgBitmap.getWidth(), srcBgBitmap.getHeight(), m, true);
		if (resultBitmap != srcBgBitmap) {
			srcBgBitmap.recycle();
		}
		return resultBitmap;
	}
	
	/**
	 * Darkening draws onto the bitmap, so it is decoded as ARGB_8888 and, from Honeycomb on, as
	 * mutable; addDarkColorFilter can then draw in place instead of copying. Otherwise RGB_565
	 * saves memory. An OutOfMemoryError is logged and gives null.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static Bitmap getImageBg(SetBackgroundTask.ScreenResDelegate screenResDelegate, String srcImagePath, BackgroundImageMode imageMode, int screenBgDark) {
		if (Utils.isEmpty(srcImagePath)) return null;
		File bgImageFile = new File(srcImagePath);
		try {
			Bitmap bitmap = null;
			if (bgImageFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (screenBgDark > 0) {
					// darkening needs a mutable ARGB_8888 bitmap
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					if (APIUtils.isCompatWithHoneycomb()) {
						options.inMutable = true;
					}
				} else {
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				}
				bitmap = getImageBg(BitmapFactory.decodeFile(bgImageFile.getAbsolutePath(), options),
						screenResDelegate, imageMode, screenBgDark);
			}
			return bitmap;
		} catch (OutOfMemoryError e) {
			Utils.MyLog.e(TAG, null, e); 
		}
		return null;
	}
	
	/**
	 * SQUARE_TO_CROP example: a portrait 1080x1920 screen and a 1600x1600 source give fixedWidth
	 * 1080 and fixedHeight 1600. Since height > width, x = getCoordinate(1080, 1600) = 260, so the
	 * crop is centered horizontally. A square screen leaves both offsets at 0.
	 */
	private static Bitmap getImageBg(Bitmap srcBitmap, SetBackgroundTask.ScreenResDelegate screenResDelegate, BackgroundImageMode imageMode, int screenBgDark) {
		Bitmap newImageBg = null;
		if (srcBitmap == null) return null;
		switch (imageMode) {
			case RIGHT_SIZE:
				newImageBg = srcBitmap;
				break;
			case SQUARE_TO_CROP:
				int srcBitmapWidth = srcBitmap.getWidth();
				int srcBitmapHeight = srcBitmap.getHeight();
				// The resolution is asked from the delegate at call time, so the crop follows
				// whatever size it reports then.
				Point screenRes = screenResDelegate.getScreenRes();
				int screenWidth = screenRes.x;
				int screenHeight = screenRes.y;
				int fixedWidth = Math.min(screenWidth, srcBitmapWidth);
				int fixedHeight = Math.min(screenHeight, srcBitmapHeight);
				int x = 0;
				int y = 0;
				if (screenHeight > screenWidth) {
					x = getCoordinate(screenWidth, srcBitmapWidth); 
				} else if (screenHeight < screenWidth) {
					y = getCoordinate(screenHeight, srcBitmapHeight);
				}
				newImageBg = Bitmap.createBitmap(srcBitmap, x, y, fixedWidth, fixedHeight);
				break;
		}
		// Darkening runs after cropping, so only the kept region is processed.
		if (screenBgDark > 0) {
			newImageBg = addDarkColorFilter(newImageBg, screenBgDark);
		}
		return newImageBg;
 	}
	
	/**
	 * Draws a black rectangle at the given alpha (0 to 255 as taken by Paint) over the whole
	 * bitmap. A bitmap that is not a mutable ARGB_8888 is copied first, and the original is
	 * returned unchanged if that copy fails.
	 */
	public static Bitmap addDarkColorFilter(Bitmap bitmap, int alpha) {
		Bitmap mutableBitmap;
		if (!(bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888)) {
			mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			mutableBitmap = bitmap;
		}
		if (mutableBitmap != null) {
			Canvas c = new Canvas(mutableBitmap);
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.BLACK);
			p.setAlpha(alpha);
			c.drawRect(0, 0, c.getWidth(), c.getHeight(), p);
			return mutableBitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Offset that centers a crop along one axis: when the image side is longer than the screen
	 * side, half the excess, e.g. (1600 - 1080) / 2 = 260; otherwise 0.
	 */
	private static int getCoordinate(int screenDimen, int srcImageDimen) {
		int coord = 0;
		if (srcImageDimen > screenDimen) {
			int division = Math.max(screenDimen, srcImageDimen) - Math.min(screenDimen, srcImageDimen);
			if (division > 0) {
				coord = division / 2;
			}
		}
		return coord;
	}
	
	/**
	 * Vertical gradient from colorFrom at the top to colorTo at the bottom.
	 */
	public static GradientDrawable createGradientDrawable(int colorFrom, int colorTo) {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorFrom, colorTo});
	}
	
	public static int dpToPx(int dp) { 
	    // The cast truncates, e.g. 10 dp at density 1.5 gives 15 px.
	    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
	                                    dp, APP_CONTEXT.getResources().getDisplayMetrics());
	}
	
	public static BoxArtSize getMaxImageSizeForStorage() {
		SharedPreferences sharedPrefs = VGCTApplication.getSharedPrefs();
		return getMaxImageSizeForStorage(sharedPrefs);
	}
	
	/**
	 * Without a saved value this yields a 0x0 size.
	 */
	public static BoxArtSize getMaxImageSizeForStorage(SharedPreferences sharedPrefs) {
		int imageMaxSizePx = sharedPrefs.getInt("image_max_size_px", 0);
		return new BoxArtSize(imageMaxSizePx, imageMaxSizePx);
	}
	
	private static Float getImageListDivider() {
		Resources resources = VGCTApplication.getInstance().getResources();
		String[] imageSetArray = resources.getStringArray(R.array.listimagesize_array);
		String[] imageSetArrayValues = 
				resources.getStringArray(R.array.listimagesizevalues_array);
		SharedPreferences prefs = VGCTApplication.getSharedPrefs();
		// The list divider defaults to the third label, unlike the grid helpers, which default to
		// the second.
		String value = prefs.getString("listImageSize", imageSetArray[2]);
		float divider = Float.parseFloat(imageSetArrayValues[Utils.indexOfArray(value, imageSetArray)]);
		return divider;
	}
	
	/**
	 * Each stub getter renders a box-art placeholder of the given type at the requested size, so
	 * placeholders match the size of the real images.
	 */
	public static Drawable getImageOnLoading(BoxArtSize rightImageSize) {
		return getScaledBitmapDrawable(ImageStubFactory.TYPE_LOADING, rightImageSize);
	}
	
	public static Drawable getImageForEmptyUri(BoxArtSize rightImageSize) {
		return getScaledBitmapDrawable(ImageStubFactory.TYPE_UNAVAILABLE, rightImageSize);
	}
	
	public static Drawable getImageOnFail(BoxArtSize rightImageSize) {
		return getScaledBitmapDrawable(ImageStubFactory.TYPE_ERROR, rightImageSize);
	}
	
	public static Drawable getImageOnDownloading(BoxArtSize rightImageSize) {
		return getScaledBitmapDrawable(ImageStubFactory.TYPE_DOWNLOADING, rightImageSize);
	}
	
	private static BitmapDrawable getScaledBitmapDrawable(int imageBgTypeRes, BoxArtSize rightImageSize) {
    	Bitmap bitmap;
    	// Only the add-image type gets an icon drawn with a fixed color string; every other type
    	// goes to the generic box-art stub.
    	if (imageBgTypeRes == ImageStubFactory.TYPE_ADD_IMAGE_ICON) {
    		bitmap = ImageStubFactory.createAddImageIcon(rightImageSize, "#AAFFFFFF");
    	} else {
    		bitmap = ImageStubFactory.createBoxArtStub(rightImageSize, imageBgTypeRes);
    	}
        return new BitmapDrawable(VGCTApplication.getInstance().getResources(), bitmap);
    }
	
	private static Drawable getDrawable(int res) {
    	// Starts from 60% of the screen resolution and then lets ImageStubFactory.scaleWidth
    	// derive the final stub size.
    	BoxArtSize size = new BoxArtSize(DisplayUtils.getScreenResolution(APP_CONTEXT));
    	BoxArtSize scaledSize = size.scale(0.6f, true);
        return getScaledBitmapDrawable(res, ImageStubFactory.scaleWidth(scaledSize));
    }
	
}
