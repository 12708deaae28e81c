/*
 * Builds the app's SQLite schema on first run, migrates older schemas step by step, and seeds
 * lookup tables from string-array resources through a shared TableManager. onCreate creates every
 * enum-defined table with foreign keys switched off, then seeds the tables. onUpgrade backs up,
 * resets and refills the external-service and supported tables, creates tables newer than the old
 * version, runs the column migration, prunes orphan game rows and records the version in
 * preferences. onPostUpgrade must be called separately, once the schema is current, to refresh
 * lookup rows. Static helpers load id lists into a one-column parameter table using batched INSERT
 * … SELECT … UNION statements.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CancelListener;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.WebsiteTitle;
import com.elrilin.vgcollectiontracker.library.assist.model.BarcodeWebsite;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseExecutor;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.BeforeUpgradeBackupUtil;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.DBSettingsHelper;
import com.elrilin.vgcollectiontracker.library.database.util.TableManager;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import java8.util.J8Arrays;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseOpenHelper";
    private static final int DB_VERSION = 132;
    /**
     * fillTable ends a statement at this many rows, because each row adds one SELECT term; 500 is
     * also SQLite's default limit on terms in a compound SELECT.
     */
    private static final int MAX_SELECT_TERMS = 500; //max number of terms in a sql statement ("UNION SELECT")
    /**
     * Checked before each row is added, so the bound-parameter count of one statement stays near
     * this cap.
     */
    private static final int MAX_QUERY_VARIABLES = 999; // SQLITE_MAX_VARIABLE_NUMBER to identify a variable in query

    /**
     * Name of the primary-key column of the parameter table built in createAndFillParamTable.
     */
    public static final String KEY_PARAM = "param";
    public static final String PARAMETER_TABLE = "parameter_table";
    
    public static final String GAME_WISH_TAG_TABLE = "game_wish_tag_table";
    public static final String GAME_COLL_TAG_TABLE = "game_collection_tag_table";
    public static final String GAME_TAG_TABLE = "game_tag_table";
    public static final String HARDWARE_WISH_TAG_TABLE = "hardware_wish_tag_table";
    public static final String HARDWARE_COLL_TAG_TABLE = "hardware_collection_tag_table";
    public static final String HARDWARE_WISH_PLATFORM_TABLE = "hardware_wish_platform_table";
    public static final String HARDWARE_COLL_PLATFORM_TABLE = "hardware_collection_platform_table";
    public static final String GAME_DEVELOPER_TABLE = "game_developer_table";
    public static final String GAME_PUBLISHER_TABLE = "game_publisher_table";
    public static final String GAME_FRANCHISE_TABLE = "game_franchise_table";
    public static final String GAME_PACKAGING_LANGUAGE_TABLE = "game_packaging_language_table";
    public static final String GAME_SCREEN_LANGUAGE_TABLE = "game_screen_language_table";
    public static final String GAME_GENRE_TABLE = "game_genre_table";
    public static final String GAME_WISH_GENRE_TABLE = "game_wish_genre_table";
    public static final String GAME_COLL_GENRE_TABLE = "game_collection_genre_table";
    public static final String GAME_THEME_TABLE = "game_theme_table";
    public static final String KEY_RELEASE_STATUS = "release_status";
    /**
     * BaseColumns._ID, that is "_id".
     */
    public static final String COL_GENERIC_ID = BaseColumns._ID;
    
    /**
     * Both stay 0 until onUpgrade runs with a newer version on this instance; savePrefs stores
     * newVersion as the current version.
     */
    private int oldVersion;
    private int newVersion;
    
    /**
     * Set from the database handed to onCreate, onUpgrade or onPostUpgrade; every manage* method
     * reads it, so it must be assigned before any of them runs.
     */
    private TableManager tableManager;

    /**
     * SQLiteOpenHelper compares version with the stored schema version to choose between onCreate
     * and onUpgrade.
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    @Override
	public void onCreate(SQLiteDatabase db) {
        Utils.MyLog.d(TAG, "creating database");
        // Must be created before handleExtraTables and the other seeding calls below, since they
        // all go through this field.
        tableManager = new TableManager(db);
		final DBSettingsHelper dbSettingsHelper = new DBSettingsHelper(db);
		// Foreign keys stay off only while the CREATE statements run; the earlier setting is
		// restored before any rows are inserted.
		dbSettingsHelper.setForeignKeysEnabled(false);

		for (Table tableToCreate : Table.values()) {
			db.execSQL(tableToCreate.getCreateTableQuery());
		}

		// Each super class table is created first and then its association tables.
		for (SuperClassTable superClassTable : SuperClassTable.values()) {
			db.execSQL(superClassTable.getCreateTableQuery());

			for (AssociationTable associationTable : superClassTable
					.getAssociationTables()) {
				db.execSQL(associationTable.getCreateTableQuery());
			}
		}
        for(GameTable gameTable : GameTable.values()) {
            db.execSQL(gameTable.getCreateTableQuery());

            AssociationTable[] tables = gameTable.getAssociationTables();
            // Game tables may report no association tables, so null is skipped here; the super
            // class loop above has no such check.
            if(tables != null) {
                for(AssociationTable table : tables) {
                    db.execSQL(table.getCreateTableQuery());
                }
            }
        }

        J8Arrays.stream(CacheTable.values()).forEach(item -> db.execSQL(item.getCreateTableQuery()));
        J8Arrays.stream(GameImagesTable.values()).forEach(item -> db.execSQL(item.getCreateTableQuery()));

		// Seeding below runs under the foreign key setting that was in force before onCreate.
		dbSettingsHelper.restoreForeignKeySetting();
        try {
            // The twelve external-service and supported tables are filled first, then the
            // not-supported lookup tables, then barcode websites, formats and purchase locations.
            handleExtraTables(TableManager.DML_Mode.INSERT);

            tableManager.manageNotSupportedTable(Table.REGION_CODES, TableManager.DML_Mode.INSERT);
            tableManager.manageNotSupportedTable(Table.PLATFORMS, TableManager.DML_Mode.INSERT);
            tableManager.manageNotSupportedTable(Table.GENRES, TableManager.DML_Mode.INSERT);
            tableManager.manageNotSupportedTable(Table.TAGS, TableManager.DML_Mode.INSERT);
            tableManager.manageNotSupportedTable(Table.LANGUAGES, TableManager.DML_Mode.INSERT);
            tableManager.manageNotSupportedTable(Table.THEMES, TableManager.DML_Mode.INSERT);

            fillBarcodeWebsiteTable(db);
            manageFormatTable(TableManager.DML_Mode.INSERT);
            managePurchaseLocationTable(TableManager.DML_Mode.INSERT);
        }
        catch (Exception e) {
            // Checked failures are rethrown unchecked; SQLiteOpenHelper runs onCreate inside a
            // transaction, so a throw here rolls back the whole creation.
            throw new RuntimeException(e);
        }
	}

    /**
     * Resets the same twelve tables that handleExtraTables fills, so onUpgrade can insert them
     * again from the current resources.
     */
    private void resetExtraTables(SQLiteDatabase db) {
        Table[] tables = {Table.TGDB_PLATFORMS,
                Table.TGDB_GENRES,
                Table.AMAZ_PLATFORMS,
                Table.GB_PLATFORMS,
                Table.GB_GENRES,
                Table.GB_THEMES,
                Table.SUPPORTED_REGION_CODES,
                Table.SUPPORTED_PLATFORMS,
                Table.SUPPORTED_GENRES,
                Table.SUPPORTED_TAGS,
                Table.SUPPORTED_LANGUAGES,
                Table.SUPPORTED_THEMES };
        for(Table table : tables) {
            DatabaseConnector.resetTable(db, table);
        }
    }

    /**
     * All twelve tables get the same mode; the first VGCTException stops the tables that follow
     * it.
     */
    private void handleExtraTables(TableManager.DML_Mode mode) throws VGCTException {
        manageTheGamesDBPlatformTable(mode);
        manageTheGamesDBGenreTable(mode);

        manageAmazonPlatformTable(mode);
        manageGiantBombGenreTable(mode);
        manageGiantBombThemeTable(mode);
        manageGiantBombPlatformTable(mode);

        manageSupportRegionCodeTable(tableManager, mode);
        manageSupportPlatformTable(tableManager, mode);
        manageSupportGenreTable(tableManager, mode);
        manageSupportTagTable(tableManager, mode);
        manageSupportLanguageTable(tableManager, mode);
        manageSupportThemeTable(tableManager, mode);
    }

    private void manageSupportPlatformTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_PLATFORMS, mode, R.array.platform_array);
    }

    /**
     * Fills the table from the array resource. In UPDATE or FORCE mode it then deletes every row
     * whose id column is not among the ids returned by the supported DAO. For example, supported
     * ids {3, 7} give "id NOT IN (?,?)" with arguments "3" and "7", with one wildcard per id.
     * INSERT mode never deletes.
     */
    private void manageSupportTable(TableManager tableManager, Table platforms, TableManager.DML_Mode mode, int platform_array) throws VGCTException {
        tableManager.manageTable(platforms, platform_array, mode);
        if (mode == TableManager.DML_Mode.UPDATE || mode == TableManager.DML_Mode.FORCE) {
            final long[] idsAsArray = DAOFactory.createSupportedDAO(tableManager.db, platforms).getSupportedIds();
            //remove not latest supported
            tableManager.db.delete(platforms.toString(),
                    StringUtils.format("%s NOT IN (%s)", platforms.getIdColumn(), DatabaseConnector.getWildCards(idsAsArray.length)),
                    DatabaseConnector.longArrayToStringArray(idsAsArray));
        }
    }

    private void manageSupportGenreTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_GENRES, mode, R.array.genre_array);
    }

    private void manageSupportTagTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_TAGS, mode, R.array.tag_array);
    }

    private void manageSupportLanguageTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_LANGUAGES, mode, R.array.language_array);
    }

    private void manageSupportRegionCodeTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_REGION_CODES, mode, R.array.region_array);
    }

    private void manageSupportThemeTable(TableManager tableManager, TableManager.DML_Mode mode) throws VGCTException {
        manageSupportTable(tableManager, Table.SUPPORTED_THEMES, mode, R.array.theme_array);
    }

    /**
     * Only the name column is passed, and its values come from format_array.
     */
    private void manageFormatTable(TableManager.DML_Mode mode) throws VGCTException {
		tableManager.manageTable(Table.FORMATS.toString(),
				new String[] {Table.FORMATS.getNameColumn()},
				R.array.format_array, mode);
	}

    private void managePurchaseLocationTable(TableManager.DML_Mode mode) throws VGCTException {
        tableManager.manageTable(Table.PURCHASE_LOCATIONS.toString(),
                new String[] {Table.PURCHASE_LOCATIONS.getNameColumn()},
                R.array.purchase_location_array, mode);
    }
    
    private void manageTheGamesDBGenreTable(TableManager.DML_Mode mode) throws VGCTException {
        // Column names and resource ids go in as parallel arrays in the same order: the id column
        // with the ids array, the name column with the names array.
        tableManager.manageTable(
                Table.TGDB_GENRES.toString(),
                new String[] {"thegamesdb_genre_id", "thegamesdb_genre"},
                new int[] {R.array.thegamesdb_genre_ids, R.array.thegamesdb_genre_names},
                mode);
    }

    private void manageTheGamesDBPlatformTable(TableManager.DML_Mode mode) throws VGCTException {
        tableManager.manageTable(
                Table.TGDB_PLATFORMS.toString(),
                new String[] {"thegamesdb_platform_id", "thegamesdb_platform"},
                new int[] {R.array.thegamesdb_platform_ids, R.array.thegamesdb_platform_names},
                mode);    
    }
    private void manageGiantBombPlatformTable(TableManager.DML_Mode mode) throws VGCTException {
        // Four columns here, each with its own array resource: id, name, aliases and abbreviation.
        tableManager.manageTable(
                Table.GB_PLATFORMS.toString(),
                new String[] {"giantbomb_platform_id", "giantbomb_platform", "giantbomb_aliases", "giantbomb_abbreviation"},
                new int[] {R.array.giantbomb_platform_ids, R.array.giantbomb_platform_names, R.array.giantbomb_platform_aliases, R.array.giantbomb_platform_abbreviations},
                mode);
    }
    
    private void manageGiantBombThemeTable(TableManager.DML_Mode mode) throws VGCTException {
        tableManager.manageTable(
                Table.GB_THEMES.toString(),
                new String[] {"giantbomb_theme_id", "giantbomb_theme"},
                new int[] {R.array.giantbomb_theme_ids, R.array.giantbomb_theme_names},
                mode);
    }
    
    private void manageGiantBombGenreTable(TableManager.DML_Mode mode) throws VGCTException {
        tableManager.manageTable(
                Table.GB_GENRES.toString(),
                new String[] {"giantbomb_genre_id", "giantbomb_genre"},
                new int[] {R.array.giantbomb_genre_ids, R.array.giantbomb_genre_names},
                mode);
    }
    
    private void manageAmazonPlatformTable(TableManager.DML_Mode mode) throws VGCTException {
        // Three parallel columns: id, name and alias.
        tableManager.manageTable(
                Table.AMAZ_PLATFORMS.toString(),
                new String[] {"amazon_platform_id", "amazon_platform", "amazon_platform_alias"},
                new int[] {R.array.amazon_platform_ids, R.array.amazon_platform_names, R.array.amazon_platform_aliases},
                mode);
    }
    

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The migration runs only when moving forward; removeBadRows and savePrefs at the end run
        // either way.
        if (newVersion > oldVersion) {
            this.oldVersion = oldVersion;
            this.newVersion = newVersion;
            // The backup is made before any schema change in this method.
            new BeforeUpgradeBackupUtil().makeBackup();
            this.tableManager = new TableManager(db);
        	Utils.MyLog.w(TAG, "Upgrading database from version " + oldVersion
                    + " to " + newVersion);
            // A version-1 schema lacks the wish table, so it is created from its older definition;
            // the later compatibility step works from there.
            if (oldVersion == 1) {
                db.execSQL(GameTableOld.GAME_WISH_TABLE.getCreateTableQuery());
            }

            try {
                // On every upgrade, whatever the old version, these tables are reset and filled
                // again.
                resetExtraTables(db);
                handleExtraTables(TableManager.DML_Mode.INSERT);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // The threshold blocks add up. For example, oldVersion 100 runs the <105, <107, <115,
            // <116 and <129 blocks and skips everything up to <94.
            if (oldVersion < 58) {
                db.execSQL(Table.TAGS.getCreateTableQuery());
            }
            if (oldVersion < 62) {
                db.execSQL(Table.LOCATIONS.getCreateTableQuery());
            }
            if (oldVersion < 67) {
                // Dropping first makes sure the table is rebuilt with the current definition; any
                // cached rows are lost.
                db.execSQL("DROP TABLE IF EXISTS " + CacheTable.STEAM_CACHE_TABLE);
                db.execSQL(CacheTable.STEAM_CACHE_TABLE.getCreateTableQuery());
            }
            if (oldVersion < 72) {
                for (ITableBase table : new ITableBase[] {Table.DEVELOPERS, Table.PUBLISHERS,
                        Table.PERSONS, AssociationTable.GAME_DEVELOPER_TABLE,
                        AssociationTable.GAME_PUBLISHER_TABLE }) {
                    db.execSQL(table.getCreateTableQuery());
                }
            }
            if (oldVersion < 84) {
                db.execSQL(Table.PURCHASE_LOCATIONS.getCreateTableQuery());
            }
            if (oldVersion < 94) {
                db.execSQL(Table.FRANCHISES.getCreateTableQuery());
                db.execSQL(AssociationTable.GAME_FRANCHISE_TABLE.getCreateTableQuery());
            }
            if (oldVersion < 105) {
                for (ITableBase table : new ITableBase[] {Table.LANGUAGES, AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE,
                        AssociationTable.GAME_SCREEN_LANGUAGE_TABLE }) {
                    db.execSQL(table.getCreateTableQuery());
                }
            }
            if (oldVersion < 107) {
                for (ITableBase table : new ITableBase[] { Table.THEMES, AssociationTable.GAME_THEME_TABLE}) {
                    db.execSQL(table.getCreateTableQuery());
                }
            }
            if (oldVersion < 115) {
                for (ITableBase table : new ITableBase[] {Table.BARCODE_WEBSITES }) {
                    // Rebuilt empty; onPostUpgrade refills it for old versions below 117, which
                    // covers every version that reaches this block.
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                    db.execSQL(table.getCreateTableQuery());
                }
            }
            if (oldVersion < 116) {
                // Dropped with nothing created in its place.
                db.execSQL("DROP TABLE IF EXISTS supported_barcode_website_table");
            }
            if (oldVersion < 129) {
                for (ITableBase table : new ITableBase[] {GameImagesTable.GAME_IMAGES }) {
                    db.execSQL("DROP TABLE IF EXISTS " + table);
                    db.execSQL(table.getCreateTableQuery());
                }
            }
            // DatabaseBackwardCompatibility calls post with pairs of tables and column lists. When
            // the names match, the current table is renamed to the fixed name TempTable, recreated
            // from its definition, and filled by selecting newColumnList into columnList; then
            // TempTable is dropped. When the names differ, rows are copied from newTable into
            // oldTable and newTable is dropped, so oldTable is always the table that keeps the
            // rows.
            new DatabaseBackwardCompatibility(db, new DatabaseExecutor() {
                @Override
                public void post(SQLiteDatabase db, ITableBase oldTable, ITableBase newTable,
                        String columnList, String newColumnList) {
                    if (oldTable.toString().equals(newTable.toString())) {
                        db.execSQL("ALTER TABLE " + oldTable + " RENAME TO TempTable");
                        db.execSQL(oldTable.getCreateTableQuery());
                        db.execSQL("INSERT INTO " + oldTable + " (" + columnList
                                + ") SELECT " + newColumnList + " FROM TempTable AS temp;");
                        db.execSQL("DROP TABLE IF EXISTS TempTable");
                    } else {
                        db.execSQL("INSERT INTO " + oldTable + " (" + columnList
                                + ") SELECT " + newColumnList + " FROM " + newTable + " AS temp;");
                        db.execSQL("DROP TABLE IF EXISTS " + newTable);
                    }
                }
            }).updateDatabase();

            // This reset runs after the compatibility step, so it acts on the region code table in
            // its migrated form.
            if (oldVersion < 26) {
                DatabaseConnector.resetTable(db, Table.REGION_CODES);
            }
        }
        // Runs outside the version check, so orphan game rows are pruned whenever onUpgrade is
        // called.
        removeBadRows(db);
        savePrefs();
    }

    /**
     * Deletes rows in the game table whose id has no matching id in its super class table, for
     * example "NOT EXISTS(select 1 from S b where T.id = b.id)". If a non-empty table would lose
     * every row (10 of 10), it throws before setTransactionSuccessful, so endTransaction rolls the
     * delete back and the exception leaves onUpgrade. Deleting 3 of 10 commits. An empty table (0
     * of 0) passes.
     */
    private void removeBadRows(SQLiteDatabase db, final GameTable gameTable) {
        db.beginTransaction();
        try {
            final long totalRows = DatabaseUtils.queryNumEntries(db, gameTable.toString());
            final int delC = db.delete(gameTable.toString(),
                    StringUtils.format("NOT EXISTS(select 1 from %1$s b where %2$s.%3$s = b.%3$s)",
                            gameTable.getSuperClassTable(), gameTable, gameTable.getIdColumn()), null);
            Utils.MyLog.d(TAG, "deleted bad rows: " + delC + " in " + gameTable);
            if (totalRows != 0 && totalRows == delC) {
                throw new RuntimeException(StringUtils.format("removeBadRows error: table=%s, delC=%d, totalRows=%d", gameTable, delC, totalRows));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void removeBadRows(SQLiteDatabase db) {
        for(GameTable gameTable : GameTable.values()) {
            removeBadRows(db, gameTable);
        }
    }

    /**
     * apply() commits to memory at once and writes to disk in the background; the version stored
     * is the newVersion field.
     */
    private void savePrefs() {
        final SharedPreferences.Editor editor = VGCTApplication.getPermPrefs().edit();
        editor.putLong("date_last_database_upgrade", System.currentTimeMillis());
        editor.putInt("current_database_version", getNewVersion());
        editor.apply();
    }

    /**
     * Not an SQLiteOpenHelper callback; the caller must invoke it after the upgrade, on a database
     * whose schema is already current, because it replaces tableManager and writes rows into
     * tables created by onUpgrade.
     */
    public void onPostUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            this.tableManager = new TableManager(db);
            try {
                if (oldVersion < 122) {
                    tableManager.manageNotSupportedTable(Table.REGION_CODES, TableManager.DML_Mode.UPDATE);
                }
                if (oldVersion < 86) {
                    tableManager.manageNotSupportedTable(Table.TAGS, TableManager.DML_Mode.UPDATE);
                }
                // Genres are nested inside the platform check: oldVersion 88 updates platforms
                // only, while 87 updates both.
                if (oldVersion < 89) {
                    tableManager.manageNotSupportedTable(Table.PLATFORMS, TableManager.DML_Mode.UPDATE);
                    if (oldVersion < 88) {
                        tableManager.manageNotSupportedTable(Table.GENRES, TableManager.DML_Mode.UPDATE);
                    }
                }
                // INSERT mode is used because onUpgrade created the language table empty for these
                // versions; themes below work the same way.
                if (oldVersion < 105) {
                    tableManager.manageNotSupportedTable(Table.LANGUAGES, TableManager.DML_Mode.INSERT);
                }
                if (oldVersion < 107) {
                    tableManager.manageNotSupportedTable(Table.THEMES, TableManager.DML_Mode.INSERT);
                }
                if (oldVersion < 123) {
                    // Copies the name of supported platform 1151 onto the platform that
                    // fetchEntryUsingSupportedIdMin links to it; when no platform is linked,
                    // nothing is updated.
                    final PlatformDAO platformDAO = new PlatformDAO(db);
                    final SupportedPlatformDAO supportedPlatformDAO = new SupportedPlatformDAO(db);
                    final SupportedPlatform p8 = supportedPlatformDAO.fetchEntry(1151);
                    final Platform p8foo = platformDAO.fetchEntryUsingSupportedIdMin(p8.getId());
                    if (p8foo != null) {
                        p8foo.setName(p8.getName());
                        platformDAO.updateEntry(p8foo);
                    }
                }
                // Refills the barcode website table that onUpgrade rebuilt empty.
                if (oldVersion < 117) {
                    fillBarcodeWebsiteTable(db);
                }
            }catch (Exception e) {
                // Any failure is rethrown unchecked, so no later step in this method runs.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Inserts one row per WebsiteTitle, with the name set to that title's host; there is no check
     * for rows already present.
     */
    void fillBarcodeWebsiteTable(SQLiteDatabase db) {
        final BarcodeWebsiteDAO barcodeWebsiteDAO = new BarcodeWebsiteDAO(db);
        for(WebsiteTitle title : WebsiteTitle.values()) {
            final BarcodeWebsite website = new BarcodeWebsite();
            website.setName(title.getHost());
            barcodeWebsiteDAO.insertEntry(website);
        }
    }

    /**
     * With foreign keys off, inserts a row with id 1 and an empty name into platforms, formats and
     * region codes. It then turns foreign keys on and deletes every row with an empty name from
     * those three tables, so the deletes follow the schema's foreign key actions. Exceptions are
     * swallowed, and the earlier foreign key setting is always restored in finally.
     */
    public static void fixForeignKeysIssue(SQLiteDatabase db) {
    	final DBSettingsHelper dbSettingsHelper = new DBSettingsHelper(db);
		try {			
			dbSettingsHelper.setForeignKeysEnabled(false);
			InsertEmptyRow(db, Table.PLATFORMS, 1);
			InsertEmptyRow(db, Table.FORMATS, 1);
			InsertEmptyRow(db, Table.REGION_CODES, 1);
			dbSettingsHelper.setForeignKeysEnabled(true);
			db.delete(Table.FORMATS.toString(), Table.FORMATS.getNameColumn() + "=''", null);
			db.delete(Table.PLATFORMS.toString(), Table.PLATFORMS.getNameColumn() + "=''", null);
			db.delete(Table.REGION_CODES.toString(), Table.REGION_CODES.getNameColumn() + "=''", null);
			
		} catch (Exception e) {
		}finally {
			dbSettingsHelper.restoreForeignKeySetting();
		}
    }

	/**
	 * Assumes the table has at least two columns, with the id first and the name second; every
	 * later column is set to NULL. A four-column table gets {id: rowId, name: "", NULL, NULL}.
	 * SQLiteDatabase.insert returns -1 instead of throwing when a row with that id already exists.
	 */
	private static void InsertEmptyRow(SQLiteDatabase db, Table table, long rowId) {
        ContentValues values = new ContentValues();
        String[] allColumns = table.getAllColumns();
        values.put(allColumns[0], rowId);
        values.put(allColumns[1], "");
        for(int i = 2; i < allColumns.length; i++)
            values.putNull(allColumns[i]);
        db.insert(table.getName(), null, values);
	}

	/**
	 * Deletes all rows but keeps the table.
	 */
	public static void clearParamTable(Database db) {
		db.execSQL("DELETE FROM " + PARAMETER_TABLE);
	}

    /**
     * Writes the getter's rows in batches, as "INSERT INTO t SELECT ? UNION SELECT ? …", with
     * every value bound as a string. The outer loop runs until pos reaches the last index, so a
     * getter of size 0 executes nothing. There is no transaction here: a cancel keeps the rows of
     * batches already executed. UNION drops duplicate rows within one statement.
     */
    private static void fillTable(Database db, GetterInterface getter, Cancellable task) {
        int pos = -1;
        while(pos < getter.size() - 1) {
            if (task.isCancelled()) {
                return;
            }
            // Used only as a capacity hint for the builder and the list; the real batch size is
            // set by the inner loop's limits.
            final int statementCount = Math.min(getter.size(), MAX_SELECT_TERMS);
            final StringBuilder sql = new StringBuilder(statementCount * 3);
            sql.append("INSERT INTO ");
            sql.append(getter.getTable());
            final List<String> queryParams = new ArrayList<>(statementCount * getter.getColumnSize());
            int queryParamI = 0;
            int rowCount = 0;
            boolean first = true;
            // Three limits end a batch: no rows left, 500 rows, or 999 variables reached. For 1200
            // single-column ids the batches are 500, 500 and 200. For three-column rows a batch
            // ends after 333 rows, because 333 × 3 = 999.
            while (pos + 1 < getter.size() && rowCount < MAX_SELECT_TERMS && queryParamI < MAX_QUERY_VARIABLES) {
                pos++;
                if (task.isCancelled()) {
                    return;
                }
                if (first) {
                    sql.append(" SELECT ");
                    first = false;
                } else {
                    sql.append(" UNION SELECT ");
                }
                // Multi-column rows bind one placeholder per value from getParamArray;
                // single-column rows use getParam.
                if (getter.getColumnSize() > 1) {
                    final Object[] params = getter.getParamArray(pos);
                    boolean firstParam = true;
                    for (int i = 0; i < params.length; i++) {
                        //no comma before the first value
                        if (firstParam) {
                            firstParam = false;
                        } else {
                            sql.append(',');
                        }
                        Object param = params[i];
                        // Each value is bound as its toString() text, and nulls stay null.
                        param = param == null ? null : param.toString();
                        queryParams.add((String) param);
                        queryParamI++;
                        sql.append('?');
                    }
                } else {
                    final long param = getter.getParam(pos);
                    sql.append('?');
                    queryParamI++;
                    queryParams.add(String.valueOf(param));
                }
                rowCount++;
            }
            // A cancel after the loop prevents the batch that has been built from being executed.
            if (task.isCancelled()) {
                return;
            }
            db.execSQL(sql.toString(), queryParams.toArray(new String[queryParams.size()]));
        }
    }

	/**
	 * Creates the parameter table with KEY_PARAM as primary key, empties it, and fills it only
	 * when ids is non-empty, giving one row per distinct id.
	 */
	public static void createAndFillParamTable(Database db, long[] ids) {
		db.execSQL((new CreateTableQueryBuilder("parameter_table"))
				.addPrimaryKey(KEY_PARAM).build(true, true));

		clearParamTable(db);
        if(!Utils.isEmpty(ids))
		    fillTable(db, new ParamGetter(ids), new CancelListener());

	}

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // SQLite's foreign key enforcement is off by default and applies per connection, so it is
        // switched on at each open; read-only connections are skipped.
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * Holds the old version of the last forward upgrade run on this instance; otherwise 0.
     */
    public int getOldVersion() {
        return oldVersion;
    }

    public int getNewVersion() {
        return newVersion;
    }

    /**
     * Feeds a long[] to fillTable as single-column rows for the parameter table. It keeps the
     * caller's array itself, not a copy.
     */
    static class ParamGetter implements GetterInterface {

        final long[] ids;

        public ParamGetter(long[] ids) {
            this.ids = ids;
        }

        @Override
        public int size() {
            return ids.length;
        }

        @Override
        public long getParam(int position) {
            return ids[position];
        }

        @Override
        public int getColumnSize() {
            return 1;
        }

        @Override
        public Object[] getParamArray(int position) {
            // fillTable asks for a row array only when getColumnSize() is above 1, so this null is
            // never read.
            return null;
        }

        @Override
        public String getTable() {
            return PARAMETER_TABLE;
        }
    }

    /**
     * Row source for fillTable: size() gives the number of rows, and each row is read through
     * getParam when there is one column or getParamArray when there are more, to be inserted into
     * getTable().
     */
    private interface GetterInterface {
        int size();

        long getParam(int position);

        int getColumnSize();

        Object[] getParamArray(int position);
        String getTable();
    }
}
