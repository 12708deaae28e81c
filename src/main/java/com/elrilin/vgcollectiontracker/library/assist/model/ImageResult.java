/*
 * Immutable pair of a short image path and the source URI it came from; toString returns only the
 * path.
 */
package com.elrilin.vgcollectiontracker.library.assist.model;

public class ImageResult {


	public String getShortImagePath() {
		return imagePath;
	}

	public String getImageSourceUri() {
		return imageSourceUri;
	}

	private final String imagePath;
	private final String imageSourceUri;

	public ImageResult( String imagePath, String imageSourceUri) {
		this.imagePath = imagePath;
		this.imageSourceUri = imageSourceUri;
	}

	@Override
	public String toString() {
		return imagePath;
	}
}
