/*
 * Pairs a spinner with the cursor that feeds it, through setters that return this for chaining.
 * close() releases the cursor only when it is open, and leaves the spinner as it is.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MySpinner;

public class SpinnerCursorHelper {

    /**
     * Both fields are package-visible, so classes in this package can read or replace them without
     * the setters.
     */
    MySpinner spinner;
    Cursor cursor;

    public void close() {
        Utils.closeCursorIfOpen(cursor);
    }

    public Cursor getCursor() {
        return cursor;
    }

    public SpinnerCursorHelper cursor(Cursor cursor) {
        this.cursor = cursor;
        return this;
    }

    public MySpinner getSpinner() {
        return spinner;
    }

    public SpinnerCursorHelper spinner(MySpinner spinner) {
        this.spinner = spinner;
        return this;
    }
}
