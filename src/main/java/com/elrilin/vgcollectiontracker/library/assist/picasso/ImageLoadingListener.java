package com.elrilin.vgcollectiontracker.library.assist.picasso;

import android.view.View;

/**
 * Told by Rubens when an image could not be shown; failReason is the exception behind the
 * failure, or null when there is none (e.g. the image could not be decoded).
 */
public interface ImageLoadingListener {
	/**
	 * Only failures are reported. Starts, completions and cancellations are not passed on.
	 */
	void onLoadingFailed(String imageUri, View view, Throwable failReason);
}
