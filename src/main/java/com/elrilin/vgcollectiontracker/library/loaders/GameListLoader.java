/*
 * Cursor loader for a keyword search over the game collection table. It returns the id, title and
 * edition columns of at most LIMIT matching rows, or no cursor when the keywords are empty.
 */
package com.elrilin.vgcollectiontracker.library.loaders;

import android.content.Context;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.SQLiteRecordMatcherHelper;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Arrays;

public class GameListLoader extends SimpleCursorLoader {
    /**
     * Maximum number of rows, passed as the query limit.
     */
    private static final int LIMIT = 50;

    DatabaseConnector dbConnector;

    GameTable gameTable;

    String keywords;

    public GameListLoader(Context context, String keywords) {
        super(context);
        dbConnector = DatabaseConnector.getInstance();
        gameTable = GameTable.GAME_COLLECTION_TABLE;
        this.keywords = keywords;
    }

    @Override
    public Cursor getCursor() {
        if (Utils.isEmpty(keywords)) {
            // An empty search returns no cursor instead of listing every game.
            return null;
        }

        Columns columns = new Columns(gameTable);
        columns.addIdColumnRef();
        columns.add("title", "edition");
        String[] projection = columns.toArray();
        // The space separator and the LIKE-style pattern go to getSelectionArgs. The length of the
        // resulting array then tells the helper how many keyword placeholders to build.
        String[] selectionArgs = DatabaseConnector.getSelectionArgs(keywords, " ", "%% %s%%");
        SQLiteRecordMatcherHelper helper = new SQLiteRecordMatcherHelper(projection,
                Arrays.copyOfRange(projection, 1, projection.length),
                selectionArgs.length, "title, edition");
        // Runs a non-distinct query with the helper's rewritten columns, keyword where-clause and
        // order, capped at LIMIT rows.
        return dbConnector.customGameQuery(false, gameTable, null, helper.getNewColumns(),
                helper.getKeywordQuery(), selectionArgs, null, null, helper.getNewOrderBy(), LIMIT);
    }
}
