/*
 * Stores and reads video-game rows in one game table, together with each game's association lists
 * (genres, tags, publishers and the like), its images and its image files. Writes start with the
 * header row built by getContentValues. Each association list then goes to its bridge table,
 * matched by position between getVGCTObjArrayForDML and getLookupTables. Images are written last.
 * Lists of game ids become SQL through getRawQueryObject, which either binds the ids as arguments
 * or writes them to parameter_table, so the SQL it returns must run on the same db right
 * afterwards. getFindRowQuery matches search results from the game APIs against stored rows;
 * findRowID and findMatches run that query.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BaseListObject;
import com.elrilin.vgcollectiontracker.library.api.BaseListObject2;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombListObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBListObject;
import com.elrilin.vgcollectiontracker.library.assist.CustomCreator;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.util.GameQueryUtils;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every query, update and delete runs on the db passed to a constructor. Only instances built on
 * the singleton DatabaseConnector can reach the connector itself.
 */
public class SuperGameDAOImpl extends AbsAbsBaseDAO implements SuperGameDAO {

    private static final String TAG = "SuperGameDAOImpl";
    /**
     * Every statement here names this table, and the association tables come from it too, so
     * assigning another SuperClassTable redirects all of them.
     */
    protected SuperClassTable table = SuperClassTable.GAME_TABLE;

    /**
     * Built on the same db in the constructor and used by deleteImages. Insert, update and load
     * create their own GameImagesDAOImpl from db.getDb() instead.
     */
    private GameImagesDAO gameImagesDAO;

    /**
     * Id lists longer than this go into parameter_table instead of being bound as arguments: 30
     * ids give 30 placeholders, 31 ids use the table.
     */
    private static final int PARAM_THESHOLD = 30;

    /** range in years around the release year that is accepted when matching a search result to a stored game */
    static final int FIND_ROW_DATE_RANGE = 3;

	/**
     *
     * @param db
     * @param isCustom true if the given database is used instead of the default database connector
     */
    protected SuperGameDAOImpl(SQLiteDatabase db, boolean isCustom) {
        // gameImagesDAO is created after super so that it shares the same connection.
        super(db, isCustom);
        gameImagesDAO = new GameImagesDAOImpl(db);
    }

    public SuperGameDAOImpl(SQLiteDatabase db) {
        // A database passed in from outside counts as custom, so getDatabaseConnector and
        // getRowCount throw on such an instance.
        this(db, true);
    }

    public SuperGameDAOImpl() {
        // Uses the singleton connector's database and marks the instance as not custom.
        this(getDefaultDB(), false);
    }

    protected static SQLiteDatabase getDefaultDB() {
        return DatabaseConnector.getInstance().getDb();
    }

    @Override
    public SuperClassTable getTable() {
        return table;
    }

    @Override
    protected DatabaseConnector getDatabaseConnector() {
        // getRowCount depends on this, so calling it on a custom-db instance ends in
        // UnsupportedOperationException.
        if (this.isUsingCustomDb) {
            // we use a custom database, can't use static db connector
            throw new UnsupportedOperationException();
        } else {
            return DatabaseConnector.getInstance();
        }
    }

    /**
     * Splits two group-concat strings in parallel into objects with an id and a name. For ids
     * "3<SEP>7" and names "RPG<SEP>Action" it gives (3,"RPG") and (7,"Action"). Without ids every
     * id is 0, without names every name is null, and with both null the result is null. When names
     * is present it needs at least as many parts as ids.
     */
    private static <T extends BaseObject> T[] getMultiValueItems(String ids, String names, CustomCreator<T> instantiater) {
        if (ids == null && names == null) {
            return null;
        }
        String[] names_array = (names != null ? names.split(DatabaseConnector.SEPARATOR_GROUP_CONCAT) : null);
        String[] ids_array = (ids != null ? ids.split(DatabaseConnector.SEPARATOR_GROUP_CONCAT) : null);

        // The ids string decides how many items there are whenever it is present. The names string
        // is only counted when there are no ids.
        int arraylength = (ids_array != null ? ids_array.length : names_array.length);

        T[] items = instantiater.newArray(arraylength);

        for (int i = 0; i < arraylength; i++) {
            // Long.parseLong throws NumberFormatException if a part is not numeric.
            long id = (ids_array != null ? Long.parseLong(ids_array[i]) : 0);
            String q = (names_array != null ? names_array[i] : null);
            T o = instantiater.createNewInstance();
            o.setName(q)
                    .setId(id);
            items[i] = o;
        }
        return items;
    }

    private static BaseObject[] getMultiValueItems(Cursor c, AssociationTable association_table) {
        return getMultiValueItems(c, association_table, BaseObject.CREATOR);
    }

