/*
 * Read-only DAO for GiantBomb platforms bound to Table.GB_PLATFORMS; one constructor also passes
 * an explicit SQLiteDatabase to ReadOnlyDAOBase.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombPlatform;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class GiantBombPlatformDAO extends ReadOnlyDAOBase<GiantBombPlatform>
{
    public GiantBombPlatformDAO(SQLiteDatabase db)
    {
        super(db, Table.GB_PLATFORMS);
    }

    public GiantBombPlatformDAO()
    {
        super(Table.GB_PLATFORMS);
    }
}
