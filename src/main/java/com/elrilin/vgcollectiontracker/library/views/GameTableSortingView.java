/*
 * A clearable spinner-style text field that shows and edits the saved sort order of one
 * GameTable's game list. The constructor reads which table it serves, builds the column map and
 * shows a label read from shared preferences. Tapping opens a SortingDialog whose choice is
 * written back to preferences. The clear button deletes that preference, so preferences are the
 * single source the label is rebuilt from.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.GameListSortingMap;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.dialogs.SortingDialog;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class GameTableSortingView extends ClearableSpinnerTextView implements SortingDialog.SortingDialogListener {

    private GameListSortingMap sortingMap;
    /**
     * Used when no attribute is given, e.g. through the one-argument constructor.
     */
    private GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;

    public GameTableSortingView(Context context) {
        this(context, null);
    }

    public GameTableSortingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run first: the sorting map and the label both depend on gameTable.
        tryAndReadGameTable(attrs);
        sortingMap = new GameListSortingMap(gameTable);
        setDefaultValue("Set Sorting");
        setValue(getOrderByLabel());
        setListener(new ClearableSpinnerTextViewListener() {
            @Override
            public void onShowView (ClearableSpinnerTextView view) {
                showSortingDialog();
            }
        });
    }

    private void tryAndReadGameTable(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.GameTableSortingView);
            try {
                // The value indexes GameTable.values() directly, so it must be below the number of
                // constants; a negative value keeps the default table.
                int gameTableNumber = a.getInt(R.styleable.GameTableSortingView_gameTable, 0);
                if (gameTableNumber >= 0) {
                    gameTable = GameTable.values()[gameTableNumber];
                }
            } finally {
                a.recycle();
            }
        }
    }

    private void showSortingDialog() {
        new SortingDialog(getContext(), this, sortingMap.getItems(), getPrefPosition()).show();
    }

    private int getPrefPosition() {
        String orderByValue = getExactPrefValue();
        // The stored value is "column direction", e.g. "title DESC" gives "title"; an empty value
        // passes null as the column.
        String prefColumn = Utils.isEmpty(orderByValue) ? null : orderByValue.split(" ")[0];
        return sortingMap.getItemPosition(prefColumn);
    }

    private String getExactPrefValue() {
        return GameListUtils.getOrderByPrefs(gameTable, true);
    }

    /**
     * Builds e.g. "Title (DESC)" from "title DESC" through the map's label for the column; any
     * second word other than DESC, in any case, counts as ascending. Returns null when no order is
     * stored.
     */
    private String getOrderByLabel() {
        String orderByValue = getExactPrefValue();
        if (Utils.isEmpty(orderByValue)) {
            return null;
        }
        String prefColumn = null;
        boolean asc = true;
        if (!Utils.isEmpty(orderByValue)) {
            String[] data = orderByValue.split(" ");
            prefColumn = data[0];
            asc = !"DESC".equalsIgnoreCase(data[1]);
        }
        return sortingMap.getItem(prefColumn) + " (" + (asc ? "ASC" : "DESC") + ")";
    }

    @Override
    public void onDrawableButtonClick(TextView view) {
        super.onDrawableButtonClick(view);
        // Removes the stored order under the same key that getExactPrefValue reads, through the
        // shared true flag.
        VGCTApplication.getSharedPrefs().edit().remove(gameTable.getOrderByPrefsKey(true)).apply();
    }

    @Override
    public void onSortingSelected(int pos, boolean asc) {
        // Maps the dialog position to a column, stores it with its direction, then rebuilds the
        // label from the stored value so the display matches what was saved.
        String correspondingColum = sortingMap.getCorrespondingColum(pos);
        VGCTApplication.getSharedPrefs().edit()
                .putString(gameTable.getOrderByPrefsKey(true), GameListUtils.generateSortingForPrefs(correspondingColum, asc))
                .apply();
        setValue(getOrderByLabel());
    }
}
