package com.elrilin.vgcollectiontracker.library.assist.picasso;

import android.view.View;
import android.widget.ImageView;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.FileNotFoundException;

/**
 * The app's image loader: shows local and remote images in ImageViews through Universal Image
 * Loader, which is set up with the application context on first use.
 */
public class Rubens {
	/**
	 * Only read and written inside the synchronized get().
	 */
	private static Rubens instance;

	private final ImageLoader imageLoader = ImageLoader.getInstance();

	private Rubens() {
		// The ImageLoader is process-wide, so this is skipped when it is already set up and a
		// configuration made elsewhere is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(
					VGCTApplication.getInstance().getApplicationContext()));
		}
	}

	/**
	 * Synchronized, so two threads cannot both create an instance and set up the loader.
	 */
	public static synchronized Rubens get() {
		if (instance == null) {
			instance = new Rubens();
		}
		return instance;
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
		displayImage(uri, imageView, options, null);
	}

	public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
			final ImageLoadingListener listener) {
		// Stays null without a listener, so the loader gets no callback at all.
		com.nostra13.universalimageloader.core.listener.ImageLoadingListener uilListener = null;
		if (listener != null) {
			uilListener = new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// The FailReason type is dropped, and listeners see only its cause.
					listener.onLoadingFailed(imageUri, view, failReason.getCause());
				}
			};
		}
		// The loader tracks requests by the wrapped view, so a later call for the same ImageView
		// takes over from this one.
		imageLoader.displayImage(uri, new ImageViewAware(imageView), options.options,
				options.targetSize, uilListener, null);
	}

	public void displayImage(GameImage image, ImageView imageView, DisplayImageOptions options) {
		displayImage(image, imageView, options, null);
	}

	/**
	 * Shows the stored file or the source uri, whichever GameImage.genUri picks.
	 */
	public void displayImage(GameImage image, ImageView imageView, DisplayImageOptions options,
			ImageLoadingListener listener) {
		displayImage(image.genUri(), imageView, options, listener);
	}

	/**
	 * True when the image file or web page was not found (a missing file, or HTTP 404).
	 */
	public static boolean isFileNotFoundException(Throwable failReason) {
		return failReason instanceof FileNotFoundException;
	}

	public void clearMemoryCache() {
		imageLoader.clearMemoryCache();
	}

	/**
	 * Drops every cached copy of the image, in memory (all sizes) and on disk.
	 */
	public void clearCache(String uri) {
		// Memory keys include the decoded size, and removeFromCache drops every size of this uri.
		// The disk copy is keyed by the uri alone.
		MemoryCacheUtils.removeFromCache(uri, imageLoader.getMemoryCache());
		DiskCacheUtils.removeFromCache(uri, imageLoader.getDiskCache());
	}
}
