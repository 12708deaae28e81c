/*
 * Loads the cursor for one ListHolder's page on a background thread and reports it to a listener
 * on the UI thread. It counts the holder's rows, then queries the table using the helper's
 * selected columns, the keywords and the order. For the wish table it can also find the first row
 * whose release date has passed. Cancellation is checked between the steps. The task must be
 * started through execute(holder, keywords), which sets the holder that doInBackground reads.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.database.Cursor;
import android.os.AsyncTask;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.model.ReleaseStatus;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Date;

public class GetGamesTask extends AsyncTask<Void, Void, Cursor> {
    /**
     * Null until execute(ListHolder, String) sets it; doInBackground dereferences it without a
     * check.
     */
    protected ListHolder holder = null;
    protected GetGamesTaskListener listener;
    protected int pos;
    protected String keywords, orderBy;
    protected DatabaseConnector dbConnector = DatabaseConnector.getInstance();
    protected long normalCount;
    protected GameTable holderGameTable = null;
    private Throwable throwable;
    /**
     * Stays 0 when the scan is skipped or finds no released game.
     */
    private int specialIndex;
    private boolean movePositionToReleased;

    public GetGamesTask(GetGamesTaskListener listener, String orderBy, int pos, boolean movePositionToReleased) {
        this.listener = listener;
        this.pos = pos;
        this.orderBy = orderBy;
        this.movePositionToReleased = movePositionToReleased;
    }

    @Override
    protected Cursor doInBackground(Void... params) {
        try {
            if (isCancelled()) {
                return null;
            }
            if (VGCTApplication.isDeveloperMode()) {
                Utils.MyLog.d(this.getClass().getSimpleName(), "getGames() - holder: " + holder.getPageTitle());
            }
            holderGameTable = holder.getGameTable();

            normalCount = dbConnector.getRowCount(holder);

            if (isCancelled()) {
                return null;
            }
            WhichDetailsToShow whichDetails = holder.getAdapter().getHelper().getWhichDetailsToShow();
            Cursor results = dbConnector.getGameCursorForList(holderGameTable, whichDetails.getSelectedColumns(), holder, keywords, orderBy);
            DateValidator dateValidator = new DateValidator();
            if (!isCancelled()) {
                //runs the query while still in the background
                results.getCount();
                if (!isCancelled() && movePositionToReleased && holderGameTable == GameTable.GAME_WISH_TABLE) {
                    if (results != null && results.getCount() > 0) {
                        Date referenceTime = new Date();
                        // The scan starts before the first row and stops at the first RELEASED
                        // row. With dates future, future, past, specialIndex becomes 2 and the
                        // cursor is left on that row.
                        while (results.moveToNext()) {
                            if (isCancelled()) {
                                break;
                            }
                            String releaseDateString = DatabaseConnector.getString(results, "release_date");
                            ReleaseStatus status = ReleaseStatus.getStatus(releaseDateString, referenceTime, dateValidator);
                            if (status == ReleaseStatus.RELEASED) {
                                specialIndex = results.getPosition();
                                break;
                            }
                        }
                    }
                }
            }
            if (isCancelled()) {
                // When the task is cancelled, onPostExecute is not called, so no listener receives
                // the cursor; it is closed here instead.
                Utils.closeCursorIfOpen(results);
                return null;
            }
            return results;
        } catch (Throwable throwable) {
            if (VGCTApplication.isDeveloperMode()) {
                Utils.MyLog.e(this.getClass(), null, throwable);
            }
            this.throwable = throwable;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Cursor cursor) {
        // pos is passed as the page argument and specialIndex as the position argument.
        this.listener.onCompleted(holder, cursor, normalCount, pos, specialIndex, throwable);
    }

    public void execute(ListHolder holder, String keywords) {
        this.keywords = keywords;
        this.holder = holder;
        Utils.executeAsyncTask(this);
    }

    public ListHolder getHolder() {
        return holder;
    }

    public void cancelTask() {
        // cancel(true) may interrupt the running thread; the isCancelled checks in doInBackground
        // end the work early.
        cancel(true);
    }

    public interface GetGamesTaskListener {
        void onCompleted(ListHolder holder, Cursor cursor, long normalCount, int page, int position, Throwable throwable);

        void onCancelled();
    }


}
