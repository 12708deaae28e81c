/*
 * Stores cached Steam apps in one CacheTable through the shared Database. Each row carries a Steam
 * AppID, a nullable link to a collection game, a 0/1 ignore flag and date_created text. Writes
 * build ContentValues in getContentValues, where inserts stamp a creation time and updates keep
 * the existing one. Reads either fetch one value through SQLBuilder or select whole rows with *
 * and map them by column index in readFromCursor.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamCacheObject;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.util.CursorReader;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.List;

public class SteamCacheDAOImpl implements SteamCacheDAO, CursorReader<SteamCacheObject> {

    /**
     * Connector singleton taken in the public constructor; most queries run on it.
     */
    protected final Database db;
    /**
     * Its id column holds the Steam AppID, and getGameTable().getIdColumn() names the nullable
     * link column.
     */
    protected final CacheTable table;

    public SteamCacheDAOImpl() {
        this(DatabaseConnector.getInstance(), CacheTable.STEAM_CACHE_TABLE);
    }

    private SteamCacheDAOImpl(Database db, CacheTable table) {
        this.db = db;
        this.table = table;
    }

    /**
     * Deletes all entries in the table.
     */
    @Override
    public void deleteAll() {
        // Empties the table without dropping it; the table's toString supplies the name, as in
        // every query here.
        db.execSQL("DELETE FROM " + table);
    }

    @Override
    public boolean delete(long collGameId) {
        // Matches on the linked game id, not on AppID, so every AppID linked to that game is
        // removed; true if any row went.
        return db.delete(table.toString(), table.getGameTable().getIdColumn() + "=" + collGameId, null) > 0;
    }

    @Override
    public boolean linkExistingGame(long steamAppId, long collGameId) {
        ContentValues values = new ContentValues();
        // Only the link column is written, so the row's ignore flag and date_created stay
        // unchanged.
        DatabaseConnector.putForeignKeyContent(values, table.getGameTable().getIdColumn(), collGameId);
        // Matches on AppID; an update never inserts, so this returns false when no row has that
        // AppID.
        return db.update(table.toString(), values, table.getIdColumn() + "=" + steamAppId, null) > 0;
    }

    /**
     * linked is true for updates and leaves out date_created so the original creation time
     * survives; inserts write the object's date_created or, when that is null,
     * Utils.getCurrentTime().
     */
    private ContentValues getContentValues(SteamCacheObject object, boolean linked) {
        ContentValues values = new ContentValues();
        values.put(table.getIdColumn(), object.steamAppId);
        // Stored as an integer; readFromCursor and fetchIgnoredEntries treat only 1 as ignored.
        values.put("ignore", object.ignore ? 1 : 0);
        DatabaseConnector.putForeignKeyContent(values, table.getGameTable().getIdColumn(), object.collGameId);
        if (!linked) {
            String dateCreated = object.dateCreated;
            values.put("date_created", dateCreated == null ? Utils.getCurrentTime() : dateCreated);
        }
        return values;
    }

    @Override
    public boolean update(SteamCacheObject object) {
        String selection = new Selection.Builder()
                .equation(table.getIdColumn(), object.steamAppId)
                .build().getQuery();
        return db.update(table.toString(), getContentValues(object, true),
                selection, null) > 0;
    }

    @Override
    public boolean insert(SteamCacheObject object) {
        return db.insert(table.toString(), null, getContentValues(object, false)) > 0;
    }

    @Override
    public boolean exists(SteamCacheObject object) {
        Selection.Builder where = new Selection.Builder();
        where.equation(table.getIdColumn(), object.steamAppId);
        // A positive collGameId requires a link to exactly that game. With 0 or below, any link is
        // enough, so an unlinked row with the same AppID counts as absent.
        if (object.collGameId > 0)
            where.and().equation(table.getGameTable().getIdColumn(), object.collGameId);
        else
            where.and().isNotNull(table.getGameTable().getIdColumn());

        String selection = where.build().getQuery();
        // exists() yields 1 or 0, which fetchBoolean reads; LIMIT 1 stops at the first hit.
        final String s = "SELECT exists(SELECT 1 from %s where %s LIMIT 1)";
        String query = StringUtils.format(s, table, selection);
        return new SQLBuilder(db).query(query).fetchBoolean();
    }

    /**
     * Finds the linked game id from the first occurrence of the Steam AppID.
     * <br>
     * <br>
     * If it is not found, or it is set to null, then this method will return a 0.
     *
     * @param steamAppId The steam AppID
     *
     * @return The linked game id, otherwise 0.
     */
    @Override
    public long findCollGameId(long steamAppId) {
        Selection.Builder where = new Selection.Builder();
        where.equation(table.getIdColumn(), steamAppId);
        // ifnull turns a NULL link into 0, and LIMIT 1 keeps only the first matching row.
        final String s = "SELECT ifnull(%s,0) from %s where %s LIMIT 1";
        String selection = where.build().getQuery();
        String q = StringUtils.format(s, table.getGameTable().getIdColumn(), table, selection);
        return new SQLBuilder(db).query(q).fetchLong();
    }

    /**
     * Gets the date created of the entry with the given Steam AppID.
     */
    @Override
    public String findDateCreated(long steamAppId) {
        Selection.Builder where = new Selection.Builder();
        where.equation(table.getIdColumn(), steamAppId);
        String selection = where.build().getQuery();
        String q = StringUtils.format("SELECT %s from %s where %s", "date_created", table, selection);
        return new SQLBuilder(db).query(q).fetchString();
    }

    @Override
    public long getTotalCount() {
        // Counts through the connector singleton, the same object the public constructor stores in
        // db.
        return DatabaseConnector.getInstance().getRowCount(table);
    }

    /**
     * Checks if the  Steam app is a new entry
     *
     * @param steamAppId The AppID from the steam database
     *
     * @return True if it is new
     */
    @Override
    public boolean isNew(long steamAppId) {
        String currentTime = Utils.getCurrentTime();
        // Positional arguments let the table and date_created appear several times. A row is new
        // only if its date_created equals the newest one and lies within a day of now. Example: if
        // the latest batch was stamped three hours ago, its rows are new but older batches are
        // not; if it is two days old, nothing is new. The text comparison relies on date_created
        // using the layout datetime() returns.
        final String s = "SELECT exists(select 1 from %1$s where %2$s=%3$d AND datetime('%4$s', " +
                "'-1 days') <= %5$s AND %5$s=(SELECT MAX(%5$s) from %1$s) LIMIT 1)";
        String q = StringUtils.format(s, table, table.getIdColumn(), steamAppId, currentTime, "date_created");
        return new SQLBuilder(db).query(q).fetchBoolean();
    }

    /**
     * Fetches all the entries from the table.
     *
     * @return A List of all entries.
     */
    @Override
    public List<SteamCacheObject> fetchAllEntries() {
        // getColumnsString gives *, so rows arrive in table column order as readFromCursor
        // expects.
        Cursor cursor = db.rawQuery(StringUtils.format("SELECT %s from %s", getColumnsString(), table), null);
        return getToList(cursor);
    }

    @Override
    public List<SteamCacheObject> fetchLinkedEntries() {
        Cursor cursor = db.rawQuery(StringUtils.format("SELECT %s from %s where %s IS NOT NULL",
                getColumnsString(), table, table.getGameTable().getIdColumn()), null);
        return getToList(cursor);
    }

    @Override
    public SteamCacheObject readFromCursor(Cursor cursor) {
        // Reads by index, so every query feeding this must select all columns in table order. The
        // first two indices go to the constructor with index 1 first, index 2 is date_created, and
        // index 3 is the ignore flag.
        SteamCacheObject object = new SteamCacheObject(cursor.getLong(1), cursor.getLong(0));
        object.dateCreated = cursor.getString(2);
        object.ignore = cursor.getInt(3) == 1;
        return object;
    }

    private List<SteamCacheObject> getToList(Cursor cursor) {
        // Passes this object as the CursorReader, so each row is mapped by readFromCursor.
        return DatabaseConnector.getAllToList(cursor, this);
    }

    /**
     * Fetches the entries of the most recent batch that were created within the last day.
     *
     * @return A List of the new entries.
     */
    @Override
    public List<SteamCacheObject> fetchNewEntries() {
        String currentTime = Utils.getCurrentTime();
        // Same new-batch rule as isNew, but returns the rows instead of a yes/no.
        String query = StringUtils.format("SELECT %1s FROM %2$s WHERE datetime('%3$s', '-1 days') <= %4$s " +
                "AND %4$s=(SELECT MAX(%4$s) from %2$s)", getColumnsString(), table, currentTime, "date_created");
        Cursor cursor = db.rawQuery(query, null);
        // In developer mode the built query and its row count are printed to stdout before
        // mapping.
        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("fetchNewEntries query: " + query);
            System.out.println("fetchnewEntries count: " + cursor.getCount());
        }
        return getToList(cursor);
    }

    @Override
    public boolean isIgnored(long steamAppId) {
        // Reads the ignore flag of the row with this AppID, where 1 means ignored.
        return new SQLBuilder()
                .queryFormat("SELECT %s FROM %s where %s=%d", "ignore", table, table.getIdColumn(), steamAppId)
                .fetchBoolean();
    }

    @Override
    public boolean isLinked(long collGameId) {
        // Checks by collection game id rather than AppID: true if any cached app links to that
        // game.
        return new SQLBuilder()
                .queryFormat("SELECT exists(select 1 from %s where %s=%d)",
                        table, table.getGameTable().getIdColumn(), collGameId)
                .fetchBoolean();
    }

    @Override
    public List<SteamCacheObject> fetchIgnoredEntries() {
        // Selects all columns, keeping the index order readFromCursor needs.
        Cursor cursor = db.rawQuery("SELECT * from " + table + " WHERE ignore=1", null);
        return getToList(cursor);
    }

    /**
     * Fetches a single entry from the table, searching by the Steam AppID column.
     *
     * @param steamAppId The id from the steam database.
     *
     * @return SteamCacheObject if available else null.
     */
    @Override
    public SteamCacheObject fetchEntry(long steamAppId) {
        List<SteamCacheObject> toList = getToList(db.rawQuery("SELECT * from " + table + " WHERE " +
                table.getIdColumn() + "=" + steamAppId, null));
        // The first matching row is returned; null when no row has this AppID.
        return Utils.isEmpty(toList) ? null : toList.get(0);
    }

    /**
     * Must stay * because readFromCursor reads fixed column positions.
     */
    private String getColumnsString() {
        return "*";
    }
}
