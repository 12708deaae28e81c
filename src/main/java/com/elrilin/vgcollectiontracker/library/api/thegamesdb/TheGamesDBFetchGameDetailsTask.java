/*
 * Runs a background fetch of one game's details by id through its own TheGamesDBParser, turning
 * failures into a user-facing message instead of throwing. On completion it shows any message as a
 * long toast, then passes the result, which may be null, and the parser's which-details value to
 * the hosting activity. The activity must implement the listener interface. Pressing back in the
 * progress dialog reports cancellation through the same listener.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.IOException;

/** AsyncTask to fetch a game's details from TheGamesDB.net.
 * */
public class TheGamesDBFetchGameDetailsTask extends SpecialAsyncTask<Object, Void, TheGamesDBObject>
implements DialogInterface.OnKeyListener {

	private static final String TAG = TheGamesDBFetchGameDetailsTask.class.getSimpleName();
	/**
	 * One parser per task keeps the status code and which-details from the background step for use
	 * in onTaskCompleted.
	 */
	private TheGamesDBParser parser;

	public TheGamesDBFetchGameDetailsTask(TaskFragment task) {
		super(task);
		parser = new TheGamesDBParser();
	}

	public void initViews() {
	}

	@Override
	public ProgressDialog createDialog() {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setIcon(R.drawable.ic_dialog_download);
		dialog.setMessage("Fetching game details from TheGamesDB.net...");
		dialog.setOnKeyListener(this);
		return dialog;
	}

	public interface TheGamesDbFetchGameDetailsTaskListener {
		public void onFetched(@Nullable TheGamesDBObject gameResult, @NonNull TheGamesDBWhichGameDetails whichGameDetails);
		public void onFetchCancelled();
	}

	/**
	 * The activity is cast, so an activity that lacks the listener interface throws
	 * ClassCastException.
	 */
	TheGamesDbFetchGameDetailsTaskListener getListener() {
		return (TheGamesDbFetchGameDetailsTaskListener) this.getActivity();
	}

	/**
	 * Set during the background work and read on completion; while it stays null or empty, no
	 * toast is shown.
	 */
	private String message;

	@Override
	protected void onPreExecute() {
		// do nothing
	}
	
	/**
	 * Returns true when the fetch should be treated as failed. Offline returns true without
	 * setting a message. A code of zero or less means no status was recorded. For example, 503
	 * gives the unavailable string and 404 gives "error code: 404".
	 */
	private boolean handleErrorStatusCode() {
		int code = parser.getCurrentStatusCode();
		if (!Utils.isOnline()) {
			return true;
		} else if (code > 0 && code != 200) {
			Utils.MyLog.e(getClass(), "status code: "+code);
			if (code >= 500) {
				message = VGCTApplication.getInstance().getString(R.string.error_thegamesdb_unavailable);
			} else {
				message = "error code: "+code;
			}
			return true;
		}
		return false;
	}

	@Override
	protected TheGamesDBObject doInBackground(Object... args) {

		if (isCancelled()) {
			return null;
		}

		TheGamesDBObject tgdbGame = null;

		try {
			// args[0] must be a Long and args[1] a TheGamesDBWhichGameDetails. A wrong type or a
			// short array falls to the generic catch and shows the unknown-error message.
			final Long id = (Long) args[0];
			parser.setWhichGameDetails((TheGamesDBWhichGameDetails)args[1]);
			tgdbGame = parser.getOneGameOrThrow(id);

			// A cancel during the network call discards the parsed game.
			if (isCancelled()) {
				return null;
			}
			// A game that parsed is still dropped when the status code signals an error.
			if (handleErrorStatusCode()) {
				return null;
			}

		} catch (IOException e) {
			// A message is set only if the status code is non-200; an IO failure while offline
			// gives no toast.
			Utils.MyLog.e(getClass(), null, e);
			handleErrorStatusCode();
			return null;
		} catch (TheGamesDBGameNotFoundException e) {
			// not found by tgdb
			Utils.MyLog.e(getClass(), null, e);
			// The exception's own text is what the user sees.
			message = e.getMessage();
			return null;
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			
			// Any other failure shows no-connection when offline and the unknown-error text
			// otherwise.
			if (!Utils.isOnline()) {
				message = VGCTApplication.getInstance().getString(R.string.error_no_internet_connection);
			} else {
				message = VGCTApplication.getInstance().getString(R.string.error_unknown);
			}

			return null;
		}

		return tgdbGame;
	} // end def doInBackground


	@Override
	protected void onTaskCompleted(Activity activity, TheGamesDBObject result) {
		if (!Utils.isEmpty(message)) {
			new MyToast().showLong(message);
		}

		// The listener is called even for a null result, so it must handle failure.
		getListener().onFetched(result, parser.getWhichGameDetails());
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back reports cancellation and marks the task completed. Returning false leaves the
		// dialog's default key handling in place.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getListener().onFetchCancelled();
			setCompleted();
		}

		return false;
	}


}
