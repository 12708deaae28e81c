/*
 * Parses an order string such as "title DESC" into a column and a direction, and finds that
 * column's 1-based position in a table's column list.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class OrderByImpl implements IOrderBy {
    private String column;
    private boolean descending;
    private Integer index;

    public OrderByImpl(String order) {
        // Splits on single spaces: the first word is the column, and descending is set when a
        // second word starts with D or d. So "title desc" is descending, while "title" alone or
        // "title ASC" is ascending; an empty second word, as from two spaces, stays ascending.
        String[] strings = order.split(" ");
        if (strings.length > 0) {
            column = strings[0];
        }
        if (strings.length > 1) {
            String dec = strings[1];
            if (!Utils.isEmpty(dec)) {
                descending = Character.toUpperCase(dec.charAt(0)) == 'D';
            }
        }
    }

    @Override
    public String getDescToString() {
        return descending ? "DESC" : "ASC";
    }

    @Override
    public int calculateIndex(Table table) {
        // The index is cached on the first call and returned on later calls whatever table is
        // passed. For columns {id, title, year} and column title it is 2; a column that is not
        // found gives 0.
        if (this.index != null) return index;
        final String[] cols = table.getAllColumns();
        for (int i = 0, len = cols.length; i < len; i++) {
            if (cols[i].equals(column)) {
                this.index = i + 1;
                break;
            }
        }
        if (this.index == null) index = 0;
        return index;
    }

    @Override
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    @Override
    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }
}
