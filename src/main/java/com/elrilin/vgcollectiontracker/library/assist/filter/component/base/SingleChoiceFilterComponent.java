/*
 * Single-selection filter whose chip labels come from a collection, varargs or a string-array
 * resource, with a ValueTypeHandler converting between the selected chip and the typed value. The
 * handler also supplies the parameter class, replacing the lookup the base constructor would
 * otherwise do.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component.base;

import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SingleChoiceFilterComponent<T> extends BaseMultiChoiceFilterComponent<T> {

    private List<String> keys = new ArrayList<>();

    private ValueTypeHandler<T> valueTypeHandler;

    public SingleChoiceFilterComponent(int titleResId, ValueTypeHandler<T> valueTypeHandler, Collection<String> keys) {
        super(titleResId, SINGLE);
        // Copies the keys, so later changes to the caller's collection do not alter the chips.
        this.keys = new ArrayList<>(keys);
        this.valueTypeHandler = valueTypeHandler;
        this.setParamterClass(valueTypeHandler.getParamterClass());
    }

    public SingleChoiceFilterComponent(int titleResId, ValueTypeHandler<T> valueTypeHandler, String... keys) {
        this(titleResId, valueTypeHandler, J8Arrays.stream(keys).collect(Collectors.toList()));
    }

    public SingleChoiceFilterComponent(int titleResId, ValueTypeHandler<T> valueTypeHandler, int keysRes) {
        this(titleResId, valueTypeHandler, VGCTApplication.getInstance().getResources().getStringArray(keysRes));
    }

    @Override
    protected void findParamterClass() {
        // The parameter class comes from the value type handler instead.
    }

    @Override
    protected String[] getKeys() {
        return StreamSupport.stream(keys).toArray(String[]::new);
    }

    @Override
    public void onPresetData(@Nullable T data) {
        int pos = valueTypeHandler.getPosition(data, this.getViews());
        // The handler's result is read as one-based: 3 checks chip index 2, while 0 or a negative
        // value leaves the current selection untouched.
        if (pos >= 1) {
            setChecked(pos - 1, true);
        }
    }

    @Nullable
    @Override
    public T getData() {
        int selectedItemPosition = getSelectedItemPosition();
        String itemTextString = getSelectedItemText();

        // With nothing checked the handler receives -1 and a null text.
        return valueTypeHandler.getData(selectedItemPosition, itemTextString);
    }
}
