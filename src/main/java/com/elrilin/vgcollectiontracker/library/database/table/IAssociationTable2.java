/*
 * Link table that adds a second, lookup side next to the main table.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

public interface IAssociationTable2 extends IAssociationTable
{
    ITableBase2 getExtraTable();
}
