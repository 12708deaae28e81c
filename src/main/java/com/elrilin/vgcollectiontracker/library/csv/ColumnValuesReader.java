package com.elrilin.vgcollectiontracker.library.csv;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Reads a row strictly in order; callers must request fields in the same order they were written.
 */
public class ColumnValuesReader {

    /**
     * Columns from the CSV Line
     */
    private final String[] columnValues;

    /**
     * index of array element column values
     */
    private int index;

    /**
     * Class to load values from a line of the CSV File
     *
     * @param columnValues CSV file line elements
     */
    public ColumnValuesReader(String[] columnValues) {
        this.columnValues = columnValues;
    }

    /**
     * Skip the next element
     */
    public void skipNext() {
        index++;
    }

    public String getNextString() {
        // Reading past the last element throws ArrayIndexOutOfBoundsException.
        return columnValues[index++];
    }

    public long getNextLong() {
        return Utils.toLong(getNextString());
    }

    public float getNextFloat() {
        return Utils.toFloat(getNextString());
    }

    public int getNextInt() {
        return Utils.toInt(getNextString());
    }

}
