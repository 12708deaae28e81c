package com.elrilin.vgcollectiontracker.library.assist.picasso;

import android.graphics.drawable.Drawable;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * How Rubens shows an image: box art placeholders of a given size while loading, on failure and
 * for an empty uri, the size the image is decoded to, and whether it is cached on disk. Images are
 * always cached in memory.
 */
public class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions options;
	final ImageSize targetSize;

	private DisplayImageOptions(Builder builder) {
		// The library options are built here, so Builder calls made after build() do not reach
		// this instance.
		options = builder.options.build();
		// Null unless targetSize was called. The loader then sizes the image by the view.
		targetSize = builder.targetSize;
	}

	public Drawable getImageOnFail() {
		// Returns null when showPlaceholders was never called, because no fail image is set.
		return options.getImageOnFail(null);
	}

	public static class Builder {
		/**
		 * Memory caching is switched on here, and no builder method turns it off.
		 */
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder options =
				new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true);
		private ImageSize targetSize;

		public Builder showPlaceholders(BoxArtSize size) {
			options.showImageOnLoading(ImageUtils.getImageOnLoading(size))
					.showImageForEmptyUri(ImageUtils.getImageForEmptyUri(size))
					.showImageOnFail(ImageUtils.getImageOnFail(size));
			return this;
		}

		/**
		 * Size the image is decoded for, instead of the size of the view.
		 */
		public Builder targetSize(BoxArtSize size) {
			targetSize = new ImageSize(size.getWidth(), size.getHeight());
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			options.cacheOnDisk(cacheOnDisk);
			return this;
		}

		/**
		 * Scales images up or down to the target size, rather than only down by powers of two.
		 */
		public Builder stretchImages(boolean stretch) {
			options.imageScaleType(stretch ? ImageScaleType.EXACTLY_STRETCHED : ImageScaleType.IN_SAMPLE_POWER_OF_2);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
