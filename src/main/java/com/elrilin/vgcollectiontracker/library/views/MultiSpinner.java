/*
 * A multi-select spinner: the closed spinner shows one summary string, while a dialog with a
 * checkable list edits one boolean flag per item. Callers supply items and, optionally, a pending
 * selection given as names, ids or BaseObjects, then call init(). init() turns the pending
 * selection into flags, builds the one-row display adapter and clears the pending selection.
 * performClick opens the dialog, whose clicks change the flags in place. Closing the dialog runs
 * onCancel, which rebuilds the summary and notifies the listener. The summary text and the flags
 * round-trip through the saved-state Bundle.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.CustomCreator;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItems;
import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItemsArray;
import com.elrilin.vgcollectiontracker.library.assist.spinner.SpinnerItemsCursor;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MultiSpinner extends MySpinner implements
        DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    public static final String SELECTION_NONE = "None";
    public static final String SELECTION_ALL = "All";
    public static final String DELIMITER = ", ";

    private static final String KEY_SPINNERSTATE = "spinnerState";
    private static final String KEY_VALUES = "valuesArray";
    private static final String KEY_SELECTED = "selectionsArray";

    private String defaultText = "Select";
    private MultiSpinnerListener listener;
    private SpinnerItems spinnerItems;
    /**
     * One flag per item, index-aligned with spinnerItems; null until init() or
     * setSelectedBooleanArray, and most readers assume its length is at least the item count.
     */
    private boolean[] selected;
    private ArrayAdapter<String> adapter;
    private String defaultTextOnNoneSelected;
    /**
     * Pending selection, held as a BaseObject[], Long[] or String[] array; init() reads its
     * runtime type to choose how to match items, then sets it back to null.
     */
    private Object[] selectedItems;
    /**
     * Always a one-element array holding the summary text the closed spinner shows, since the
     * display adapter has a single row.
     */
    private String[] spinnerValuesArray;
    private boolean saveSelectedEnabled = true;
    private String title = null;
    private boolean isAdvancedMode = false;
    private boolean isInited = false;

    // region ==================== Constructor ====================
    public MultiSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public MultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiSpinner(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiSpinner, 0, 0);
            try {
                // Advanced mode shows the select-all/none buttons in the dialog and makes a full
                // selection display defaultText instead of the joined names.
                isAdvancedMode = a.getBoolean(R.styleable.MultiSpinner_isAdvancedMode, false);
            } finally {
                a.recycle();
            }
        }
    }

    // region ==================== DialogInterface.OnMultiChoiceClickListener ====================
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

        // Writes into the same flags the dialog list was built from, so a change is live before
        // the dialog closes.
        if (isChecked) {
            selected[which] = true;
        } else {
            selected[which] = false;
        }

    }

    // region ==================== Save / Restore ====================
    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so the restore side can unwrap it
        // before passing it up.
        bundle.putParcelable(KEY_SPINNERSTATE, super.onSaveInstanceState());

        bundle.putStringArray(KEY_VALUES, this.spinnerValuesArray);
        // When saving is disabled the flags are left out, and the restore side also skips reading
        // them, so the current flags stay.
        if (saveSelectedEnabled)
            bundle.putBooleanArray(KEY_SELECTED, this.selected);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.spinnerValuesArray = bundle.getStringArray(KEY_VALUES);
            if (saveSelectedEnabled)
                this.selected = bundle.getBooleanArray(KEY_SELECTED);
            // Rebuilds the one-row adapter from the restored summary only when both text and flags
            // are present; otherwise the adapter is left as it is.
            if (!Utils.isEmpty(this.spinnerValuesArray) && this.selected != null) {
                setSpinnerAdapter(this.spinnerValuesArray, this.selected);
            }
            super.onRestoreInstanceState(bundle.getParcelable(KEY_SPINNERSTATE));
            return;
        }
        super.onRestoreInstanceState(state);
    }
    // endregion
    // endregion

    // region ==================== Dialog Cancel Listener====================
    @Override
    public void onCancel(DialogInterface dialog) {
        // Builds the summary from the flags. Example: items A, B, C with A and C set gives "A, C,
        // ", trimmed of the trailing ", " to "A, C". With nothing set the buffer is empty and the
        // default text is used. Reads selected[i] for every item, so init() must have sized the
        // flags first.
        if (!Utils.isEmpty(spinnerItems)) {
            StringBuilder spinnerBuffer = new StringBuilder();

            boolean unselectFound = false;
            for (int i = 0; i < spinnerItems.getCount(); i++) {
                if (selected[i]) {
                    Object item = spinnerItems.getItem(i);
                    spinnerBuffer.append(item);
                    spinnerBuffer.append(DELIMITER);
                } else {
                    unselectFound = true;
                }
            }
            String spinnerText = spinnerBuffer.toString();
            if (spinnerText != null && spinnerText.length() >= 2) {
                // This reduces to advanced mode with no unselected item, so a full selection in
                // advanced mode shows defaultText rather than every name.
                if (isAdvancedMode && (!isAdvancedMode || !unselectFound))
                    spinnerText = defaultText;
                else
                    spinnerText = spinnerText.substring(0, spinnerText.length() - 2);
            } else {
                spinnerText = getDefaultSpinnerText();
            }

            spinnerValuesArray = new String[]{spinnerText};
            setSpinnerAdapter(spinnerValuesArray, this.selected);

            if (this.listener != null) {
                // The listener gets the live flags array, not a snapshot.
                listener.onItemsSelected(selected, this);
            }
        }
    }
    // endregion

    // region ==================== ClickListeners ====================
    View.OnClickListener getOnClickListener(final ListView lv) {
        // The same listener serves both dialog buttons and picks the action from the clicked
        // view's id.
        return (View v) -> {
            int viewId = v.getId();

            if (viewId == R.id.btnSelectAll) {
                loopThroughItems(lv, true);
            } else if (viewId == R.id.btnSelectNone) {
                loopThroughItems(lv, false);
            }
        };
    }
    // endregion

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean performClick() {

        // Builds the selection dialog each time the spinner is tapped; the prompt title set
        // through setPromptTitle wins over the spinner's own prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        if (title != null)
            builder.setTitle(title);
        else
            builder.setTitle(getPrompt());

        View myView = LayoutInflater.from(getContext()).inflate(R.layout.multispinner_layout, null);
        final ListView lv = (ListView) myView.findViewById(R.id.listView);

        // The button row is the buttons' parent view and is made visible only in advanced mode;
        // click listeners are attached either way.
        if (isAdvancedMode) {
            ((View) myView.findViewById(R.id.btnSelectAll).getParent()).setVisibility(View.VISIBLE);
        }

        myView.findViewById(R.id.btnSelectAll).setOnClickListener(getOnClickListener(lv));
        myView.findViewById(R.id.btnSelectNone).setOnClickListener(getOnClickListener(lv));

        if (!Utils.isEmpty(spinnerItems)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, spinnerItems.getItems());
            lv.setAdapter(adapter);

            // Set checked items
            for (int i = 0; i < adapter.getCount(); i++)
                lv.setItemChecked(i, selected[i]);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag instead of reading the list's checked state; the two stay in
                // step because both start from the same flags.
                selected[position] = !selected[position];
                Utils.MyLog.d(getClass(), "onItemClick: " + selected[position]);
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK cancels instead of dismissing, so OK, back and an outside tap all end in
                // onCancel, the one place that commits the summary and fires the listener.
                dialog.cancel();
            }
        });

        builder.setView(myView);
        builder.setOnCancelListener(this);

        final AlertDialog dialog = builder.create();
        dialog.show();

        // Returning true reports the click as handled.
        return true;
    }

    public boolean isInitialized() {
        return isInited;
    }

    private void loopThroughItems(ListView listView, boolean isChecking) {
        if (listView == null || selected == null) return;
        if (selected.length == 0) return;

        // Iterates over the list's row count, so it relies on the flags being at least as long as
        // the list.
        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, isChecking);
            selected[i] = isChecking;
        }
    }

    public MultiSpinner setDefaultOnNoneSelected(String value) {
        this.defaultTextOnNoneSelected = value;
        return this;
    }

    public MultiSpinner setItems(String[] items) {
        spinnerItems = new SpinnerItemsArray(items);
        return this;
    }

    public MultiSpinner setSpinnerItems(SpinnerItems spinnerItems) {
        this.spinnerItems = spinnerItems;
        return this;
    }

    @Override
    public Object getItemAtPosition(int position) {
        Object obj = null;
        if (this.spinnerItems != null && position >= 0)
            obj = this.spinnerItems.getItem(position);
        return obj;
    }

    @Override
    public long getItemIdAtPosition(int position) {
        // Long.MIN_VALUE signals no id, for a negative position or missing items.
        long rowId = Long.MIN_VALUE;
        if (this.spinnerItems != null && position >= 0)
            rowId = spinnerItems.getItemId(position);
        return rowId;
    }

    public SpinnerItems getItems() {
        return this.spinnerItems;
    }

    public MultiSpinner setItems(List<String> items) {
        String[] arrayValues = new String[items.size()];
        // toArray fills the pre-sized array, which is then handed to the String[] overload.
        arrayValues = items.toArray(arrayValues);
        return setItems(arrayValues);
    }

    public <T extends BaseObject> T[] convertSelectedToArray(CustomCreator<T> customCreator) {
        // Creates one object per set flag, carrying the item's id and text; returns null, not an
        // empty array, when there are no items or nothing is selected.
        if (this.spinnerItems != null) {
            List<T> selectedItemList = new ArrayList<>();
            for (int i = 0; i < this.selected.length; i++) {
                if (this.selected[i]) {
                    T item = customCreator.createNewInstance();
                    item.setId(spinnerItems.getItemId(i)).setName(this.spinnerItems.getItem(i));
                    selectedItemList.add(item);
                }
            }

            if (selectedItemList.size() > 0)
                return selectedItemList.toArray(customCreator.newArray(selectedItemList.size()));
        }
        return null;
    }

    public BaseObject[] convertSelectedToVGCTObjectArray() {
        return convertSelectedToArray(BaseObject.CREATOR);
    }

    public MultiSpinner setItems(Object[] items) {
        String[] arrayValues = new String[items.length];
        for (int i = 0; i < items.length; i++)
            arrayValues[i] = String.valueOf(items[i]);
        return setItems(arrayValues);
    }

    public MultiSpinner setSelectedBooleanArray(boolean[] selected) {
        this.selected = selected;
        return this;
    }

    public MultiSpinner setDefaultText(String text) {
        this.defaultText = text == null ? "" : text;
        return this;
    }

    public MultiSpinner setPromptTitle(String promptTitle) {
        this.title = promptTitle;
        return this;
    }

    public MultiSpinner setSelectedItemIds(Long[] selectedItemsId) {
        this.selectedItems = selectedItemsId;
        return this;
    }

    public MultiSpinner setSelectedItemIds(String rowIds) {
        if (!Utils.isEmpty(rowIds)) {
            // Splits only on the exact ", " delimiter: "3, 7" gives [3, 7], while "3,7" stays one
            // piece and Long.parseLong throws NumberFormatException.
            String[] arrList = rowIds.split(DELIMITER);
            Long[] idLongArr = new Long[arrList.length];
            for (int i = 0; i < arrList.length; i++)
                idLongArr[i] = Long.parseLong(arrList[i]);
            setSelectedItemIds(idLongArr);
        }
        return this;
    }

    public MultiSpinner setSelectedItemString(String itemNames) {
        if (!Utils.isEmpty(itemNames)) {
            // Names are split on ", " as well, so an item whose text contains ", " cannot be
            // matched as one name.
            String[] arrList = itemNames != null ? itemNames
                    .split(DELIMITER) : null;
            setSelectedItems(arrList);
        }
        return this;
    }

    public MultiSpinner setSelectedItems(BaseObject[] selectedItems) {
        this.selectedItems = selectedItems;
        return this;
    }

    public MultiSpinner setSelectedItems(boolean[] selected) {

        List<String> arrList = new ArrayList<String>();
        // Needs items already set and a flag array at least as long as the item count; the set
        // flags become a pending name selection for the next init().
        for (int i = 0; i < getItems().getCount(); i++)
            if (selected[i])
                arrList.add(getItems().getItem(i));
        // The flags stand for every item, so init() rebuilds them even when none is checked.
        this.selected = null;
        setSelectedItems(arrList.toArray(new String[arrList.size()]));
        return this;
    }

    @SuppressWarnings("unchecked")
    public MultiSpinner setSelectedItems(List<String> selectedItems) {

        // An empty or null list leaves any earlier pending selection in place.
        if (Utils.isEmpty(selectedItems))
            return this;

        Object[] selectedArrayItems = selectedItems
                .toArray(new String[selectedItems.size()]);
        this.selectedItems = selectedArrayItems;

        return this;
    }

    public MultiSpinner setSelectedItems(String[] selectedItems) {
        this.selectedItems = selectedItems;
        return this;
    }

    @SuppressWarnings("unchecked")
    public MultiSpinner setListener(MultiSpinnerListener listener) {
        this.listener = listener;
        return this;
    }

    public void init() {

        if (!Utils.isEmpty(spinnerItems)) {
            // Flags are rebuilt only when none exist or a pending selection waits; otherwise the
            // current flags are kept, which is how clearSelections and selectAll get their edits
            // through init().
            if (selected == null || !Utils.isEmpty(selectedItems)) {
                selected = new boolean[spinnerItems.getCount()];
                for (int i = 0; i < selected.length; i++) {
                    if (selectedItems != null) {
                        boolean isSelected = false;

                        if (selectedItems instanceof BaseObject[]) {
                            for (BaseObject obj : (BaseObject[]) selectedItems) {
                                // Id matching is used only for cursor-backed items and positive
                                // ids; any other BaseObject is matched by name.
                                if (obj.getId() > 0 && spinnerItems instanceof SpinnerItemsCursor) {
                                    isSelected = obj.getId() == spinnerItems.getItemId(i);
                                } else if (obj.getName() != null) {
                                    isSelected = obj.getName().equals(spinnerItems.getItem(i));
                                }
                                if (isSelected)
                                    break;
                            }
                        } else if (selectedItems instanceof Long[]) {
                            // Each Long is unboxed, so a null entry in the array throws.
                            for (long itemRowId : (Long[]) selectedItems) {
                                isSelected = itemRowId == spinnerItems.getItemId(i);
                                if (isSelected)
                                    break;
                            }
                        } else
                            isSelected = Utils.contains(spinnerItems.getItem(i),
                                    selectedItems);

                        selected[i] = isSelected;
                    } else
                        selected[i] = false;
                }
            }
        } else {
            // No items leaves a zero-length flag array, so the counters report zero.
            selected = new boolean[0];
        }

        // Set spinner text
        String spinnerText;
        // Joined names are shown only when a pending selection exists and it does not cover every
        // item. Example with three items: pending {"A"} gives "A", while all three selected, or no
        // pending selection, falls back to the default text.
        if (!Utils.isEmpty(selectedItems) && getSelectionCount() != getCount())
            spinnerText = getSelectedItemsAsString();
        else
            spinnerText = getDefaultSpinnerText();
        spinnerValuesArray = new String[]{spinnerText};

        initAdapter(spinnerValuesArray);
        this.setAdapter(adapter);

        // Clearing the pending selection makes the next init() keep the current flags.
        selectedItems = null;
        isInited = true;
    }

    /**
     * Long ids are turned into names through the flags; BaseObjects go through
     * Utils.toStringArray, and any other array is joined as it is.
     */
    private String getSelectedItemsAsString() {
        if (this.selectedItems instanceof BaseObject[])
            return TextUtils.join(MultiSpinner.DELIMITER, Utils.toStringArray((BaseObject[]) this.selectedItems));
        else if (this.selectedItems instanceof Long[])
            return TextUtils.join(MultiSpinner.DELIMITER, getSelectedItems());
        else
            return TextUtils.join(MultiSpinner.DELIMITER, this.selectedItems);
    }

    @Override
    public Object getSelectedItem() {
        return super.getSelectedItem();
    }

    /**
     * Returns the adapter's summary row, which can be the default text rather than names, for
     * example when every item was selected; null when nothing is selected.
     */
    public String getSelectedItemsString() {
        if (getSelectionCount() > 0)
            return String.valueOf(super.getSelectedItem());

        return null;
    }

    public List<Long> getSelectedItemIds() {
        // Null before any flags exist, otherwise a list that may be empty.
        if (selected == null)
            return null;
        List<Long> tmp = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i])
                tmp.add(this.spinnerItems.getItemId(i));
        }
        return tmp;
    }

    public List<String> getSelectedItems() {
        if (selected == null)
            return null;
        List<String> tmp = new ArrayList<>();
        for (int i = 0; i < this.selected.length; i++) {
            if (selected[i])
                tmp.add(this.spinnerItems.getItem(i));
        }
        return tmp;
    }

    public void setSaveSelectedEnabled(boolean saveSelectedEnabled) {
        this.saveSelectedEnabled = saveSelectedEnabled;
    }

    // region ==================== Setter ====================
    private void setSpinnerAdapter(String[] values, boolean[] selected) {
        // Uses the spinnerValuesArray field for the text; the method does nothing when the flags
        // are null or empty.
        if (selected != null && selected.length > 0) {
            initAdapter(spinnerValuesArray);
            this.setAdapter(adapter);
        }
    }

    private void initAdapter(String[] values) {
        // The resulting adapter holds only the single summary string, styled with the library's
        // default spinner layouts.
        adapter = new ArrayAdapter<>(getContext(), Utils.getDefaultSpinnerResourceID(), android.R.id.text1, values);
        adapter.setDropDownViewResource(Utils.getDefaultSpinnerDropDownResourceID());
    }
    // endregion

    // region ==================== Public Methods ====================
    public void clearSelections() {
        // Clears the flags in place, then init() keeps them, because nothing is pending, and
        // resets the text to the default.
        if (this.selected == null || this.selected.length <= 0) return;
        for (int i = 0; i < this.selected.length; i++)
            this.selected[i] = false;
        this.init();
    }

    public void selectAll() {
        if (this.selected == null || this.selected.length <= 0) return;
        for (int i = 0; i < this.selected.length; i++)
            this.selected[i] = true;
        this.init();
    }

    private String getDefaultSpinnerText() {

        // The none-selected text is used only when it is set and no flag is on; otherwise the text
        // falls back to defaultText, which starts as "Select".
        if (defaultTextOnNoneSelected != null) {
            if (getSelectionCount() == 0)
                return defaultTextOnNoneSelected;
        }
        return this.defaultText;
    }

    // endregion

    // region ==================== Getter ====================
    @Override
    public int getCount() {
        // Reports the number of items, not the adapter's single row; init() compares this with the
        // selection count to detect a full selection.
        return spinnerItems != null ? spinnerItems.getCount() : 0;
    }

    public int getSelectionCount() {
        // Null or empty flags count as zero selected.
        int len = this.selected == null || this.selected.length == 0 ? 0 : this.selected.length;

        int selected_len = 0;
        for (int i = 0; i < len; i++) {
            if (this.selected[i])
                selected_len++;
        }
        return selected_len;
    }

    public int[] getSelectedPositions() {
        // Returns set indices in order: flags [true, false, true] give [0, 2]; null when there are
        // no flags.
        if (this.selected == null || this.selected.length == 0)
            return null;
        ArrayList<Integer> tmp = new ArrayList<>();
        for (int i = 0; i < this.selected.length; i++) {
            if (this.selected[i])
                tmp.add(i);
        }

        int[] result = new int[tmp.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = tmp.get(i);
        return result;
    }

    public boolean[] getSelectedBooleanArray() {
        return Utils.copyArray(this.selected);
    }
    // endregion

    // region ==================== Listeners ====================
    public interface MultiSpinnerListener {
        /**
         * Fired from onCancel with the live flag array and this spinner as the view.
         */
        public void onItemsSelected(boolean[] selected, View v);
    }
    // endregion

}
