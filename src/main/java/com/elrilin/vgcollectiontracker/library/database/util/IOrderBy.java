/*
 * One ORDER BY term: its column, direction, direction keyword, and column position within a table.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.table.Table;

public interface IOrderBy {
    int calculateIndex(Table table);

    String getColumn();

    boolean isDescending();

    String getDescToString();
}
