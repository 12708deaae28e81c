/*
 * Shows a list of image URLs, kept in the fragment's arguments, as a wrapping grid of
 * highlightable cells, and lets the user pick one image (SINGLE) or toggle several (MULTIPLE).
 * Selection lives in sparseBooleanArray, keyed by adapter position, and every change is reported
 * through the Listener. initViews shows the progress bar and then starts loader 0. When the load
 * finishes, the adapter is refreshed from the arguments and the grid replaces the progress bar. A
 * subclass may install its own loader callbacks, which run before this default step, for example
 * to call setItems with fetched URLs. The arguments Bundle must exist before setItems or
 * setChoiceMode is called.
 */
package com.elrilin.vgcollectiontracker.library.api;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.elrilin.vgcollectiontracker.library.fragments.MyFragment;
import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.utils.DisplayUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import java8.util.Objects;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;

public class ImageSelectionFragment extends MyFragment {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    static final String KEY_ITEMS = "items";
    static final String KEY_CHOICE_MODE = "choice_mode";
    public static final float divider01 = 3.0f;
    public static final float divider02 = 11 / 5f;
    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
    private DisplayImageOptions displayImageOptions;
    private View progressBarContainer;
    private RecyclerView recyclerView;
    private Listener listener; // Settable
    private LoaderManager.LoaderCallbacks<?> mLoaderCallback; // Settable
    private LoaderManager.LoaderCallbacks loaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @NonNull
        @Override
        public Loader onCreateLoader(int i, @Nullable Bundle bundle) {
            // The default loader has no work to do: it delivers a null result as soon as it
            // starts, so onLoadFinished follows right away.
            return new EmptyLoader(requireContext());
        }

        @Override
        public void onLoadFinished(@NonNull Loader loader, Object o) {
            // The loaded object is ignored; the grid is always filled from the URL list stored in
            // the arguments.
            getAdapter().setData(getItems());
            // When the fragment is not resumed, the fade animations are skipped and any running
            // one is cleared.
            if (isResumed())
                setLoading(false);
            else
                setLoading(false, false);
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {
            // On reset the adapter gets an empty list, so it stops showing the old rows.
            getAdapter().setData(new ArrayList<>());
        }
    };

    public SparseBooleanArray getSparseBooleanArray() {
        return sparseBooleanArray;
    }

