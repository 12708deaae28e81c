/*
 * Data access for wish-list games, bound to GAME_WISH_TABLE through BaseGameDAO. Its main query
 * lists wish games whose release date falls in a window of days ending now. getNumberOfDays sizes
 * that window with SQLite Julian-day arithmetic, and getToList turns the resulting cursor into
 * WishGame objects. getContentValues writes only the id column.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GameWishDAO extends BaseGameDAO<WishGame>
{
    /**
     * Window length used when no start date is given.
     */
    private static final int DEFAULT_RECENT_GAMES_DAYS = 30;

    /** constructors */
    public GameWishDAO()
    {
        super(GameTable.GAME_WISH_TABLE);
    }

    public GameWishDAO(SQLiteDatabase db)
    {
        super(db, GameTable.GAME_WISH_TABLE);
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows. The finally
     * block closes the cursor even if reading a row throws.
     */
    private List<WishGame> getToList(final Cursor c)
    {
        List<WishGame> res = null;
        try {
            if (c != null && c.getCount() > 0) {
                res = new ArrayList<>(c.getCount());
                while (c.moveToNext()) {
                    res.add(readGameFromCursor(c));
                }
            }
        }
        finally {
            Utils.closeCursorIfOpen(c);
        }
        return res;
    }

    /**
     * Returns number of days between two dates
     * @return number of days between two dates, or -1 if a date is null
     */
    private int getNumberOfDays(String endDate, String startDate)
    {
        if (endDate != null && startDate != null) {
            // strftime('%J') gives each date's Julian day number, so the difference counts days; a
            // start date 10 days before the end yields 10.
            return (new SQLBuilder(getDatabaseConnector()))
                    .query("SELECT (strftime('%J', ?) - strftime('%J',?))")
                    .addArg(endDate)
                    .addArg(startDate)
                    .fetchInt();
        }

        // dates not valid!
        return -1;
    }

    /**
     * @return list of recently released games if there are any, null otherwise
     */
    public List<WishGame> fetchRecentlyReleasedGames(String startDate)
    {
        final String endDate = Utils.getCurrentTime();
        int days = DEFAULT_RECENT_GAMES_DAYS;
        // An empty start date keeps the 30-day default. A start date equal to or after now gives
        // zero or a negative count, so the query is skipped and null is returned.
        if (!Utils.isEmpty(startDate)) {
            days = getNumberOfDays(endDate, startDate);
        }
        if (VGCTApplication.isDeveloperMode()) Utils.MyLog.d(getClass(), "days: " + days);
        if (days > 0) {
            final String[] columns = new String[] {gameTable.getIdColumnRef(), "edition", "title",
                    Table.PLATFORMS.getNameColumnRef(), "release_date"};
            // Keeps rows whose release_date is set, earlier than now, and no earlier than now
            // minus days. With days = 30 that is date(now, '-30 days') <= release_date < now. The
            // end date is put into the SQL text, not passed as a bind argument.
            String selection = StringUtils.format(
                    "%2$s IS NOT NULL AND '%1$s'>%2$s AND date('%1$s', '-%3$d days') <= %2$s",
                    new Object[] {endDate, "release_date", days});
            Cursor c = getDatabaseConnector().customGameQuery(
                    gameTable,
                    columns,
                    selection,
                    null,
                    null,
                    "release_date DESC");
            return getToList(c);
        }
        return null;
    }

    @Override
    protected ContentValues getContentValues(Game game, boolean isFreeApp, boolean hasPro)
            throws VGCTException
    {
        final ContentValues values = new ContentValues();
        // Only a WishGame gets its id written; any other Game yields empty values. isFreeApp and
        // hasPro are not used here.
        if (game instanceof WishGame) {
            values.put(gameTable.getIdColumn(), game.getId());
        }
        return values;
    }
}
