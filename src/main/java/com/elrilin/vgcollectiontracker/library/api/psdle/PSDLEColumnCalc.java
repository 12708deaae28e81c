/*
 * Turns the header row of a PSDLE export into the list of column names used for reading. The
 * constructor drops a trailing header that matches EXTRA_COL_REGEX, requires a title column, and
 * keeps the result for getNewColumns.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import java8.util.stream.StreamSupport;

public class PSDLEColumnCalc
{

    /**
     * A single character class, so it matches only a header made of exactly one '.', '*' or '?'.
     */
    private static final String EXTRA_COL_REGEX = "^[.*?]$";
    private String[] columns;

    /**
     * realCols must hold at least one entry, because getLast throws on an empty list. Headers are
     * kept in their original order, so column positions still line up with row values.
     */
    public PSDLEColumnCalc(LinkedList<String[]> unknownCols, String[] presetCols, String[] realCols)
            throws
            PSDLEWrongColumnsException
    {
        LinkedList<String> cols = new LinkedList<>();
        Collections.addAll(cols, realCols);

        if (cols.getLast().matches(EXTRA_COL_REGEX))
        {
            cols.removeLast();
        }

        // A header row is accepted if it has either title column, "name" or "baseGame"; the error
        // message is the localized error_psdle_wrong_columns string.
        if (!cols.contains(PSDLEColumns.NAME) && !cols.contains(PSDLEColumns.BASE_GAME))
        {
            throw new PSDLEWrongColumnsException(VGCTApplication.getInstance().getResources()
                    .getString(R.string.error_psdle_wrong_columns));
        }

        columns = StreamSupport.stream(cols).toArray(String[]::new);
    }

    public String[] getNewColumns()
    {
        if (VGCTApplication.isDeveloperMode())
        {
            Utils.MyLog.d(getClass(), "getNewColumns: " + Arrays.toString(columns));
        }

        return columns;
    }
}
