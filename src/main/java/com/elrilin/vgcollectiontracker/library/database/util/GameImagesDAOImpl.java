/*
 * Stores and reads game image rows, one row per image keyed by a game id and an image id. Writes
 * build their columns in getContentValues and match rows through buildSelection, so both use the
 * same column names and the same two-part key. readFromCursor does the reverse mapping for each
 * fetch method, and for DatabaseConnector.getAllToList as this class's CursorReader role.
 * Multi-row writes run inside transactions that are marked successful only when every step reports
 * success, and update(GameImages, boolean) nests insert(GameImages) inside its own transaction.
 * Lookups over several games first fill a parameter table through DatabaseHelper and then join it
 * against the image table.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DatabaseHelper;
import com.elrilin.vgcollectiontracker.library.database.DatabaseImplProxy;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import java8.util.Comparators;

public class GameImagesDAOImpl implements GameImagesDAO, CursorReader<GameImage> {

    /**
     * Either the shared connection from DatabaseConnector or a DatabaseImplProxy around a caller's
     * SQLiteDatabase; every read and write in this class goes through it.
     */
    protected final Database db;
    /**
     * Fixed to GAME_IMAGES; the table name, column list, order-by text and the game table's id
     * column used in selections all come from here.
     */
    protected final GameImagesTable table = GameImagesTable.GAME_IMAGES;

    public GameImagesDAOImpl(){
        this.db = DatabaseConnector.getInstance();
    }

    /**
     * Wraps the given SQLiteDatabase in DatabaseImplProxy so the same DAO code runs against that
     * handle instead of the shared instance.
     */
    public GameImagesDAOImpl(SQLiteDatabase db){
        this.db = new DatabaseImplProxy(db);
    }

    @Override
    public boolean delete(GameImage gameImage) {
        // A null image deletes nothing and returns false.
        if (gameImage == null) return false;

        boolean deleted = false;
        final Selection selection = buildSelection(gameImage.getImageKey());
        String where = selection.getQuery();
        String[] whereArgs = selection.getSelectionArgs();
        // Success means exactly one row matched the game id and image id pair, so a missing row
        // returns false.
        if (db.delete(table.toString(), where, whereArgs) == 1) deleted = true;
        return deleted;
    }

    @Override
    public boolean update(GameImage gameImage) {
        if (gameImage==null)return false;
        // A game id of 0 is logged and rejected before any transaction begins.
        if (gameImage.getGameId() == 0) {
            Utils.MyLog.e(getClass(), "update: gameImage.getGameId()==0");
            return false;
        }
        boolean updated = false;
        try {
            db.beginTransaction();
            final Selection selection = buildSelection(gameImage.getImageKey());
            String where = selection.getQuery();
            String[] whereArgs = selection.getSelectionArgs();
            ContentValues contentValues = getContentValues(gameImage);
            updated = db.update(table.toString(), contentValues, where, whereArgs) == 1;
            // The transaction is marked successful only when exactly one row changed; otherwise
            // endTransaction in the finally block ends it without that mark.
            if (updated) db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    /**
     * Maps each stored column of a GameImage. Text fields go through Utils.nullifyEmpty,
     * is_main_cover is written as 1 or 0 and read back by readFromCursor as equal to 1, and both
     * tags are stored by key and restored with fromKey.
     */
    private ContentValues getContentValues(GameImage gameImage) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("image_path", Utils.nullifyEmpty(gameImage.getImagePath()));
        contentValues.put("original_image_source_uri", Utils.nullifyEmpty(gameImage.getImageSourceUri()));
        contentValues.put("game_id", gameImage.getGameId());
        contentValues.put("image_id", gameImage.getImageId());
        contentValues.put("image_caption", Utils.nullifyEmpty(gameImage.getImageCaption()));
        contentValues.put("is_main_cover", gameImage.isMainCover() ? 1 : 0);
        contentValues.put("image_tag", gameImage.getImageTag().getKey());
        contentValues.put("sub_image_tag", gameImage.requireSubImageTag().getKey());
        return contentValues;
    }


    @Override
    public boolean insert(GameImage gameImage) {
        // Images for which isEmpty is true are logged and refused without touching the database.
        if (gameImage.isEmpty()) {
            Utils.MyLog.e(getClass(), "insert: error, image_path and original_image_source_uri is empty");
            return false;
        }
        if (VGCTApplication.isDeveloperMode()) Utils.MyLog.d(getClass(), "inserting: " + gameImage);
        ContentValues contentValues = getContentValues(gameImage);
        // A positive row id from insert counts as success; a non-positive result returns false.
        return db.insert(table.toString(), null, contentValues) > 0;
    }

    @Override
    public boolean insert(GameImages gameImages) {
        // A null or empty collection returns false and no transaction is opened.
        if (gameImages==null||gameImages.isEmpty()) return false;
        boolean inserted = false;
        try {
            db.beginTransaction();
            // makeValid runs on the collection inside the transaction, before any row is written.
            gameImages.makeValid();
            for (GameImage entry : gameImages) {
                // The loop stops at the first failed insert, so inserted ends true only when every
                // entry went in. If there is nothing to loop over, it stays false and nothing is
                // committed.
                inserted = insert(entry);
                if (!inserted) break;
            }
            if (inserted) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        return inserted;
    }

    @Override
    public boolean updateCaption(GameImage gameImage) {
        // Writes only image_caption for the row matched by game id and image id and leaves the
        // other columns as stored. Returns true only when exactly one row changed.
        final Selection selection = buildSelection(gameImage.getImageKey());
        String where = selection.getQuery();
        String[] whereArgs = selection.getSelectionArgs();
        ContentValues contentValues = new ContentValues();
        contentValues.put("image_caption", Utils.nullifyEmpty(gameImage.getImageCaption()));
        return db.update(table.getName(), contentValues, where, whereArgs) == 1;
    }

    @Override
    public boolean updateSubImageTag(GameImage gameImage) {
        // Same pattern as updateCaption but for sub_image_tag alone, stored by its key.
        final Selection selection = buildSelection(gameImage.getImageKey());
        String where = selection.getQuery();
        String[] whereArgs = selection.getSelectionArgs();
        ContentValues contentValues = new ContentValues();
        contentValues.put("sub_image_tag", gameImage.requireSubImageTag().getKey());
        return db.update(table.getName(), contentValues, where, whereArgs) == 1;
    }

    @Override
    public boolean setMainCover(GameImage gameImage) {
        // Works in two updates on one builder. First it clears is_main_cover on every image of the
        // game. Then it extends the same selection with image_id and sets the flag on that one
        // image. For game 7 and image 3 this gives is_main_cover = 0 where game_id = 7, then
        // is_main_cover = 1 where game_id = 7 and image_id = 3.
        Selection.Builder selectionBuilder = new Selection.Builder();
        selectionBuilder
                .equation("game_id", gameImage.getGameId())
                ;
        final Selection selection = selectionBuilder.build();
        String where = selection.getQuery();
        String[] whereArgs = selection.getSelectionArgs();
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_main_cover", 0);
        // The row count of this clearing update is not checked.
        db.update(table.toString(), contentValues, where, whereArgs);

        selectionBuilder.and()
                .equation("image_id", gameImage.getImageId());
        final Selection selection2 = selectionBuilder.build();
        String where2 = selection2.getQuery();
        String[] whereArgs2 = selection2.getSelectionArgs();
        // The same ContentValues is reused with the flag set to 1; only this second update decides
        // the return value.
        contentValues.put("is_main_cover", 1);
        return db.update(table.toString(), contentValues, where2, whereArgs2) == 1 ;
    }

    @Override
    public boolean update(GameImages gameImages, boolean delete) {
        // A zero game id is logged and rejected before anything is deleted.
        if (gameImages.getGameId() == 0) {
            Utils.MyLog.e(getClass(), "update-> gameimages.getGameId()==0");
            return false;
        }
        boolean updated = false;
        try {
            db.beginTransaction();
            // With delete set, every existing row of the game is removed first, so the given set
            // replaces the stored images instead of adding to them.
            if (delete) {
                deleteEntries(gameImages.getGameId());
            }
            // insert(GameImages) opens its own transaction nested in this one. An empty set counts
            // as success, so delete with an empty set simply clears the game's images.
            if (!gameImages.isEmpty()) {
                updated = insert(gameImages);
            }
            else {
                updated=true;
            }
            if (updated) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
        return updated;
    }

    @Override
    public int deleteEntries(long gameId) {
        Utils.MyLog.d(getClass(), "deleteEntries: " + gameId);
        String where = DatabaseConnector.simpleSelection(table.getGameTable().getIdColumn(), gameId);
        return db.delete(table.toString(), where, null);
    }

    /**
     * The two-part row key: the game table's id column equals the key's game id, and image_id
     * equals its image id. The single-row delete and update methods and fetchEntry(Key) all match
     * through it.
     */
    private Selection buildSelection(GameImage.Key key){
        Selection.Builder selectionBuilder = new Selection.Builder();
        selectionBuilder.equation(table.getGameTable().getIdColumn(), key.getGameId())
                .and()
                .equation("image_id", key.getImageId());
        return selectionBuilder.build();
    }

    @Override
    public GameImage fetchEntry(@NonNull GameImage.Key key) {
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        builder.table(table);
        builder.selection(buildSelection(key));
        builder.orderBy(table.getOrderBy(false));
        builder.columns(table.getAllColumns());
        Cursor cursor = builder.query(db);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return readFromCursor(cursor);
            }
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return null;
    }

    @Override
    public GameImage fetchMainCover(long gameId) {

        Selection.Builder selectionBuilder = new Selection.Builder();
        selectionBuilder.equation(table.getGameTable().getIdColumn(), gameId)
                .and()
                .equation("is_main_cover", 1);
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        builder.table(table);
        builder.selection(selectionBuilder.build());
        builder.orderBy(table.getOrderBy(false));
        builder.limit(1);
        builder.columns(table.getAllColumns());
        Cursor cursor = builder.query(db);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return readFromCursor(cursor);
            }
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return null;
    }

    @Override
    public List<String> getImagePaths(long[] gameIds) {
        // Null or empty input returns null, not an empty list.
        if (gameIds != null && gameIds.length > 0) {
            List<String> imagePaths = new ArrayList<>();
            // The requested ids go into parameter_table first. The left join from that table keeps
            // one row per matching image, and a requested game with no images still yields one row
            // whose path is null.
            DatabaseHelper.createAndFillParamTable(db, gameIds);
            String query = StringUtils.format("SELECT %s from %s LEFT JOIN %s on (%s=%s)",
                    TextUtils.join(", ", new String[]{"image_path"}),
                    "parameter_table",
                    table,
                    table.getGameTable().getIdColumn(),
                    "param"
            );
            Cursor cursor = db.rawQuery(query, null);
            try {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        imagePaths.add(cursor.getString(0));
                    }
                }
            } finally {
                Utils.closeCursorIfOpen(cursor);
            }
            return imagePaths;
        }
        return null;
    }

    @Override
    public List<GameImage.Key> getGameImageKeys(long[] gameIds) {
        if (gameIds != null && gameIds.length > 0) {
            List<GameImage.Key> gameImageKeys = new ArrayList<>();
            DatabaseHelper.createAndFillParamTable(db, gameIds);
            // Selects the param column rather than the image table's game id, so each key carries
            // the requested id even when the left join found no image.
            String query = StringUtils.format("SELECT %s from %s LEFT JOIN %s on (%s=%s) ORDER BY %s",
                    TextUtils.join(", ", new String[]{"param", "image_id"}),
                    "parameter_table",
                    table,
                    table.getGameTable().getIdColumn(),
                    "param",
                    table.getOrderBy(true)
            );
            Cursor cursor = db.rawQuery(query, null);
            try {
                // Collections.sort is stable, so sorting by each game id's position in gameIds
                // keeps the SQL order among one game's images. For gameIds {9, 4}, every key of
                // game 9 comes before any key of game 4.
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        gameImageKeys.add(new GameImage.Key(cursor.getLong(0), cursor.getLong(1)));
                    }
                    // keep the order of the requested game ids
                    Collections.sort(gameImageKeys, Comparators.comparing(c -> Utils.indexOfArray(gameIds, c.getGameId())));
                }
            } finally {
                Utils.closeCursorIfOpen(cursor);
            }
            return gameImageKeys;
        }
        return null;
    }

    @Override
    public GameImages fetchEntry(long gameId) {
        Selection.Builder selectionBuilder = new Selection.Builder();
        selectionBuilder.equation(table.getGameTable().getIdColumn(),gameId);
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();

        builder.table(table);
        builder.selection(selectionBuilder.build());
        builder.columns(table.getAllColumns());
        builder.orderBy(table.getOrderBy(false));
        GameImages gameImages = new GameImages();
        gameImages.setGameId(gameId);
        Cursor cursor = builder.query(db);

        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    gameImages.addGameImage(readFromCursor(cursor),false);
                }
            }
        } finally {
            Utils.closeCursorIfOpen(cursor);
        }
        return gameImages;
    }

    @Override
    @NonNull
    public Cursor fetchEntriesCursor() {
        CustomSQLiteQuery.Builder builder = new CustomSQLiteQuery.Builder();
        builder.table(table);
        builder.orderBy(table.getOrderBy(false));
        builder.columns(table.getAllColumns());
        Cursor cursor = builder.query(db);
        // getCount is called only to make the cursor count its rows before it is returned. This
        // method does not close the cursor.
        cursor.getCount();
        return cursor;
    }

    @Override
    @NonNull
    public List<GameImage> fetchEntries() {
        // Passes this DAO as the CursorReader, so each row is mapped by readFromCursor; a null
        // list from getAllToList becomes an empty one.
        List<GameImage> list = DatabaseConnector.getAllToList(fetchEntriesCursor(), this);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public GameImage readFromCursor(Cursor cursor) {
        GameImage gameImage = new GameImage();
        gameImage.setSubImageTag(BoxArtTag.fromKey(DatabaseConnector.getString(cursor, "sub_image_tag")));
        gameImage.setImagePath(DatabaseConnector.getString(cursor, "image_path"));
        gameImage.setMainCover(DatabaseConnector.getInt(cursor, "is_main_cover") == 1);
        gameImage.setImageTag(GameImageTag.fromKey(DatabaseConnector.getString(cursor, "image_tag")));
        gameImage.setImageSourceUri(DatabaseConnector.getString(cursor, "original_image_source_uri"));
        gameImage.setImageCaption(DatabaseConnector.getString(cursor, "image_caption"));
        gameImage.setImageId(DatabaseConnector.getLong(cursor, "image_id"));
        gameImage.setGameId(DatabaseConnector.getLong(cursor, "game_id"));

        return gameImage;
    }

    private boolean validate(long gameId) {
        return true;
    }
}
