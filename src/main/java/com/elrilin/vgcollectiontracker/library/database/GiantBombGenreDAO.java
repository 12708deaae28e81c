/*
 * Read-only DAO for GiantBomb genres bound to Table.GB_GENRES; one constructor also passes an
 * explicit SQLiteDatabase to ReadOnlyDAOBase.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombGenre;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class GiantBombGenreDAO extends ReadOnlyDAOBase<GiantBombGenre>
{
    public GiantBombGenreDAO(SQLiteDatabase db)
    {
        super(db, Table.GB_GENRES);
    }

    public GiantBombGenreDAO()
    {
        super(Table.GB_GENRES);
    }
}
