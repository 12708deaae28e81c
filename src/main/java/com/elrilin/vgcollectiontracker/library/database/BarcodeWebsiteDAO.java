/*
 * DAO for the barcode website table. Besides the base CRUD it reads the names of rows whose
 * website_enabled flag is 1, and it sets that flag, stored as integer 1 or 0, for one row or for
 * every row.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BarcodeWebsite;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.List;

public class BarcodeWebsiteDAO extends BaseDAO<BarcodeWebsite> {
    /**
     * A caller-supplied database reaches AbsAbsBaseDAO with the flag true, so getDatabaseConnector
     * throws for this instance. The no-argument form uses the singleton connector's database.
     */
    public BarcodeWebsiteDAO(SQLiteDatabase db) {
        super(db, Table.BARCODE_WEBSITES);
    }

    public BarcodeWebsiteDAO() {
        super(Table.BARCODE_WEBSITES);
    }
    
    public List<String> getEnabledNameColumnEntries() {
        SQLiteDatabase db = this.db.getDb();
        // Reads only the name column, not distinct, unordered and unlimited. The filter is a
        // literal clause, so there are no selection arguments.
        Cursor allNoCase = db.query(false, table.toString(), new String[] {table.getNameColumn()}, "website_enabled=1", null, null, null, null, null);
        return DatabaseConnector.getAllToList(allNoCase, table.getNameColumn(), true, false);
    }
    
    public boolean setEnabledAll(boolean isEnabled) {
        ContentValues values = new ContentValues();
        values.put("website_enabled", isEnabled ? 1 : 0);
        // A null where clause updates every row. The result is true when at least one row changed,
        // so an empty table gives false.
        return db.update(table.toString(), values, null, null) > 0;
    }
    
    public boolean setEnabled(long id, boolean isEnabled) {
        ContentValues values = new ContentValues();
        values.put("website_enabled", isEnabled ? 1 : 0);
        // The id is concatenated into the clause rather than bound. An id that matches no row
        // returns false.
        return db.update(table.toString(), values, table.getIdColumn() + "=" + id, null) > 0;
    }

    @Override
    protected ContentValues getContentValues(BaseObject entry) {
        // The capacity is only a hint, since a BarcodeWebsite adds a second value. Any other
        // BaseObject, such as the plain one fetchOrInsert builds, writes only the name and leaves
        // website_enabled unset.
        ContentValues values = new ContentValues(1);
        values.put(table.getNameColumn(), this.validateString(entry.getName()));
        if (entry instanceof BarcodeWebsite) {
            BarcodeWebsite barcodeWebsite = (BarcodeWebsite) entry;
            values.put("website_enabled", barcodeWebsite.isEnabled() ? 1 : 0);
        }
        
        return values;
    }

}
