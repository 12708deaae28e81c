/*
 * Background task that loads full Giant Bomb details for a chosen search result and hands them to
 * the hosting activity. doInBackground takes a base release, a detail selection and a base game,
 * fetches or builds the release, attaches the full game, fills in a missing platform and image,
 * and turns failures into a message. onTaskCompleted shows that message as a toast and passes the
 * result, possibly null, to the activity's listener, while the progress dialog's back key reports
 * cancellation through the same listener. The one parser instance is shared by these steps and
 * carries both the detail selection and the last HTTP status code.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.IOException;

import org.json.JSONException;

public class GiantBombFetchGameDetailsTask extends
        SpecialAsyncTask<Object, Void, GiantBombRelease> implements
        DialogInterface.OnKeyListener {

    /**
     * Callbacks the hosting activity must implement, since getListener casts the activity to this
     * type.
     */
    public interface GiantBombFetchGameDetailsTaskListener {
        public void onGiantBombFetchCancelled();

        public void onGiantBombReleaseFetched(GiantBombRelease releaseFetched,
                GiantBombWhichDetails whichDetails);
    }

    private static final String TAG = GiantBombFetchGameDetailsTask.class
            .getSimpleName();

    /**
     * Stays 0 unless setAltGiantBombPlatId is called before the task runs.
     */
    private long altGiantBombPlatId;
    /**
     * Set during background work when something fails and shown as a toast on completion; a null
     * or empty value shows nothing.
     */
    private String message;
    /**
     * One parser per task; doInBackground stores the detail selection on it, and
     * handleErrorStatusCode reads its last status code.
     */
    private GiantBombParser parser = new GiantBombParser();

    public GiantBombFetchGameDetailsTask(TaskFragment taskFragment) {
        super(taskFragment);
    }

    /**
     * Platform id used when the fetched release has no platform.
     *
     * @param altGiantBombPlatId
     */
    public void setAltGiantBombPlatId(long altGiantBombPlatId) {
        this.altGiantBombPlatId = altGiantBombPlatId;
    }

    @Override
    public ProgressDialog createDialog() {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setIcon(R.drawable.ic_dialog_download);
        dialog.setMessage("Fetching game details from Giant Bomb...");
        // Key events are routed to onKey so the back key can report cancellation.
        dialog.setOnKeyListener(this);
        return dialog;
    }

    GiantBombFetchGameDetailsTaskListener getListener() {
        // Throws ClassCastException if the current activity does not implement the listener
        // interface.
        return (GiantBombFetchGameDetailsTaskListener) getActivity();
    }

    /**
     * @return true if this method handled the status code, false if not
     *         (meaning the caller should handle it).
     */
    private boolean handleErrorStatusCode() {
        // Being offline counts as handled but leaves message unchanged. A positive non-200 code
        // sets a service-unavailable message for 500 and above, otherwise the raw code, so 404
        // becomes "error code: 404"; a code of zero or below is reported as not handled.
        int httpCode = parser.getCurrentStatusCode();
        if (!Utils.isOnline()) {
            return true;
        }
        if (httpCode > 0 && httpCode != 200) {
            Utils.MyLog.e(getClass(), "status code: " + httpCode);
            if (httpCode >= 500) {
                message = VGCTApplication.getInstance().getString(
                        R.string.error_giantbomb_unavailable);
            } else {
                message = "error code: " + httpCode;
            }
            return true;
        }
        return false;
    }

    /*
     * Without a base release, a release is built from the base game using
     * the selected details; otherwise the release is fetched.
     */
    private GiantBombRelease fetchRelease(GiantBombBaseRelease baseRelease,
            GiantBombBaseGame1 baseGame) throws IOException, JSONException {
        GiantBombRelease release = null;
        // Without a base release no request is made; only the title and platform can be copied
        // from the base game, as the detail selection allows.
        if (baseRelease == null) {
            release = new GiantBombRelease();
            GBUtils.initRelease(release, baseGame, parser.getWhichDetails());
        } else {
            release = parser.getOneRelease(baseRelease.getId());
        }
        return release;
    }

    @Override
    protected GiantBombRelease doInBackground(Object... params) {
        if (isCancelled()) {
            return null;
        }
        GiantBombRelease release = null;
        try {
            // params must hold, in this order, the base release (may be null), the detail
            // selection (null means all details) and the base game; a wrong type throws
            // ClassCastException, which the generic catch turns into an error message.
            GiantBombBaseRelease baseRelease = (GiantBombBaseRelease) params[0];
            final GiantBombWhichDetails whichGiantBombDetails = (GiantBombWhichDetails) params[1];
            parser.setWhichDetails(whichGiantBombDetails);
            GiantBombBaseGame1 baseGame = (GiantBombBaseGame1) params[2];
            if (baseGame != null) {
                Utils.MyLog.d(getClass(), "baseGame: " + baseGame + " "
                        + baseGame.getImage());
            } else {
                Utils.MyLog.d(getClass(), "baseGame: " + baseGame);
            }

            ////////////////FETCHING THE RELEASE
            release = fetchRelease(baseRelease, baseGame);
            // Cancellation is checked after each network phase so a cancelled task returns null
            // without making further requests.
            if (isCancelled()) {
                return null;
            }
            if (release != null) {
                // baseGame is dereferenced here, so a null base game with a fetched release ends
                // in the generic catch below.
                GiantBombGame game = parser.getOneGame(baseGame.getId());
                // When platforms are wanted and the release has none, a platform object holding
                // only altGiantBombPlatId is attached.
                if ((parser.getWhichDetails()==null || parser.getWhichDetails().isSelected(Table.PLATFORMS.getNameColumn()))
                        && release.getPlatform() == null) {
                    GiantBombPlatform giantBombPlatform = new GiantBombPlatform();
                    giantBombPlatform.setId(altGiantBombPlatId);
                    release.setPlatform(giantBombPlatform);
                }
                release.setGame(game);

                if (game != null) {
                    Utils.MyLog.d(getClass(), "game: " + game.getImage());
                }

                // If we don't get at least the img, then use the one from the
                // search parm
                if ((whichGiantBombDetails == null || whichGiantBombDetails.isSelected("front_cover")) &&
                        (game == null || Utils.isEmpty(game.getImage())) &&
                        Utils.isEmpty(release.getImage())) {
                    // This fallback applies only when the front cover is wanted and neither the
                    // release nor the full game carries an image.
                    release.setImage(baseGame.getImage());
                }
            }
            if (isCancelled()) {
                return null;
            }
            // Even a parsed release is discarded when the device is offline or the last status
            // code was an error.
            return (handleErrorStatusCode()) ? null : release;
        } catch (IOException e) {
            Utils.MyLog.e(getClass(), null, e);
            // An IOException gets a message only from the status code; online with a code of 0,
            // message stays unset.
            handleErrorStatusCode();
            return null;
        } catch (Exception e) {
            Utils.MyLog.e(TAG, null, e);
            // Any other failure gets a no-connection message when offline, else a generic one.
            if (!Utils.isOnline()) {
                message = VGCTApplication.getInstance().getString(
                        R.string.error_no_internet_connection);
            } else {
                message = VGCTApplication.getInstance().getString(
                        R.string.error_unknown);
            }
            return null;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onTaskCompleted(Activity actualActivity,
            GiantBombRelease result) {
        if (!Utils.isEmpty(message)) {
            new MyToast().showLong(message);
        }
        // The listener is called even when the result is null, and receives the parser's detail
        // selection with it.
        getListener().onGiantBombReleaseFetched(result,
                parser.getWhichDetails());
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getListener().onGiantBombFetchCancelled();

            // Marking the task completed follows the cancellation callback; returning false below
            // leaves the key to the dialog's default handling.
            setCompleted();
        }
        return false;
    }

    public void initViews() {
        // nothing
    }
}
