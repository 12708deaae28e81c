/*
 * Main table that is serializable and adds a super class table, joinColumn and a CSV column list.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import java.io.Serializable;

public interface ISpecialTable extends ITable, ITableBase3, Serializable
{
    SuperClassTable getSuperClassTable();

    String joinColumn(String column);

    String[] getCSVColumns();
}
