/*
 * Declares what a lookup-table DAO offers on top of AbsoluteBaseDAO. It fetches entities by id, by
 * name or by a selection of columns. It converts between names and ids, and returns cursors for
 * lists or for all columns. It also inserts, updates and deletes rows of its Table, singly or by
 * an array of ids.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;

import java.util.List;

/**
 * Reads and writes the rows of one lookup {@link Table} as entities of type T.
 */
public interface DAO<T extends BaseObject> extends AbsoluteBaseDAO<T> {

    Table getTable();

    List<T> fetchEntries();

    T fetchEntry(long id);

    T fetchEntry(String name);

    T fetchEntry(String[] columns, Selection selection);

    T fetchEntryBasic(long id);

    T fetchEntryComplete(long id);

    T fetchEntryComplete(String name);

    T readFromCursor(Cursor cursor, int position);

    String getName(long id);

    long getId(String name);

    List<String> getNameColumnEntries();

    Cursor getListColumnsCursor();

    Cursor getAllColumnsCursor();

    long fetchOrInsert(String name);

    long insertEntry(BaseObject entry);

    boolean updateEntry(BaseObject entry);

    boolean deleteEntry(long id);

    boolean deleteEntries(long[] ids);
}
