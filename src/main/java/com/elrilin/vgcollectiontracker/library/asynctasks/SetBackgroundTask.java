/*
 * Loads the window background image off the main thread and sets it on the window when done.
 * doInBackground reads the background preferences and picks a subdirectory and scaling mode, based
 * on orientation or the single-background option. It then decodes the image and upscales it to the
 * screen size from the ScreenResDelegate. A missing file, a null bitmap or an exception falls back
 * to the default background drawable, and onPostExecute applies the result to the window passed to
 * execute.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.Display;
import android.view.Window;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class SetBackgroundTask extends AsyncTask<Window,Void,Drawable>{
	public static interface ScreenResDelegate {
		public abstract Point getScreenRes();
	}
	/**
	 * The preferences are fetched when the task is constructed.
	 */
	private SharedPreferences prefs = VGCTApplication.getSharedPrefs();	
	private Window window;
	private ScreenResDelegate screenResDelegate;
	public SetBackgroundTask(ScreenResDelegate screenResDelegate) {
		this.screenResDelegate = screenResDelegate;
	}	
	
	@Override
	protected 
	Drawable doInBackground(Window... w) {		
		// Only the first window argument is used. It is stored so onPostExecute can reach it, and
		// a null window yields null, so nothing is set.
		this.window= w[0];
		if (window == null)
			return null;		
		String filenamePath = null;
		Bitmap bitmap = null;
		try {			
			if(!prefs.getBoolean("default_background", true)){ // a custom background image is only loaded when the default one is turned off
				ImageUtils.BackgroundImageMode mode = null;
				IOUtils.BackgroundSubDirectory sub = null;
				// The alpha for the dark overlay defaults to 100 when unset.
				int alpha = prefs.getInt("darkFilterAlpha", 100);
				// With separate images, orientation picks the portrait or landscape directory at
				// the right size. With one image, a shared directory is used and the image is
				// squared and cropped.
				if(!prefs.getBoolean("single_background", false)){
					mode = ImageUtils.BackgroundImageMode.RIGHT_SIZE;
					sub = (ImageUtils.inPortraitMode()) 
							? IOUtils.BackgroundSubDirectory.PORTRAIT
							: IOUtils.BackgroundSubDirectory.LANDSCAPE;
				} else { // If the user only wants 1 background
					mode = ImageUtils.BackgroundImageMode.SQUARE_TO_CROP;							
					sub = IOUtils.BackgroundSubDirectory.PORTRAIT_LANDSCAPE;
				}
				filenamePath = ImageUtils.getBackgroundImagePath(sub);					
				// If the file is missing, bitmap stays null and the default background is used.
				if (IOUtils.doesFileExist(filenamePath)){
					Utils.MyLog.d(getClass(), "getting background: screenresdelegate: " + screenResDelegate.getScreenRes());
					bitmap = ImageUtils.getImageBg(screenResDelegate, filenamePath, mode, alpha);
					if(bitmap != null) 
						bitmap = ImageUtils.upscaleImageBackground(bitmap, new BoxArtSize(screenResDelegate.getScreenRes()));
				}				
			} 				
		} catch (Exception e) {
			// Any exception is logged, and then the default background is used.
			Utils.MyLog.e(getClass(), null, e);
		} 				
		if(bitmap == null)			
			return getDefaultBackground();		
		Utils.MyLog.d(getClass(), "decoded bitmap: " + new Point(bitmap.getWidth(), bitmap.getHeight()));
		Drawable d = new BitmapDrawable(VGCTApplication.getInstance().getResources(), bitmap);		
		return d;
	}

	@Override
	protected 
	void onPostExecute(Drawable d){
		if(d != null && window != null) {
			Display display = window.getWindowManager().getDefaultDisplay();
			Point screenRes = new Point();
			// The screen size is only logged; the drawable is set without further scaling here.
			display.getSize(screenRes);			
			int sWidth = screenRes.x, 
					sHeight = screenRes.y;
			Utils.MyLog.d(getClass(), "onPostExecute window: " + new Point(sWidth,sHeight));
			window.setBackgroundDrawable(d);
		}
	}
	private Drawable getDefaultBackground(){
		return VGCTApplication.getInstance().getResources().getDrawable(R.drawable.default_background);
	}	
}
