/*
 * Renders exactly what a Coalesce of the same two operands renders; toString delegates entirely.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

public class IfNull {
    Coalesce coalesce;
    public IfNull(Object x, Object y) {
        coalesce = new Coalesce(x, y);
    }
    @Override
    public String toString() {
        return coalesce.toString();
    }
}
