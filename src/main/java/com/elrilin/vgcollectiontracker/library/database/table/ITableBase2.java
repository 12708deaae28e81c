/*
 * Table with id and name columns, bare or alias-qualified, join text toward another table, and its
 * related tables; implementors may throw for missing columns.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.database.util.JoinType;

public interface ITableBase2 extends ITableBase
{
    String getIdColumn();

    String getIdColumnRef();

    String getNameColumn();

    String getNameColumnRef();

    String generateJoinQuery(ITableBase2 tableBase2);

    String generateJoinQuery(ITableBase2 tableBase2, JoinType joinType);

    ITableBase2[] getRelations();
}
