/*
 * Column map for game image CSV rows; it only forwards the header to ColumnMap.
 */
package com.elrilin.vgcollectiontracker.library.csv;

public class GameImagesColumnMap extends ColumnMap {
    public GameImagesColumnMap(String[] columns) {
        super(columns);
    }
}
