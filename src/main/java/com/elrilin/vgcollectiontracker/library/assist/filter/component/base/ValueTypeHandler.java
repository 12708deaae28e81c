/*
 * Converts between a filter's stored value of type T and a row among MultiChoiceTextView items,
 * through five shared handler instances, one per value kind. getPosition maps a stored value to a
 * row position, with -1 meaning nothing selected. getData builds the value to store from the
 * selected position and the last row text, and each handler reads only one of those two inputs.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component.base;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

import java8.util.stream.StreamSupport;

public abstract class ValueTypeHandler<T> {
    /**
     * INDEX stores the row number itself, so getPosition hands the stored value back unchanged
     * instead of searching the rows' text.
     */
    public final static ValueTypeHandler<Integer> INDEX = new ValueTypeHandler<Integer>() {
        @Override
        int getPosition(Integer value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
            if (value == null) return -1;
            return value;
        }

        @Override
        Integer getData(int selectPosition, String lastText) {
            // Stored value is position plus one, e.g. row 2 gives 3.
            if (selectPosition >= 0) {
                return selectPosition + 1;
            }
            return null;
        }
    };
    /**
     * INTEGER keeps the row text parsed as a number, and finds its row by matching that number's
     * text, so a stored 5 matches the row reading "5".
     */
    public final static ValueTypeHandler<Integer> INTEGER = new ValueTypeHandler<Integer>() {
        @Override
        int getPosition(Integer value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
            if (value == null) return -1;
            return getPositionDefault(value, textViews);
        }

        @Override
        Integer getData(int selectPosition, String lastText) {
            return Utils.toIntNullable(lastText);
        }
    };
    public final static ValueTypeHandler<Long> LONG = new ValueTypeHandler<Long>() {
        @Override
        int getPosition(Long value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
            // Unlike INTEGER, LONG passes a null value on to the text search, so it relies on the
            // null rule of getPositionDefault.
            return getPositionDefault(value, textViews);
        }

        @Override
        Long getData(int selectPosition, String lastText) {
            return Utils.toLongNullable(lastText);
        }
    };
    public final static ValueTypeHandler<String> STRING = new ValueTypeHandler<String>() {
        @Override
        int getPosition(String value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
            return getPositionDefault(value, textViews);
        }

        @Override
        String getData(int selectPosition, String lastText) {
            // The row text is stored exactly as given, and the position is ignored.
            return lastText;
        }
    };
    public final static ValueTypeHandler<Boolean> BOOLEAN = new ValueTypeHandler<Boolean>() {
        @Override
        int getPosition(Boolean value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
            // Only true selects the first row; false and null both mean no selection.
            return value != null && value ? 1 : -1;
        }

        @Override
        Boolean getData(int selectPosition, String lastText) {
            // Any selection, whatever its position, stores true; with none the value is null,
            // never false.
            return selectPosition >= 0 ? true : null;
        }
    };

    private Class<T> paramterClass;

    @SuppressWarnings("unchecked")
    public ValueTypeHandler() {
        // The type argument is looked up from getClass(), which for each handler above is its
        // anonymous subclass that names T in its declaration.
        paramterClass = (Class<T>) Utils.getParameterClass(getClass());
    }

    public Class<T> getParamterClass() {
        return paramterClass;
    }

    private final static int getPositionDefault(Object value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews) {
        // Compares the row text with String.valueOf(value), so a null value matches only a row
        // whose text is "null"; the first match found wins (one-based), or -1 when none matches.
        return StreamSupport.stream(textViews).filter(x -> x.getText().equals(String.valueOf(value))).mapToInt(x -> x.getPosition() + 1).findAny().orElse(-1);
    }

    abstract T getData(int selectPosition, String lastText);

    abstract int getPosition(T value, List<BaseMultiChoiceFilterComponent.MultiChoiceTextView> textViews);
}
