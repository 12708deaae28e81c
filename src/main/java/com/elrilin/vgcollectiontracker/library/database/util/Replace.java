/*
 * Renders an SQL REPLACE call. string goes in unquoted, so it can be a column or a nested
 * expression, while oldValue and newValue are placed inside single quotes as given.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class Replace {
    private Object string;
    private Object oldValue;
    private Object newValue;

    public Replace(Object string, Object oldValue, Object newValue) {
        this.string = string;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Replace(Object string, Object oldValue) {
        // Uses an empty replacement, so new Replace("title", ":") renders REPLACE(title, ':', '').
        this(string, oldValue, "");
    }

    @Override
    public String toString() {
        return StringUtils.format("REPLACE(%s, '%s', '%s')", string, oldValue, newValue);
    }
}
