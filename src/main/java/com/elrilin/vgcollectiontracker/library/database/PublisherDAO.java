/*
 * Data access for publishers in Table.PUBLISHERS; both constructors hand the table to CompanyDAO.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PublisherDAO extends CompanyDAO<BaseObject>
{
    public PublisherDAO(SQLiteDatabase db)
    {
        super(db, Table.PUBLISHERS);
    }

    public PublisherDAO()
    {
        super(Table.PUBLISHERS);
    }
}
