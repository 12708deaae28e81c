/*
 * Builds a ColumnMap whose column names come from PSDLEColumnCalc, so a header without a title
 * column fails with PSDLEWrongColumnsException before the map exists.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import com.elrilin.vgcollectiontracker.library.csv.ColumnMap;

import java.util.LinkedList;

public class PSDLEColumnMap extends ColumnMap
{
    public PSDLEColumnMap(LinkedList<String[]> unknownCols, String[] presetCols, String[] realCols)
            throws
            PSDLEWrongColumnsException
    {
        super(new PSDLEColumnCalc(unknownCols, presetCols, realCols).getNewColumns());
    }
}
