/*
 * RecyclerView adapter base that shows a List of BaseListObject items and uses each item's id as
 * its stable id. The constructor and updateGameList both cancel the current game checker's tasks
 * and create a fresh listener before installing the list. The refresh variants reset caches
 * through hooks that are empty here, then notify the view. Click listeners stored here are
 * attached in the final onCreateViewHolder, so subclasses build their holders in
 * onCreateViewHolderImpl.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

public abstract class BaseApiListAdapter<T extends BaseListObject, VH extends MyViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * By default initGameList stores the caller's list by reference, so clearData empties that
     * same list.
     */
    protected List<T> gameList;
    protected DefaultGameChecker.GameCheckerListener gameCheckerListener;
    /**
     * Only holders created after the setter call receive the listener, because it is attached in
     * onCreateViewHolder.
     */
    private BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener = null;
    private BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener = null;

    public BaseApiListAdapter(List<T> gameList) {
        initGameChecker();
        initGameList(gameList);
        // Stable ids come from getItemId, which is backed by each item's getId.
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VH holder = onCreateViewHolderImpl(parent, viewType);
        if (onViewHolderClickListener != null) {
            holder.setOnViewHolderClickListener(onViewHolderClickListener);
        }
        if (onViewHolderLongClickListener != null) {
            holder.setOnViewHolderLongClickListener(onViewHolderLongClickListener);
        }
        return holder;
    }

    protected abstract VH onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType);

    protected abstract DefaultGameChecker getGameChecker();

    protected abstract DefaultGameChecker.GameCheckerListener newGameCheckerListener();

    /**
     * Empty hooks that subclasses override to drop cached per-item data, either for all items or
     * for one position.
     */
    public void resetCache() {
    }

    public void resetCache(int position) {
    }

    public void clearData() {
        gameList.clear();
        // Passing true also resets caches and, in ApiListAdapter, rebuilds the alphabet index.
        refresh(true);
    }

    public List<T> getItems() {
        return gameList;
    }

    public T getApiItem(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= 0 && position < getApiItemCount())
            return gameList.get(position);
        return null;
    }


    @Override
    public long getItemId(int position) {
        if (position >= 0 && position < getApiItemCount()) {
            // An out-of-range position yields id 0, and getItemPosition likewise treats ids of 0
            // or below as not found.
            return getApiItem(position).getId();
        }
        else {
            return 0;
        }
    }

    public int getApiItemCount() {
        return gameList.size();
    }


    @Override
    public int getItemCount() {
        return getApiItemCount();
    }

    protected void initGameList(List<T> gameList) {
        this.gameList = gameList;
    }

    public void onUpdateGameList() {
    }

    /**
     * Replaces the list, restarts the game checker and refreshes the adapter
     */
    public final void updateGameList(List<T> gameList) {
        initGameChecker();
        initGameList(gameList);
        // Runs after the new list is in place but before the notify, so any subclass state it
        // rebuilds is ready for the redraw.
        onUpdateGameList();
        refresh(true);
    }

    public int getItemPosition(long id) {
        if (Utils.isEmpty(gameList)) {
            return RecyclerView.NO_POSITION;
        }
        // Ids of 0 or below return NO_POSITION without scanning the list.
        if (id <= 0) {
            return RecyclerView.NO_POSITION;
        }
        int i = 0;
        // Linear scan that returns the first match; with duplicate ids, the earlier position wins.
        for (T object : gameList) {
            if (id == object.getId()) {
                return i;
            }
            i++;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Optionally resets the caches and notifies that the data set has changed
     */
    public void refresh(boolean clearCaches) {
        if (clearCaches) {
            resetCache();
        }
        notifyDataSetChanged();
    }

    public void refresh(int position, boolean clearCaches) {
        // Positions outside the list are ignored without notifying.
        if (position >= 0 && position < getItemCount()) {
            if (clearCaches) {
                resetCache(position);
            }
            // The payload 1 makes onBindViewHolder receive a non-empty payloads list, so the
            // change can be handled as a partial update.
            notifyItemChanged(position, 1);
        }
    }

    public void refresh(int position) {
        refresh(position, false);
    }


    private void initGameChecker() {
        // Cancels tasks started for the previous list before a new listener replaces
        // gameCheckerListener.
        if (getGameChecker() != null) {
            getGameChecker().cancelAll();
        }
        gameCheckerListener = newGameCheckerListener();
    }

    public void setOnViewHolderClickListener(BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener) {
        this.onViewHolderClickListener = onViewHolderClickListener;
    }


    public void setOnViewHolderLongClickListener(BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener) {
        this.onViewHolderLongClickListener = onViewHolderLongClickListener;
    }

}
