/*
 * Shows a horizontal row of five tappable smiley images for picking a Difficulty, keeping at most
 * one selected at a time. The init step builds one LinearLayout holding the images and ties slot i
 * to Difficulty.values()[i]. A tap, setDifficulty or removeSelection all go through
 * changeSelection, which resets the old image, stores the new value and, through setSelection,
 * swaps in the selected drawable and notifies the listener. The current choice is kept in
 * mDifficulty and survives a state save and restore through a Bundle.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

public class DifficultyBar extends FrameLayout {

    /**
     * Filled with a rating number and a state word, e.g. rating 3 and "selected" gives
     * "drawable/ic_emot_state_3_selected".
     */
    private static final String DRAWABLE_NAME_FORMAT = "drawable/ic_emot_state_%s_%s";
    private static final String EMOT_STATE_SELECTED = "selected";
    private static final String EMOT_STATE_UNSELECTED = "unselected";
    private static final String KEY_STATE = "state";
    /**
     * Bundle key for the saved Difficulty; KEY_STATE holds the superclass state.
     */
    private static final String KEY_ID = "selection";

    /**
     * Current selection; null when nothing is selected.
     */
    private Difficulty mDifficulty;
    /**
     * One image per slot, filled in init; the length of 5 fixes how many entries of
     * Difficulty.values() are used.
     */
    private ImageView[] mSmileys = new ImageView[5];
    private DifficultyBarListener listener;
    /**
     * When true, taps are ignored, but setDifficulty and removeSelection still change the
     * selection.
     */
    private boolean isIndicator;

    public DifficultyBar(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DifficultyBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DifficultyBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Looks the drawable up by name at runtime, so the type is part of the name and defType is
     * null; getIdentifier returns 0 when no such drawable exists.
     */
    private int getImageResourece(int smiley, boolean selected) {
        String state = selected ? EMOT_STATE_SELECTED : EMOT_STATE_UNSELECTED;
        String drawableName = StringUtils.format(DRAWABLE_NAME_FORMAT, smiley, state);
        return getResources().getIdentifier(drawableName, null, getContext().getPackageName());
    }

    public void setDifficultyBarListener(DifficultyBarListener listener) {
        this.listener = listener;
    }

    public void removeSelection() {
        changeSelection(null);
    }

    public Difficulty getDifficulty() {
        return mDifficulty;
    }

    /**
     * A null difficulty does nothing, which lets removeSelection and restoring an empty state pass
     * through. The listener is only told about selections, never deselections, and its third
     * argument receives fromUser. The image changed is the one at getIndex(), while init binds
     * values()[i] to slot i, so the two only match when getIndex equals that position.
     */
    private void setSelection(Difficulty difficulty, boolean isSelected, boolean fromUser) {
        if (difficulty != null) {
            if (isSelected && listener != null) {
                listener.onDifficultySelected(this, difficulty, fromUser);
            }
            int imageResource = getImageResourece(difficulty.getRating(), isSelected);
            mSmileys[difficulty.getIndex()].setImageResource(imageResource);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Zero means the size attribute was not given, which turns on weighting and default
        // padding below.
        int width = 0, height = 0;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DifficultyBar, defStyle, 0);
            try {
                width = a.getDimensionPixelSize(R.styleable.DifficultyBar_emoticonWidth, 0);
                height = a.getDimensionPixelSize(R.styleable.DifficultyBar_emoticonHeight, 0);
                isIndicator = a.getBoolean(R.styleable.DifficultyBar_isIndicator, false);
            } finally {
                a.recycle();
            }
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout main = new LinearLayout(context);
        main.setLayoutParams(frameParams);
        main.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams smileyParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // With no explicit size, each of the five images gets weight 0.2, so together they share
        // the full width.
        if (Math.max(width, height) == 0) {
            smileyParams.weight = 0.2f;
        }

        final Difficulty[] smileys = Difficulty.values();
        for (int i = 0; i < mSmileys.length; i++) {
            ImageView smileyImg = new ImageView(context);
            smileyImg.setLayoutParams(smileyParams);
            smileyImg.setAdjustViewBounds(true);
            smileyImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (height > 0) {
                smileyImg.setMinimumHeight(height);
                smileyImg.setMaxHeight(height);
            }
            if (width > 0) {
                smileyImg.setMinimumWidth(width);
                smileyImg.setMaxWidth(width);
            }
            // Padding is 7.5% of the larger dimension, e.g. 40px gives 3px; below about 14px it
            // truncates to 0 and falls back to 3dp.
            int padding = (int) (Math.max(width, height) * 0.075);
            if (padding == 0) {
                padding = ImageUtils.dpToPx(3); // default padding
            }
            smileyImg.setPadding(padding, padding, padding, padding);

            // Captured as final so each click listener keeps its own slot's Difficulty.
            final Difficulty difficulty = smileys[i];
            int resource = getImageResourece(difficulty.getRating(), false);
            smileyImg.setImageResource(resource);
            smileyImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isIndicator) return;
                    changeSelection(difficulty);
                }
            });
            main.addView(smileyImg);

            mSmileys[i] = smileyImg;
        }
        // This is the single allowed child; from here on, any further addView call throws.
        addView(main);
    }

    /**
     * Order matters: the old value must be deselected before mDifficulty is replaced, or its image
     * would stay selected. fromUser is always true here, even for programmatic setDifficulty
     * calls.
     */
    private void changeSelection(Difficulty smiley) {
        if (mDifficulty != null) {
            setSelection(mDifficulty, false, true);
        }
        mDifficulty = smiley;
        setSelection(mDifficulty, true, true);
    }

    public void setDifficulty(Difficulty difficulty) {
        changeSelection(difficulty);
    }

    public void setDifficulty(int rating) {
        changeSelection(Difficulty.getDifficulty(rating));
    }

    /**
     * All four addView overloads refuse a second direct child, keeping the one LinearLayout built
     * in init as the only child.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(DifficultyBar.class.getSimpleName() + " can host only one direct child");
        }

        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(DifficultyBar.class.getSimpleName() + " can host only one direct child");
        }

        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(DifficultyBar.class.getSimpleName() + " can host only one direct child");
        }

        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException(DifficultyBar.class.getSimpleName() + " can host only one direct child");
        }

        super.addView(child, index, params);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE, super.onSaveInstanceState());
        // Difficulty is stored as a Serializable; null is stored when nothing is selected.
        bundle.putSerializable(KEY_ID, mDifficulty);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mDifficulty = (Difficulty) bundle.getSerializable(KEY_ID);
            setSelection(mDifficulty, true, false);
            super.onRestoreInstanceState(bundle.getParcelable(KEY_STATE));
        }
    }

    public interface DifficultyBarListener {
        void onDifficultySelected(DifficultyBar difficultyBar, Difficulty difficulty, boolean dialogShown);
    }
}
