/*
 * Minimal table contract: SQL name and alias, column list, create query, and a CSV file name that
 * may be null.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import java.io.Serializable;

public interface ITableBase extends Serializable
{
    String getAlias();

    String[] getAllColumns();

    String getCreateTableQuery();

    String getCsvFileName();

    String getName();
}
