/*
 * Popup menu listener that remembers the list position and id it was made for, and passes both to
 * the subclass on every click.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

public abstract class CustomOnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    private final int pos;
    private final long id;

    public CustomOnMenuItemClickListener(int pos, long id) {
        this.pos = pos;
        this.id = id;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return onMenuItemClick(item, pos, id);
    }

    public abstract boolean onMenuItemClick(MenuItem item, int pos, long id);

    public int getPosition() {
        return pos;
    }

    public long getId() {
        return id;
    }
}
