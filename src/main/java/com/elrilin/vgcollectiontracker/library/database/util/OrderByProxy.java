/*
 * Picks an IOrderBy from the order string and forwards every call to it. When Utils.isEmpty
 * reports the string empty, it uses FakeOrderBy; otherwise it uses OrderByImpl parsing the string.
 * OrderByImpl's parser therefore never receives a string that Utils.isEmpty calls empty.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class OrderByProxy implements IOrderBy {
    private final IOrderBy orderBy;

    public OrderByProxy(String order) {
        this.orderBy = Utils.isEmpty(order) ? new FakeOrderBy() : new OrderByImpl(order);
    }

    @Override
    public int calculateIndex(Table table) {
        return orderBy.calculateIndex(table);
    }

    @Override
    public boolean isDescending() {
        return orderBy.isDescending();
    }
    @Override
    public String getColumn() {
        return orderBy.getColumn();
    }

    @Override
    public String getDescToString() {
        return orderBy.getDescToString();
    }
}
