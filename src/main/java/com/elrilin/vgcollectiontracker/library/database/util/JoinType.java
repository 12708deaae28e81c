/*
 * SQL join keywords; toString yields the constant name, INNER or LEFT, for query text.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.annotation.SuppressLint;

@SuppressLint("RtlHardcoded")
public enum JoinType {
    INNER, LEFT;

    @Override
    public String toString() {
        return name();
    }
}
