/*
 * Wraps any value as the SQL expression LOWER(value), inserting the value's string form unquoted.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class Lower {
    Object x;
    public Lower(Object x) {
        this.x = x;
    }
    @Override
    public String toString() {
        return StringUtils.format("LOWER(%s)", x);
    }
}
