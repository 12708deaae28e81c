package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Developers reuse the shared company DAO over the developer table.
 */
public class DeveloperDAO extends CompanyDAO<BaseObject>
{
    public DeveloperDAO(SQLiteDatabase db)
    {
        // The table argument alone specializes CompanyDAO. Both constructors must pass DEVELOPERS.
        super(db, Table.DEVELOPERS);
    }

    public DeveloperDAO()
    {
        super(Table.DEVELOPERS);
    }
}
