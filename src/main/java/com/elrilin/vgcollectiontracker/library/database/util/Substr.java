/*
 * Renders a SQL SUBSTR call by formatting the value, start and optional length with their toString
 * text, so column names and literals appear as given. With no length the two-argument form is
 * used, which returns the rest of the string from start.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class Substr {
    private Object value;
    private Object start;
    private Object length;

    public Substr(Object value, Object start) {
        this.value = value;
        this.start = start;
    }

    public Substr(Object value, Object start, Object length) {
        this.value = value;
        this.start = start;
        this.length = length;
    }

    @Override
    public String toString() {
        if (length == null) {
            return StringUtils.format("SUBSTR(%s, %s)", value, start);
        } else {
            return StringUtils.format("SUBSTR(%s, %s, %s)", value, start, length);
        }
    }
}
