/*
 * Checked exception raised when an image cannot be downloaded or saved.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader;

public class ImageDownloadFailedException extends Exception {

	public ImageDownloadFailedException(String url) {
		super(url);
	}
}
