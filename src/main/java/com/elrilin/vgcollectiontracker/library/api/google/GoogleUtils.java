/*
 * Turns a chosen image result into a configured downloader for a game's box art.
 */
package com.elrilin.vgcollectiontracker.library.api.google;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.MyImageDownloader;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;

public class GoogleUtils {
	private GoogleUtils()
	{
		
	}
	
	/**
	 * Uses the result's width and height as the source size, caps the output at boxArtSize, and
	 * files the image under the INTERNET media subdirectory.
	 */
	public static MyImageDownloader getMyImageDownloader(SmallGameDetail sgd, GoogleImageInfo gii, BoxArtSize boxArtSize)
	{
		return new MyImageDownloader.Builder().
				setGameDetail(sgd).
				setURL(gii.getImageUrl()).
				setMaxImageSize(boxArtSize).
				setSourceImageSize(new BoxArtSize(gii.getWidth(), gii.getHeight())).
				setMediaSubDirectory(IOUtils.MediaSubDirectory.INTERNET).
				build();
	}
	
}