    /**
     * Reads the two alias columns named by the association table, so the query behind the cursor
     * has to select those aliases.
     */
    private static <T extends BaseObject> T[] getMultiValueItems(Cursor c, AssociationTable association_table, CustomCreator<T> instantiater) {
        return getMultiValueItems(DatabaseConnector.getString(c,association_table.getFieldForIdsAlias()),
                DatabaseConnector.getString(c, association_table.getFieldForNamesAlias()), instantiater
        );
    }

    /**
     * The game first, then its platform, format and region code, in that order.
     */
    protected BaseObject[] getVGCTObjs(Game game) {
        return new BaseObject[]{game, game.getPlatform(), game.getFormat(), game.getRegionCode()};
    }

    /**
     * Fills the game from the row the cursor is currently on, so the caller has to position the
     * cursor first. A null game or cursor returns without changes. Multi-value fields come from
     * the group-concat alias columns of each association table.
     */
    public void readGameFromCursor(Cursor cursor, Game game) {
        if (game == null || cursor == null) {
            return;
        }

        // read in values used in all game classes
        DAOUtils.setValues(cursor, game.getGameTable(), game.getVGCTObjs());

        game.setReleaseDate(DatabaseConnector.getString(cursor, "release_date"));
        game.setPlayers(DatabaseConnector.getInt(cursor, "players"));
        game.setGenres(getMultiValueItems(cursor, AssociationTable.GAME_GENRE_TABLE));

        game.setNotes(DatabaseConnector.getString(cursor, "notes"));

        game.setDateCreated(DatabaseConnector.getString(cursor, "date_created"));
        game.setDateModified(DatabaseConnector.getString(cursor, "date_modified"))
                .setProductID(DatabaseConnector.getString(cursor, "product_id"))
                .setBarcode(DatabaseConnector.getString(cursor, "barcode"));

        game.setSize(DatabaseConnector.getLong(cursor, "size"));

        game.setFranchises(getMultiValueItems(cursor, AssociationTable.GAME_FRANCHISE_TABLE));
        game.setScreenLanguages(getMultiValueItems(cursor, AssociationTable.GAME_SCREEN_LANGUAGE_TABLE));
        game.setPackagingLanguages(getMultiValueItems(cursor, AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE));

        game.setPublishers(getMultiValueItems(cursor, AssociationTable.GAME_PUBLISHER_TABLE));
        game.setDevelopers(getMultiValueItems(cursor, AssociationTable.GAME_DEVELOPER_TABLE));
        game.setThemes(getMultiValueItems(cursor, AssociationTable.GAME_THEME_TABLE));

        game.setDescription(DatabaseConnector.getString(cursor, "description"));
        game.setEdition(DatabaseConnector.getString(cursor, "edition"));

        game.setAliases(DatabaseConnector.getString(cursor, "aliases"));

        // Tags are read as Tag objects so that loadTagColors can later set colors on the same
        // instances.
        game.setTags(getTags(cursor));

        // images
        String path = DatabaseConnector.getString(cursor, "image_path");
        String source_uri = DatabaseConnector.getString(cursor, "original_image_source_uri");
        // The main cover is set when either a path or a source URI is stored. The path is
        // shortened by IOUtils where possible.
        if (!Utils.isEmpty(path) || !Utils.isEmpty(source_uri)) {
            game.getGameimages().setMainCover(
                    IOUtils.getShortImagePathIfPossible(path),
                    source_uri);
        }

    }

    private Tag[] getTags(Cursor c) {
        return getMultiValueItems(c, AssociationTable.GAME_TAG_TABLE, Tag.CREATOR);
    }


