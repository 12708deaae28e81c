/*
 * Runs a batch of image downloads off the UI thread and reports the outcome to a listener. execute
 * copies the images and settings into the task and starts it. doInBackground builds one
 * MyImageDownloader per image, stores the image's short saved path on it, and marks its game id in
 * resultMap when a path exists. onPostExecute then calls onDownloadingCompleted if any game got an
 * image, or onDownloadingFailed with the last user-facing error message.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks.imagedownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MyImageDownloaderTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = MyImageDownloaderTask.class.getSimpleName();
    private List<GameImage> images;
    private MyImageDownloadingListener listener;
    private BoxArtSize maxImageSize;
    private boolean cropAfterDownload;
    /**
     * Holds only the message of the last VGCTException in the batch. It stays null if none
     * occurred, even when other downloads failed.
     */
    private String message;
    /**
     * Keyed by game id, and only true is ever stored, so a missing key means no image of that game
     * got a path. If two images share a game id, one success marks the game.
     */
    private LongSparseArray<Boolean> resultMap;
    private SmallGameDetail smallGameDetail;
    
	public MyImageDownloaderTask(Context context, MyImageDownloadingListener listener) {
        this.resultMap = new LongSparseArray<Boolean>();
        attach(context, listener);
    }

    /**
     * Sets Listener
     *
     * @param listener image download listener
     */
    public void attach(Context context, MyImageDownloadingListener listener) {
    	// The context is not kept. Only the listener is replaced, so a new UI owner can take over
    	// the callbacks.
    	this.listener = listener;
    }

    public void detach() {
    	listener = null;
    }

    /**
     * Cancel the ongoing background thread
     */
    public void cancelTask() {
        // The listener is told at once on the calling thread, not through AsyncTask's cancellation
        // callbacks.
        this.cancel(true);
        listener.onDownloadingCancelled();
    }
    
    public void execute(Collection<GameImage> images, SmallGameDetail smallGameDetail, BoxArtSize maxImageSize, boolean cropAfterDownload) {
    	this.maxImageSize = maxImageSize;
    	this.cropAfterDownload = cropAfterDownload;
		// A copy, so changes to the caller's collection after execute do not affect the loop.
		this.images = new ArrayList<GameImage>(images);
		this.smallGameDetail = smallGameDetail;
		// All fields are set before starting, because doInBackground reads them on the worker
		// thread.
		Utils.executeAsyncTask(this);
    }

    protected void onPreExecute() {
    	listener.onDownloadingStarted();
    }

    protected Void doInBackground(Void... params) {
    	for (GameImage gameImage : images) {
    		// The shared game detail is pointed at the current image before the downloader is
    		// built, so any generated file path is based on that image.
    		smallGameDetail.setGameImage(gameImage);           
    	    String urlString = gameImage.getImageSourceUri();
    	    // The target sub-directory is chosen from the image's URL.
    	    IOUtils.MediaSubDirectory mediaSubDir = IOUtils.MediaSubDirectory.fromUrl(urlString);
            // No source size or preset path is given, so in resize mode every image goes through a
            // temporary file before decoding.
            MyImageDownloader imageDownloader = new MyImageDownloader.Builder()
        		.setMaxImageSize(maxImageSize)
            	.setGameDetail(smallGameDetail)
            	.setURL(urlString)
            	.setMediaSubDirectory(mediaSubDir)
            	.build();

            try {
            	Utils.MyLog.d(MyImageDownloaderTask.class.getSimpleName(), "downloading: " + urlString);
            	imageDownloader.downloadImage();
            } catch (VGCTException e) {
            	message = e.getMessage();
            } catch (ImageDownloadFailedException e) {
            	Utils.MyLog.e(TAG, e.getMessage());
            }
            
            // The image's path is overwritten even when its download failed, with whatever
            // getShortImagePath returns.
            gameImage.setImagePath(imageDownloader.getShortImagePath());
            if (imageDownloader.getShortImagePath() != null) {
            	resultMap.put(gameImage.getGameId(), true);
            }
        }
        return null;
    }

    protected void onPostExecute(Void aVoid) {
        // Completion is reported if at least one game received an image. For example, with three
        // images and one saved, the listener still gets onDownloadingCompleted, and the other two
        // games are absent from resultMap.
        if (resultMap.indexOfValue(true) >= 0) {
            listener.onDownloadingCompleted(images, resultMap, cropAfterDownload);
        } else {
            listener.onDownloadingFailed(images, message);
        }
    }

    public interface MyImageDownloadingListener {
        /**
         * <b>Runs on UI thread</b><br>
         * It's called before downloading begins<br>
         * {@link AsyncTask#onPreExecute()}
         */
        void onDownloadingStarted();

        /**
         * Contains {@link MyImageDownloaderTask#resultMap} of all downloaded images<br>
         * <b>Runs on UI thread</b><br>
         * It's called after {@link #onDownloadingStarted()} when at least one image was downloaded<br>
         * {@link AsyncTask#onPostExecute(Object)}
         */
        void onDownloadingCompleted(List<GameImage> images, LongSparseArray<Boolean> resultMap, boolean cropAfterDownload);

        /**
         * It's called from {@link MyImageDownloaderTask#cancelTask()}
         */
        void onDownloadingCancelled();

        /**
         * <b>Runs on UI thread</b><br>
         * It's called after {@link #onDownloadingStarted()} when no image was downloaded<br>
         * {@link AsyncTask#onPostExecute(Object)}
         */
        void onDownloadingFailed(List<GameImage> images, String msg);
    }
}
