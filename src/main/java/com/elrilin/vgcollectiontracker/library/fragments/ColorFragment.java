/*
 * Shows a searchable grid of colors from a ColorDBConnector that init opens, onDestroy closes and
 * the adapter and loader share. Each keystroke in the search box restarts the loader with the
 * trimmed text. When a load finishes and the arguments carry a color, the grid scrolls to that
 * color or to a position found from its hue. Only an exact match is then flashed by
 * AnimationHelper, which cancels itself when the user scrolls. A tap reports the chosen color and
 * an extra argument to the activity if it implements ColorFragmentListener.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.color.ColorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.color.ColorObject;
import com.elrilin.vgcollectiontracker.library.assist.color.database.ColorDBConnector;
import com.elrilin.vgcollectiontracker.library.loaders.ColorLoader;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ColorFragment extends BaseGridFragment {
    ColorDBConnector dbConnector;
    EditText searchEdit;
    public static final String KEY_COLOR = "color";
    /**
     * End color of the flash: an item animates from its own opaque color to this one and back.
     */
    private static final int COLOR_LIGHT = 0xFFFFF34F;
    public static final String KEY_EXTRA_ARG = "extra_arg";

    @Override
    void init(Bundle savedInstanceState) {
        dbConnector = new ColorDBConnector();
        dbConnector.open();
    }

    @Override
    int getLayoutResId() {
        return R.layout.color_grid_layout;
    }

    @Override
    BaseCursorAdapter createAdapter() {
        return new ColorAdapter(getActivity(), dbConnector);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbConnector.close();
    }

    public String getSearchText() {
        return searchEdit.getText().toString().trim();
    }

    private ColorObject getColorObject(int position) {
        return (ColorObject) mAdapter.getItem(position);
    }

    @Override
    public void onGridItemClick(GridView l, View v, int position, long id) {
        // Taps are dropped when the activity does not implement the listener; getArguments() must
        // be non-null, and a missing KEY_EXTRA_ARG is reported as 0.
        if(getActivity() instanceof ColorFragmentListener){
            ColorFragmentListener listener = (ColorFragmentListener) getActivity();
            listener.onColorSelected(getColorObject(position), getArguments().getInt(KEY_EXTRA_ARG));
        }
    }

    public interface ColorFragmentListener{
        void onColorSelected(ColorObject colorObject, int extraArg);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the trimmed search text each time a loader is created, so a restart picks up the
        // latest text.
        return new ColorLoader(getActivity(), getSearchText(), dbConnector);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView gridView = getGridView();
        gridView.setFastScrollEnabled(true);
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setHorizontalSpacing(Utils.convertDipToPixels(5));
        gridView.setVerticalSpacing(Utils.convertDipToPixels(5));
        // Columns are 75dp wide with 5dp gaps; AUTO_FIT picks how many fit and
        // STRETCH_COLUMN_WIDTH spreads the leftover width across them.
        gridView.setColumnWidth(Utils.convertDipToPixels(75));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                restartLoader();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    private AnimationHelper animationHelper;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        // -1 is the default when KEY_COLOR is absent and means no color to seek.
        int initColor = getArguments().getInt(KEY_COLOR, -1);
        if(initColor != -1){
            int pos = -1;
            boolean isPerfectColor;

            pos = dbConnector.fetchPosition(initColor);
            // Whether the exact color exists is recorded before the hue fallback, so a hue match
            // scrolls the grid but is never flashed.
            isPerfectColor = pos != -1;

            if(pos == -1){
                //fetch similar color
                pos = dbConnector.fetchPosition(Utils.getHue(initColor));
            }

            final int p = pos;
            final boolean t = isPerfectColor;
            final GridView gridView = getGridView();
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    // A result of -1 from both lookups, and position 0, leave the scroll position
                    // unchanged.
                    if (p > 0) {
                        gridView.setSelection(p);
                    }
                    if(t){
                        // The 200 ms delay gives the grid time to lay out rows for the new
                        // selection; if the row is still off screen getViewByPosition returns null
                        // and nothing flashes.
                        gridView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View v = getViewByPosition(p);
                                if(v != null){
                                    View c = v.findViewById(R.id.colorIntView);
                                    startColorAnimation(c, p);
                                }
                            }
                        }, 200);
                    }
                }
            });
        }
    }

    /**
     * Maps an adapter position to its on-screen child: with first visible position 12, position 15
     * is child 3. Positions outside the visible range return null because the grid only holds
     * views for visible rows.
     */
    public View getViewByPosition(int pos) {
        final int firstListItemPosition = getGridView().getFirstVisiblePosition();
        final int lastListItemPosition = getGridView().getLastVisiblePosition();

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            View view = getGridView().getChildAt(childIndex);
            return view;
        }
    }

    @TargetApi(11)
    private void startColorAnimation(View v, int pos){
        // Property animators need API 11, so older devices get no flash.
        if(APIUtils.isCompatWithApiLevel11()){
            animationHelper = new AnimationHelper(v, getColorObject(pos).getColorIntOpaque(), COLOR_LIGHT);
            animationHelper.start();
        }
    }

    //Flashes the background color of a grid item; cancelled as soon as the grid scrolls
    @TargetApi(11)
    private class AnimationHelper implements Animator.AnimatorListener, android.widget.AbsListView.OnScrollListener {
        private ValueAnimator colorAnim;
        int colorStart;
        View v;

        public AnimationHelper(View v, int colorStart, int colorEnd) {
            this.colorStart = colorStart;
            this.v = v;

            // "backgroundColor" makes the animator call setBackgroundColor on the view, and
            // ArgbEvaluator blends each channel rather than the packed int. One repeat in REVERSE
            // mode runs to colorEnd in 1000 ms and back, two seconds in all.
            colorAnim = ObjectAnimator.ofInt(v, "backgroundColor", this.colorStart, colorEnd);
            colorAnim.setDuration(1000);
            colorAnim.setEvaluator(new ArgbEvaluator());
            colorAnim.setRepeatCount(1);
            colorAnim.setRepeatMode(ValueAnimator.REVERSE);
            colorAnim.addListener(this);

            // This replaces any scroll listener the grid had while the flash runs.
            getGridView().setOnScrollListener(this);
        }

        public void start(){
            colorAnim.start();
        }

        public void cancel(){
            if(colorAnim != null && colorAnim.isRunning()){
                colorAnim.cancel();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
            // Puts back the start color so a cancelled flash does not leave the item part-tinted.
            v.setBackgroundColor(colorStart);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The grid is only touched while the fragment is visible; the field is cleared either
            // way, so a later flash builds a new helper.
            if(isVisible()){
                getGridView().setOnScrollListener(null);
            }
            animationHelper = null;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Any drag or fling, that is every state but idle, stops the flash.
            if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                cancel();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
        }
    }
}
