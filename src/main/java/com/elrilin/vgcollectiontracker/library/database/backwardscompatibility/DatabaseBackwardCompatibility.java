/*
 * Brings an older schema up to the current layout, either in the main database or in an external
 * one whose name is prepended to every table name. updateDatabase reads both user_version values
 * once and renames legacy tables for very old versions. It then runs a fixed sequence of Updater
 * objects, each handed this instance, and branches on the external version. At or below
 * SPECIAL_VERSION, the separate collection and wish tables are merged into class-table
 * inheritance. Otherwise, barcode, product and image data are normalized and the v70 updaters run.
 * Every path ends with the Steam updater and the region code cleanup.
 */
package com.elrilin.vgcollectiontracker.library.database.backwardscompatibility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.database.BridgeTableDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.PersonDAO;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.BarcodeWebsiteTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.FormatTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameGenreTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GameTagTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.GenreTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.LocationTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.PlatformTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.RegionCodeTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.SteamTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updaters.TagTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.GameImagesTableUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.GameMergerUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.GameTableUpdater2;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.GameTableUpdater70;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.MergerUpdater;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.updatersv70.SuperGameTableUpdater70;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.IAssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.DBSettingsHelper;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class DatabaseBackwardCompatibility {

    /**
     * External versions at or below this value go through the class-table-inheritance conversion
     * in updateDatabase; higher versions take the other branch.
     */
    public static final int SPECIAL_VERSION = 70;
	/**
	 * Above SPECIAL_VERSION and at or below this value, images are rebuilt from the game table by
	 * normalizeGameImages; above it, GameImagesTableUpdater runs instead.
	 */
	private static final int SPECIAL_VERSION_GAME_IMAGES = 128;
    /**
     * Above SPECIAL_VERSION and at or below this value, the barcode and product_id columns are
     * copied out into BAR_PROD_TABLE.
     */
    private static final int SPECIAL_VERSION_BAR_PROD = 99;
	/**
	 * Prepended directly to table names and to "user_version" in every statement. The constructor
	 * passes it through makeNotNull; the default of "" adds no schema prefix.
	 */
	String externalDBName = "";
    /**
     * Both versions are package-private, like db and externalDBName, which ExistHelper reads
     * directly from this instance.
     */
    int mOldVersionCurrent;
	int mOldVersionExternal;
	SQLiteDatabase db;
    DatabaseExecutor dbexec;
    public static String BAR_PROD_TABLE = "bar_prod_table";
    public static String LOANED_TO_TABLE = "loaned_to_table";

    /**
     * Builds an instance with no external prefix, so every statement addresses the database
     * handle's own tables.
     */
    public DatabaseBackwardCompatibility(SQLiteDatabase db, DatabaseExecutor dbexec) {
        this.db = db;
        this.dbexec = dbexec;
    }

    public DatabaseBackwardCompatibility(SQLiteDatabase db, String externalDBName, DatabaseExecutor dbexec) {
        this(db, dbexec);
        this.externalDBName = Utils.makeNotNull(externalDBName);
    }

    /**
     * The order of steps matters: legacy renames come before the updaters that expect the new
     * table names, and the region-code insert comes before fixRegionCodes clears references to id
     * 5.
     */
    public void updateDatabase() {
        // Both versions are read once, before anything changes, so all the branching below uses
        // the versions from before migration.
        int oldVersion = mOldVersionCurrent = getDatabaseVersion(null);
		mOldVersionExternal = getDatabaseVersion(externalDBName);

        Utils.MyLog.d(getClass(), "update database from " + oldVersion);

		
		// One catch covers all five renames, so the first failure skips the rest of the block. For
		// example, if platformtable was already renamed, the other four tables are not renamed
		// here. version_table has its own try block, so it is attempted either way.
		if(mOldVersionExternal < 60) {
			String sql = "ALTER TABLE ";
			try {
                db.execSQL(sql + externalDBName + "platformtable RENAME TO " + Table.PLATFORMS);
                db.execSQL(sql + externalDBName + "versiontable RENAME TO " + Table.FORMATS);
                db.execSQL(sql + externalDBName + "genretable RENAME TO " + Table.GENRES);
				db.execSQL(sql + externalDBName + "gametable RENAME TO " + GameTableOld.GAME_COLLECTION_TABLE);
				db.execSQL(sql + externalDBName + "gamewishtable RENAME TO " + GameTableOld.GAME_WISH_TABLE);
			} catch (SQLException ex) {
			}
			try {
				db.execSQL(sql + externalDBName + "version_table RENAME TO " + Table.FORMATS);
			} catch (SQLException ex) {
			}
		}
		
		// When importing, this checks whether either of the first two GameTable constants in the
		// external database references region code 5. If so, it inserts row (5, 'Region-Free')
		// into the unprefixed REGION_CODES table. Any SQLException is swallowed, such as a missing
		// table or a duplicate id 5.
		if(mOldVersionExternal > 26) {
			try {
                if (!Utils.isEmpty(externalDBName)) {
                    String[] strs = new String[2];
                    GameTable[] games = GameTable.values();
                    for (int i = 0; i < strs.length; i++) {
                        strs[i] = StringUtils.format("EXISTS(SELECT 1 from %s where %s=%d)",
                                externalDBName + games[i], Table.REGION_CODES.getIdColumn(), 5L);
                    }
                    SQLBuilder builder = new SQLBuilder(db);
                    // The two EXISTS subqueries are combined into a single SELECT (a OR b), which
                    // yields one boolean row.
                    boolean doesTableExist = builder.query(StringUtils.format("SELECT (%s OR %s)", (Object[]) strs)).fetchBoolean();
                    if (doesTableExist) {
                        db.execSQL(StringUtils.format("INSERT INTO " + Table.REGION_CODES  + " VALUES (%d, %s)", 5L, "'Region-Free'"));
                    }
                }
            } catch (SQLException ex) {}
		}
        // These run in array order for every version; the generic Updater is given the seven
        // listed tables.
        Updater[] updaters = new Updater[]{
                new RegionCodeTableUpdater(this),
                new TagTableUpdater(this),
                new GenreTableUpdater(this),
                new PlatformTableUpdater(this),
                new FormatTableUpdater(this),
                new LocationTableUpdater(this),
                new BarcodeWebsiteTableUpdater(this),
                new Updater(this,
                        Table.DEVELOPERS,
                        Table.PUBLISHERS,
                        Table.PERSONS,
                        Table.PURCHASE_LOCATIONS,
                        Table.FRANCHISES,
                        Table.LANGUAGES,
                        Table.THEMES)
        };
        for (Updater updater : updaters) { updater.update(); }
		
		if (mOldVersionExternal <= SPECIAL_VERSION) {
            // The tag and genre association updaters run only when no external prefix is set and
            // the main database is also at or below SPECIAL_VERSION.
            if (Utils.isEmpty(externalDBName) && mOldVersionCurrent <= SPECIAL_VERSION) {
                new GameTagTableUpdater(this).update();
                new GameGenreTableUpdater(this).update();
            }
			updateDatabaseToClassTableInheritance();
		} else {
            // Reached only when the external version is above SPECIAL_VERSION; the two version
            // checks below are independent of each other.
            if (mOldVersionExternal <= SPECIAL_VERSION_BAR_PROD) {
                normalizeBarProd(GameTable.GAME_COLLECTION_TABLE);
            }

			if(mOldVersionExternal <= SPECIAL_VERSION_GAME_IMAGES) {
                // When importing, resetTable is called with the images table's create query before
                // normalizeGameImages inserts rows into it.
                if (!Utils.isEmpty(externalDBName)) {
                    DatabaseConnector.resetTable(db, GameImagesTable.GAME_IMAGES.toString(), GameImagesTable.GAME_IMAGES.getCreateTableQuery());
                }
                normalizeGameImages(SuperClassTable.GAME_TABLE);
			} else {
                new GameImagesTableUpdater(this).update();
            }

            // The generic association updater runs first, then the v70 game table and super game
            // table updaters, in this order.
            Updater[] updaterz = new Updater[] {
                    new Updater(this, AssociationTable.values()),
                    new GameTableUpdater70(this),
                    new SuperGameTableUpdater70(this)
            };
            for(Updater updater : updaterz) { updater.update(); }
		}

        // Runs after both branches, so the Steam updater and the clearing of region code 5 apply
        // to every version.
        executeNewUpdaters();
        fixRegionCodes();
	}
	
	public int getDatabaseVersion(String db_name) {
        return new SQLBuilder(db).query("PRAGMA " + Utils.makeNotNull(db_name) + "user_version;").fetchInt();
    }

    /**
     * Sets every region_code_id of 5 in the unprefixed game table to NULL. This undoes any game's
     * reference to the 'Region-Free' id.
     */
    void fixRegionCodes() {
        db.execSQL(StringUtils.format("UPDATE %1$s SET %2$s=NULL WHERE %2$s=5", SuperClassTable.GAME_TABLE, "region_code_id"));
    }

    /**
     * Adds adder to every value of column in the prefixed table, and only when ExistHelper finds
     * the table. For example, adder 40 turns id 3 into 43.
     */
    private void increaseId(ITableBase table, String column, long adder) {
        if (new ExistHelper(this).doesTableExist(table)) {
            db.execSQL(StringUtils.format("UPDATE %1$s SET %2$s=%2$s+%3$d", externalDBName + table, column, adder));
        }
    }

    /**
     * Makes the ids of the old collection and wish tables disjoint before they are merged into one
     * game table. It does this by shifting one table, and its dependent tables, past the other's
     * largest id. When either maximum is 0, nothing is shifted.
     */
    private void updateRowsId() {
        long maxRowId1 = getMaxRowId(db, GameTableOld.GAME_COLLECTION_TABLE);
        long maxRowId2 = getMaxRowId(db, GameTableOld.GAME_WISH_TABLE);
        if (maxRowId2 == 0 || maxRowId1 == 0) {
            return;
        }
        DBSettingsHelper dbSettings = new DBSettingsHelper(db, externalDBName);
        // Foreign keys are disabled before any ids are shifted. This keeps references from being
        // enforced while game and association rows are updated one table at a time.
        dbSettings.setForeignKeysEnabled(false);
        ExistHelper exist_helper = new ExistHelper(this);
        long maxRowId = Math.max(maxRowId1, maxRowId2);
        // The wish table is shifted when the maxima are equal or the collection maximum is larger;
        // otherwise the collection table is shifted. For example, collection max 50 and wish max
        // 30 shift wish ids 1..30 to 51..80. Collection max 20 and wish max 30 shift collection
        // ids by 30.
        GameTableOld tableToUpdate = (maxRowId == Math.min(maxRowId2, maxRowId1) || maxRowId1 == maxRowId ? GameTableOld.GAME_WISH_TABLE : GameTableOld.GAME_COLLECTION_TABLE);

        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("maxRowId: " + maxRowId);
            System.out.println("tableToUpdate: " + tableToUpdate);
        }

        increaseId(tableToUpdate, exist_helper.getFirstColumn(tableToUpdate), maxRowId);

        // Old association tables whose special table is the shifted game table get the same adder,
        // so their game references still match.
        for (IAssociationTable table : AssociationTableOld.values()) {
            if (table.getSpecialTable() == tableToUpdate) {
                increaseId(table, exist_helper.getFirstColumn(table), maxRowId);
            }
        }
        // The Steam cache references collection games, so it is shifted only with that table. The
        // column used is the special table's id column if present, otherwise the old collection id
        // column.
        if (tableToUpdate == GameTableOld.GAME_COLLECTION_TABLE) {
            CacheTable cacheTable = CacheTable.STEAM_CACHE_TABLE;
            String column = (exist_helper.doesColumnExist(cacheTable.toString(), cacheTable.getSpecialTable().getIdColumn()) ? cacheTable.getSpecialTable().getIdColumn() : GameTableOld.GAME_COLLECTION_TABLE.getIdColumn());
            increaseId(cacheTable, column, maxRowId);
        }
    }

    /**
     * Returns min of the table's first column, which is taken as its id, read from the prefixed
     * table through fetchLong.
     */
    private long getMinRowId(SQLiteDatabase db, ITableBase2 table) {
        SQLBuilder builder = new SQLBuilder(db);
        builder.query(StringUtils.format("select min(%s) from %s", new ExistHelper(this).getFirstColumn(table), externalDBName + table));
        return builder.fetchLong();
    }

    /**
     * Returns max of the table's first column, which is taken as its id, from the prefixed table.
     * updateRowsId uses this value both as the shift amount and to pick the table to shift.
     */
    private long getMaxRowId(SQLiteDatabase db, ITableBase2 table) {
        SQLBuilder builder = new SQLBuilder(db);
        builder.query(StringUtils.format("select max(%s) from %s", new ExistHelper(this).getFirstColumn(table), externalDBName + table));
        return builder.fetchLong();
    }

    private void executeNewUpdaters() {
        new SteamTableUpdater(this).update();
    }

    /**
     * Ids are made disjoint first so that merged rows cannot collide. Next, images,
     * developers/publishers and loaned-to data are pulled out of the old tables. Then the genre
     * and tag associations are merged, and last the game rows themselves.
     */
    private void updateDatabaseToClassTableInheritance() {
        updateRowsId();

        if (!Utils.isEmpty(externalDBName)) {
            DatabaseConnector.resetTable(db, GameImagesTable.GAME_IMAGES.toString(), GameImagesTable.GAME_IMAGES.getCreateTableQuery());
        }
        for (GameTableOld table : GameTableOld.values()) {
            normalizeGameImages(table);
        }
        for (GameTableOld table : GameTableOld.values()) {
            normalizeDevAndPubs(table);
        }
        normalizeLoanedTo(GameTableOld.GAME_COLLECTION_TABLE);

        SuperClassTable tab = SuperClassTable.GAME_TABLE;
        AssociationTable[] associations = new AssociationTable[] {AssociationTable.GAME_GENRE_TABLE, AssociationTable.GAME_TAG_TABLE};
        // Row idx holds the collection and wish old tables that are merged into associations[idx].
        AssociationTableOld[][] testing = new AssociationTableOld[][] {
                {AssociationTableOld.GAME_COLL_GENRE_TABLE, AssociationTableOld.GAME_WISH_GENRE_TABLE},
                {AssociationTableOld.GAME_COLL_TAG_TABLE, AssociationTableOld.GAME_WISH_TAG_TABLE}
        };
        int idx = 0;
        for (AssociationTable ass : associations) {
            new MergerUpdater(this, ass, testing[idx]).update();
            idx++;
        }
        new GameMergerUpdater(this, tab).update();
        new GameTableUpdater2(this).update();
    }

    /**
     * Copies each game's image_path, plus original_image_source_uri where that column exists, into
     * one box-art front main-cover image with image id 1. Rows where both values are null are
     * skipped.
     */
    private void normalizeGameImages(ITableBase2 oldTable) {
        ExistHelper helper = new ExistHelper(this);
        Columns columns = new Columns(oldTable);
        columns.addIdColumn();
        columns.add("image_path");
        if (helper.doesColumnExist(oldTable.toString(), "original_image_source_uri")) {
            columns.add("original_image_source_uri");
        }
        String sql = "SELECT " + TextUtils.join(", ", columns.toArray(false, false)) + " from " + externalDBName + oldTable.toString();
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c.getCount() > 0) {
                GameImagesDAO dao = new GameImagesDAOImpl(db);
                while (c.moveToNext()) {
                    String imgCap = DatabaseConnector.getString(c, "image_path");
                    String imgSource = DatabaseConnector.getString(c, "original_image_source_uri");

                    if (imgCap == null && imgSource == null) {
                        continue;
                    }
                    // The id column was added to columns first, so it is read at index 0.
                    long gameId = c.getLong(0);

                    GameImages tempImages = new GameImages();
                    GameImage tempImage = new GameImage();
                    tempImage.setGameId(gameId);
                    tempImage.setImageId(1L);
                    tempImage.setImagePathShortIfPossible(imgCap);
                    tempImage.setImageTag(GameImageTag.BOX_ART);
                    tempImage.setSubImageTag(BoxArtTag.FRONT);
                    tempImage.setImageSourceUri(imgSource);
                    tempImage.setMainCover(true);

                    tempImages.setImageCaption(tempImage);
                    dao.insert(tempImage);
                }
            }
        } finally {
            Utils.closeCursorIfOpen(c);
        }
    }

    /**
     * Runs only when the old table has a barcode column. It drops and recreates BAR_PROD_TABLE,
     * keyed by the game id column, and copies barcode and product_id for every row, including rows
     * where both are null.
     */
    private void normalizeBarProd(GameTable oldTable) {
        ExistHelper helper = new ExistHelper(this);
        if(helper.doesColumnExist(oldTable.toString(), "barcode")) {
            db.execSQL("DROP TABLE IF EXISTS " + BAR_PROD_TABLE);
            String query = new CreateTableQueryBuilder(BAR_PROD_TABLE).addPrimaryKey(oldTable.getIdColumn()).addColumn("barcode", TypeAffinity.TEXT).addColumn("product_id", TypeAffinity.TEXT).build(false, true);
            db.execSQL(query);

            String sql = "SELECT " + helper.getFirstColumn(oldTable) + ", barcode, product_id from " + externalDBName + oldTable.toString();
            Cursor c = null;
            try {
                c = db.rawQuery(sql, null);
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String barcode = c.getString(1);
                        String prod = c.getString(2);
                        long gameId = c.getLong(0);
                        ContentValues values = new ContentValues();
                        values.put("barcode", barcode);
                        values.put("product_id", prod);

                        DatabaseConnector.putForeignKeyContent(values, oldTable.getIdColumn(), gameId);
                        db.insert(BAR_PROD_TABLE, null, values);
                    }
                }
            } finally {
                Utils.closeCursorIfOpen(c);
            }
        }
    }

    /**
     * Runs only when the old table has a loaned_to column. It creates LOANED_TO_TABLE, keyed by
     * the new game table's id, and writes one row per game linking it to a person id.
     */
    private void normalizeLoanedTo(GameTableOld oldTable) {
        ExistHelper helper = new ExistHelper(this);
        if(helper.doesColumnExist(oldTable.toString(), "loaned_to")) {
            String query = new CreateTableQueryBuilder(LOANED_TO_TABLE).addPrimaryKey(oldTable.getNewGameTable().getIdColumn()).addColumn(Table.PERSONS.getIdColumn(), TypeAffinity.INTEGER).build(false, true);
            db.execSQL(query);
            PersonDAO dao = new PersonDAO(db);

            String sql = "SELECT " + helper.getFirstColumn(oldTable) + ", loaned_to from " + externalDBName + oldTable.toString();
            Cursor c = null;
            try {
                c = db.rawQuery(sql, null);
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        String loanedTo = c.getString(1);
                        long loanedToId = 0;
                        // Each non-empty name is looked up or inserted as a person; an empty or
                        // null name leaves loanedToId at 0, and that value is still written.
                        if (!Utils.isEmpty(loanedTo)) {
                            loanedToId = dao.fetchOrInsert(loanedTo);
                        }
                        long gameId = c.getLong(0);
                        ContentValues values = new ContentValues();
                        DatabaseConnector.putForeignKeyContent(values, oldTable.getNewGameTable().getIdColumn(), gameId);
                        DatabaseConnector.putForeignKeyContent(values, Table.PERSONS.getIdColumn(), loanedToId);
                        db.insert(LOANED_TO_TABLE, null, values);
                    }
                }
            } finally {
                Utils.closeCursorIfOpen(c);
            }
        }
    }

    /**
     * Splits the old developer and publisher text fields into rows of the game-developer and
     * game-publisher bridge tables. Only distinct rows with at least one of the two set are read.
     */
    private void normalizeDevAndPubs(GameTableOld oldTable) {
        ExistHelper helper = new ExistHelper(this);
        if (!helper.doesColumnExist(oldTable.toString(), "developer")) {
            return;
        }
        AssociationTable[] bridgeTables = new AssociationTable[] { AssociationTable.GAME_DEVELOPER_TABLE, AssociationTable.GAME_PUBLISHER_TABLE };

        String sql = "SELECT DISTINCT " + helper.getFirstColumn(oldTable) + ", developer, publisher from " + externalDBName + oldTable.toString() + " where publisher is not null OR developer is not null";
        Cursor c = null;
        try {
            c = db.rawQuery(sql, null);
            if (c.getCount() > 0) {

                while (c.moveToNext()) {
                    for (AssociationTable table : bridgeTables) {
                        // The column is found by the extra table's name column, so the bridge
                        // table determines whether developer or publisher is read.
                        // readMultiValueField turns the stored text into objects through that
                        // table's DAO.
                        String arrayStr = c.getString(c.getColumnIndex(table.getExtraTable().getNameColumn()));
                        BaseObject[] objs = DatabaseConnector.readMultiValueField(arrayStr, DAOFactory.createDAO(db, table.getExtraTable()));
                        if (!Utils.isEmpty(objs)) {
                            // A failure is logged and skipped for that game and bridge table only,
                            // so one bad value does not stop the remaining rows.
                            try {
                                BridgeTableDAOImpl bridgeTable = new BridgeTableDAOImpl(db, table);
                                bridgeTable.insertEntries(objs, c.getLong(0));
                            } catch (Exception ex) {
                                Utils.MyLog.e(getClass(), null, ex);
                            }
                        }
                    }
                }
            }
        } finally {
            Utils.closeCursorIfOpen(c);
        }
    }
}
