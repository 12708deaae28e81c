/*
 * Common base for spinner fields that keeps the database Cursor feeding the spinner and releases
 * it through CursorCloseableExtension.close().
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame.component.base;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.BaseDAO;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class BaseSpinnerComponent<T extends Game> extends Component<T> implements CursorCloseableExtension {

    /**
     * Set by subclasses when they build the spinner from the DAO; it stays open while the spinner
     * uses it, until close() is called.
     */
    protected Cursor cursor;

    public abstract BaseDAO<? extends BaseObject> getDAO();

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void close() {
        // Closing goes through the utility helper, which checks that the cursor is open first.
        Utils.closeCursorIfOpen(cursor);
    }
}
