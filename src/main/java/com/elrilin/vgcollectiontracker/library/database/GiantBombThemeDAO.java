/*
 * Read-only DAO for GiantBomb themes bound to Table.GB_THEMES; one constructor also passes an
 * explicit SQLiteDatabase to ReadOnlyDAOBase.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombTheme;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class GiantBombThemeDAO extends ReadOnlyDAOBase<GiantBombTheme>
{
    public GiantBombThemeDAO(SQLiteDatabase db)
    {
        super(db, Table.GB_THEMES);
    }

    public GiantBombThemeDAO()
    {
        super(Table.GB_THEMES);
    }
}
