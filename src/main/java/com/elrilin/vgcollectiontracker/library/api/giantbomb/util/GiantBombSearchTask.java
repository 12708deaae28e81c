/*
 * Runs a keyword search against the Giant Bomb API in the background, one page at a time. The
 * limit and page setters choose which slice is requested. Results for a chosen platform are
 * filtered through GBUtils, and each result gets its platforms attached, preferring cached
 * entries. Errors are taken first from the response metadata, where status 1 means success, then
 * from the HTTP status. On an IOException carrying an error body, that body is parsed for
 * metadata. The listener, held strongly, receives the results, message, status, keywords and
 * platform id when the task ends.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.os.AsyncTask;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.PlatformCache;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.assist.IOExceptionErrorStream;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;

import org.json.JSONException;

public class GiantBombSearchTask extends
		AsyncTask<Object, Void, GiantBombResultList<GiantBombListObject>> {

	// Debugging
	private static final String TAG = GiantBombSearchTask.class
			.getSimpleName();

	// Interface
	private GiantBombSearchTaskListener listener;

	// Instance vars
	private GiantBombParser parser;
	private String keywords;
	private long platformID;
	/**
	 * Stays 0 unless setLimit is called, and is passed unchanged to the parser.
	 */
	private int limit;
	private int page;
	private boolean areAllPlatformsSame;
	private PlatformCache platformCache;
	private String message;

	public GiantBombSearchTask(GiantBombSearchTaskListener listener) {
		super();
		this.listener = listener;
		parser = new GiantBombParser();
		platformCache = new PlatformCacheGB();
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public void setPage(int page) {
		// Clamped to at least 1: setPage(0) or setPage(-3) both request page 1. Without a call the
		// field stays 0.
		this.page = Math.max(1, page);
	}

	public boolean areAllPlatformsSame() {
		return areAllPlatformsSame;
	}

	private GiantBombSearchTaskListener getListener() {
		return listener;
	}

	public interface GiantBombSearchTaskListener {
		public void onSearchFinished(GiantBombResultList<GiantBombListObject> results,
				String error, int statusCode, String keywords, long platformID);

		public void onSearchCancelled();
	}

	/**
	 * Null metadata is treated as no error. The API-limit case gets its own text; any other non-1
	 * status shows the API's own error string.
	 */
	boolean handleErrorMetaData(ResultMetaData meta) {

		// status code 1 means the query succeeded
		if (meta != null && meta.statusCode != 1) {
			if (meta.isDownloadingTooMuch()) {
				message = VGCTApplication.getInstance().getString(
						R.string.error_giantbomb_api_limit);
			} else {
				message = meta.error;
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected GiantBombResultList<GiantBombListObject> doInBackground(final Object... params) {
		if (isCancelled()) {
			return null;
		}

		if (Utils.isOnline() == false) {
			message = VGCTApplication.getInstance().getString(
					R.string.error_no_internet_connection);
			return null;
		}

		GiantBombResultList<GiantBombListObject> results = null;

		try {

			// Query GB api

			keywords = (String) params[0];
			// Empty keywords end the search with null results and no message.
			if (Utils.isEmpty(keywords)) {
				return null;
			}
			// params[1] must be a Long. A null or a different type lands in the generic catch.
			platformID = (Long) params[1];

			if (Utils.isEmpty(keywords) == false) {

				results = parser.getGiantBombResults(
						this.keywords, this.platformID, limit,
						page);

				// Display query errors
				if (results != null && handleErrorMetaData(results.getMetaData())) {
					return null;
				}

				if (isCancelled()) {
					return null;
				}

				if (handleErrorStatusCode()) {
					return null;
				}

				if (Utils.isEmpty(results) == false) {

					// Filter by platform if one is selected.
					if (platformID > 0L) {
						GBUtils.filterItems(results, platformID,
								parser);
					}

					for (GiantBombListObject obj : results) {
						if (isCancelled()) {
							return null;
						}
						setPlatData(obj);
					}
				}
			}
			return results;
		} catch (IOException e) {
			Utils.MyLog.e(TAG, null, e);
			// The error body is parsed as a normal API response so its metadata error can be
			// shown. If that parse fails, a warning is logged and the HTTP status is used instead.
			if (e instanceof IOExceptionErrorStream) {
				IOExceptionErrorStream errorStreamEx = (IOExceptionErrorStream) e;
				String errorStream;
				try {
					errorStream = errorStreamEx.getErrorStreamContent();
					GiantBombResultObject errorObject;
					errorObject = new GiantBombResultObject(errorStream);
					if (handleErrorMetaData(errorObject.metaData)) {
						return null;
					}
				} catch (JSONException e1) {
					Utils.MyLog.w(getClass(), null, e1);
				}
			}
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
	 * Unlike the release search, this adds every platform the game lists. Ids above zero are
	 * looked up in the cache first, and the raw platform is kept on a miss.
	 */
	private void setPlatData(GiantBombListObject giantBombListObject) {
		GiantBombBaseGame1 game = (GiantBombBaseGame1) giantBombListObject.getGameInfo();
		// Add all supported platforms
		for (GiantBombPlatform plat : game.getPlatforms()) {
			BaseObject temp = null; 
			if (plat.getId() > 0L) {
				temp = platformCache.fetchPlatform(plat.getId());
			}
			giantBombListObject.getPlatforms().add(
					temp != null ? temp : plat);
		}
	}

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
		// Stops the parser's network work before cancelling the task with interruption allowed.
		parser.cancel();
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// The listener passed to the constructor must not be null.
		getListener().onSearchCancelled();
	}

	@Override
	protected void onPostExecute(GiantBombResultList<GiantBombListObject> results) {
		super.onPostExecute(results);
		if (!isCancelled()) {
			// Keywords and platform id are passed back so the caller can check the results against
			// its current query; results may be null on error.
			getListener().onSearchFinished(results, message, parser.getCurrentStatusCode(),keywords,platformID);
		}
	}

	@Override
	protected void onPreExecute() {
	}

}