    /***
     * @return The listener. It is never null.
     */
    private Listener getListener() {
        // Falls back to the no-op Listener.EMPTY, so callers can notify without a null check.
        return listener != null ? listener : Listener.EMPTY;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected void setItems(@NonNull List<String> items) {
        // The list is copied into an ArrayList because putStringArrayList only accepts that type.
        // The arguments must already be set.
        getArguments().putStringArrayList(KEY_ITEMS, new ArrayList<>(items));
    }

    private LoaderManager.LoaderCallbacks<?> getCurrentLoadingCallback() {
        // Callbacks installed with setLoaderCallbacks win, but only if they are set before
        // initViews calls initLoader.
        return mLoaderCallback != null ? mLoaderCallback : loaderCallbacks;
    }

    protected <T> void setLoaderCallbacks(LoaderManager.LoaderCallbacks<T> callbacks) {
        // Wraps the caller's callbacks so that each event goes to them first and then to the
        // default callbacks. A subclass can therefore store new items in its onLoadFinished, and
        // the default step then rebinds the grid from them.
        mLoaderCallback = new LoaderManager.LoaderCallbacks<T>() {
            @NonNull
            @Override
            public Loader<T> onCreateLoader(int i, @Nullable Bundle bundle) {
                return callbacks.onCreateLoader(i, bundle);
            }

            @Override
            public void onLoadFinished(@NonNull Loader<T> loader, T t) {
                callbacks.onLoadFinished(loader, t);
                loaderCallbacks.onLoadFinished(loader, t);
            }

            @Override
            public void onLoaderReset(@NonNull Loader<T> loader) {
                callbacks.onLoaderReset(loader);
                loaderCallbacks.onLoaderReset(loader);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    void initOptions(View v) {
        Point screenResolution = DisplayUtils.getScreenResolution(getContext());
        // The side lengths come from the screen size; on a 1080x1920 screen, minimal = (int)(1080
        // / 2.1) = 514 and maximal = 1920 / 4 = 480.
        int minimal = (int) (Math.min(screenResolution.x, screenResolution.y) / 2.1);
        int maximal = Math.max(screenResolution.x, screenResolution.y) / 4;
        final BoxArtSize artSize = new BoxArtSize(minimal, maximal);
        displayImageOptions = new DisplayImageOptions.Builder()
                .targetSize(artSize)
                .cacheOnDisk(false)
                .showPlaceholders(artSize)
                .stretchImages(true)
                .build();
    }

    /***
     * @param choiceMode One of {@link #SINGLE} or {@link #MULTIPLE}
     */
    protected void setChoiceMode(@ChoiceMode int choiceMode) {
        getArguments().putInt(KEY_CHOICE_MODE, choiceMode);
    }

    @ChoiceMode
    protected int getChoiceMode() {
        // getInt returns 0 when no mode was stored. That matches neither SINGLE nor MULTIPLE, so
        // the fragment then behaves as in toggling mode.
        return getArguments().getInt(KEY_CHOICE_MODE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_selection_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view);
    }

    protected void initViews(View v) {
        initOptions(v);

        progressBarContainer = v.findViewById(R.id.progressBarContainer);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        // Starts with an empty adapter; the rows appear only when the loader finishes.
        recyclerView.setAdapter(new Adapter(new ArrayList<>()));

        // Cells flow left to right, wrap onto new lines, are centred on each line and align to the
        // top of their line.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());

        flexboxLayoutManager.setAlignItems(AlignItems.FLEX_START);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);

        recyclerView.setLayoutManager(flexboxLayoutManager);

        // This button row is hidden in SINGLE mode and shown otherwise.
        v.findViewById(R.id.ll_buttons2).setVisibility(getChoiceMode() == SINGLE ? View.GONE : View.VISIBLE);
        // These buttons set or clear the selection of every position at once.
        v.findViewById(R.id.btn_select_all).setOnClickListener(view -> setItemsSelected(true));
        v.findViewById(R.id.btn_select_none).setOnClickListener(view -> setItemsSelected(false));

        // The progress bar is shown before the loader starts, so that the finished load can hide
        // it again.
        setLoading(true);
        getLoaderManager().initLoader(0, null, getCurrentLoadingCallback());
    }

    protected Adapter getAdapter() {
        // The cast holds because initViews always installs an Adapter.
        return (Adapter) recyclerView.getAdapter();
    }

    void setItemsSelected(boolean selected) {
        // Writes the flag for every position from 0 to itemCount - 1, then repaints the visible
        // cells and notifies the listener once rather than once per item.
        IntStreams.range(0, recyclerView.getAdapter().getItemCount())
                .forEach(pos -> setPositionSelected(pos, selected));
        refreshSelections();
        getListener().onSelectionChanged();
    }

    protected void refreshSelections() {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out; those are
        // skipped, and they read their state from sparseBooleanArray when they are next bound.
        IntStreams.range(0, recyclerView.getAdapter().getItemCount())
                .mapToObj(i -> ((Adapter.CustomViewHolder) recyclerView.findViewHolderForAdapterPosition(i)))
                .filter(Objects::nonNull)
                .forEach(holder -> holder.setHighlighted(sparseBooleanArray.get(holder.getAdapterPosition())));
    }

    protected void setPositionSelected(int position, boolean selected) {
        // The selection is keyed by position, not by URL, so it does not follow an item if the
        // list is replaced or reordered.
        sparseBooleanArray.put(position, selected);
    }

    void setLoading(boolean loading) {
        setLoading(loading, true);
    }

    /**
     * Displays or hides the progress bar and the list according to the loading status.
     *
     * @param loading True if it should display that is loading.
     * @param animateChange True if the hide or show actions should be animated.
     */
    void setLoading(boolean loading, boolean animateChange) {
        // The two branches mirror each other: the visible view fades out, the other fades in, and
        // the visibility flags are set either way.
        if (!loading) {
            if (animateChange) {
                progressBarContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            } else {
                progressBarContainer.clearAnimation();
                recyclerView.clearAnimation();
            }
            progressBarContainer.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (animateChange) {
                progressBarContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                recyclerView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            } else {
                progressBarContainer.clearAnimation();
                recyclerView.clearAnimation();
            }
            progressBarContainer.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * A source-only IntDef: it lets lint check that choice-mode arguments are SINGLE or MULTIPLE
     * and has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SINGLE, MULTIPLE})
    public @interface ChoiceMode {
    }

    /**
     * Listener notified when the selection changes.
     */
    public interface Listener {
        void onSelectionChanged();

        Listener EMPTY = () -> {
        };
    }

    /**
     * A loader that finishes at once with a null result, used when no custom callbacks are
     * installed.
     */
    static class EmptyLoader extends AsyncTaskLoader<Object> {
        public EmptyLoader(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onStartLoading() {
            // The null result is delivered here. Nothing in this class calls forceLoad, so
            // loadInBackground does not run through this path.
            deliverResult(null);
        }

        @Nullable
        @Override
        public Object loadInBackground() {
            return null;
        }
    }

    /**
     * The Adapter for the RecyclerView.
     */
    protected class Adapter extends RecyclerView.Adapter<Adapter.CustomViewHolder> {

        /**
         * The item count and the bound URLs are read from getItems(), the arguments list, and not
         * from this field.
         */
        @NonNull
        List<String> data; // It is the URL of the image.

        public Adapter(@NonNull List<String> items) {
            data = items;
        }

        /**
         * Sets the data and then notifyDataSetChanged.
         *
         * @param items The list from which the data will be retrieved. It may not be null.
         */
        public void setData(@NonNull List<String> items) {
            data = items;
            this.notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View view = getLayoutInflater().inflate(R.layout.grid_imageview_generic, viewGroup, false);
            return new CustomViewHolder(view);
        }

        boolean isPositionSelected(int position) {
            // SparseBooleanArray.get returns false for a position that was never set.
            return sparseBooleanArray.get(position);
        }

        List<Boolean> getSelectedArray() {
            // Returns one flag per current position, using false where nothing was stored; for
            // example, 4 items with only position 2 set give [false, false, true, false].
            return IntStreams.range(0, getItemCount()).mapToObj(i -> sparseBooleanArray.get(i)).collect(Collectors.toList());
        }

        /***
         * @return A selected position, or -1 if not found.
         */
        int findSelectedPosition() {
            // Clicks in SINGLE mode keep at most one flag true, so in that mode this returns the
            // selected position, or -1 when nothing is selected.
            return IntStreams.range(0, getItemCount())
                    .filter(sparseBooleanArray::get)
                    .findAny()
                    .orElse(-1);
        }

        @Override
        public void onBindViewHolder(@NonNull final CustomViewHolder holder, int position) {
            Utils.MyLog.d(getClass(), "onBindViewHolder: " + getItems().get(position));

            // Loads the image at this position into the cell using the size options built in
            // initOptions.
            Rubens.get().displayImage(getItems().get(position), holder.imageView, displayImageOptions);

            // Restores the highlight when a recycled holder is rebound to another position.
            holder.setHighlighted(sparseBooleanArray.get(position));

            // A new click listener is attached on every bind, so the position the click handler
            // receives is the one currently bound.
            holder.setOnViewHolderClickListener(new BaseCursorAdapter.OnViewHolderClickListener<CustomViewHolder>() {
                @Override
                public void onViewHolderClick(CustomViewHolder viewHolder, int position, long id) {
                    // In SINGLE mode, a click moves the selection or toggles it off. With 2
                    // selected, clicking 5 clears 2 and selects 5. Clicking 5 again gives
                    // prevSelectedPos == 5, so the flag is cleared and nothing remains selected.
                    if (getChoiceMode() == SINGLE) {
                        int prevSelectedPos = findSelectedPosition();
                        Utils.MyLog.d(Adapter.this.getClass(), "prevSelectedPos: " + prevSelectedPos);
                        if (prevSelectedPos != -1) {
                            // Only a visible previous cell can be repainted here; an off-screen
                            // one loses its highlight when it is next bound, because the array is
                            // cleared below.
                            CustomViewHolder prevHolder = (CustomViewHolder) recyclerView.findViewHolderForAdapterPosition(prevSelectedPos);
                            if (prevHolder != null) {
                                Utils.MyLog.d(Adapter.this.getClass(), "prevHolder unhighlited");
                                prevHolder.setHighlighted(false);
                            } else
                                Utils.MyLog.d(Adapter.this.getClass(), "prevHolder==null");
                        }
                        sparseBooleanArray.clear();
                        setPositionSelected(position, prevSelectedPos != position);
                    } else {
                        // In toggling mode, each click flips only the clicked position.
                        setPositionSelected(position, !isPositionSelected(position));
                    }
                    // Repaints the clicked cell from the stored flag, so the cell matches the
                    // array in both modes.
                    viewHolder.setHighlighted(sparseBooleanArray.get(position));
                    getListener().onSelectionChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return getItems().size();
        }

        class CustomViewHolder extends MyViewHolder {
            ImageView imageView;

            CustomViewHolder(View v) {
                super(v);
                imageView = (ImageView) v.findViewById(R.id.imageview);
            }

            /**
             * The selection is shown by swapping the item's background drawable.
             */
            void setHighlighted(boolean highlighted) {
                if (highlighted) {
                    itemView.setBackgroundResource(R.drawable.list_selector_pressed);
                } else {
                    itemView.setBackgroundResource(R.drawable.transparant);
                }
            }
        }
    }

    protected List<String> getItems() {
        return getArguments().getStringArrayList(KEY_ITEMS);
    }

    static ImageSelectionFragment newInstance() {
        return new ImageSelectionFragment();
    }

    /**
     * The Bundle is created first because setItems and setChoiceMode write straight into the
     * arguments.
     */
    public static ImageSelectionFragment newInstance(List<String> items, @ChoiceMode int choiceMode) {
        ImageSelectionFragment fragment = new ImageSelectionFragment();
        fragment.setArguments(new Bundle());
        fragment.setItems(items);
        fragment.setChoiceMode(choiceMode);
        return fragment;
    }
}
