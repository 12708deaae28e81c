/*
 * Table that also gives a full id reference plus the cache and association tables attached to it.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

public interface ITableBase3 extends ITableBase2
{
    String getFullIdColumnRef();

    CacheTable[] getCacheTables();

    AssociationTable[] getAssociationTables();
}
