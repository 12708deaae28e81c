/*
 * Static helpers for the add/edit game screens: one snaps a rating percentage to the step size of
 * a RatingAccuracy, and the others fill an AutoCompleteTextView with suggestion strings. The two
 * database-backed overloads fetch the strings from the DatabaseConnector singleton and hand them
 * to the list overload, which builds the adapter.
 */
package com.elrilin.vgcollectiontracker.library.assist.addeditgame;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

public class AddEditGameUtils {

    private AddEditGameUtils() {
    }

    /**
     * Divides by the step, rounds half up with Math.round and multiplies back. With a step of 5,
     * an input of 73 gives 14.6, then 15, then 75, and an input of 72 gives 70.
     */
    public static int getRoundedRatingPercentage(final RatingAccuracy ratingAccuracy, final int percentage) {
        final int PERCENTAGE_STEP_SIZE = ratingAccuracy.getStepSize();
        float x = percentage;
        x /= PERCENTAGE_STEP_SIZE;
        x = Math.round(x);
        x *= PERCENTAGE_STEP_SIZE;
        final int roundedPercentage = (int) x;

        return roundedPercentage;
    }

    public static void initAutoCompleteTextView(final Context context, final AutoCompleteTextView autoCompleteTextView, final String columnName, final boolean distinct) {
        // Returning early lets callers pass a view their layout lacks. The list overload has no
        // such check and needs a non-null view.
        if (autoCompleteTextView == null) {
            return;
        }

        initAutoCompleteTextView(context, autoCompleteTextView, DatabaseConnector.getInstance().getSimpleAutoCompleteTextViewItems(columnName, distinct));
    }

    public static void initAutoCompleteTextView(final Context context, final AutoCompleteTextView autoCompleteTextView, final List<String> items) {
        autoCompleteTextView.setAdapter(new ArrayAdapter<String>(context, Utils.getDefaultSpinnerDropDownResourceID(), android.R.id.text1, items));
    }

    public static void initAutoCompleteTextView(final Context context, final ITableBase3 table, final AutoCompleteTextView autoCompleteTextView, final String linkTableField, final boolean distinct) {
        if (autoCompleteTextView == null) {
            return;
        }

        initAutoCompleteTextView(context, autoCompleteTextView, DatabaseConnector.getInstance().getSimpleAutoCompleteTextViewItems(table.toString(), linkTableField, distinct));
    }
}
