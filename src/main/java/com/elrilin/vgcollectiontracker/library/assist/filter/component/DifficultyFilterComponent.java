/*
 * Filter component that lets the user tick several difficulty levels and stores them as a
 * comma-separated list of numbers. The choices come from Difficulty.getItems(). A stored number is
 * the list position plus one. onPresetData turns numbers back into Difficulty values and checks
 * their indexes, and getData reverses this when validate() passes.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.BaseMultiChoiceFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

import java8.util.J8Arrays;

public class DifficultyFilterComponent extends BaseMultiChoiceFilterComponent<String> {
    public DifficultyFilterComponent() {
        super(R.string.filter_difficulties_tv, 2);
    }

    @Override
    protected String[] getKeys() {
        return Difficulty.getItems();
    }

    @Override
    public void onPresetData(@Nullable String data) {
        if (!Utils.isEmpty(data)) {
            String[] strArray = data.split(", ");
            Difficulty[] temp = new Difficulty[strArray.length];
            for (int i = 0; i < temp.length; i++) {
                // Each token must be an integer, or Integer.parseInt throws NumberFormatException.
                // Null results from getDifficulty are dropped by the stream below.
                temp[i] = Difficulty.getDifficulty(Integer.parseInt(strArray[i]));
            }
            J8Arrays.stream(temp)
                    .filter(difficulty -> difficulty != null)
                    .forEach(difficulty -> setChecked(difficulty.getIndex(), true));
        }
    }

    private String getSelectedDifficulties() {
        List<Integer> selectedItems = getSelectedItemPositions();

        Integer[] temp = new Integer[selectedItems.size()];
        for (int i = 0; i < temp.length; i++) {
            // Positions start at zero but stored values start at one, so positions 0 and 2 become
            // "1, 3".
            temp[i] = selectedItems.get(i) + 1;
        }

        return TextUtils.join(", ", temp);
    }

    @Nullable
    @Override
    public String getData() {
        return validate() ? getSelectedDifficulties() : null;
    }
}
