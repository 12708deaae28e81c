/*
 * Holds fixed default values for user preferences as public constants, and a private constructor
 * prevents instances. Defaults cover game list ordering, Google image search filters, image
 * caching, gallery and scroll behaviour, error logging and barcode scanning. A null aspect ratio
 * or image size means that filter has no default.
 */
package com.elrilin.vgcollectiontracker.library.settings;

import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleAspectRatio;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageSize;
import com.elrilin.vgcollectiontracker.library.api.google.attributes.GoogleImageType;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;

public final class PrefDefaults {

	private PrefDefaults() {

	}

	public static final String ORDER_BY_GAMETABLE = "title ASC";
	
	public static final GoogleAspectRatio GOOGLE_ASPECT_RATIO = null;

	public static final GoogleImageType GOOGLE_IMAGE_TYPE = GoogleImageType.PHOTO;

	public static final GoogleImageSize GOOGLE_IMAGE_SIZE = null;

	public static final boolean COPY_IMAGES_HTML = true;

    public static final boolean HIDE_BOX_ART_FROM_GALLERY = false;

	/**
	 * A default of 0 screenshots means none are downloaded unless the user raises it.
	 */
	public static final int DOWNLOAD_SCREENSHOTS_COUNT = 0;

    public static final boolean MEMORY_CACHE = true;

    public static final boolean DISK_CACHE = true;

    public static final boolean CHK_AUTO_IMPORT_DB = true;

    /**
     * This default depends on the device: it is true only when APIUtils reports compatibility with
     * API level 21, and is fixed once the class is loaded.
     */
    public static final boolean ENABLE_TOAST_NOTIFICATION_TICKER = APIUtils.isCompatWithApiLevel21();
    public static final boolean KEEP_ERROR_LOG = true;
    public static final boolean HIDE_ACTION_BAR_ON_SCROLL = true;

    public static final boolean STRETCH_IMAGES = true;
    public static final boolean BARCODE_SCANNER_ADD_FAILED_GAMES = true;

    public static final boolean SAFE_SEARCH = true;

}
