/*
 * Adapter contract for game lists: it takes a new Cursor and exposes its helper and
 * highlighted-item manager.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.assist.MyBaseAdapter;

public interface BaseGameListAdapter extends MyBaseAdapter {
    void changeCursor(Cursor cursor);

    GameListAdapterHelper getHelper();

    HightlightedItemManager getHighlightedItemManager();
}
