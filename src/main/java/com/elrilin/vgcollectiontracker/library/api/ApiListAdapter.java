/*
 * Adds fast-scroll section labels to the base list adapter by keeping a CustomAlphabetIndexer over
 * item names. Subclasses decide how alphaIndexer is built in refreshAlphaIndexer, and they can use
 * createDefaultAlphaIndexer to do it. The indexer is rebuilt at construction and whenever a
 * refresh clears caches.
 */
package com.elrilin.vgcollectiontracker.library.api;

import com.l4digital.fastscroll.FastScroller;
import com.elrilin.vgcollectiontracker.library.assist.CustomAlphabetIndexer;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;

import java.util.List;

public abstract class ApiListAdapter<T extends BaseListObject, VH extends MyViewHolder> extends BaseApiListAdapter<T, VH> implements FastScroller.SectionIndexer {
    protected CustomAlphabetIndexer alphaIndexer;

    public ApiListAdapter(List<T> gameList) {
        super(gameList);
        refreshAlphaIndexer();
    }

    @Override
    public void refresh(boolean clearCache) {
        if (clearCache) {
            // The index is rebuilt before super.refresh so it matches the list when
            // notifyDataSetChanged redraws the rows.
            refreshAlphaIndexer();
        }
        super.refresh(clearCache);
    }

    protected CustomAlphabetIndexer createDefaultAlphaIndexer() {
        // The getter reads the gameList field at each call, so it follows the field even after
        // updateGameList replaces the list.
        CustomAlphabetIndexer.ItemGetter getter = new CustomAlphabetIndexer.ItemGetter() {
            @Override
            public int getSize() {
                return gameList.size();
            }

            @Override
            public String getItem(int i) {
                return gameList.get(i).getName();
            }
        };
        return new CustomAlphabetIndexer(getter);
    }

    public String getSectionText(int position) {
        if (alphaIndexer != null) {
            // Maps a position to its section index and then to that section's label; returns null
            // while no indexer is set.
            return alphaIndexer.getSections()[alphaIndexer.getSectionForPosition(position)];
        }
        return null;
    }

    protected abstract void refreshAlphaIndexer();

}
