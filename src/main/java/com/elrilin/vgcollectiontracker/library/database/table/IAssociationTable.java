/*
 * Table whose rows hang off one main table, returned by getSpecialTable.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

public interface IAssociationTable extends ITableBase
{
    ITableBase2 getSpecialTable();
}
