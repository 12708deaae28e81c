/*
 * An ImageLoadingListener that ignores failures, so a subclass overrides onLoadingFailed only when
 * it needs to.
 */
package com.elrilin.vgcollectiontracker.library.assist.picasso;

import android.view.View;

public class SimpleImageLoadingListener implements ImageLoadingListener {
	@Override
	public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
	}
}
