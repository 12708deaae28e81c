package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.Map;

/**
 * Fills entities with the id and name values a cursor row holds for their tables.
 */
final class DAOUtils {

    private DAOUtils() {
    }

    static void setValues(Cursor cursor, Table table, BaseObject... objects) {
        setValues(cursor, table, objects, 0);
    }

    /**
     * objects[index] receives the values of table itself, the objects after it those of the
     * table's relations in the order of {@link Table#getRelations(boolean)} with recursion. A list
     * cursor names the table's id column "_id", so that name is used when the id column is absent.
     */
    static void setValues(Cursor cursor, Table table, BaseObject[] objects, int index) {
        setValues(cursor, table, objects[index], true);
        ITableBase2[] relations = table.getRelations(true);
        for (int i = 0; i < relations.length && index + 1 + i < objects.length; i++) {
            setValues(cursor, relations[i], objects[index + 1 + i], false);
        }
    }

    /**
     * Fills each game part with the values of the table it is keyed by.
     */
    static void setValues(Cursor cursor, GameTable gameTable, Map<ITableBase2, BaseObject> objects) {
        for (Map.Entry<ITableBase2, BaseObject> entry : objects.entrySet()) {
            setValues(cursor, entry.getKey(), entry.getValue(), entry.getKey() == gameTable);
        }
    }

    private static void setValues(Cursor cursor, ITableBase2 table, BaseObject object, boolean allowGenericId) {
        if (object == null) {
            return;
        }
        int idIndex = cursor.getColumnIndex(table.getIdColumn());
        if (idIndex < 0 && allowGenericId) {
            idIndex = cursor.getColumnIndex("_id");
        }
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            object.setId(cursor.getLong(idIndex));
        }
        int nameIndex = cursor.getColumnIndex(table.getNameColumn());
        if (nameIndex >= 0) {
            object.setName(cursor.getString(nameIndex));
        }
    }
}
