/*
 * Data access for storage locations in Table.LOCATIONS; each row stores only the validated name of
 * the object.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Location;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class LocationDAO extends BaseDAO<Location>
{
    public LocationDAO(SQLiteDatabase db)
    {
        super(db, Table.LOCATIONS);
    }

    public LocationDAO()
    {
        super(Table.LOCATIONS);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Capacity 1 matches the single name column written.
        final ContentValues values = new ContentValues(1);
        values.put(table.getNameColumn(), validateString(obj.getName()));
        return values;
    }
}
