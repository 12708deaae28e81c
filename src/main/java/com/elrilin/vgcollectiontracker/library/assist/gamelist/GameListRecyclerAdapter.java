/*
 * Shows a game list in a RecyclerView while leaving the data work to a GameListAdapterHelper. The
 * helper owns the cursor, supplies the item count and binds each row through setData. The adapter
 * inflates a single staggered-grid row layout and gives each ViewHolder the helper's game table
 * and the view mode fixed at construction. Click listeners must be set before view holders are
 * created, because they are attached only when a holder is built. Stable item ids come from the
 * cursor's "_id" column.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;

public class GameListRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> implements BaseGameListAdapter {
    private static final String TAG = GameListRecyclerAdapter.class.getSimpleName();
    private final GameListAdapterHelper helper;
    /**
     * Built with this adapter and passed to the helper on every bind, so highlighting state lives
     * in one shared instance per adapter.
     */
    private final HightlightedItemManager highlightedItemManager = new HightlightedItemManager(this);
    private int mViewMode;
    private int itemLayout;
    private BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener;
    private BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener;

    public GameListRecyclerAdapter(GameListAdapterHelper helper, int viewMode) {
        this.helper = helper;
        mViewMode = viewMode;
        this.itemLayout = R.layout.game_staggered_grid_row;
        // Stable ids make RecyclerView call getItemId, which reads "_id", so rows keep their
        // identity across notifyDataSetChanged.
        setHasStableIds(true);
        // This adapter never reads section data, so alphabetic indexing in the shared helper is
        // switched off.
        this.helper.setAlphaIndexerEnabled(false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        ViewHolder vh = new ViewHolder(convertView, helper.getGameTable(), mViewMode);
        // A listener set after a holder was created never reaches that holder; only holders
        // inflated later get it.
        if (onViewHolderClickListener != null) {
            vh.setOnViewHolderClickListener(onViewHolderClickListener);
        }
        if (onViewHolderLongClickListener != null) {
            vh.setOnViewHolderLongClickListener(onViewHolderLongClickListener);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        helper.setData(position, holder, mViewMode, highlightedItemManager);
    }

    @Override
    public int getItemCount() {
        return helper.getCount();
    }

    @Override
    public GameListAdapterHelper getHelper() {
        return helper;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        helper.changeCursor(cursor);
        // Swapping the cursor invalidates every bound position, so all rows are rebound rather
        // than diffed.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public long getItemId(int position) {
        Cursor cursor = helper.getCursor();
        // Moving to the position changes the position of the helper's shared cursor as a side
        // effect; -1 is returned when the helper reports no valid cursor.
        if (helper.isValidCursor()) {
            cursor.moveToPosition(position);
            int columnIndex = cursor.getColumnIndex("_id");
            return cursor.getLong(columnIndex);
        }
        return -1;
    }

    @Override
    public HightlightedItemManager getHighlightedItemManager() {
        return highlightedItemManager;
    }

    public void setOnViewHolderClickListener(BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener) {
        this.onViewHolderClickListener = onViewHolderClickListener;
    }

    public void setOnViewHolderLongClickListener(BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener) {
        this.onViewHolderLongClickListener = onViewHolderLongClickListener;
    }
}
