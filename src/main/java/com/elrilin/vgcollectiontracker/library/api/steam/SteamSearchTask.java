/*
 * Resolves a Steam user's input (a numeric Steam ID or a custom URL) to a Steam ID in the
 * background, refreshes the player kept in permanent preferences, fetches the owned games, records
 * each app ID in the Steam cache table and sorts the list. doInBackground does the network and
 * database work and leaves its outcome in fields: a message and two visibility flags.
 * onTaskCompleted reads those fields, shows toasts and passes everything to the hosting activity,
 * which must implement SteamSearchTaskListener. The player check runs before cacheAppIds because a
 * changed player wipes the cache first.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.steam.exception.SteamCommunityInvisibleException;
import com.elrilin.vgcollectiontracker.library.api.steam.exception.SteamParsingException;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class SteamSearchTask extends SpecialAsyncTask<String, Void, List<SteamListObject>> {

	private static final String TAG = "SteamSearchTask";

	private SteamParser parser = new SteamParser();
	/**
	 * Error text shown as a toast in onTaskCompleted; stays null when nothing went wrong.
	 */
	private String message;
	/**
	 * Set when the player's profile itself is not visible.
	 */
	private boolean isCommunityInvisible;
	/**
	 * Set when the game list could not be parsed but the profile is visible.
	 */
	private boolean isSteamGameListInvisible;
	/**
	 * Entries reported by fetchNewEntries after caching; stays null when no games were returned.
	 */
	private List<SteamCacheObject> newSteamCacheObjects;
	/**
	 * Created only after the ID is resolved; cacheAppIds relies on it already being set.
	 */
	private SteamCacheDAO steamCacheDao;

	public SteamSearchTask(TaskFragment taskFragment) {
		super(taskFragment);
	}

	/**
	 * The dialog cannot be cancelled or dismissed by touch, so the user cannot close it while the
	 * fetch is running.
	 */
	@Override
	public ProgressDialog createDialog() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("Fetching game list... Please wait.");
		return progressDialog;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Overwrites both stored preference keys with the values of a newly constructed SteamPlayer,
	 * replacing the previous player.
	 */
	private void clearCachedSteamPlayer() {
		cacheSteamPlayer(new SteamPlayer());
	}

	/**
	 * apply() writes asynchronously; SteamUtils.getCachedSteamPlayer reads these same two keys
	 * back.
	 */
	private void cacheSteamPlayer(SteamPlayer steamPlayer) {
		SharedPreferences.Editor permPrefs = VGCTApplication.getPermPrefs().edit();
		permPrefs.putString("steam_id", steamPlayer.getSteamid());
		permPrefs.putString("steam_custom_url", steamPlayer.getCustomUrl());
		permPrefs.apply();
	}

	/**
	 * Input counts as a numeric Steam ID only with exactly 17 digits; a 16-digit number or
	 * "myname" goes through custom URL resolution instead.
	 */
	private boolean isSteamId(String steamId) {
		return steamId != null && TextUtils.isDigitsOnly(steamId) && steamId.length() == 17;
	}

	@Override
	protected List<SteamListObject> doInBackground(String... params) {
		String steamId = null;
		try {
			// An empty params array throws here and ends in the generic Exception branch.
			steamId = params[0];

			if (Utils.isEmpty(steamId)) {
				message = "Error, Steam id not entered!";
				return null;
			}

			SteamPlayer cachedSteamPlayer = SteamUtils.getCachedSteamPlayer();
			if (VGCTApplication.isDeveloperMode()) {
				Utils.MyLog.d(getClass(), "SteamPlayerCached: " + StringUtils.toString(cachedSteamPlayer));
			}

			boolean isSteamId = isSteamId(steamId);
			// A custom URL that matches the cached one reuses the cached ID without a network
			// lookup; any other URL is resolved by the parser.
			if (!isSteamId) {
				if (cachedSteamPlayer != null && steamId.equals(cachedSteamPlayer.getCustomUrl())) {
					steamId = cachedSteamPlayer.getSteamid();
				} else {
					steamId = parser.getSteamId(steamId);
					if (Utils.isEmpty(steamId)) {
						message = "Error, failed to fetch Steam ID from Custom URL";
						return null;
					}
				}
			}

			steamCacheDao = new SteamCacheDAOImpl();

			// The profile is fetched only when there is no cached player or its ID differs; the
			// cache is cleared first, so a failed fetch leaves no stale player.
			if (cachedSteamPlayer == null || !cachedSteamPlayer.getSteamid().equals(steamId)) {
				clearCachedSteamPlayer();
				SteamPlayer steamPlayer = parser.getSteamPlayer(steamId);

				if (VGCTApplication.isDeveloperMode()) {
					Utils.MyLog.d(getClass(), "SteamPlayerB: " + StringUtils.toString(steamPlayer));
				}

				if (steamPlayer != null) {
					// Jumps to the catch that clears the cache again and sets
					// isCommunityInvisible.
					if (steamPlayer.isInvisible()) {
						throw new SteamCommunityInvisibleException(steamPlayer);
					} else {
						// The old player is the copy read before the cache was cleared above.
						SteamPlayer cachedPlayerOld = cachedSteamPlayer;
						cacheSteamPlayer(steamPlayer);

						// Cache rows are wiped only when an earlier player existed and differs
						// from the new one.
						if (cachedPlayerOld != null && !steamPlayer.equals(cachedPlayerOld)) {
							steamCacheDao.deleteAll();
						}
					}
				}
			}

			List<SteamListObject> steamGames = parser.getSteamOwnedGames(steamId);

			if (!Utils.isEmpty(steamGames)) {
				// This snapshot is read before cacheAppIds inserts anything, and it is the list
				// the sort receives.
				List<SteamCacheObject> cachedSteamObjects = steamCacheDao.fetchAllEntries();

				cacheAppIds(steamGames, cachedSteamObjects);
				newSteamCacheObjects = steamCacheDao.fetchNewEntries();
				SteamUtils.sort(steamGames, cachedSteamObjects);
			}
			return steamGames;
		} catch (JSONException e) {
			Utils.MyLog.e(TAG, null, e);
			message = VGCTApplication.getInstance().getString(R.string.error_unknown);
		} catch (SteamCommunityInvisibleException e) {
			Utils.MyLog.e(TAG, e.getMessage());
			clearCachedSteamPlayer();
			isCommunityInvisible = true;
		} catch (SteamParsingException e) {
			// The game list could not be parsed; a visible profile means only the game list is hidden
			Utils.MyLog.e(TAG, e.getMessage());
			// A second profile fetch; its own IO or JSON failures are swallowed, leaving both
			// flags false and no message.
			SteamPlayer steamPlayer = null;
			try {
				steamPlayer = parser.getSteamPlayer(steamId);
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (steamPlayer != null && !steamPlayer.isInvisible()) {
				isSteamGameListInvisible = true;
			}
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			// The connectivity check picks between the no-internet and unknown-error messages.
			if (!Utils.isOnline()) {
				message = VGCTApplication.getInstance().getString(R.string.error_no_internet_connection);
			} else {
				message = VGCTApplication.getInstance().getString(R.string.error_unknown);
			}
		}
		// Every failure path returns null; onTaskCompleted relies on the fields to explain why.
		return null;
	}

	/**
	 * Ensures every owned app has a cache row linking it to a collection row found by
	 * GameCollDAO.findRowID, all inside one transaction. Rows already linked (collGameId > 0) are
	 * skipped. Existing unlinked rows are updated only when a match is now found. Missing rows are
	 * inserted. Example: a cached app with collGameId 0 whose findRowID gives 12 is updated to 12;
	 * if findRowID gives 0 it is left alone.
	 */
	private void cacheAppIds(List<SteamListObject> steamGames, List<SteamCacheObject> cachedSteamObjects) {
		GameCollDAO gameDao = new GameCollDAO();
		// One timestamp is shared by every row inserted in this batch.
		String dateCreated = Utils.getCurrentTime();
		Database db = DatabaseConnector.getInstance();
		db.beginTransaction();
		try {
			for (SteamListObject steamGameObject : steamGames) {
				SteamCacheObject steamObject = steamCacheDao.fetchEntry(steamGameObject.getAppId());
				boolean cacheExists = steamObject != null;
				long collGameId = cacheExists ? steamObject.collGameId : 0;
				if (cacheExists && collGameId > 0) continue;

				long rowId = gameDao.findRowID(steamGameObject);
				steamObject = new SteamCacheObject(rowId, steamGameObject.getAppId());

				// If cache exists and a rowId found for game object, update cache record
				if (cacheExists) {
					if (rowId > 0) {
						if (VGCTApplication.isDeveloperMode()) {
							System.out.println("rowId: " + rowId + ": appId " + steamGameObject.getAppId());
						}

						try {
							steamCacheDao.update(steamObject);
						} catch (SQLException e) {
							Utils.MyLog.d(TAG, null, e);
						}
					}
					continue;
				} else {
					steamObject.dateCreated = dateCreated;
				}

				// If the first insert returns false or throws SQLException, a second insert is
				// tried with collGameId 0.
				boolean insertedSuccessfully = false;
				try {
					insertedSuccessfully = steamCacheDao.insert(steamObject);
					if (insertedSuccessfully) continue;
					steamObject.collGameId = 0L;
					steamCacheDao.insert(steamObject);
				} catch (SQLException e) {
					Utils.MyLog.d(TAG, null, e);
					if (!insertedSuccessfully) {
						steamObject.collGameId = 0L;
						steamCacheDao.insert(steamObject);
					}
				}
			}
			// Reached only when the loop finishes; endTransaction then commits, while an exception
			// skips this line so the batch rolls back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	protected void onTaskCompleted(Activity activity, List<SteamListObject> steamGames) {
		// A cancelled task clears the list and skips the listener. Otherwise the success count
		// toast comes first, then any error message, and the listener is called even when
		// steamGames is null.
		if (!isCancelled()) {
			String toast = "";
			if (!Utils.isEmpty(steamGames)) {
				toast = "Successfully found " + steamGames.size() + " results";
			}
			if (!Utils.isEmpty(toast)) MyToast.newInstance().showLong(toast);
			if (!Utils.isEmpty(message)) MyToast.newInstance().showLong(message);
			getListener().onSearchFinished(steamGames, newSteamCacheObjects, isCommunityInvisible,
					isSteamGameListInvisible);
		} else {
			if (steamGames != null) {
				steamGames.clear();
			}
		}
	}

	private SteamSearchTaskListener getListener() {
		// Throws ClassCastException if the hosting activity does not implement the listener.
		return ((SteamSearchTaskListener) getActivity());
	}

	/**
	 * Receives null games on failure; the two flags tell apart the two visibility cases.
	 */
	public interface SteamSearchTaskListener {
		void onSearchFinished(List<SteamListObject> steamGames,
							  List<SteamCacheObject> newSteamCacheObjects,
							  boolean isCommunityInvisible,
							  boolean isSteamGameListInvisible);
	}
}
