/*
 * Renders one tappable chip per key from getKeys into a flexbox and tracks which chips are
 * checked, either one at a time or several at once depending on the choice mode. onCreateView
 * keeps the inflater, then the base class inflates the layout and calls initViews, which builds
 * the chips and, in MULTIPLE mode, wires and shows select-all and select-none buttons. Every tap
 * or button press goes through setChecked and then onChanged, so listeners see the state after the
 * change. The query methods all read the shared views list, where each chip's index equals its
 * position.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component.base;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.elrilin.vgcollectiontracker.library.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public abstract class BaseMultiChoiceFilterComponent<T> extends FilterComponent<T> {
    /**
     * In SINGLE mode setChecked clears every chip before applying the new state; in MULTIPLE mode
     * the other chips are left alone.
     */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    @IntDef({SINGLE, MULTIPLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceMode {
    }

    private int choiceMode = SINGLE;

    private FlexboxLayout fbl;

    /**
     * Filled by initViews in key order and emptied by destroyViewImpl, so a recreated view does
     * not stack a second set of chips onto the list.
     */
    private List<MultiChoiceTextView> views = new ArrayList<>();

    private LayoutInflater layoutInflater;

    public BaseMultiChoiceFilterComponent(int titleResId, @ChoiceMode int choiceMode) {
        super(titleResId);
        this.choiceMode = choiceMode;
    }

    @Override
    protected void destroyViewImpl() {
        views.clear();
        fbl = null;
    }

    protected List<MultiChoiceTextView> getViews() {
        return views;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before the super call because the base onCreateView calls initViews, which
        // inflates each chip with this inflater.
        this.layoutInflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.filters_component_multichoice;
    }

    protected abstract String[] getKeys();

    @Override
    protected void initViews(View root, Bundle savedInstanceState) {
        fbl = (FlexboxLayout) root.findViewById(R.id.fbl);
        String keys[] = this.getKeys();
        for (int i = 0; i < keys.length; i++) {
            View chipView = layoutInflater.inflate(R.layout.filters_component_multichoice_chip, fbl, false);
            TextView txtName = (TextView) chipView.findViewById(R.id.txt_title);
            txtName.setText(keys[i]);

            // Every chip starts unchecked, and its position is its index in keys and in views.
            MultiChoiceTextView multiChoiceTextView = new MultiChoiceTextView(txtName, false, i);
            multiChoiceTextView.getTv().setOnClickListener(v -> {
                // Toggles from the chip's current state; in SINGLE mode tapping the checked chip
                // clears all chips and then sets it false, leaving none selected.
                this.setChecked(multiChoiceTextView.position, !multiChoiceTextView.checked);
                onChanged();
            });
            views.add(multiChoiceTextView);
            fbl.addView(chipView);
        }
        // Only MULTIPLE mode wires the select-all and select-none buttons and makes their
        // container visible.
        if (choiceMode == MULTIPLE) {
            root.findViewById(R.id.btn_select_all).setOnClickListener(v -> {
                setCheckedAll(true);
                onChanged();
            });
            root.findViewById(R.id.btn_select_none).setOnClickListener(v -> {
                setCheckedAll(false);
                onChanged();
            });
            root.findViewById(R.id.ll_buttons2).setVisibility(View.VISIBLE);
        }
    }

    public Boolean[] getSelectedBooleanArray() {
        return StreamSupport.stream(views)
                .map(mctv -> mctv.isChecked())
                .toArray(Boolean[]::new);
    }

    public List<Integer> getSelectedItemPositions() {
        return StreamSupport.stream(views)
                .filter(mctv -> mctv.isChecked())
                .map(mctv -> mctv.getPosition())
                .collect(Collectors.toList());
    }

    public int getItemCount() {
        return views.size();
    }


    /**
     * SINGLE needs exactly one checked chip; MULTIPLE needs at least one but not all, so with 4
     * chips counts 1 to 3 pass while 0 or 4 fail.
     */
    protected boolean validate() {
        int selectionCount = this.getSelectionCount();
        return this.choiceMode == SINGLE ?
                selectionCount == 1 :
                selectionCount > 0 && selectionCount < this.getItemCount();
    }

    public int getSelectionCount() {
        return (int) StreamSupport.stream(views)
                .filter(mctv -> mctv.isChecked())
                .count();
    }

    public String getSelectedItemText() {
        int selectedItemPos = this.getSelectedItemPosition();
        // Using the position as an index into views works because positions are assigned from the
        // loop index in initViews; with nothing checked this returns null.
        return selectedItemPos >= 0 ? views.get(selectedItemPos).getText() : null;
    }

    /**
     * Returns -1 when nothing is checked; if several chips are checked, findAny does not fix which
     * one's position comes back.
     */
    public int getSelectedItemPosition() {
        MultiChoiceTextView selectedItem = StreamSupport.stream(views)
                .filter(mctv -> mctv.isChecked())
                .findAny()
                .orElse(null);
        return selectedItem == null ? -1 : selectedItem.getPosition();
    }

    /**
     * In SINGLE mode each setChecked call clears the rest first, so checking all leaves only the
     * last chip checked.
     */
    public void setCheckedAll(boolean checked) {
        for (int i = 0; i < views.size(); i++) {
            setChecked(i, checked);
        }
    }

    public void setChecked(int position, boolean checked) {
        // Out-of-range positions, including -1 and any position before initViews has filled views,
        // are ignored without effect.
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        if (choiceMode == SINGLE) {
            StreamSupport.stream(views).forEach(mctv -> mctv.setChecked(false));
        }
        views.get(position).setChecked(checked);
    }

    static class MultiChoiceTextView {
        TextView tv;
        int position = 0;
        boolean checked = false;

        public MultiChoiceTextView(TextView tv, boolean checked, int position) {
            this.tv = tv;
            this.position = position;
            this.checked = checked;
            invalidateStyling();
        }

        /**
         * Restyles only when the state actually changes.
         */
        void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                invalidateStyling();
            }
        }

        /**
         * Picks the selected or unselected chip background and text colour from the current flag;
         * the constructor calls it so a new chip is styled at once.
         */
        void invalidateStyling() {
            if (checked == false) {
                tv.setBackgroundResource(R.drawable.chip_unselected);
                tv.setTextColor(ContextCompat.getColor(this.tv.getContext(), R.color.filters_chips));
            } else {
                tv.setBackgroundResource(R.drawable.chip_selected);
                tv.setTextColor(ContextCompat.getColor(this.tv.getContext(), R.color.filters_header));
            }
        }

        public TextView getTv() {
            return tv;
        }

        public String getText() {
            return tv.getText().toString();
        }

        public boolean isChecked() {
            return checked;
        }

        public int getPosition() {
            return position;
        }

        interface OnCheckedChangeListener {
            void onCheckedChange(TextView tv, boolean checked, int position);
        }
    }

}
