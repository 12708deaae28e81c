/*
 * Data access for purchase locations in Table.PURCHASE_LOCATIONS; each row stores only the
 * validated name of the object.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.PurchaseLocation;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

public class PurchaseLocationDAO extends BaseDAO<PurchaseLocation>
{
    public PurchaseLocationDAO(SQLiteDatabase db)
    {
        super(db, Table.PURCHASE_LOCATIONS);
    }

    public PurchaseLocationDAO()
    {
        super(Table.PURCHASE_LOCATIONS);
    }

    @Override
    protected ContentValues getContentValues(BaseObject obj)
    {
        // Capacity 1 matches the single name column written.
        ContentValues values = new ContentValues(1);
        values.put(table.getNameColumn(), validateString(obj.getName()));
        return values;
    }
}
