/*
 * Searches the remote game database in the background, either by keywords or by platform alone.
 * The arguments are a String of keywords, a Long platform id and a String platform name, in that
 * order. Searching on the GENESIS id runs two searches, one for GENESIS and one for MEGADRIVE, and
 * merges them. Each result's platform is replaced with a cached one when possible. Failures set
 * the message field instead of throwing, and the listener always gets a non-null list unless the
 * task was cancelled.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.os.AsyncTask;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.PlatformCache;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.IBaseObject;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TheGamesDBSearchTask extends
		AsyncTask<Object, Void, List<TheGamesDBListObject>> {

	public static interface TheGamesDbSearchTaskListener {
		public void onSearchFinished(List<TheGamesDBListObject> list,
				String message, int statusCode, String keywords,
				long platformID);

		public void onSearchCancelled();
	}

	/**
	 * Set true only when a platform-only browse returns results, and never reset afterward.
	 */
	private boolean areAllPlatformsSame;

	private static final String TAG = TheGamesDBSearchTask.class
			.getSimpleName();

	private TheGamesDBParser parser = new TheGamesDBParser(1500L);
	private PlatformCache platformCache;

	private TheGamesDbSearchTaskListener listener;

	private String keywords;

	private long platformID;

	/**
	 * Stays null on success. It holds the error text for the listener on each failure path.
	 */
	private String message;

	public boolean areAllPlatformsSame() {
		return areAllPlatformsSame;
	}

	public TheGamesDBSearchTask(TheGamesDbSearchTaskListener listener) {
		platformCache = new PlatformCacheTGDB();

		this.listener = listener;
	}

	private TheGamesDbSearchTaskListener getListener() {
		return listener;
	}

	/**
	 * Keywords take precedence, with the platform name passed as a filter. Without keywords it
	 * needs a positive id and a non-empty name, and otherwise returns null.
	 */
	private List<TheGamesDBListObject> getData(String keywords,
			IBaseObject platObj) throws JSONException, IOException {
		List<TheGamesDBListObject> list = null;

		if (!Utils.isEmpty(keywords)) {
			list = parser.getTheGamesDbResults(keywords, platObj.getName());
		} else if ((platObj.getId() > 0) && !Utils.isEmpty(platObj.getName())) {
			list = parser.getTheGamesDbResults(platObj.getId(),
					platObj.getName());

			if (!Utils.isEmpty(list)) {
				areAllPlatformsSame = true;
			}
		}

		return list;
	}

	/**
	 * Prefers a cache hit by id, then by name. The name falls back to the entry's own platform
	 * name when the request had none. On a cache miss the requested platform object itself is set
	 * on the entry.
	 */
	private void setPlatData(TheGamesDBListObject obj, BaseObject platObj) {
		String platformName = platObj.getName();
		if (platformName == null) {
			platformName = obj.getPlatform().getName();
		}

		BaseObject platCacheObj = null;

		if (platObj.getId() > 0) {
			platCacheObj = platformCache.fetchPlatform(platObj.getId());
		} else if (platformName != null) {
			platCacheObj = platformCache.fetchPlatform(platformName);
		}

		obj.setPlatform(platCacheObj != null ? platCacheObj : platObj);
	}

	@Override
	protected List<TheGamesDBListObject> doInBackground(Object... objs) {
		if (isCancelled()) {
			return null;
		}

		if (!Utils.isOnline()) {
			message = VGCTApplication.getInstance().getString(
					R.string.error_no_internet_connection);

			return null;
		}

		try {
			// A missing or mistyped argument throws here and ends in the generic catch with the
			// unknown-error message.
			keywords = (String) objs[0];

			platformID = (Long) objs[1];

			String platformName = (String) objs[2];

			List<TheGamesDBListObject> list = null;

			BaseObject platObj = new BaseObject(platformID, platformName);

			// Results are concatenated with GENESIS entries first, and a null result from either
			// search is skipped.
			if (platformID == TGDBSpecialPlatforms.GENESIS.getId()) {
				list = new ArrayList<TheGamesDBListObject>();

				List<TheGamesDBListObject> listGenesis = getData(keywords,
						TGDBSpecialPlatforms.GENESIS);

				if (isCancelled()) {
					return null;
				}

				List<TheGamesDBListObject> listMegaDrive = getData(keywords,
						TGDBSpecialPlatforms.MEGADRIVE);

				if (listGenesis != null) {
					list.addAll(listGenesis);
				}

				if (listMegaDrive != null) {
					list.addAll(listMegaDrive);
				}
			} else {
				list = getData(keywords, platObj);
			}

			if (isCancelled()) {
				return null;
			}

			// Only the status of the parser's most recent request is checked, which is the
			// MEGADRIVE one in the merged case.
			if (handleErrorStatusCode()) {
				return null;
			}

			if (!Utils.isEmpty(list)) {
				for (final TheGamesDBListObject obj : list) {
					if (isCancelled()) {
						return null;
					}

					setPlatData(obj, platObj);
				}
			}

			return list;
		} catch (IOException e) {
			Utils.MyLog.e(TAG, null, e);
			handleErrorStatusCode();
		} catch (JSONException e) {
			// A JSON parse failure is reported to the user as no results rather than as an error.
			Utils.MyLog.e(TAG, null, e);
			message = VGCTApplication.getInstance().getString(
					R.string.no_results);
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			if (!Utils.isOnline()) {
				message = VGCTApplication.getInstance().getString(
						R.string.error_no_internet_connection);
			} else {
				message = VGCTApplication.getInstance().getString(
						R.string.error_unknown);
			}
		}

		return null;
	}

	/**
	 * Same rules as the save task, but the text goes into the message field instead of being
	 * published.
	 */
	private boolean handleErrorStatusCode() {
		int errorStatusCode = parser.getCurrentStatusCode();

		if (!Utils.isOnline()) {
			return true;
		}

		if ((errorStatusCode > 0) && (errorStatusCode != 200)) {
			String sErrorMsg;

			if (errorStatusCode >= 500) {
				sErrorMsg = VGCTApplication.getInstance().getString(
						R.string.error_thegamesdb_unavailable);
			} else {
				sErrorMsg = "error code: " + errorStatusCode;
			}

			message = sErrorMsg;

			return true;
		}

		return false;
	}

	public void cancelSearch() {
		// The parser is cancelled before the task, so a blocking request can stop while
		// cancel(true) interrupts the thread.
		parser.cancel();
		cancel(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		getListener().onSearchCancelled();
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onPostExecute(List<TheGamesDBListObject> result) {
		super.onPostExecute(result);

		// A null result becomes an empty list so listeners never receive null; after cancellation
		// only onSearchCancelled fires.
		if (!isCancelled()) {
			getListener().onSearchFinished(
					result == null ? new ArrayList<TheGamesDBListObject>()
							: result, message, parser.getCurrentStatusCode(),
					keywords, platformID);
		}
	}
}
