/*
 * Maps the current row of a Cursor to one object of type T.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.database.Cursor;

public interface CursorReader<T>
{

    T readFromCursor(Cursor c);
}
