package com.elrilin.vgcollectiontracker.library.assist;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The columns a game list can be sorted by, in the order they are offered, with their labels.
 */
public class GameListSortingMap {

    private final List<String> columns = new ArrayList<>();
    private final String[] items;

    public GameListSortingMap(GameTable gameTable) {
        // This list order is the order offered to the user, and every position below indexes into
        // it.
        columns.addAll(Arrays.asList("title", "edition", Table.PLATFORMS.getNameColumnRef(),
                "release_date", "players", "date_created", "date_modified"));
        // The extra collection columns come after the shared ones, so the shared ones keep the
        // same positions for both tables.
        if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
            columns.addAll(Arrays.asList("rating_percentage", "time_played", "times_completed",
                    "date_completed", "date_purchased", "purchase_price", "difficulty"));
        }
        items = new String[columns.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = GameColumnLabelMap.getInstance().get(columns.get(i));
        }
    }

    /**
     * The labels, indexed like the columns.
     */
    public String[] getItems() {
        return items;
    }

    /**
     * Position of the column, with or without its table prefix; 0 (title) when it is not offered.
     */
    public int getItemPosition(String column) {
        // Both sides are corrected, so a column with or without its table prefix finds the same
        // entry.
        String name = DatabaseConnector.getCorrectColumnName(column);
        for (int i = 0; i < columns.size(); i++) {
            if (DatabaseConnector.getCorrectColumnName(columns.get(i)).equals(name)) {
                return i;
            }
        }
        // An unknown column falls back to the first entry rather than failing.
        return 0;
    }

    /**
     * The label of the column; the column itself when it has none.
     */
    public String getItem(String column) {
        String label = GameColumnLabelMap.getInstance().get(column);
        return label != null ? label : column;
    }

    public String getCorrespondingColum(int position) {
        // The position must be between 0 and the number of columns minus 1, or get throws.
        return columns.get(position);
    }
}
