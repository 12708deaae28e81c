/*
 * Base for the exporters. It holds a progress listener, a cancel flag and progress/max counters
 * that subclasses move with incrementProgress and resetProgress. It also supplies cursors for any
 * table: game tables get a CSV or an HTML query depending on the writer's type, and other tables
 * get a query over all their columns.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.CancelListener;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;

public abstract class VGCTWriter {

    private ProgressListener listener;
    /**
     * Only the flag is kept here; cancel() sets it, and a subclass must check isCancelled itself.
     */
    private Cancellable cancelListener = new CancelListener();
    protected int progress;
    protected int max;

    @SuppressWarnings("WeakerAccess")
    protected ProgressListener getListener() {
        return listener;
    }

    public boolean isCancelled() {
        return cancelListener.isCancelled();
    }

    public void cancel() {
        cancelListener.cancel();
    }

    public VGCTWriter(ProgressListener listener) {
        this.listener = listener;
    }

    protected void incrementProgress() {
        // The pre-increment makes the first report 1 of max, not 0.
        listener.onProgressChanged(++progress,max);
    }

    protected void resetProgress() {
        // The chained assignment zeroes both fields before the call, and arguments are evaluated
        // left to right, so the listener receives 0 and 0.
        listener.onProgressChanged(progress = max = 0,max);
    }

    protected Cursor createCursor(GameTable table) {
        BaseGameDAO dao = DAOFactory.createGameDAO(table);
        // Only VGCTCSVWriter gets the CSV query; every other writer, the HTML ones included, gets
        // the HTML query.
        if (this instanceof VGCTCSVWriter) {
            return dao.getAllGamesCSV();
        } else {
            return dao.getAllGamesHtml();
        }
    }

    protected Cursor createCursor(ITableBase table) {
        if (table instanceof GameTable) {
            return createCursor((GameTable) table);
        }

        // Non-game tables are read whole, with every column and no filter.
        String[] columns = table.getAllColumns();
        return new CustomSQLiteQuery.Builder().
            table(table).
            columns(columns).
            query(DatabaseConnector.getInstance());
    }

    public boolean init() {
        return true;
    }

    /**
     * Both formatters return their input unchanged here, so barcodes and dates pass through
     * unchanged unless a subclass overrides formatDate or formatBarcode.
     */
    protected String formatBarcode(final String barcode) {
        return formatDate(barcode);
    }

    protected String formatDate(final String date) {
        return date;
    }

    public abstract boolean exportTable(ITableBase table);

    public boolean finish() {
        return true;
    }

    public interface ProgressListener {
        void onProgressChanged(int progress, int max);
        void onProgressChanged(String message);
    }

}
