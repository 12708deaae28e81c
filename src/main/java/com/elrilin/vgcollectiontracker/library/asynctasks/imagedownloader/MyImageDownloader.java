/*
 * Downloads one image from a URL into the app's media storage and remembers where it was saved. A
 * Builder fills in the URL, target directory, game detail and optional sizes, and downloadImage
 * then does the work. When a non-empty maximum size is set, the image is decoded into memory,
 * scaled down to that box and written to a file. Otherwise the raw bytes are saved straight to the
 * file. After downloadImage returns, getFullImagePath, getShortImagePath and getImageResult report
 * the saved location.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrilin.vgcollectiontracker.library.OnMediaMountedReceiver;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MyConnectionManager;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.ImageResult;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader.naming.Md5FileNameGenerator;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MyImageDownloader {
    private static final String TAG = "MyImageDownloader";
    private String urlString;
    private SmallGameDetail gameDetail;
    private BoxArtSize maxBoxArtSize, srcBoxArtSize;
    private String presetFullImagePath, fullImagePath;
    private IOUtils.MediaSubDirectory mediaSubDir;
	private MyConnectionManager connManager = new MyConnectionManager();
    /**
     * Set only by setMaxImageSize. It chooses between decoding in memory before writing and saving
     * the raw download to disk unchanged.
     */
    private boolean loadBitmapBeforeWrite;
    
    private MyImageDownloader() {}
    
    public String getUrl() {
    	return urlString;
    }
    
    /**
     * @param maxBoxArtSize - Image size that will be cropped to
     */
    private MyImageDownloader setMaxImageSize(BoxArtSize maxBoxArtSize) {
    	this.maxBoxArtSize = maxBoxArtSize;
    	// A null or empty maximum size means no resizing, so the download is written to disk as
    	// is.
    	loadBitmapBeforeWrite = (maxBoxArtSize != null && !this.maxBoxArtSize.isEmpty());
    	return this;
    }
    
    private MyImageDownloader setSourceImageSize(BoxArtSize srcBoxArtSize) {
    	this.srcBoxArtSize = srcBoxArtSize;
    	return this;
    }
    
    private MyImageDownloader setMediaSubDirectory(IOUtils.MediaSubDirectory mediaSubDir) {
    	this.mediaSubDir = mediaSubDir;
    	return this;
    }
    
    private MyImageDownloader setGameDetail(SmallGameDetail gameDetail) {
    	this.gameDetail = gameDetail;
    	return this;
    }
    
    private MyImageDownloader setURL(String urlString) {
    	this.urlString = urlString;
    	return this;
    }
    
    private MyImageDownloader setPresetFullImagePath(String path) {
    	this.presetFullImagePath = path;
    	return this;
    }
    
    /**
     * Loads the image from the saved file path with fixed scale factors<br>
     * <b>*Does not download from url</b>
     */
    public Bitmap getResizedBitmap(float width, float height) {
    	return ImageUtils.getImageFromPath(fullImagePath, 3, 2.1F);
    }
    
    public String getShortImagePath() {
    	return IOUtils.getShortImagePathIfPossible(fullImagePath);
    }
    
    public String getFullImagePath() {
    	return fullImagePath;
    }
    
    private void getSampleSizeFromStream(InputStream is, BitmapFactory.Options o, BoxArtSize imageSize, BoxArtSize boxSize) throws java.io.IOException {
    	if (imageSize != null && !imageSize.isEmpty()) {
            // Image size already known, no need to read the bounds from the stream
        	o.inSampleSize = ImageUtils.calculateInSampleSize(imageSize, boxSize);
    	} else {
    		o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, o);
            o.inSampleSize = ImageUtils.calculateInSampleSize(o, boxSize);
            o.inJustDecodeBounds = false;
    	}
    }
    
    private Bitmap getImageFromUrl1(BoxArtSize imageSize, BoxArtSize boxSize) {
    	// Decoding in one pass needs the source dimensions up front, because the sample size is
    	// computed before any bytes are read. getImageFromUrl sends unknown sizes to
    	// getImageFromUrl2 instead.
    	if (imageSize == null || imageSize.isEmpty()) {
    		throw new IllegalArgumentException();
    	}
    			
        InputStream is = null;
        Bitmap bmImg = null;
        try {            
            URL url = new URL(urlString);
            is = connManager.getBufferedInputStream(url);
            
            // A missing stream leaves nothing to decode. Null tells the caller the download
            // failed, as does an IOException below, which is only logged.
            if (is == null) {
            	return null;
            }
            
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The sample size comes from the known source size and the box, so the bitmap is
            // decoded at reduced resolution straight from the network stream, without a separate
            // bounds pass.
            o.inSampleSize = ImageUtils.calculateInSampleSize(imageSize, boxSize);
            bmImg = BitmapFactory.decodeStream(is, null, o);     // decode image
        } catch (IOException e) {
        	Utils.MyLog.e(TAG, null, e);
        } finally {
            // The stream is closed whether decoding succeeded, threw or returned early.
            IoUtils.closeSilently(is);
        }

        return bmImg;
    }

    private Bitmap getImageFromUrl2(BoxArtSize boxSize) {
        // The temporary file name is generated from the URL.
        File destFile = Utils.getCurrentAppTempFile(new Md5FileNameGenerator().generate(urlString));
        if (IOUtils.downloadAndSave(connManager, urlString, destFile)) {            
        	// The temporary copy is deleted once decoding finishes or throws, so only the sampled
        	// bitmap remains. RGB_565 uses two bytes per pixel.
        	try {
            	return ImageUtils.decodeSampledBitmapFromFile(destFile, boxSize, Bitmap.Config.RGB_565);
            } finally {
            	destFile.delete();
            }
        }
        // The temporary file is also removed when the download fails, so nothing is left behind
        // whatever the outcome.
        destFile.delete();
        return null;
    }
    
    private Bitmap getImageFromUrl(BoxArtSize imageSize, BoxArtSize boxSize) {
    	// A known source size streams and decodes once. An unknown size goes through a temporary
    	// file instead. Either result is then resized to the box.
    	Bitmap bmImg = imageSize != null && !imageSize.isEmpty() ?
    		getImageFromUrl1(imageSize, boxSize) :
    		getImageFromUrl2(boxSize);
    	return ImageUtils.resizeImage(bmImg, boxSize);
    }
    
    public ImageResult getImageResult() {
    	return new ImageResult(getShortImagePath(), urlString);
    }
    
    private String getImageFilePath() {
    	String filepath;
    	// A preset path is reused only if it already lies in the target media sub-directory.
    	// Otherwise a fresh path is generated from the directory and game detail, so a preset path
    	// in another directory gets a new name.
    	boolean isChildOfMediaDir = IOUtils.isChildOfMediaDir(presetFullImagePath, mediaSubDir);
    	
    	filepath = isChildOfMediaDir ? presetFullImagePath : ImageUtils.generateImageFilePath(mediaSubDir, gameDetail);
    	
    	if (VGCTApplication.isDeveloperMode()) {
    		Utils.MyLog.d(TAG, "filepath: " + filepath + " --- isChildOfMediaDir: " + isChildOfMediaDir);
    	}
    	File destFile;
    	if (filepath != null) {
    		// In bitmap mode the caller writes the decoded image itself, so only the path is
    		// needed and nothing is downloaded here.
    		if (loadBitmapBeforeWrite) {
    			return filepath;
    		}
    		destFile = new File(filepath);
    	} else {
			return null;
		}
    	
    	// Otherwise the raw bytes are downloaded directly to the path. Null signals that no file
    	// was written.
    	if (IOUtils.downloadAndSave(connManager, urlString, destFile)) {
    		return filepath;
    	}
    	return null;
    }
    
    public static class Builder {
    	final MyImageDownloader imageDownloader = new MyImageDownloader();

    	public Builder() {}

    	/**
    	 * Returns the single instance held by this builder, so setter calls made after build still
    	 * change that same downloader.
    	 */
    	public MyImageDownloader build() {
    		return imageDownloader;
    	}

    	public Builder setMaxImageSize(BoxArtSize maxBoxArtSize) {
    		imageDownloader.setMaxImageSize(maxBoxArtSize);
    		return this;
    	}

    	public Builder setSourceImageSize(BoxArtSize srcBoxArtSize) {
    		imageDownloader.setSourceImageSize(srcBoxArtSize);
    		return this;
    	}

    	public Builder setMediaSubDirectory(IOUtils.MediaSubDirectory mediaSubDir) {
    		imageDownloader.setMediaSubDirectory(mediaSubDir);
    		return this;
    	}

    	public Builder setGameDetail(SmallGameDetail gameDetail) {
    		imageDownloader.setGameDetail(gameDetail);
    		return this;
    	}

    	public Builder setURL(String urlString) {
    		imageDownloader.setURL(urlString);
    		return this;
    	}

    	public Builder setPresetFullImagePath(String presetFullImagePath) {
    		imageDownloader.setPresetFullImagePath(presetFullImagePath);
    		return this;
    	}
    } 
    
    public void downloadImage() throws VGCTException, ImageDownloadFailedException {
    	final Bitmap bmImg;
    	// An empty URL fails at once, before any path is chosen or the network is used.
    	if (Utils.isEmpty(urlString)) {
    		throw new ImageDownloadFailedException("Image download failed! -> urlString:" + urlString + " presetFullImagePath:" + presetFullImagePath );
    	}
    	
    	try {
    		if (loadBitmapBeforeWrite) {
    			bmImg = getImageFromUrl(srcBoxArtSize, maxBoxArtSize);
    		} else {
    			bmImg = null;
    			fullImagePath = getImageFilePath();
    		}
    	} catch (OutOfMemoryError e) {
    		throw new VGCTException(VGCTApplication.getInstance().getString(R.string.error_out_of_memory));
    	}
    	    	
        // Reached only in bitmap mode with a decoded image. The path is chosen now, and a failed
        // save clears it so the error checks below run. The bitmap is recycled in both cases to
        // free its pixel memory right away.
        if (bmImg != null) {
        	fullImagePath = getImageFilePath();
        	if (!IOUtils.saveBitmapToFile(bmImg, fullImagePath)) {
        		fullImagePath = null;
        	}
        	bmImg.recycle();
        }
        
        // A null path means nothing was saved. The error is picked in this order: unmounted SD
        // card, then no network, then a generic download failure.
        if (fullImagePath == null) {
        	if (!OnMediaMountedReceiver.isSDMounted()) {
        		throw new VGCTException(VGCTApplication.getInstance().getString(R.string.error_sdcard_is_not_mounted));
        	} else if (!Utils.isOnline()) {
        		throw new VGCTException(VGCTApplication.getInstance().getString(R.string.error_no_internet_connection));
        	} else {
        		throw new ImageDownloadFailedException("Image download failed! -> urlString:" + urlString + " presetFullImagePath:" + presetFullImagePath);
        	}
        } 
    }
}
