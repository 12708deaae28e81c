/*
 * Cursor adapter for the game list and grid that hands row binding and fast-scroll sections to a
 * GameListAdapterHelper. The constructor picks one row layout from the view mode and table.
 * getView inflates a layout and sizes the cover only for new views, keeps a ViewHolder in the
 * view's tag and then lets the helper bind the row together with the highlight manager.
 * changeCursor passes the cursor to both the superclass and the helper so they read the same rows,
 * and the SectionIndexer methods fall back to 0 or an empty array when the helper has no indexer.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

import com.elrilin.vgcollectiontracker.library.GameListPager;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;

public class GameListCursorAdapter extends SimpleCursorAdapter implements
        SectionIndexer, BaseGameListAdapter {

    public final GameListAdapterHelper helper;
    /**
     * Row layout chosen once in the constructor and used for every inflation.
     */
    protected int layout_2;
    protected LayoutInflater inflater;
    private final HightlightedItemManager highlightedItemManager = new HightlightedItemManager(
            this);

    private int mViewMode;
    private BoxArtSize targetImageSize;

    public GameListCursorAdapter(Context context, GameListAdapterHelper helper, int viewMode,
            BoxArtSize targetImageSize) {
        // Layout id 0 and empty column mappings are passed because getView does all binding
        // through the helper.
        super(context, 0, null, new String[] {}, new int[] {});
        inflater = LayoutInflater.from(context);
        this.helper = helper;
        // view mode 1 is the grid, every other mode uses the list rows
        if (viewMode != GameListPager.VIEWMODE_GRID) {

            // Wishlist-table rows get their own layout; every other table uses the collection row.
            layout_2 = (helper.getGameTable() == GameTable.GAME_WISH_TABLE ? R.layout.gamewishlist_row
                    : R.layout.gamecolllist_row);
        } else {
            layout_2 = R.layout.game_grid_row;
        }
        mViewMode = viewMode;
        this.targetImageSize = targetImageSize;
    }

    public HightlightedItemManager getHighlightedItemMananger() {
        return highlightedItemManager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only new views are inflated and sized; recycled views reuse the ViewHolder stored in
        // their tag.
        if (convertView == null) {
            convertView = inflater.inflate(layout_2, parent, false);
            viewHolder = new ViewHolder(convertView, helper.getGameTable(), mViewMode);
            if (mViewMode == GameListPager.VIEWMODE_GRID) {
                // In the grid, the cover fills the cell width and takes its height from the target
                // box-art size.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        targetImageSize.getHeight());
                viewHolder.iv_gamecover.setLayoutParams(params);
            } else if (mViewMode == GameListPager.VIEWMODE_LIST) {
                // In list mode, only the cover width is set, from the target box-art size.
                viewHolder.iv_gamecover.getLayoutParams().width = targetImageSize.getWidth();
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        helper.setData(position, viewHolder, mViewMode, highlightedItemManager);
        return convertView;
    }

    @Override
    public void changeCursor(Cursor c) {
        // The superclass swaps its cursor first; the helper then stores the same cursor and
        // rebuilds its image cache and indexer.
        super.changeCursor(c);
        helper.changeCursor(c);
    }

    @Override
    public int getPositionForSection(int section) {
        // Returns 0 when no indexer was built, for example when sections are disabled or the sort
        // field has none.
        return helper.getAlphaIndexer() != null ? helper
                .getAlphaIndexer().getPositionForSection(section) : 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return helper.getAlphaIndexer() != null ? helper
                .getAlphaIndexer().getSectionForPosition(position) : 0;
    }

    @Override
    public Object[] getSections() {
        final String[] sections = helper.getAlphaIndexer() != null ? helper
                .getAlphaIndexer().getSections() : null;
        // Returns an empty array instead of null when there are no sections.
        return sections == null ? new String[] {} : sections;
    }

    @Override
    public GameListAdapterHelper getHelper() {
        return helper;
    }

    @Override
    public HightlightedItemManager getHighlightedItemManager() {
        return highlightedItemManager;
    }

}
