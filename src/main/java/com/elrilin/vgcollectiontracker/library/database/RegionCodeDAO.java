package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCode;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeClass;
import com.elrilin.vgcollectiontracker.library.assist.model.RegionCodeOld;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedRegionCode;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

public class RegionCodeDAO extends BaseDAO<RegionCodeClass> {

    public RegionCodeDAO(SQLiteDatabase db){
        super(db, Table.REGION_CODES);
    }

    public RegionCodeDAO(){
        super(Table.REGION_CODES);
    }

    @Override
    protected ContentValues getContentValues(BaseObject object) {
        ContentValues values = new ContentValues(2);
        // The name always goes into the values, whichever object type is passed.
        values.put(table.getNameColumn(), validateString(object.getName()));
        // A RegionCodeClass links to its supported code's id, while a SupportedRegionCode links to
        // its own id; any other type gets only the name column.
        if (object instanceof RegionCodeClass) {
            RegionCodeClass rcc = (RegionCodeClass) object;
            DatabaseConnector.putForeignKeyContent(values, table.getRelation().getIdColumn(),
                    rcc.getSupportedRegionCode().getId());
        } else if (object instanceof SupportedRegionCode) {
            SupportedRegionCode code = (SupportedRegionCode) object;
            DatabaseConnector.putForeignKeyContent(values, table.getRelation().getIdColumn(), code.getId());
        }
        return values;
    }

    @Override
    public RegionCodeClass readFromCursor(Cursor cursor, int position) {
        cursor.moveToPosition(position);
        RegionCodeClass rcc = new RegionCodeClass();
        DAOUtils.setValues(cursor, table, rcc, rcc.getSupportedRegionCode());
        return rcc;
    }

    /**
     * Gets a saved RegionCodeClass object matching the passed supported id, either by its supported id or by the
     * name of the corresponding (new or old) region code.
     *
     * @param supportedId The supported region code id
     *
     * @return A RegionCodeClass object if it exists. Otherwise, null is returned. If it exists, its
     * SupportedRegionCode is replaced with the one for the passed id.
     */
    public RegionCodeClass fetchEntryUsingSupportedIdMin(long supportedId) {
        // Id 0 is treated as "no supported code" and never matches a row.
        if (supportedId == 0) return null;
        RegionCode regionCode = RegionCode.fromId(supportedId);
        // Ids unknown to RegionCode have no name to match on, so the lookup stops here.
        if (regionCode == null) return null;
        RegionCodeOld oldRegionCode = regionCode.getOldRegionCode();
        String name = Table.REGION_CODES.getNameColumn();
        Selection.Builder selection = new Selection.Builder();
        // Matches rows saved under the supported id or under either the current or the old region
        // name, so rows saved under an old name are still found.
        selection.equation(Table.getSupportTable(table).getIdColumn(), supportedId).or().equation(name, regionCode.name()).or
                ().equation(name, oldRegionCode.name());
        Columns columns = new Columns(table);
        columns.addIdAndNameColumn();
        RegionCodeClass rccSharedSupported = fetchEntry(columns.toArray(false, false), selection.build());
        if (rccSharedSupported != null) {
            // Update to newest supported region code
            rccSharedSupported.getSupportedRegionCode().copyOf(regionCode.toSupportedRegionCode());
        }
        return rccSharedSupported;
    }
}
