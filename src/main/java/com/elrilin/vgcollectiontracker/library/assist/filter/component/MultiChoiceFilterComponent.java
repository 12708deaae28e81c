/*
 * Multi-choice filter whose options are rows read from a database table, with the chosen rows
 * saved as a comma-separated list of their ids. The constructor loads every row into keys once, in
 * cursor order. getKeys exposes their names in the same order, so a checked position is also an
 * index into keys. onPresetData maps stored ids to positions, and getData maps selected positions
 * back to ids.
 */
package com.elrilin.vgcollectiontracker.library.assist.filter.component;

import android.database.Cursor;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.assist.filter.component.base.BaseMultiChoiceFilterComponent;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.database.ReadOnlyDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;
import java8.util.stream.StreamSupport;

public class MultiChoiceFilterComponent extends BaseMultiChoiceFilterComponent<String> {
    private List<BaseObject> keys;
    private Table table;

    public MultiChoiceFilterComponent(int labelResId, Table table) {
        super(labelResId, 2);
        this.keys = new ArrayList<>();
        this.table = table;
        initKeys();
    }

    private void initKeys() {
        ReadOnlyDAO dao = new ReadOnlyDAO(table);
        Cursor cursor = dao.getSpinnerCursor("Undefined");
        if (cursor != null) {
            try {
                // Column 0 is read as the row id and column 1 as its display name.
                while (cursor.moveToNext()) {
                    final long key = cursor.getLong(0);
                    final String value = cursor.getString(1);
                    keys.add(new BaseObject(key, value));
                }
            } catch (Throwable e) {
                Utils.closeCursorIfOpen(cursor);
                throw e;
            }
        }
        Utils.closeCursorIfOpen(cursor);
    }

    @Override
    protected String[] getKeys() {
        return StreamSupport.stream(keys)
                .map(BaseObject::getName)
                .toArray(String[]::new);
    }

    @Override
    public void onPresetData(@Nullable String data) {
        if (!Utils.isEmpty(data)) {
            String[] keys = data.split(", ");
            // Each stored id is located by a linear scan of keys, and an id with no match yields
            // -1.
            J8Arrays.stream(keys)
                    .map(Utils::toLong)
                    .map(hashLong -> IntStreams.range(0, this.keys.size())
                            .filter(i -> this.keys.get(i).getId() == hashLong)
                            .findAny()
                            .orElse(-1))
                    .forEach(index -> setChecked(index, true));
        }
    }

    @Nullable
    @Override
    public String getData() {
        // With keys [(5, A), (9, B)] and position 1 selected, this returns "9". It returns null
        // when validate() fails.
        return validate() ? StreamSupport.stream(getSelectedItemPositions())
                .map(index -> String.valueOf(keys.get(index).getId()))
                .collect(Collectors.joining(", ")) : null;
    }
}
