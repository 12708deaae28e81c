/*
 * Table with an id column that also offers display labels, a default sort order, column sets and
 * one related table.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

public interface ITable extends ITableBase2
{
    String getLabel();

    String getLabelPlural();

    String getOrderBy();

    String[] getAllColumnsComplete();

    String[] getListColumns();

    ITableBase2 getRelation();
}
