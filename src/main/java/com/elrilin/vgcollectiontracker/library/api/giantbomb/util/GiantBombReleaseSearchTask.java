/*
 * Loads the releases of one game in the background and hands them to the host activity. The caller
 * passes a list object that holds the game. The parser fetches that game's releases, filtered by
 * the value from setPlatformFilter, and each release gets its platform attached, taken from the
 * platform cache when possible. If no release comes back, the original game object is returned
 * alone. The error text is stored in the message field during the background work. onTaskCompleted
 * later reads it and passes it to the listener with the last HTTP status code.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.PlatformCache;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GiantBombReleaseSearchTask extends SpecialAsyncTask<Object, Void, List<GiantBombListObject>> {

	// Debugging
	private static final String TAG = GiantBombReleaseSearchTask.class
			.getSimpleName();

	// Instance Fields
	private GiantBombParser parser;
	/**
	 * Stays 0 unless setPlatformFilter is called before execution, and is passed unchanged to the
	 * parser.
	 */
	private long platformFilter;
	private PlatformCache platformCache;
	/**
	 * Written only on error paths in doInBackground and read in onTaskCompleted; null means no
	 * error text.
	 */
	private String message;
	/**
	 * Kept after doInBackground so onTaskCompleted can pass the searched game back to the
	 * listener.
	 */
	private GiantBombListObject listObj;

	public GiantBombReleaseSearchTask(TaskFragment dialog) {
		super(dialog);
		parser = new GiantBombParser();
		platformCache = new PlatformCacheGB();
	}

	/**
	 * The host activity must implement the listener interface or the cast fails. When the task is
	 * detached, the VGCTException is swallowed by both callers, so the callback is dropped.
	 */
	private GiantBombReleaseSearchTaskListener getListener()
			throws VGCTException {
		if (getActivity() == null) {
			throw new VGCTException();
		} else {
			return (GiantBombReleaseSearchTaskListener) getActivity();
		}
	}

	public interface GiantBombReleaseSearchTaskListener {
		public void onReleaseSearchFinished(List<GiantBombListObject> results,
				GiantBombBaseGame1 game, String error, int statusCode);

		public void onReleaseSearchCancelled();
	}

	public void setPlatformFilter(long platformFilter) {
		this.platformFilter = platformFilter;
	}

	@Override
	protected List<GiantBombListObject> doInBackground(Object... params) {
		if (isCancelled()) {
			return null;
		}
		// Checked before any request so an offline device gets a readable message instead of an
		// IOException.
		if (!Utils.isOnline()) {
			message = VGCTApplication.getInstance().getString(
					R.string.error_no_internet_connection);
			return null;
		}

		List<GiantBombListObject> results = null;

		try {
			// params[0] must be a GiantBombListObject; a wrong type ends up in the generic catch
			// with an unknown-error message.
			listObj = (GiantBombListObject) params[0];
			if(listObj != null){
				GiantBombBaseGame1 game = (GiantBombBaseGame1) listObj.getGameInfo();
				results = parser.getGameReleases(game.getId(),platformFilter);

				if (isCancelled()) {
					return null;
				}
				// Checks the status code the parser recorded for the request just made; any
				// non-200 code ends the task with null results and a message.
				if (handleErrorStatusCode()) {
					return null;
				}
				
				if (Utils.isEmpty(results) == false) {
					for (GiantBombListObject obj : results) {
						if (isCancelled()) {
							return null;
						}
						setPlatData(obj);
					}
				}
				
				//include game if there is no games found with the selected platform
				if (listObj!=null && Utils.isEmpty(results)){
					results = new ArrayList<GiantBombListObject>();
					results.add(listObj);
				}
			}
			return results;
		} catch (IOException e) {
			Utils.MyLog.e(TAG, null, e);
			// Only a non-200 status produces a message here; with status 0 or 200 while online,
			// message stays null.
			handleErrorStatusCode();
		} catch (JSONException e) {
			Utils.MyLog.e(TAG, null, e);
			message = VGCTApplication.getInstance().getString(
					R.string.no_results);
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			if (Utils.isOnline()) {
				message = VGCTApplication.getInstance().getString(
						R.string.error_unknown);
			} else {
				message = VGCTApplication.getInstance().getString(
						R.string.error_no_internet_connection);
			}
		}

		return null;
	}

	/**
	 * Wraps the release's single platform in an array so the loop matches the multi-platform
	 * version in the game search. Ids above zero are looked up in the cache first, and the raw
	 * platform is kept when the cache returns null.
	 */
	private void setPlatData(GiantBombListObject giantBombListObject) {
		GiantBombBaseRelease release = (GiantBombBaseRelease)giantBombListObject.getGameInfo();
		// Add the release's platform, preferring the cached entry
		for (GiantBombPlatform plat : new GiantBombPlatform[]{release.getPlatform()}) {
			BaseObject temp = null; 
			if (plat.getId() > 0L) {
				temp = platformCache.fetchPlatform(plat.getId());
			}
			giantBombListObject.getPlatforms().add(
					temp != null ? temp : plat);
		}
	}

	/**
	 * Maps the parser's last status to an error. Offline returns true and leaves message as it is.
	 * Status 503 gives the unavailable text, 404 gives "error code: 404", and 0 or 200 returns
	 * false.
	 */
	private boolean handleErrorStatusCode() {
		int statusCode = parser.getCurrentStatusCode();

		String alertMessage = null;
		try {
			if (Utils.isOnline() == false) {
				return true;
			} else if (statusCode > 0 && statusCode != 200) {
				if (statusCode >= 500) {
					alertMessage = VGCTApplication.getInstance().getString(
							R.string.error_giantbomb_unavailable);
				} else {
					alertMessage = "error code: " + statusCode;
				}
				if (alertMessage != null) {
					message = alertMessage;
					return true;
				}
			}
		} catch (Throwable e) {
			throw e;
		}
		return false;
	}

	public void cancelSearch() {
		// Stops the parser's network work first, then cancels the task and allows its thread to be
		// interrupted.
		parser.cancel();
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		try {
			getListener().onReleaseSearchCancelled();
		} catch (VGCTException e) {}
	}

	@Override
	protected void onTaskCompleted(Activity activity,
			List<GiantBombListObject> results) {
		// A null result becomes an empty list, so the listener never receives null results.
		if (!isCancelled()) {
			GiantBombBaseGame1 game = null;
			if(listObj != null)
				game = (GiantBombBaseGame1) listObj.getGameInfo();
			try {
				getListener().onReleaseSearchFinished(
					results != null ? results : new ArrayList<GiantBombListObject>(), game,
							message, parser.getCurrentStatusCode());
			} catch (VGCTException e) {
			}
		}
	}

	@Override
	public ProgressDialog createDialog() {
		ProgressDialog dialog = new ProgressDialog(this.getActivity());
		dialog.setMessage("Fetching releases... Please wait.");
		// The progress dialog cannot be dismissed with the back key.
		dialog.setCancelable(false);
		return dialog;
	}

	@Override
	protected void onPreExecute() {
	}

}