    @Override
    public String getGameValue(long gameID, String columnName) {
        // The column name and id are formatted straight into the SQL. The first column of the
        // result comes back as a string.
        String query = StringUtils.format("SELECT %s FROM %s WHERE %s=%d", columnName, table.toString(), table.getIdColumn(), gameID);
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, "getgamevalue: " + query);
        }
        return new SQLBuilder(db)
                .query(query)
                .fetchString();
    }

    @Override
    public GameTable findGameTable(long game_id) {
        // Reads the stored game_type key and maps it with CollectionType.fromKey. If fromKey gives
        // no type, the result is null.
        CollectionType ctype = CollectionType.fromKey(
                new SQLBuilder(db)
                        .queryFormat("SELECT %s FROM %s where %s=?",
                                "game_type", table, table.getIdColumn())
                        .addArg(game_id)
                        .fetchString());
        return ctype != null ? ctype.getGameTable() : null;
    }

    @Override
    public Object getGameValue(long[] game_IDs, String columnName) {
        // Returns the value only when every listed game shares it. For ids {4,9} with value "2",
        // the rows where the column equals 2 are counted after joining on the ids; a count of 2
        // returns "2", a count of 1 returns null. An empty first value is returned without
        // checking the other ids.
        if (game_IDs == null || game_IDs.length <= 0) {
            return null;
        }
        String value = getGameValue(game_IDs[0], columnName);
        if (game_IDs.length == 1 || Utils.isEmpty(value)) {
            return value;
        }
        boolean isNumeric = Utils.isNumeric(value);
        Selection selection = new Selection.Builder()
                .equation(columnName, value, isNumeric)
                .build();

        // The join form is used because the clause has to sit between FROM and WHERE. Its
        // selectionArgs are null, so only the equation's arguments take part.
        DatabaseConnector.RawQueryObject rawquery = getRawQueryObject(game_IDs, false);
        String query = StringUtils.format("SELECT COUNT(*) FROM %s %s WHERE %s", table.getTableWithAlias(), rawquery.q, selection.query);

        long count = new SQLBuilder(db)
                .query(query)
                .addArgs(rawquery.selectionArgs, selection.selectionArgs)
                .fetchLong();

        if (count != game_IDs.length) {
            return null;
        } else {
            return value;
        }
    }

    private boolean exists(long id) {
        String query = StringUtils.format("SELECT exists(select 1 from %s where %s=%d LIMIT 1)",
                table, table.getIdColumn(), id);
        // Uses db, so the check runs against the same database as the insert.
        return new SQLBuilder(db)
                .query(query)
                .exists();
    }

    /**
     * static method for getting the content values used by a multi-row column update
     *
     * @param fields the fields you want to use
     * @param values the values for the columns, null if you want null value, otherwise, make sure you want string/int/float/long
     */
    public static ContentValues getContentValuesMultiUpdate(String[] fields, Object[] values) {
        // fields and values are parallel arrays, and values must be at least as long as fields.
        // Null becomes SQL NULL. Any type other than String, Integer, Float or Long, such as Short
        // or Double, throws IllegalArgumentException.
        ContentValues values_cv = new ContentValues();
        for (int i = 0; i < fields.length; i++) {
            Object val = values[i];
            String field_name = fields[i];

            if (val == null) {
                values_cv.putNull(field_name);
            } else if (val instanceof String) {
                values_cv.put(field_name, (String) val);
            } else if (val instanceof Integer) {
                values_cv.put(field_name, (Integer) val);
            } else if (val instanceof Float) {
                values_cv.put(field_name, (Float) val);
            } else if (val instanceof Long) {
                // A Long is treated as a foreign-key id and stored through putForeignKeyContent
                // instead of a plain put.
                DatabaseConnector.putForeignKeyContent(values_cv, field_name, (Long) val);
            } else {
                throw new IllegalArgumentException("Object (not null) is not integer, long or string");
            }
        }
        return values_cv;
    }

    /** Update game information for the specified collection of games.
     * NOTE: only alters the header table, not any association tables!
     */
    @Override
    public boolean updateGameColumnValues(long[] game_IDs, String[] db_fields, Object[] fields) {
        // This put comes after the caller's values, so it overwrites any date_modified passed in
        // fields.
        ContentValues values = getContentValuesMultiUpdate(db_fields, fields);
        values.put("date_modified", Utils.getCurrentTime());

        // The direct form is needed because db.update only takes a WHERE clause. The result is
        // true when at least one row changed.
        DatabaseConnector.RawQueryObject rawquery = getRawQueryObject(game_IDs, true);
        return db.update(table.toString(), values, rawquery.q, rawquery.selectionArgs) > 0;
    }

    @Override
    public long insertGame(Game game) {
        try {
            // all_fields is true and update is false here, so a missing title throws VGCTException
            // (returned as -1) and a free preset id is kept.
            ContentValues values = getContentValues(game, true, false);

            // A failed insert throws SQLException, which is caught below and reported as -1.
            long id = db.insertOrThrow(table.toString(), null, values);
            if (id > 0) {

                // objs[i] belongs to asoc_tables[i]; both loops in this class pair the two arrays
                // by index.
                BaseObject[][] objs = getVGCTObjArrayForDML(game); // where the association tables values are stored to be used

                AssociationTable[] asoc_tables = getLookupTables();

                for (int i = 0; i < asoc_tables.length; i++) {
                    BaseObject[] object_items = objs[i];
                    // Empty association lists are skipped, so the bridge tables get no rows for
                    // them.
                    if (!Utils.isEmpty(object_items)) {
                        new BridgeTableDAOImpl(asoc_tables[i]).insertEntries(object_items, id);
                    }
                }

                // Images are only written when present, and only after they carry the new game id.
                if (!game.getGameimages().isEmpty()) {
                    game.getGameimages().setGameId(id);
                    GameImagesDAO dao = new GameImagesDAOImpl(db.getDb());
                    dao.insert(game.getGameimages());
                }
            }

            // The passed game takes the new row id, so callers can keep using the same object.
            game.setId(id);
            return id;

        } catch (SQLException e) {
            Utils.MyLog.e(TAG, null, e);
            return -1;
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
            return -1;
        }
    }

    /**
     * Writes every column, replaces all association lists and updates the images.
     */
    public boolean updateGame(Game game) {
        return updateGame(game, true, true);
    }

    // association values of a game, in the same order as getLookupTables()
    private BaseObject[][] getVGCTObjArrayForDML(Game game) {
        // insertGame and updateGame index this array by position in the association table array,
        // so it needs one entry for each table in the same order.
        return new BaseObject[][]{
                // ** WATCH OUT IF THIS ARRAY IS THE WRONG ORDER!!
                game.getGenres(),
                game.getTags(),
                game.getPublishers(),
                game.getDevelopers(),
                game.getFranchises(),
                game.getScreenLanguages(),
                game.getPackagingLanguages(),
                game.getThemes()
        };
    }
    private AssociationTable[] getLookupTables() {
        return table.getAssociationTables();
    }

    /**
     * With all_fields false, only non-empty header values are written, and bridge tables whose
     * list is empty get false as the third argument. The result is true only when the header row
     * changed and every bridge update and the image update reported true.
     */
    @Override
    public boolean updateGame(Game game, boolean all_fields, boolean updateImages) {
        try {
            ContentValues values = getContentValues(game, all_fields, true);

            boolean updated = db.update(table.toString(), values, table.getIdColumn() + "=" + game.getId(), null) > 0;

            // this is where all the association tables are stored to be used
            BaseObject[][] objs = getVGCTObjArrayForDML(game);
            AssociationTable[] asoc_tables = getLookupTables();

            boolean found_all = true;
            for (int i = 0; i < asoc_tables.length; i++) {
                BaseObject[] object_items = objs[i];
                // The third argument is true when all_fields is set or the list has items, so a
                // partial update with an empty list passes false.
                boolean update_all = new BridgeTableDAOImpl(asoc_tables[i]).updateEntries(object_items, game.getId(), all_fields || !Utils.isEmpty(object_items));
                Utils.MyLog.d(TAG, "updated: " + asoc_tables[i] + " ::: " + update_all);
                // Once one table reports false, found_all stays false; later tables are still
                // processed.
                found_all = (found_all ? update_all : found_all);
            }

            if (updateImages) {
                // The images take the game's id before the update, because images built elsewhere
                // may not carry it yet.
                game.getGameimages().setGameId(game.getId());
                Utils.MyLog.d(getClass(), "updateGame gameImages gameId: " + game.getGameimages().getGameId() + " " + game.getId());
                GameImagesDAO gameimagedao = new GameImagesDAOImpl(db.getDb());
                boolean matched = gameimagedao.update(game.getGameimages(), true);
                found_all = (found_all ? matched : found_all);
            }

            return updated && found_all;
        } catch (SQLException e) {
            Utils.MyLog.e(TAG, null, e);
            return false;
        } catch (VGCTException e) {
            Utils.MyLog.e(getClass(), null, e);
            return false;
        }
    }

    /**
     * A title is required for an insert or a full update; otherwise VGCTException is thrown. In
     * partial mode an empty or zero value is left out, so it never clears a stored column.
     * game_type and date_modified are always written, date_created only on insert.
     */
    protected ContentValues getContentValues(Game game, boolean all_fields, boolean update) throws VGCTException {

        if ((!update || all_fields) && Utils.isEmpty(game.getGameTitle())) {
            throw new VGCTException("gametitle==null or empty");
        }

        ContentValues values = new ContentValues();

        // only accept a certain ID if it doesn't already exist
        if (!update && game.getId() > 0) {
            // A preset id is kept only if no row has it yet. Otherwise it is reset to 0 and no id
            // column is sent, so the database picks the id.
            if (!exists(game.getId())) {
                values.put(table.getIdColumn(), game.getId());
            } else {
                game.setId(0);
            }
        }

        // The collection type key of the game's table marks which kind of game the row holds.
        values.put("game_type", game.getGameTable().getGameType().getKey());

        if (all_fields || !Utils.isEmpty(game.getGameTitle())) {
            values.put("title", Utils.nullifyEmpty(game.getGameTitle()));
        }
        // In partial mode a foreign key is only written when its id is positive, so an unset
        // platform, format or region never overwrites a stored one.
        if (all_fields || game.getPlatform().getId() > 0) {
            DatabaseConnector.putForeignKeyContent(values, Table.PLATFORMS.getIdColumn(), game.getPlatform().getId());
        }
        if (all_fields || game.getFormat().getId() > 0) {
            DatabaseConnector.putForeignKeyContent(values, Table.FORMATS.getIdColumn(), game.getFormat().getId());
        }
        if (all_fields || game.getRegionCode().getId() > 0) {
            DatabaseConnector.putForeignKeyContent(values, Table.REGION_CODES.getIdColumn(), game.getRegionCode().getId());
        }

        // Players and size use 0 as the unset value. In partial mode they are written only when
        // positive, and both pass through Utils.makeNotZero first.
        final short default_value = 0;
        if (all_fields || game.getPlayers() > default_value) {
            values.put("players", Utils.makeNotZero(game.getPlayers()));
        }

        if (all_fields || !Utils.isEmpty(game.getDescription())) {
            values.put("description", Utils.nullifyEmpty(game.getDescription()));
        }
        if (all_fields || !Utils.isEmpty(game.getNotes())) {
            values.put("notes", Utils.nullifyEmpty(game.getNotes()));
        }

        if (all_fields || game.getSize() > default_value) {
            values.put("size", Utils.makeNotZero(game.getSize()));
        }

        if (all_fields || !Utils.isEmpty(game.getBarcode())) {
            values.put("barcode", Utils.nullifyEmpty(game.getBarcode()));
        }
        if (all_fields || !Utils.isEmpty(game.getProductID())) {
            values.put("product_id", Utils.nullifyEmpty(game.getProductID()));
        }
        // On insert an empty creation date becomes the current time through makeDateNotEmpty.
        if (!update) {
            values.put("date_created", makeDateNotEmpty(game.getDateCreated()));
        }
        values.put("date_modified", makeDateNotEmpty(game.getDateModified()));

        if (all_fields || !Utils.isEmpty(game.getEdition())) {
            values.put("edition", validateString(game.getEdition()));
        }

        // The aliases string written here is what getFindRowQuery searches, where it normalizes "
        // , " to ", ".
        String aliases = game.getAliasesToString();
        if (all_fields || !Utils.isEmpty(aliases)) {
            values.put("aliases", Utils.nullifyEmpty(aliases));
        }

        if (all_fields || !Utils.isEmpty(game.getReleaseDate())) {
            values.put("release_date", Utils.nullifyEmpty(game.getReleaseDate()));
        }

        return values;
    }

    /**
     * A null or empty date becomes the current time; any other value is kept as given.
     */
    private String makeDateNotEmpty(String value) {
        return (Utils.isEmpty(value) ? Utils.getCurrentTime() : value);
    }

    /**
     * Changes only the row's game_type. With update_dates, both dates are set to now. The id is
     * concatenated into the WHERE clause, and the result is true when a row changed.
     */
    public boolean updateGameType(long id, CollectionType ctype, boolean update_dates) {
        ContentValues values = new ContentValues();
        values.put("game_type", ctype.getKey());

        if (update_dates) {
            values.put("date_created", makeDateNotEmpty(null));
            values.put("date_modified", makeDateNotEmpty(null));
        }

        return db.update(table.toString(), values, table.getIdColumn() + "=" + id, null) > 0;
    }

    /** Delete a set of games from the database, optionally along with the corresponding images, based on their ids.
     */
    @Override
    public boolean deleteGames(long[] ids, boolean delete_connected_images) {
        // Image files are removed first, while their paths can still be looked up by these game
        // ids.
        Utils.MyLog.d(TAG, table + "    " + ids.length);

        if (Utils.isEmpty(ids)) {
            return false;
        }

        try {
            if (delete_connected_images) {
                deleteImages(ids);
            }

            DatabaseConnector.RawQueryObject rawquery = getRawQueryObject(ids, false);
            // The WHERE form fits db.delete. More than 30 ids switch it to an EXISTS check on
            // parameter_table.
            rawquery = getRawQueryObject(ids, true);
            int rows_deleted = db.delete(table.toString(), rawquery.q, rawquery.selectionArgs);

            Utils.MyLog.d(TAG, "amount deleted: " + rows_deleted);

            // Listeners are told about modified files only when at least one row was deleted.
            if (rows_deleted == 0) {
                return false;
            } else {
                VGCTApplication.getListener().onFilesModified(null);
                return true;
            }

        } catch (SQLiteException e) {
            Utils.MyLog.e(TAG, null, e);
            return false;
        }

    }

    /**
     * Each stored path is expanded to a full path. The file is deleted if it exists, and its cache
     * entry is cleared. The listener gets the full paths that were actually deleted, even when
     * that list is empty. The result is true when any file was deleted.
     */
    private boolean deleteImages(long[] gameIDs) {
        List<String> list = gameImagesDAO.getImagePaths(gameIDs);
        if (list != null) {
            ArrayList<String> deleted_images = new ArrayList<String>();
            for (String image_path : list) {
                if (!Utils.isEmpty(image_path)) {
                    String full_image_path = IOUtils.getFullImagePath(image_path);
                    if (!Utils.isEmpty(full_image_path)) {
                        File image_file = new File(full_image_path);
                        if (image_file.exists() && image_file.delete()) {
                            deleted_images.add(full_image_path);
                            IOUtils.deleteCache(full_image_path);
                            Utils.MyLog.d(TAG, "deleted image: " + full_image_path);
                        }
                    }
                }
            }
            VGCTApplication.getListener().onImagesDeleted(deleted_images);
            return deleted_images.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * Uses this instance's db and table.
     */
    protected DatabaseConnector.RawQueryObject getRawQueryObject(long[] ids, boolean supports_nondirect) {
        return getRawQueryObject(db, ids, supports_nondirect, table);
    }

    // up to PARAM_THESHOLD ids are bound as arguments, otherwise they are put in the parameter table
    protected static DatabaseConnector.RawQueryObject getRawQueryObject(Database db, long[] ids, boolean supports_nondirect, ITableBase3 db_table) {
        // With supports_nondirect, a WHERE fragment is returned: one placeholder per id with the
        // ids as string arguments, or an EXISTS subquery once the ids exceed 30. Without it, a
        // JOIN clause for after FROM is returned, and it always fills parameter_table whatever the
        // count. Either way the table only holds these ids until the next fill.
        if (supports_nondirect) {
            if (ids.length > PARAM_THESHOLD) {
                DatabaseHelper.createAndFillParamTable(db, ids);
                String q = StringUtils.format("EXISTS (SELECT * FROM parameter_table WHERE param=%s)", db_table.getIdColumn());
                return new DatabaseConnector.RawQueryObject(q, null);
            } else {
                return new DatabaseConnector.RawQueryObject(
                        DatabaseConnector.simpleSelectionInStatement(db_table.getIdColumn(), ids.length),
                        DatabaseConnector.longArrayToStringArray(ids));
            }
        } else {
            DatabaseHelper.createAndFillParamTable(db, ids);
            // The qualified id reference lets the join match the aliased table that getGameValue
            // names in its FROM.
            String q = StringUtils.format(" JOIN parameter_table on param=%s", db_table.getIdColumnRef());
            return new DatabaseConnector.RawQueryObject(q, null);
        }
    }


    /** get the raw query to find the row for a search result onto the database
     *
     * @throws VGCTException thrown if a SupportedPlatform is passed in
     */
    private DatabaseConnector.RawQueryObject getFindRowQuery(BaseListObject2 bbgame, CollectionType type, int limit) throws VGCTException {

        Selection.Builder builder = new Selection.Builder(60);
        String type_field = "game_type";
        // add collection type to query
        if (type != null) {
            builder.equation(type_field, type.getKey())
                    .and();
        }

        String join_query = "";

        // A stored Platform is matched by id. A SupportedPlatform aborts with VGCTException, which
        // callers turn into 0 or null. Any other platform object is matched by name, which needs
        // the platform table joined in.
        BaseObject platform = bbgame.getPlatform();
        // add platform to query (not Supported platform because it won't find a match on the database)
        if (platform instanceof Platform) {
            builder.equation(Table.PLATFORMS.getIdColumn(), Long.valueOf(platform.getId()));
        } else if (platform instanceof SupportedPlatform) {
            throw new VGCTException();
        }
        // only search by Platform name if necessary
        else if (platform != null) {
            builder.equation(Table.PLATFORMS.getNameColumn(), platform.getName());
            join_query = table.generateJoinQuery(Table.PLATFORMS);
        }
        // add title to query
        String goodtitle_field = GameQueryUtils.getTitleColumnReadyForCamparison();
        // Both the title column and the searched title are prepared by GameQueryUtils, so they are
        // compared in the same form. The special-case query is passed along with them.
        builder.and()
                .startBrackets()
                .equation(
                        goodtitle_field,
                        GameQueryUtils.getTitleValueReadyForCamparision(bbgame.getTitle()),
                        GameQueryUtils.getSpecialCaseQuery());

        // add secondary titles query!!
        if (bbgame instanceof GiantBombListObject) {
            // For GiantBomb details with aliases, each alias may also match. The row is turned
            // into ", title, alias1, alias2, " and compared with ", alias, ". For title "Foo" with
            // aliases "Bar , Baz", the expression is ", Foo, Bar, Baz, " and the alias Baz gives
            // ", Baz, ". The commas on both sides keep an alias from matching only part of an
            // entry.
            GiantBombBaseGame sed = ((GiantBombListObject) bbgame).getGameInfo();
            // this part will only be true if you search via Giantbomb info
            if (sed instanceof GiantBombBaseGame1){
                String[] second_titles = ((GiantBombBaseGame1) sed).getAliasesArray();
                if (!Utils.isEmpty(second_titles)) {
                    boolean first = true;
                    builder.or()
                            .startBrackets();
                    // first keeps or() from being placed before the first alternative.
                    for (String aka : second_titles) {
                        if (first) {
                            first = false;
                        } else {
                            builder.or();
                        }
                        // custom query
                        String query = "'" +
                                ", " +
                                "' || trim(" + "title" + ") || '" +
                                ", " +
                                "' || replace(ifnull(" + "aliases" + ", ''), ' , ', ', ') || '" +
                                ", " + "'";
                        builder.like(
                                query,
                                ", " + aka + ", ");
                    }
                    builder.endBrackets();
                }
            }
        }
        builder.endBrackets();

        if (bbgame.getReleaseDate() != null) {
            builder.and().startBrackets();
            // For a result released in 2005, rows with no release date match, as do rows whose
            // release_date is in the range from 2002 to 2008.
            int year = bbgame.getReleaseDate().getYear();
            builder.isNull("release_date")
                    .or()
                    .isInRange("release_date", year-FIND_ROW_DATE_RANGE, year+FIND_ROW_DATE_RANGE, true);
            builder.endBrackets();
        }

        // A positive limit adds LIMIT. A limit of 0 adds none and selects game_type instead of the
        // id, which is the form findMatches reads.
        String limit_line = (limit > 0 ? (" LIMIT " + limit) : "");

        Selection selection = builder.build();

        String query = "SELECT " + (limit==0 ? type_field : table.getIdColumn()) +
                " FROM " + table.getTableWithAlias() + join_query + " WHERE " + selection.query + limit_line;
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(getClass(), "findrowidquery: " + query);
            Utils.MyLog.d(getClass(), "findrowidquery args: " + Arrays.toString(selection.selectionArgs));
        }
        return new DatabaseConnector.RawQueryObject(query, selection.selectionArgs);
    }

    @Override
    public long findRowID(BaseListObject bblo) {
        return findRowID(bblo, null);
    }

    @Override
    public long findRowID(BaseListObject bblo, CollectionType type) {
        // Only BaseListObject2 inputs can be matched; anything else throws RuntimeException. Limit
        // 1 takes the id of the first matching row. A SupportedPlatform or an SQLException gives
        // 0.
        if (!(bblo instanceof BaseListObject2)) {
            throw new RuntimeException("uncompatible instance");
        }

        DatabaseConnector.RawQueryObject rawquery;
        try {
            rawquery = getFindRowQuery((BaseListObject2) bblo, type, 1);
        } catch (VGCTException e) {
            Utils.MyLog.d(getClass(), null, e);
            return 0;
        }
        try {
            long game_id = new SQLBuilder(db)
                    .query(rawquery.q)
                    .addArgs(rawquery.selectionArgs)
                    .fetchLong();

            return game_id;
        } catch (SQLException e) {
            return 0;
        }
    }

    @Override
    public long findRowID(Game game) {
        if (game == null) {
            return 0;
        }

        // Matches a stored game exactly: type, platform id when set, prepared title, and edition
        // when one is given. appendAndIfPossible only adds AND after an earlier condition, so the
        // first condition present starts the clause.
        CollectionType type = game.getGameTable().getGameType();

        Selection.Builder builder = new Selection.Builder(60);
        if (type != null) {
            builder.equation("game_type", type.getKey());
        }

        if (game.getPlatform().getId() > 0) {
            builder.appendAndIfPossible().equation(Table.PLATFORMS.getIdColumn(), Long.valueOf(game.getPlatform().getId()));
        }

        builder.appendAndIfPossible().equation(GameQueryUtils.getTitleColumnReadyForCamparison(),
                GameQueryUtils.getTitleValueReadyForCamparision(game.getGameTitle()));

        if (!Utils.isEmpty(game.getEdition())) {
            builder.appendAndIfPossible().equation("edition", game.getEdition());
        }

        Selection selection = builder.build();

        String query = "SELECT " + table.getIdColumn() + " FROM " + table + " WHERE " + selection.query;

        String[] params = selection.selectionArgs;

        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, "query ->" + query);
            Utils.MyLog.d(TAG, "Selection args::");
            Utils.printArray(TAG, params);
        }

        try {
            long game_id = new SQLBuilder(db)
                    .query(query)
                    .addArgs(params)
                    .fetchLong();

            return game_id;
        } catch (SQLException e) {
            Utils.MyLog.e(getClass(), null, e);
            return 0;
        }

    }

    /**
     * Find the collection type(s) with games matching the passed arguments, usually from TheGamesDB data
     *
     * @return null if no matches, CollectionType[] otherwise.
     */
    public CollectionType[] findMatches(TheGamesDBListObject bbgame) {
        DatabaseConnector.RawQueryObject rawquery;
        try {
            rawquery = getFindRowQuery(bbgame, null, 0);
        } catch (VGCTException e) {
            return null;
        }
        // With limit 0 the query returns the game_type of every matching row, and each is mapped
        // back to its CollectionType by key. The array holds one entry per matching row, so a type
        // can repeat, and a key that matches no type leaves a null entry. No match returns null,
        // and the cursor is closed in every case.
        Cursor results = null;
        try {
            results = db.rawQuery(rawquery.q, rawquery.selectionArgs);
            if (results == null) {
                return null;
            } else if (results.getCount() <= 0) {
                return null;
            } else {
                CollectionType[] types = new CollectionType[results.getCount()];
                int i = 0;
                while (results.moveToNext()) {
                    String type_val = results.getString(0);

                    // convert the string to its corresponding CollectionType
                    CollectionType type = null;
                    for (CollectionType ctype : CollectionType.values()) {
                        if (ctype.getKey().equals(type_val)) {
                            type = ctype;
                            break;
                        }
                    }

                    types[i] = type;
                    i++;
                }
                return types;
            }
        } finally {
            Utils.closeCursorIfOpen(results);
        }
    }

    /**
     * True when findRowID(Game) finds a positive id.
     */
    public boolean doesGameExist(Game game) {
        return (findRowID(game) > 0);
    }

    /**
     * rawquery.q is used as the WHERE clause of the update. An empty date becomes the current
     * time.
     */
    public boolean updateDateModified(DatabaseConnector.RawQueryObject rawquery, String date_modified) {
        ContentValues values = new ContentValues(1);

        values.put("date_modified", makeDateNotEmpty(date_modified));

        return db.update(table.toString(), values, rawquery.q, rawquery.selectionArgs) > 0;
    }

    @Override
    public boolean updateDateModified(long id) {
        return updateDateModified(id, Utils.getCurrentTime());
    }

    @Override
    public boolean updateDateModified(long id, String dateModified) {
        // A non-positive id returns false without touching the database.
        if (id > 0) {
            return updateDateModified(new DatabaseConnector.RawQueryObject(table.getIdColumn() + "=" + id, null), dateModified);
        } else {
            return false;
        }
    }

    @Override
    public long getSavedUrlCount() {
        // Counts rows that keep an image source URI.
        String query = StringUtils.format("SELECT COUNT(*) FROM %s where %s IS NOT NULL",
                table, "original_image_source_uri");
        return new SQLBuilder(db)
                .query(query)
                .fetchLong();
    }

    @Override
    public long getRowCount() {
        // Goes through the connector, so it throws on instances built on a custom database.
        return getDatabaseConnector().getRowCount(table);
    }

    /**
     * Linear search by id; returns null when no tag has that id. The caller makes sure tags is
     * non-empty.
     */
    private Tag findTag(Tag[] tags ,long id) {
        for(Tag tag : tags) {
            if(tag.getId() == id) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public void loadTagColors(Game game) {
        if(game==null) {
            return;
        }
        // This local table is the tag association table, not the field. The columns are added as
        // id, background color, foreground color, which is why the cursor reads indexes 0, 1 and
        // 2. A NULL color becomes null instead of 0, and rows whose tag is not on the game are
        // ignored.
        Tag[] tags = game.getTags();
        if(!Utils.isEmpty(tags)) {
            AssociationTable table = AssociationTable.GAME_TAG_TABLE;
            BridgeTableDAO bridgetabledao = new BridgeTableDAOImpl(table);
            Columns columns = new Columns(table.getExtraTable());
            columns.addIdColumnRef();
            columns.add("background_color", "foreground_color");

            Cursor c = bridgetabledao.fetchItems(game.getId(), columns.toArray(false, false));
            try {
                if(c.getCount() > 0) {
                    while(c.moveToNext()) {
                        Tag tag = findTag(tags, c.getLong(0));
                        if(tag!=null) {
                            tag.setBackgroundColor(c.isNull(1) ? null : c.getInt(1));
                            tag.setForegroundColor(c.isNull(2) ? null : c.getInt(2));
                        }
                    }
                }
            } finally {
                Utils.closeCursorIfOpen(c);
            }
        }
    }

    @Override
    public void loadImages(Game game) {
        if(game==null) {
            return;
        }
        // Replaces the game's images with the stored entry for its id.
        GameImagesDAO dao = new GameImagesDAOImpl(db.getDb());
        game.setGameimages(dao.fetchEntry(game.getId()));
    }
}
