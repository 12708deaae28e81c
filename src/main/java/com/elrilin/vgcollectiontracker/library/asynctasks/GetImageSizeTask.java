/*
 * Fetches the dimensions of a box art image at a URL in the background, behind a non-cancelable
 * dialog. The Point goes to the activity, which must implement GetImageSizeTaskListener.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;

import com.elrilin.vgcollectiontracker.library.utils.IOUtils;

public class GetImageSizeTask extends SpecialAsyncTask<Void, Void, Point> {
	String urlString;
	public GetImageSizeTask(TaskFragment f, String urlString) {
		super(f);
		this.urlString = urlString;
	}
	@Override
	public ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setMessage("Fetching image size... Please wait.");
		d.setCancelable(false);
		return d;
	}
	private GetImageSizeTaskListener getListener(){
		return (GetImageSizeTaskListener)getActivity();
	}	
	@Override
	protected
	Point doInBackground(Void... params) {
		// The result is passed to the listener unchanged.
		return IOUtils.fetchBoxArtSize(urlString);
	}
	@Override
	protected void onTaskCompleted(Activity a, Point size) {
		getListener().onImageSizeFetched(size);
	}	

	@Override
	protected void onPreExecute() {}
	
	public static interface GetImageSizeTaskListener {
		public abstract void onImageSizeFetched(Point imageSize);
	}
		
}
