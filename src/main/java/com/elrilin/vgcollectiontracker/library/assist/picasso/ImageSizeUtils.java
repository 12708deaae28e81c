/*
 * Adapts Universal Image Loader's size helpers to BoxArtSize. Each computing method converts its
 * BoxArtSize arguments to ImageSize and delegates unchanged. getMaxBitmapSize instead asks OpenGL
 * ES for the texture limit and raises it to a floor.
 */
package com.elrilin.vgcollectiontracker.library.assist.picasso;

import android.opengl.GLES10;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

import javax.microedition.khronos.opengles.GL10;

/**
 * Universal Image Loader's ImageSizeUtils for BoxArtSize.
 */
public final class ImageSizeUtils {
	/**
	 * Floor for the reported maximum, used whenever the GL query yields a smaller value.
	 */
	private static final int DEFAULT_MAX_BITMAP_DIMENSION = 2048;

	private ImageSizeUtils() {
	}

	/**
	 * The largest bitmap the GPU can draw, at least 2048x2048.
	 */
	public static BoxArtSize getMaxBitmapSize() {
		int[] maxTextureSize = new int[1];
		// The array starts at 0, so if the query writes nothing, Math.max below still yields 2048.
		GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		// Example: a reported 4096 gives 4096x4096, and a reported 1024 or 0 is raised to
		// 2048x2048.
		int maxBitmapDimension = Math.max(maxTextureSize[0], DEFAULT_MAX_BITMAP_DIMENSION);
		return new BoxArtSize(maxBitmapDimension, maxBitmapDimension);
	}

	/**
	 * Returns the sample factor UIL computes for decoding srcSize toward targetSize; powerOf2Scale
	 * limits it to powers of two.
	 */
	public static int computeImageSampleSize(BoxArtSize srcSize, BoxArtSize targetSize,
			ViewScaleType viewScaleType, boolean powerOf2Scale) {
		return com.nostra13.universalimageloader.utils.ImageSizeUtils.computeImageSampleSize(
				toImageSize(srcSize), toImageSize(targetSize), viewScaleType, powerOf2Scale);
	}

	/**
	 * Same conversion and delegation as computeImageSampleSize, for the scale factor instead of
	 * the sample size.
	 */
	public static float computeImageScale(BoxArtSize srcSize, BoxArtSize targetSize,
			ViewScaleType viewScaleType, boolean stretch) {
		return com.nostra13.universalimageloader.utils.ImageSizeUtils.computeImageScale(
				toImageSize(srcSize), toImageSize(targetSize), viewScaleType, stretch);
	}

	private static ImageSize toImageSize(BoxArtSize size) {
		return new ImageSize(size.getWidth(), size.getHeight());
	}
}
