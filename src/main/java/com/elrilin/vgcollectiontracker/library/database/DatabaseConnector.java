/*
 * Gives the app one shared connection to its SQLite database and builds the SQL behind the game
 * lists. A lazily created singleton opens the database through DatabaseHelper, runs post-upgrade
 * steps, and then forwards every Database interface call to a DatabaseImpl that wraps the open
 * handle. The game list path starts in getGameCursor, which reads the saved filter preferences,
 * the search text and the list holder, and turns them into WHERE and HAVING fragments with bind
 * arguments in matching order. customGameQueryObject then adds only the joins that those fragments
 * and the selected columns mention. Backup handling attaches another database file as backupdb,
 * counts or copies its rows, and always detaches it afterwards.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.ImportDatabaseResult;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.csv.VGCTCSVWriter;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseBackwardCompatibility;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.DatabaseExecutor;
import com.elrilin.vgcollectiontracker.library.database.backwardscompatibility.ExistHelper;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.table.TableUtils;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CursorReader;
import com.elrilin.vgcollectiontracker.library.database.util.CustomSQLiteQuery;
import com.elrilin.vgcollectiontracker.library.database.util.DBSettingsHelper;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.database.util.TableManager;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.RefStreams;
import java8.util.stream.StreamSupport;

/**
 * Implements Database by delegation, so open() must have run before any of the forwarding methods
 * at the end of the class are used, because they all go through the database field that open()
 * sets.
 */
public final class DatabaseConnector implements Database {

	public static final int DATABASE_VERSION = 132;
	public static final String DB_NAME = "VGCollection.db";
	/**
	 * Minimum number of games that must share an edition text before getCommonEditions lists that
	 * edition from the database.
	 */
	private static int EDITION_COMMON_COUNT = 2;
	protected static final String TAG = "DatabaseConnector";
	/**
	 * Mirrors the separator that SQLite's group_concat uses when no separator is given.
	 * ASSOCIATION_FILTER_FORMAT is built from this value once, at class initialization, so a
	 * change made at runtime does not reach that format.
	 */
	public static String SEPARATOR_GROUP_CONCAT = ",";

	public static final String[] PRIORITY_COLUMNS = new String[] { "title", "edition", Table.PLATFORMS.getNameColumnRef() };

	/**
	 * Format strings that take a column expression and test it against the param column of
	 * parameter_table, the first as a WHERE subquery and the second as a join.
	 */
	public static final String WHERE_FOR_PARAMS = "EXISTS (SELECT * FROM parameter_table WHERE param=%s)";
	public static final String JOIN_PARAMS = " JOIN parameter_table on param=%s";
	/**
	 * Once formatted, each "%%" becomes "%". For id 7 the pattern is "%,7,%", which matches 7 as a
	 * whole element of a comma-wrapped list such as ",3,7,12," but not the 17 in ",17,".
	 */
	public static String ASSOCIATION_FILTER_FORMAT = "%%" + SEPARATOR_GROUP_CONCAT + "%s" + SEPARATOR_GROUP_CONCAT + "%%";

	/**
	 * Returns the columns that free-text search concatenates. Every table gets the ten shared
	 * columns, and the collection table also gets its progress notes, location, purchase location,
	 * loan and currency columns.
	 */
	public static final String[] getSearchColumns(GameTable gt) {
		List<String> l = new ArrayList<>();

		l.add("title");
		l.add("edition");
		l.add("aliases");

		l.add(Table.PLATFORMS.getNameColumnRef());
		l.add(Table.FORMATS.getNameColumnRef());
		l.add(Table.REGION_CODES.getNameColumnRef());

		l.add("release_date");

		l.add("notes");

		l.add("barcode");
		l.add("product_id");

		if (gt == GameTable.GAME_COLLECTION_TABLE) {
			l.add("progress_notes");
			l.add(Table.LOCATIONS.getNameColumnRef());
			l.add(Table.PURCHASE_LOCATIONS.getNameColumnRef());

			l.add("loaned_to");
			l.add("currency_code");
		}

		String[] searchColumns = l.toArray(new String[l.size()]);
		return searchColumns;
	}

	public static final String upperSQL(String column) {
		return "UPPER(" + column + ")";
	}

	/**
	 * With distinct set, no separator argument is passed, so SQLite uses its default comma, which
	 * SEPARATOR_GROUP_CONCAT mirrors.
	 */
	public static String getGroupConcat(String col, boolean distinct) {
		return "group_concat(" + (distinct ? "DISTINCT " : "") + col + ")";
	}

	public static String getGroupConcat(String col) {
		return getGroupConcat(col, true);
	}

	public static String getGroupConcat(String col, String asCol) {
		return getGroupConcat(col) + " AS " + asCol;
	}

	/**
	 * Builds a single aggregate row from sqlite_sequence over the given tables, whose names are
	 * bound to an IN list with one placeholder per table. Because max() is used without GROUP BY,
	 * SQLite takes name from the row that holds the maximum. Example: seq 40 for table a and 12
	 * for table b gives "40,a".
	 */
	public static String getMaxRowIdWithTable(SQLiteDatabase db, ITableBase... gt) {
		SQLBuilder qb = new SQLBuilder(db).query(
				"select max(seq) || ',' || name from sqlite_sequence where " + simpleSelectionInStatement("name", gt.length));
		qb.addArgs(gt);
		return qb.fetchString();
	}

	/**
	 * Closes the shared connection and clears the singleton. Resetting isInitialized lets the next
	 * getInstance build a fresh connector instead of throwing. An instance must exist when this is
	 * called, because instance.close() runs unconditionally.
	 */
	public static synchronized void destroy() {
		instance.close();
		instance = null;
		isInitialized = false;
	}

	/**
	 * Removes every comma, then trims. Null input, or text that is empty after these steps,
	 * becomes null. Example: " a,b " becomes "ab", and " , " becomes null.
	 */
	public static String validateForDb(String s) {
		if (s == null) {
			return null;
		}

		s = s.replace(",", "");
		s = s.trim();
		if (s.length() == 0) {
			return null;
		}
		return s;
	}

	// object fields
	private DatabaseHelper dbOpenHelper;
	/**
	 * Raw handle obtained from the open helper; each call to open() replaces it.
	 */
	private SQLiteDatabase db;
	/**
	 * Wrapper around db that every Database interface method forwards to; open() rebuilds it
	 * together with db.
	 */
	private Database database;

	// singleton
	private static DatabaseConnector instance;
	/**
	 * Set to true before the constructor runs and cleared only by destroy. getInstance uses it to
	 * refuse a second construction while instance is still null.
	 */
	private static volatile boolean isInitialized = false;

	/**
	 * Creates the connector on the first call and returns that same object afterwards. The method
	 * is synchronized so that concurrent callers share one instance. If instance is null while
	 * isInitialized is true, the method throws instead of constructing again.
	 */
	public static synchronized DatabaseConnector getInstance() {
		if (instance == null) {
			if (isInitialized) {
				throw new RuntimeException("Databaseconnector.getInstance() (init) called twice");
			}

			isInitialized = true;
			instance = new DatabaseConnector();
		}
		return instance;
	}

	@Override
	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Copies the definitions without the creation and modification timestamp columns; gameTable is
	 * not consulted. List.remove deletes only the first match of each name.
	 */
	protected static String[] getFieldsForFilterGameTable(GameTable gameTable, String[] definitions) {
		List<String> l = new ArrayList<>(Arrays.asList(definitions));
		l.remove("date_created");
		l.remove("date_modified");
		return l.toArray(new String[l.size()]);
	}

	protected static String[] addColumns(String[] definition, String... s) {
		return Utils.concatArray(definition, s);
	}

	/**
	 * Treats the first entry as the id column and aliases it to _id, the name that Android cursor
	 * adapters look for. When a join alias is given, every entry, including the aliased id, is
	 * prefixed with it. Example: ["id","name"] with "p" gives ["p.id AS _id","p.name"].
	 */
	protected static String[] getListColumnsExtraTables(String[] list, String joinOnColumn) {
		List<String> l = new ArrayList<>(Arrays.asList(list));
		l.set(0, toGenericIDCol(l.get(0)));

		if (joinOnColumn != null) {
			for (int i = 0; i < l.size(); i++) {
				l.set(i, combine(joinOnColumn, l.get(i)));
			}
		}

		return l.toArray(new String[l.size()]);
	}

	public static String alias(Table table, String idField) {
		return table.getAlias() + "." + idField;
	}

	/**
	 * Replaces the entry equal to name in place. If name is absent, indexOf returns -1 and set
	 * throws IndexOutOfBoundsException.
	 */
	public static void addAlias(List<String> l, String alias, String name) {
		int indexOf = l.indexOf(name);
		l.set(indexOf, alias + "." + name);
	}

	public static String toGenericIDCol(String name) {
		return name + " AS _id";
	}

	protected static String combine(String alias, String name) {
		return alias + "." + name;
	}

	/**
	 * Opening through the helper fires its create or upgrade callbacks, and afterwards the helper
	 * reports the old and new versions it saw. Both follow-up steps need a positive old version,
	 * so they are skipped when the helper reports 0. Databases older than version 49 also get
	 * fixForeignKeysIssue before onPostUpgrade runs.
	 */
	protected DatabaseConnector() {
		dbOpenHelper = new DatabaseHelper(VGCTApplication.getInstance(), DB_NAME, null, DATABASE_VERSION);
		open(); // open the database
		int oldVersion = dbOpenHelper.getOldVersion();
		int newVersion = dbOpenHelper.getNewVersion();
		if (oldVersion > 0 && oldVersion < 49) {
			DatabaseHelper.fixForeignKeysIssue(db);
		}
		if (oldVersion > 0 && newVersion > 0) {
			dbOpenHelper.onPostUpgrade(db, oldVersion, newVersion);
		}
	}

	public boolean hasUpgraded() {
		return dbOpenHelper != null && dbOpenHelper.getOldVersion() < dbOpenHelper.getNewVersion();
	}

	// method to open the database
	public void open() {
		// open the database for reading and writing
		db = dbOpenHelper.getWritableDatabase();
		// The wrapper has to be recreated whenever db is, because every forwarding method at the
		// end of the class goes through it.
		database = new DatabaseImpl(db);
	}

	// method to close the database
	public void close() {
		// Leaves db and database referring to the closed handle; only open() replaces them.
		if (db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Locks on this so that no other synchronized caller sees the gap between closing and
	 * reopening.
	 */
	public void closeAndOpen() {
		synchronized (this) {
			close();
			open();
		}
	}

	public static void resetTable(SQLiteDatabase db, ITableBase tableBase) {
		resetTable(db, tableBase.toString(), tableBase.getCreateTableQuery());
	}

	/**
	 * Foreign keys are switched off only around the DROP, so dropping a table that others
	 * reference does not trigger SQLite's implicit delete checks, and the setting is restored
	 * before the CREATE. An empty name skips the drop, and an empty command leaves the table
	 * dropped.
	 */
	public static void resetTable(SQLiteDatabase db, String tableName, String command) {
		DBSettingsHelper helper = new DBSettingsHelper(db);
		helper.setForeignKeysEnabled(false);
		if (!Utils.isEmpty(tableName)) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
		}
		helper.restoreForeignKeySetting();
		if (!Utils.isEmpty(command)) {
			db.execSQL(command);
		}
	}

	/**
	 * Deletes super-class game rows whose id appears in neither the collection table nor the wish
	 * table, which are the shared records no list uses any more. Both subqueries join on the same
	 * id column.
	 */
	public void cleanGameTable() {
		SuperClassTable sct = SuperClassTable.GAME_TABLE;

		GameTable gct = GameTable.GAME_COLLECTION_TABLE;
		GameTable gwt = GameTable.GAME_WISH_TABLE;
		execSQL(StringUtils.format(
				"DELETE FROM %1$s WHERE %2$s NOT IN (select %3$s.%2$s from %3$s INNER JOIN %4$s ON (%3$s.%2$s = %4$s.%2$s) ) AND %2$s NOT IN (select %3$s.%2$s from %3$s INNER JOIN %5$s ON (%3$s.%2$s = %5$s.%2$s))",
				sct, sct.getIdColumn(), sct, gct, gwt
		));
	}

	/**
	 * For a game table, this deletes the super-class rows linked to that game table through the
	 * shared id rather than the game table's own rows. For any other table it empties the table.
	 */
	public void resetTable(ITableBase gt) {
		if (gt instanceof GameTable) {
			GameTable gameTable = (GameTable) gt;
			SuperClassTable sct = gameTable.getSuperClassTable();
			execSQL(StringUtils.format(
					"DELETE FROM %1$s WHERE %2$s IN (select %3$s.%2$s from %3$s INNER JOIN %4$s ON (%3$s.%2$s = %4$s.%2$s) )",
					sct, sct.getIdColumn(), sct, gameTable));
		} else {
			execSQL("DELETE FROM " + gt);
		}
	}

	/**
	 * The view is created as TEMP, so it exists only on this connection. Dropping it first allows
	 * it to be redefined with a different query.
	 */
	public static void createOrReplaceView(Database db, String viewName, String selectQuery) {
		db.execSQL("DROP VIEW IF EXISTS " + viewName);

		db.execSQL(StringUtils.format("CREATE TEMP VIEW %s AS %s", viewName, selectQuery));
	}

	public Cursor customGameQuery(GameTable gt, String joinWithStatement, String[] listColumns, String selection,
			String[] selectionArgs, String having, String orderBy) {
		return customGameQuery(false, gt, joinWithStatement, listColumns, selection, selectionArgs, null, having, orderBy, 0);
	}

	public Cursor customGameQuery(GameTable gt, String[] listColumns, String selection,
			String[] selectionArgs, String having, String orderBy) {
		return customGameQuery(false, gt, null, listColumns, selection, selectionArgs, null, having, orderBy, 0);
	}

	/**
	 * Builds the statement with customGameQueryObject and runs it through the wrapper with the
	 * same selection arguments.
	 */
	public Cursor customGameQuery(boolean distinct, GameTable gt, String joinStatements, String[] listColumns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, int limit) {
		RawQueryObject rqo = customGameQueryObject(distinct, gt, joinStatements, listColumns, selection, selectionArgs, groupBy, having, orderBy, limit);

		return rawQuery(rqo.q, rqo.selectionArgs);
	}

	/**
	 * Adds the group_concat column of tag ids at most once, so repeated calls do not duplicate the
	 * selected column.
	 */
	public static void addTagColorConcatColumns(List<String> columnsToFetch) {
		String column = AssociationTable.GAME_TAG_TABLE.getGroupConcatIdsRef();
		if (!columnsToFetch.contains(column)) {
			columnsToFetch.add(column);
		}
	}

	/**
	 * Pairs finished SQL with its bind arguments, which are listed in placeholder order.
	 */
	public static class RawQueryObject {

		public final String q;

		public final String[] selectionArgs;

		public RawQueryObject(String q, String[] selectionArgs) {
			this.q = q;
			this.selectionArgs = selectionArgs;
		}
	}

	/**
	 * Builds a SELECT over the game table. It always adds the super-class join, and adds the other
	 * joins only when a column, condition or sort text mentions the joined table's column: lookup
	 * tables, persons, images, association tables and the Steam cache. Detection is plain
	 * substring matching on the assembled text, so any text containing a column name brings in
	 * that column's join.
	 */
	private static RawQueryObject customGameQueryObject(boolean distinct, GameTable gt, String joinStatements,
			String[] listColumns, String selection, String[] selectionArgs, String groupBy, String having,
			String orderBy, int limit) {
		String list = TextUtils.join(", ", listColumns);

		StringBuilder gtWhere = new StringBuilder(gt.generateSuperClassJoinQuery());

		String where = Utils.isEmpty(selection) ? "" : " WHERE " + selection;

		String havingStmt = !Utils.isEmpty(having) ? " HAVING " + having : "";
		String orderByStmt = !Utils.isEmpty(orderBy) ? " ORDER BY " + orderBy : "";

		String distinctAsString = distinct ? "DISTINCT " : "";
		String groupByStmt = "";
		String joinWithString = !Utils.isEmpty(joinStatements) ? " " + joinStatements + " " : "";
		String limitStmt = limit > 0 ? " LIMIT " + limit : "";

		// The lookup-table and person joins are decided by searching this combined text. A null
		// selection appends the word "null", and having is included only later, in
		// allStringForJoin.
		String selectFilterString = orderByStmt + list + selection;

		for (Table t : new Table[] { Table.PLATFORMS, Table.FORMATS, Table.REGION_CODES, Table.LOCATIONS,
				Table.PURCHASE_LOCATIONS }) {
			if (selectFilterString.contains(t.getNameColumnRef())) {
				gtWhere.append(gt.generateJoinQuery(t));
			}
		}

		// These two arrays are paired by index: the column a person join is made on, and the alias
		// under which that join exposes the person.
		String[] joinTechnical = new String[] { "loaned_to", "borrowed_from" };

		String[] selectedColumnTechnical = new String[] { "peopleLoaned", "peopleBorrowed" };

		for (int i = 0; i < joinTechnical.length; i++) {
			String joinedOn = joinTechnical[i];

			String selectedColumn = selectedColumnTechnical[i];
			if (selectFilterString.contains(selectedColumn) || selectFilterString.contains(joinedOn)) {
				gtWhere.append(gt.joinColumn(joinedOn));

				// When the person alias is not among the selected columns but ORDER BY sorts by
				// the raw column, the sort is redirected to the joined person's name. Example:
				// ORDER BY loaned_to becomes ORDER BY peopleLoaned followed by the persons name
				// column.
				if (!RefStreams.of(listColumns).anyMatch(s -> s.contains(selectedColumn)) && orderByStmt.contains(joinedOn)) {
					orderByStmt = orderByStmt.replace(joinedOn, selectedColumn + "." + Table.PERSONS.getNameColumn());
				}
			}
		}

		String allStringForJoin = selectFilterString + having;

		if (allStringForJoin.contains("original_image_source_uri") || allStringForJoin.contains("image_path")) {
			gtWhere.append(GameImagesTable.GAME_IMAGES.generateJoinQuery(gt));
		}

		// Collects the association tables of both the game table and its super-class; either array
		// may be null.
		List<AssociationTable> at = new ArrayList<>(6);
		AssociationTable[] gameAssociations = gt.getAssociationTables();
		if (gameAssociations != null) {
			Collections.addAll(at, gameAssociations);
		}
		gameAssociations = gt.getSuperClassTable().getAssociationTables();
		if (gameAssociations != null) {
			Collections.addAll(at, gameAssociations);
		}
		boolean genreAssociationCreated = false;
		for (AssociationTable associationTable : at) {
			String nameColumn = associationTable.getExtraTable().getNameColumn();

			// A mention of the extra table's name column anywhere joins the association. If the
			// grouped names column is not selected, HAVING and ORDER BY are rewritten from the
			// per-row name alias to the group_concat expression, so that they act on each game's
			// whole group.
			if (allStringForJoin.contains(nameColumn)) {
				gtWhere.append(associationTable.generateJoinQuery());
				boolean replacedWithGroupConcatNames = !Utils.contains(associationTable.getGroupConcatNamesRef(), listColumns);
				if (replacedWithGroupConcatNames) {
					// refer to the grouped names instead of the single name alias
					havingStmt = havingStmt.replace(associationTable.getFieldForNamesAlias(), associationTable.getGroupConcatNames());
				}
				if (!Utils.isEmpty(orderByStmt)) {
					if (replacedWithGroupConcatNames) {
						orderByStmt = orderByStmt.replace(associationTable.getFieldForNamesAlias(), associationTable.getGroupConcatNames());
					}
				}
				genreAssociationCreated = true;
			}
		}

		// Association joins produce one row per linked value, so any such join forces GROUP BY on
		// the game id. A groupBy given by the caller takes precedence over the game id.
		if (genreAssociationCreated || !Utils.isEmpty(groupBy)) {
			groupByStmt = " GROUP BY " + (!Utils.isEmpty(groupBy) ? groupBy : gt.getIdColumnRef());
		}

		// The Steam cache table is joined only when steam_app_id is among the selected columns.
		if (Utils.contains("steam_app_id", listColumns)) {
			gtWhere.append(TableUtils.generateJoinQuery(gt, CacheTable.STEAM_CACHE_TABLE));
		}

		// Clauses are appended in the order SQLite requires: the caller's joins, the generated
		// joins, then WHERE, GROUP BY, HAVING, ORDER BY and LIMIT. A limit of 0 or less adds no
		// LIMIT clause.
		String query = "SELECT " + distinctAsString + list + " FROM " + gt.getTableWithAlias()
				+ joinWithString + gtWhere
				+ where + groupByStmt + havingStmt + orderByStmt + limitStmt;

		// In developer mode the finished SQL and its arguments are logged.
		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "query::" + query);
			Utils.MyLog.d(TAG, "selectionsargs::");
			Utils.printArray(selectionArgs);
		}

		return new RawQueryObject(query, selectionArgs);
	}

	private Cursor getAllGames(GameTable gameTable) {
		return customGameQuery(gameTable, gameTable.getListColumns(), null, null, null, null);
	}

	public Cursor getAllCollGames() {
		return getAllGames(GameTable.GAME_COLLECTION_TABLE);
	}

	public Cursor getAllWishGames() {
		return getAllGames(GameTable.GAME_WISH_TABLE);
	}

	/**
	 * With isAll, this matches rows where the column is NULL. Otherwise it compares the column
	 * with a bound value, treating NULL as '', so binding '' also selects the NULL rows.
	 */
	public static String getTabSelectionSingle(String columnName, boolean isAll) {
		return isAll ? (columnName + " IS NULL") : "ifnull(" + columnName + ",'')=?";
	}

	/**
	 * Wraps the column value in separators and uses LIKE, so that a bound pattern such as "%,7,%"
	 * matches one element of a comma-separated list. With isAll it falls back to the IS NULL test.
	 */
	public static String getTabSelectionMulti(String columnName, boolean isAll) {
		return isAll ? getTabSelectionSingle(columnName, true) : "'" + SEPARATOR_GROUP_CONCAT + "' || ifnull(" + columnName + ",'') || '" + SEPARATOR_GROUP_CONCAT
				+ "' LIKE ?";
	}

	/**
	 * Search covers only the search columns that also appear in the caller's definitions, so the
	 * LIKE expression refers only to columns present in the query.
	 */
	public Cursor getGameCursorForList(GameTable gameTable, String[] definitions, ListHolder listHolder, String search, String orderBy) {
		List<String> common = Utils.intersection(getSearchColumns(gameTable), definitions);
		return getGameCursor(gameTable, definitions,
				common.toArray(new String[common.size()]), search, orderBy, listHolder);
	}

	/**
	 * Gathers WHERE, HAVING and their arguments from three sources: the saved filter preferences
	 * for this game table, the search text, and the list holder's own selection. mergedArgs must
	 * follow the order in which placeholders appear in the final SQL: search words, then
	 * lookup-table filters, then the holder's arguments, then association patterns.
	 */
	protected Cursor getGameCursor(GameTable gt, String[] listColumns, String[] searchColumns, String search, String orderBy, ListHolder listHolder) {
		SharedPreferences spf = VGCTApplication.getFilterPrefs(gt);

		// (multi)
		List<String[]> args = new ArrayList<>();
		// This preference-key array is indexed in step with multiSelections: index j pairs a
		// preference key with its table.
		String[] categories = new String[] { "platform_filter", "version_filter", "region_code_filter",
				"location_filter",
				"loaned_to_filter" };

		Table[] multiSelections = new Table[] { Table.PLATFORMS, Table.FORMATS, Table.REGION_CODES, Table.LOCATIONS, Table.PERSONS };

		int j = 0;
		for (Table pareTable : multiSelections) {
			String pareStr = listHolder.getQuerySelection();
			// A filter preference is ignored when the holder's selection already constrains the
			// same name column. An empty argument array is still added for that table, so indexes
			// stay aligned with multiSelections.
			boolean b = StringUtils.contains(pareStr, pareTable.getNameColumn());
			String s = b ? null : spf.getString(categories[j], null);
			args.add(getSelectionArgs(s, ", ", null));
			j++;
		}

		// (multi associations)
		List<String[]> argsAssociations = new ArrayList<>();
		categories = new String[] { "genre_filter", "theme_filter", "tag_filter",
				"publisher_filter", "developer_filter", "franchise_filter",
				"screen_langs_filter", "packaging_langs_filter" };

		// In step with the association preference keys above, and later with argsAssociations
		// inside createHavingQuery.
		AssociationTable[] multiAssociationSelections = new AssociationTable[] { AssociationTable.GAME_GENRE_TABLE,
				AssociationTable.GAME_THEME_TABLE, AssociationTable.GAME_TAG_TABLE,
				AssociationTable.GAME_PUBLISHER_TABLE, AssociationTable.GAME_DEVELOPER_TABLE,
				AssociationTable.GAME_FRANCHISE_TABLE,
				AssociationTable.GAME_SCREEN_LANGUAGE_TABLE,
				AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE };

		j = 0;
		for (AssociationTable pareTable : multiAssociationSelections) {
			String pareStr = listHolder.getQuerySelection();
			boolean isExtraTableUsedInSelection = StringUtils.contains(pareStr, pareTable.getExtraTable().getNameColumn());
			String customFilterPreferenceConstraint = isExtraTableUsedInSelection ? null : spf.getString(categories[j], null);
			// Each stored id becomes a LIKE pattern built from ASSOCIATION_FILTER_FORMAT, for use
			// against the comma-wrapped grouped ids.
			argsAssociations.add(getSelectionArgs(customFilterPreferenceConstraint, ", ", ASSOCIATION_FILTER_FORMAT));
			j++;
		}

		// (others)
		String[] searchArgs = getSelectionArgs(search, " ", "%% %s%%");

		String where = createGameSelectionQuery(searchArgs, searchColumns);
		String having = createHavingQuery(argsAssociations, multiAssociationSelections, listHolder);
		// This call may replace the persons entry of args with a doubled list, so it has to run
		// before mergedArgs copies args.
		String constraints = createFilterSelectionQuery(spf, args, multiSelections, gt);

		// A multi-value holder selection is placed in HAVING, where createHavingQuery puts it
		// because it tests grouped values; otherwise it is ANDed into WHERE. Either way its
		// arguments come after the lookup filters.
		String externalFilterSelection = listHolder.isMutliValue() ? null : listHolder.getQuerySelection();
		where = joinQueries(where, constraints, externalFilterSelection);

		List<String[]> mergedArgs = new ArrayList<>();
		mergedArgs.add(searchArgs);
		mergedArgs.addAll(args);
		mergedArgs.add(listHolder.getQuerySelectionArgs());
		mergedArgs.addAll(argsAssociations);

		// The list of argument arrays is turned into a String[][] and flattened into one array in
		// the same order.
		return customGameQuery(gt,
				listColumns,
				where,
				Utils.joinArrays(String.class, (Object[][]) mergedArgs.toArray(new String[mergedArgs.size()][])),
				having,
				orderBy);
	}

	/**
	 * Parses ids separated by ", " and passes them to the long overload. Ids of 0 or below, and
	 * ids whose name is not found, are skipped, and the result is null when no name remains.
	 */
	public static String convertIdsToNames(Table table, String ids) {
		if (ids == null) {
			return null;
		}
		String[] split = ids.split(", ");
		long[] l = new long[split.length];
		for (int i = 0; i < l.length; i++) {
			l[i] = Utils.toLong(split[i]);
		}
		return convertIdsToNames(table, l);
	}

	public static String convertIdsToNames(Table table, long[] ids) {
		if (Utils.isEmpty(ids)) {
			return null;
		}
		// Looks up each name through a read-only DAO and joins the found names with ", ". Example:
		// ids {3, 0, 5} where 5 has no name give only the name for 3.
		DAO dao = DAOFactory.createReadOnlyDAO(table);
		List<String> l = new ArrayList<>(ids.length);
		for (long id : ids) {
			if (id > 0) {
				String name = dao.getName(id);
				if (name != null) {
					l.add(name);
				}
			}
		}
		return !l.isEmpty() ? TextUtils.join(", ", l) : null;
	}

	/**
	 * argsAssociations and multiAssociationSelections are parallel arrays. For each filter that
	 * has values, this adds an OR of LIKE tests on the group_concat of the extra table ids, with
	 * one placeholder per value. The conditions are ANDed, so a game must match at least one value
	 * of every active association filter. The result is null when nothing applies.
	 */
	private String createHavingQuery(List<String[]> argsAssociations, AssociationTable[] multiAssociationSelections, ListHolder listHolder) {
		List<String> conditions = new ArrayList<>(3);
		if (listHolder.isMutliValue()) {
			conditions.add(listHolder.getQuerySelection());
		}
		for (int i = 0; i < multiAssociationSelections.length; i++) {
			String[] arg = argsAssociations.get(i);

			int argLength = arg.length;
			if (argLength > 0) {
				AssociationTable pareTable = multiAssociationSelections[i];
				Table masterTable = pareTable.getExtraTable();
				conditions.add(getHaving(argLength, getGroupConcat(pareTable.getExtraColumn(masterTable.getIdColumn()))));
			}
		}
		String conditionQuery = joinQueries(conditions.toArray(new String[conditions.size()]));
		return conditionQuery;
	}

	/**
	 * 
	 * @param size
	 * @param column
	 * @return one LIKE condition per value on the grouped column, joined with OR
	 */
	private String getHaving(int size, String column) {
		// Example: size 2 on column c gives two clauses of the form ',' || ifnull(c,'') || ','
		// LIKE ? joined by OR; size 0 gives "".
		StringBuilder selection = new StringBuilder();
		boolean isFirst = true;
		for (int i = 0; i < size; i++) {
			if (isFirst) {
				isFirst = false;
			} else {
				selection.append(" OR ");
			}
			selection.append(getTabSelectionMulti(column, false));
		}
		return selection.toString();
	}

	/**
	 * Skips null or empty parts and wraps each remaining part in parentheses before joining with
	 * AND, so an OR inside a part stays inside it. Example: ("a OR b", null, "c") gives "(a OR b)
	 * AND (c)". When no part remains the result is null, which customGameQueryObject treats as no
	 * clause.
	 */
	private static String joinQueries(String... conditions) {
		if (!Utils.isEmpty(conditions)) {
			StringBuilder statement = new StringBuilder();
			boolean first = true;
			for (String condition : conditions) {
				if (Utils.isEmpty(condition)) {
					continue;
				}
				if (first) {
					first = false;
				} else {
					statement.append(" AND ");
				}
				statement.append("(" + condition + ")");
			}
			return statement.length() > 0 ? statement.toString() : null;
		}
		return null;
	}

	/**
	 * 
	 * @param searchArgs
	 * @param searchColumns
	 * @return one "<joined columns> LIKE ?" condition per search word, joined with AND
	 */
	protected String createGameSelectionQuery(String[] searchArgs, String[] searchColumns) {
		if (Utils.isEmpty(searchArgs)) {
			return null;
		}
		StringBuilder whereClauses = new StringBuilder();
		boolean firstOperator = true;

		// All search columns become one concatenated string, so each word may match in any column,
		// and each non-empty word adds one placeholder in the same order as searchArgs.
		String colStr = joinForLikeStatement(searchColumns);

		for (String searchString : searchArgs) {
			// Add the word to the WHERE clause text
			if (firstOperator) {
				firstOperator = false;
			} else {
				whereClauses.append(" AND ");
			}
			if (!Utils.isEmpty(searchString)) {
				whereClauses.append(colStr);
				whereClauses.append(" LIKE ");
				String param = "?";
				whereClauses.append(param);
			}
		}

		return whereClauses.toString();
	}

	/**
	 * The integer cast gives the left side integer affinity, so bound text ids such as '5' compare
	 * equal to a stored 5. NULL becomes 0.
	 */
	protected static String castToIntOrZero(String columnStr) {
		return "CAST(ifnull(" + columnStr + ",'0') as integer)";
	}

	/**
	 * Tests one set of ids against both the loaned-to and the borrowed-from column, joined by
	 * clause, so each id has to be bound twice.
	 */
	protected static String personInSelection(Collection<String> s, String clause) {
		return "(" + simpleSelectionInStatement(castToIntOrZero("person_loaned_to_id"), s.size()) + clause + simpleSelectionInStatement(castToIntOrZero("person_borrowed_from_id"), s.size()) + ") ";
	}

	/**
	 * Turns the saved preferences into WHERE conditions. The lookup tables use the prepared
	 * argument arrays, and the remaining filters inline their numbers into the SQL. Filters that
	 * are switched off contribute null or "", which joinQueries drops.
	 */
	protected String createFilterSelectionQuery(SharedPreferences spf, List<String[]> categoriesFilterArgs, Table[] multiSelections, GameTable gt) {
		List<String> filterSelectionList = new ArrayList<>(8);

		for (int i = 0; i < multiSelections.length; i++) {
			Table table = multiSelections[i];
			String colString = null;
			// For persons, "0" is separated from real ids. Real ids match when either column holds
			// them (OR), while 0 matches only when both columns are empty after the NULL-to-0 cast
			// (AND). Example: ["4","0"] gives the loaned or borrowed test for 4, ORed with the
			// loaned and borrowed test for 0, with arguments 4,4,0,0.
			if (table == Table.PERSONS) {
				String[] catArg = categoriesFilterArgs.get(i);
				if (catArg.length == 0) {
					colString = null;
					filterSelectionList.add(colString);
				} else {
					// "0" stands for games without a person
					List<String> l1 = new ArrayList<>(RefStreams.of(catArg).collect(Collectors.toList()));
					List<String> l2 = new ArrayList<>();
					if (l1.remove("0")) {
						l2.add("0");
					}
					colString = personInSelection(l1, " OR ");
					if (l2.size() > 0) {
						colString += " OR " + personInSelection(l2, " AND ");
					}
					filterSelectionList.add(colString);

					// each value is bound twice: loaned to and borrowed from
					List<String> l = new ArrayList<>();
					l.addAll(l1);
					l.addAll(l1);
					l.addAll(l2);
					l.addAll(l2);
					// Replaces the entry in place so that the arguments getGameCursor merges
					// follow this doubled order.
					categoriesFilterArgs.set(i, l.toArray(new String[l.size()]));
				}
			} else {
				// For the other tables, an empty filter makes simpleSelectionInStatement return
				// null, which joinQueries later drops.
				colString = table.getIdColumnRef();
				String test = castToIntOrZero(colString);
				int length = categoriesFilterArgs.get(i).length;
				colString = simpleSelectionInStatement(test, length);
				filterSelectionList.add(colString);
			}
		}

		// CHECKBOXES
		boolean selection_image_filter = spf.getBoolean("image_filter", false);
		if (selection_image_filter) {
			filterSelectionList.add(getFilterSelectionImage(selection_image_filter));
		}

		// MINIMUM AMOUNT OF PLAYERS filter
		int selection_mins_players = spf.getInt("min_players_filter", 0);
		filterSelectionList.add(getFilterSelectionPlayers(selection_mins_players));

		// DATE CREATED filter
		int selection_date_created = spf.getInt("date_created_filter", 0);
		filterSelectionList.add(getFilterSelectionDate(selection_date_created, "date_created"));

		// DATE MODIFIED filter
		int selection_date_modified = spf.getInt("date_modified_filter", 0);
		filterSelectionList.add(getFilterSelectionDate(selection_date_modified, "date_modified"));

		// YEAR OF RELEASE
		int selection_yearofrelease_from = spf.getInt("yearofrelease_from_filter", 0);
		int selection_yearofrelease_to = spf.getInt("yearofrelease_to_filter", 0);
		filterSelectionList.add(getFilterSelectionYearOfRelease(selection_yearofrelease_from, selection_yearofrelease_to));

		// COLLECTION OR WISH LIST RELATED
		if (gt == GameTable.GAME_COLLECTION_TABLE) {
			// TIMES COMPLETED filter
			int selection_timescompleted_min = spf.getInt("timescompleted_min_filter", -1);
			int selection_timescompleted_max = spf.getInt("timescompleted_max_filter", -1);

			// DIFFICULTY
			String selection_difficulty = spf.getString("difficulty_filter", null);
			filterSelectionList.add(getFilterSelectionTimesCompleted(selection_timescompleted_min, selection_timescompleted_max));
			filterSelectionList.add(getFilterSelectionDifficulties(selection_difficulty));

			// RATING PERCENTAGE filter
			int selection_rating_percentage = spf.getInt("rating_percentage_filter", 0);
			filterSelectionList.add(getFilterSelectionRating(selection_rating_percentage));

			// HOURS PLAYED filter
			int selection_hoursplayed_min = spf.getInt("hoursplayed_min_filter", 0);
			int selection_hoursplayed_max = spf.getInt("hoursplayed_max_filter", 0);
			filterSelectionList.add(getFilterSelectionHoursPlayed(selection_hoursplayed_min, selection_hoursplayed_max));
		} else {

			int selection_release_date = spf.getInt("release_date_filter", 0);
			filterSelectionList.add(getFilterSelectionReleaseDate(selection_release_date));
		}

		return joinQueries(filterSelectionList.toArray(new String[filterSelectionList.size()]));
	}

	/**
	 * Keeps games whose release date lies between today and today plus the chosen span. Example:
	 * code 3 gives release_date BETWEEN today AND date(today, '+1 months'). A code outside 1 to 6
	 * yields null, meaning no filter.
	 */
	public String getFilterSelectionReleaseDate(int selection_release_date) {
		String subQuery = null;
		if (selection_release_date != 0) {
			String newerThan = getDateFilterAmount(selection_release_date);
			if (newerThan != null) {
				subQuery = StringUtils.format(
						"%1$s IS NOT NULL AND %1$s BETWEEN '%2$s' AND date('%2$s', '+%3$s')",
						"release_date", Utils.getCurrentDate(), newerThan
				);
			}
		}
		return subQuery;
	}

	/**
	 * Keeps rows whose timestamp falls within the chosen span before now. Values that do not start
	 * with four, two and two characters separated by dashes also pass. Example: code 2 tests
	 * datetime(now, '-7 days') <= the column.
	 */
	protected String getFilterSelectionDate(int selection_date_filter, String columnString) {
		String subQuery = null;
		if (selection_date_filter != 0) {
			String newerThan = getDateFilterAmount(selection_date_filter);
			if (newerThan != null) {
				subQuery = StringUtils.format(
						"%1$s NOT LIKE '____-__-__%%' OR datetime('%2$s', '-%3$s') <= %1$s",
						columnString,
						Utils.getCurrentTime(),
						newerThan);
			}
		}
		return subQuery;
	}

	protected String getFilterSelectionImage(boolean selection_image_filter) {
		String subQuery = null;
		if (selection_image_filter) {
			subQuery = new Selection.Builder().isNull("image_path").buildQuery();
		}
		return subQuery;
	}

	/**
	 * Inlines the number; values of 0 or below add no condition.
	 */
	protected String getFilterSelectionPlayers(int selection_mins_players) {
		String subQuery = null;
		if (selection_mins_players > 0) {
			subQuery = "players>=" + selection_mins_players;
		}
		return subQuery;
	}

	/**
	 * A minimum of 0 is a real bound and -1 disables it. NULL counts as 0, so never-completed
	 * games pass a minimum of 0. Example: min 1 and max 3 give "ifnull(times_completed, 0)>=1 AND
	 * ifnull(times_completed, 0)<=3". When both bounds are off the result is "", not null.
	 */
	protected String getFilterSelectionTimesCompleted(int min, int max) {
		String subQuery = "";
		if (min > -1) {
			subQuery = ifNullThenZero("times_completed") + ">=" + min;
		}
		if (max > -1) {
			if (subQuery.length() > 0) {
				subQuery += " AND ";
			}
			subQuery += ifNullThenZero("times_completed") + "<=" + max;
		}
		return subQuery;
	}

	protected static String ifNullThenZero(String s) {
		return "ifnull(" + s + ", 0)";
	}

	/**
	 * Works like the times-completed bounds, except that 0 disables a bound here. NULL playing
	 * time counts as 0.
	 */
	protected String getFilterSelectionHoursPlayed(int min, int max) {
		String subQuery = "";
		if (min > 0) {
			subQuery = ifNullThenZero("time_played") + ">=" + min;
		}
		if (max > 0) {
			if (subQuery.length() > 0) {
				subQuery += " AND ";
			}
			subQuery += ifNullThenZero("time_played") + "<=" + max;
		}
		return subQuery;
	}

	/**
	 * NULL ratings count as 0, so unrated games are excluded by any positive threshold.
	 */
	protected String getFilterSelectionRating(int selection_rating_percentage) {
		String subQuery = null;
		if (selection_rating_percentage > 0) {
			subQuery = ifNullThenZero("rating_percentage") + ">=" + selection_rating_percentage;
		}
		return subQuery;
	}

	/**
	 * In SQLite, substr(x,0,5) returns the first four characters, so '1998-03-21' yields 1998.
	 * Each bound is added only when it is positive.
	 */
	protected String getFilterSelectionYearOfRelease(int selection_yearofrelease_from, int selection_yearofrelease_to) {
		String subQuery = "";
		if (selection_yearofrelease_from > 0) {
			subQuery = "CAST(substr(release_date,0,5) AS INTEGER)>=" + selection_yearofrelease_from;
		}
		if (selection_yearofrelease_to > 0) {
			if (subQuery.length() > 0) {
				subQuery += " AND ";
			}
			subQuery += "CAST(substr(release_date,0,5) AS INTEGER)<=" + selection_yearofrelease_to;
		}
		return subQuery;
	}

	public void test() {
	}

	public int getDatabaseVersion() {
		return new SQLBuilder(db).query("PRAGMA user_version;").fetchInt();
	}

	/**
	 * The stored preference text goes into the IN list as-is, so it has to already be a
	 * comma-separated list of SQL literals.
	 */
	protected String getFilterSelectionDifficulties(String selection_difficulty) {
		if (Utils.isEmpty(selection_difficulty)) {
			return null;
		}
		return "difficulty IN (" + selection_difficulty + ")";
	}

	/**
	 * 
	 * @param techColumns
	 * @return ' ' || ifnull(col1,'') || ' ' || ifnull(col2,'')
	 */
	public static String joinForLikeStatement(String[] techColumns) {
		// Each column becomes ifnull(col,'') so that a NULL column does not turn the whole
		// concatenation into NULL. Example: ["title","notes"] gives ' ' || ifnull(title,'') || ' '
		// || ifnull(notes,'').
		StringBuilder cols = new StringBuilder();
		boolean first = true;
		for (String col : techColumns) {
			if (first) {
				first = false;
			} else {
				cols.append(" || ' ' || ");
			}
			cols.append("ifnull(" + col + ",'')");
		}
		cols = new StringBuilder("' ' || " + cols.toString());
		return cols.toString();
	}

	/**
	 * Same layout as joinForLikeStatement, but each column is cast to an integer with NULL read as
	 * 0.
	 */
	public static String joinForLikeStatementNumber(String[] techColumns) {
		StringBuilder cols = new StringBuilder();
		boolean first = true;
		for (String col : techColumns) {
			if (first) {
				first = false;
			} else {
				cols.append(" || ' ' || ");
			}
			cols.append(castToIntOrZero(col));
		}
		cols = new StringBuilder("' ' || " + cols.toString());
		return cols.toString();
	}

	/**
	 * 
	 * @param filter
	 * @param seperator
	 * @param prefix format applied to each part, or null
	 * @return the parts of the filter.
	 */
	public static String[] getSelectionArgs(String filter, String seperator, String prefix) {
		// An empty filter gives an empty array rather than null, which callers rely on when they
		// read length. The separator is a regular expression passed to String.split. Example: "3,
		// 7" with the association format gives ["%,3,%", "%,7,%"].
		if (Utils.isEmpty(filter)) {
			return new String[] {};
		}
		String split[] = filter.split(seperator);
		if (prefix == null) {
			return split;
		}
		String[] split2 = new String[split.length];
		for (int i = 0; i < split.length; i++) {
			split2[i] = Utils.formatString(prefix, split[i]);
		}
		return split2;
	}

	/**
	 * The row id is written into the SQL as a number, so no selection arguments are needed.
	 */
	public Cursor getOneGame(GameTable gt, String[] definition, long rowID) {
		return customGameQuery(gt, definition,
				simpleSelection(gt.getIdColumnRef(), rowID), null, null, null);
	}

	public static List<String> getAllToList(Cursor c, String key) {
		return getAllToList(c, key, true, false);
	}

	/**
	 * Reads from the cursor's current position onward. With handleGroupConcat, any value
	 * containing ", " is split into separate entries. An open cursor gets its starting position
	 * back afterwards. SQLite errors are logged and leave the entries read so far. The result is
	 * never null.
	 */
	public static List<String> getAllToList(Cursor c, String key, boolean closeCursor, boolean handleGroupConcat) {
		List<String> list = null;

		int pos = -1;
		try {
			if (c != null) {
				pos = c.getPosition();
				list = new ArrayList<>(c.getCount());

				while (c.moveToNext()) {
					String text = c.getString(c.getColumnIndex(key));
					if (handleGroupConcat && text != null && text.contains(", ")) {
						String[] values = text.split(", ");
						for (String value : values) {
							list.add(value);
						}
						continue;
					}
					list.add(text);
				}
			}
		} catch (SQLiteException e) {
			Utils.MyLog.e(TAG, null, e);
		} finally {
			if (closeCursor) {
				Utils.closeCursorIfOpen(c);
			} else {
				if (c != null && !c.isClosed()) {
					c.moveToPosition(pos);
				}
			}
		}
		return list == null ? new ArrayList<>() : list;
	}

	protected List<String> getAllToList(boolean distinct, String tableName, String columnName, String sortOrder) {
		return getAllToList(distinct, tableName, columnName, sortOrder, false);
	}

	/**
	 * Only non-NULL values are returned; distinct and sortOrder are passed straight to
	 * SQLiteDatabase.query.
	 */
	protected List<String> getAllToList(boolean distinct, String tableName, String columnName, String sortOrder, boolean handleGroupConcat) {
		Cursor cursor = getDb().query(distinct, tableName, new String[] { columnName }, columnName + " NOT NULL", null, null, null,
				sortOrder, null);
		return getAllToList(cursor, columnName, true, handleGroupConcat);
	}

	/**
	 * Lists the names from table that games of gameTable use, optionally narrowed to the ids in
	 * constraint and by a search. Arguments are added in placeholder order: constraint ids first,
	 * then search patterns. When ii18nName is set, the rows are grouped by the table id. The sort
	 * "2" orders by the second selected column.
	 */
	public List<String> getAllValuesForTabs(GameTable gameTable, Table table, String constraint, String[] tabaColumns, String search,
			boolean ii18nName) {

		String[] colSplit2 = !Utils.isEmpty(constraint) ? constraint.split(", ") : null;

		int i = colSplit2 != null ? colSplit2.length : 0;

		String columnString = ii18nName ? table.getIdColumnRef() : null;
		Selection.Builder query = new Selection.Builder();

		String statement2 = null;

		// Persons link to games through two columns, so a LEFT JOIN that matches either column is
		// passed in as the extra join statement.
		if (table == Table.PERSONS) {
			String sql = String.format(" %1$s JOIN %2$s AS %3$s ON (%3$s.%4$s = %5$s.%6$s OR %3$s.%4$s = %5$s.%7$s)", JoinType.LEFT,
					Table.PERSONS, Table.PERSONS.getAlias(), Table.PERSONS.getIdColumn(), gameTable.getAlias(),
					"person_loaned_to_id", "person_borrowed_from_id");
			statement2 = sql;
		}
		List<String> args = new ArrayList<>();
		if (colSplit2 != null) {
			Collections.addAll(args, colSplit2);
		}
		if (i > 0) {
			query.columnIn(castToIntOrZero(table.getIdColumnRef()), i);
		}
		if (!Utils.isEmpty(search)) {
			List<String> common = Utils.intersection(getSearchColumns(gameTable), tabaColumns);
			String[] search2 = getSelectionArgs(search, " ", "%% %s%%");
			String gameSelectionQuery = createGameSelectionQuery(search2,
					(String[]) StreamSupport.stream(common).toArray(String[]::new));
			query.appendAndIfPossible().startBrackets().append(gameSelectionQuery).endBrackets();
			Collections.addAll(args, search2);
		}
		Selection selection = query.build();

		boolean distinct = true;

		Cursor cursor = customGameQuery(distinct, gameTable, statement2,
				new Columns(table).addIdAndNameColumn().toArray(false, true),
				selection.query, (String[]) StreamSupport.stream(args).toArray(String[]::new), columnString, null,
				"2", 0);

		return getAllToList(cursor, table.getNameColumn());
	}

	/**
	 * Groups the game query by the extra table's id and uses the holder's selection as the HAVING
	 * clause. fetchLong then reads the count from the first result row.
	 */
	public long getAllUsedCountMulti(ListHolder listHolder, AssociationTable associationTable) {
		return fetchLong(customGameQuery(false,
				listHolder.getGameTable(),
				null,
				new String[] { "COUNT(*)" },
				null,
				listHolder.getQuerySelectionArgs(),
				associationTable.getExtraTable().getIdColumnRef(),
				listHolder.getQuerySelection(),
				null,
				0));
	}

	public static boolean isInitialized() {
		return isInitialized;
	}

	public static boolean isInstanceAvailable() {
		return instance != null;
	}

	/**
	 * Splits on commas, slashes or semicolons, after company-specific rewriting when the DAO is a
	 * CompanyDAO. Each trimmed part is resolved to an id, and unknown names are inserted. Example:
	 * "Action/RPG" gives two entities.
	 */
	public static <T extends BaseObject> T[] readMultiValueField(String names, BaseDAO<T> dao) {
		if (Utils.isEmpty(names)) {
			return null;
		}

		if (dao instanceof CompanyDAO) {
			names = Utils.handleCompany(names, false);
		}

		String[] nameArr = names.split(",|/|;");

		return readMultiValueField(nameArr, dao);
	}

	@SuppressWarnings("unchecked")
	public static <T extends BaseObject> T[] readMultiValueField(String[] names, BaseDAO<T> dao) {
		if (Utils.isEmpty(names)) {
			return null;
		}

		List<T> entities = null;

		for (String name : names) {
			long id = dao.fetchOrInsert(name.trim());
			if (id > 0) {
				if (entities == null) {
					entities = new ArrayList<>(names.length);
				}
				T t = dao.createNewEntityInstance();
				t.setId(id);
				entities.add(t);
			}
		}

		return entities != null ? entities.toArray((T[]) Array.newInstance(dao.getEntityClass(), entities.size())) : null;
	}

	/**
	 * Editions used by at least EDITION_COMMON_COUNT games come first, most used first and then
	 * alphabetical. The built-in edition list follows, and the LinkedHashSet drops duplicates
	 * while keeping insertion order.
	 */
	public List<String> getCommonEditions() {
		Cursor c = rawQuery("SELECT edition, COUNT(*) edition_count FROM " + SuperClassTable.GAME_TABLE
				+ " WHERE edition IS NOT NULL GROUP BY edition HAVING edition_count>=" + EDITION_COMMON_COUNT + " ORDER BY edition_count DESC, edition", null);

		HashSet<String> set = new LinkedHashSet<>();
		if (c != null) {
			try {
				if (c.getCount() > 0) {
					while (c.moveToNext()) {
						set.add(c.getString(0));
					}
				}
			} finally {
				Utils.closeCursorIfOpen(c);
			}
		}

		String[] editionArray = VGCTApplication.getInstance().getResources().getStringArray(R.array.edition_array);
		for (String edition : editionArray) {
			set.add(edition);
		}

		return new ArrayList<>(set);
	}

	/**
	 * Returns 0 for a null or empty cursor, and closes the cursor in every case.
	 */
	public long fetchLong(Cursor c) {
		long l = 0;
		try {
			if (c != null && c.moveToFirst()) {
				l = c.getLong(0);
			}
		} finally {
			Utils.closeCursorIfOpen(c);
		}
		return l;
	}

	public Cursor getOneColumnAllValuesCursor(boolean distinct, String tableName, String columnName, String selection, String sortOrder) {
		return getDb().query(distinct, tableName, new String[] { columnName },
				selection, null, null, null, sortOrder, null);
	}

	public List<String> getAllToList(Table table) {
		return getAllToList(false, table.toString(), table.getNameColumn(), table.getOrderBy());
	}

	public List<String> getSimpleAutoCompleteTextViewItems(String columnName, boolean isGroupConcat) {
		String sql = String.format("SELECT DISTINCT %1$s FROM %2$s WHERE %1$s IS NOT NULL",
				columnName,
				SuperClassTable.GAME_TABLE);
		return getAllToList(rawQuery(sql, null), columnName, true, isGroupConcat);
	}

	public List<String> getSimpleAutoCompleteTextViewItems(String table, String columnName, boolean isGroupConcat) {
		return getAllToList(true, table, columnName, columnName, isGroupConcat);
	}

	/**
	 * Skips values equal to 0 and returns the distinct values in ascending order, read as strings.
	 */
	public List<String> getAllFromGameTable(ITableBase3 typeTable, String columnName) {
		Cursor cursor = null;
		LinkedList<String> list = new LinkedList<>();
		try {
			cursor = rawQuery(Utils.formatString("SELECT DISTINCT %1$s FROM %2$s WHERE %1$s!=0 ORDER BY %1$s",
					columnName,
					typeTable), null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					list.add(cursor.getString(0));
				}
			}
		} finally {
			Utils.closeCursorIfOpen(cursor);
		}
		return list;
	}

	/**
	 * 
	 * @param selectionFields
	 * @param sortFilter
	 * @return the 1-based position of the sort column followed by 'ASC' or 'DESC', or null
	 */
	public static String getOrderBy(String[] selectionFields, String sortFilter) {
		// Finds the first selected field whose name after the last '.' matches the sort column,
		// and returns its 1-based position for ORDER BY. Example: fields [_id, title, edition]
		// with "edition DESC" give "3 DESC". The result is null when nothing matches or sortFilter
		// is empty.
		String order = null;
		String sortOrder = "ASC";

		if (sortFilter != null && sortFilter.length() > 0) {
			String[] split = sortFilter.split(" ");
			String filterCol = split[0];
			sortOrder = split.length > 1 ? split[1] : sortOrder;

			int index = 1;
			for (String field : selectionFields) {
				if (StringUtils.getWord(0, getCorrectColumnName(field)).equals(filterCol)) {
					order = index + " " + sortOrder;
					break;
				}
				index++;
			}
		}

		return order;
	}

	public static String[] longArrayToStringArray(long[] l) {
		String[] s = new String[l.length];
		for (int i = 0; i < l.length; i++) {
			s[i] = String.valueOf(l[i]);
		}
		return s;
	}

	/**
	 * Example: 3 gives "?,?,?", and 0 gives "".
	 */
	public static String getWildCards(int i) {
		return getCharacters(i, "?");
	}

	private static String getCharacters(int i, String character) {
		StringBuilder wildCards = new StringBuilder(i * 2);
		boolean isFirst = true;
		for (int j = 0; j < i; j++) {
			if (isFirst) {
				isFirst = false;
			} else {
				wildCards.append(",");
			}
			wildCards.append(character);
		}
		return wildCards.toString();
	}

	public static File getDatabaseFile() {
		return VGCTApplication.getInstance().getDatabasePath(DB_NAME);
	}

	/**
	 * Blank or whitespace-only text is stored as NULL instead of an empty string.
	 */
	public static void putStringContent(ContentValues cv, String columnName, String value) {
		if (value == null || value.length() == 0 || value.trim().length() == 0) {
			cv.putNull(columnName);
		} else {
			cv.put(columnName, value);
		}
	}

	/**
	 * A null, zero or negative id stores NULL, so the column holds no reference.
	 */
	public static void putForeignKeyContent(ContentValues cv, String columnName, Long value) {
		if (value != null && value > 0) {
			cv.put(columnName, value);
		} else {
			cv.putNull(columnName);
		}
	}

	/**
	 * Reads the current row. The result is null when the column is absent, the cursor is empty, or
	 * the value is NULL.
	 */
	public static Float getNullableFloat(Cursor cursor, String columnName) {
		int i = getColumnIndex(cursor, columnName);
		if (i >= 0 && cursor.getCount() > 0) {
			if (!cursor.isNull(i)) {
				return cursor.getFloat(i);
			}
		}
		return null;
	}

	public static Integer getNullableInt(Cursor cursor, String columnName) {
		int i = getColumnIndex(cursor, columnName);
		if (i >= 0 && cursor.getCount() > 0) {
			if (!cursor.isNull(i)) {
				return cursor.getInt(i);
			}
		}
		return null;
	}

	/**
	 * An empty string is returned as null, just like a missing column or an empty cursor.
	 */
	public static String getString(Cursor cursor, String columnName) {
		int i = getColumnIndex(cursor, columnName);
		if (i >= 0 && cursor.getCount() > 0) {
			String s = cursor.getString(i);
			if (s != null && s.length() > 0) {
				return s;
			}
		}
		return null;
	}

	private static int getColumnIndex(Cursor cursor, String columnName) {
		return cursor.getColumnIndex(columnName);
	}

	/**
	 * Example: "p.title" gives "title", and a name without a dot is returned unchanged.
	 */
	public static String getCorrectColumnName(String columnName) {
		String result = null;
		if (columnName != null) {
			int lastIndexOf = columnName.lastIndexOf('.');
			result = lastIndexOf != -1 ? columnName.substring(lastIndexOf + 1) : columnName;
		}
		return result;
	}

	/**
	 * Narrows the long value by a cast, which truncates values outside the int range.
	 */
	public static int getInt(Cursor cursor, String columnName) {
		return (int) getLong(cursor, columnName);
	}

	public static float getFloat(Cursor cursor, String columnName) {
		int i = getColumnIndex(cursor, columnName);
		if (i >= 0 && cursor.getCount() > 0) {
			return cursor.getFloat(i);
		} else {
			return 0;
		}
	}

	/**
	 * Returns 0 when the column is missing or the cursor is empty, so callers cannot tell an
	 * absent value from a stored zero.
	 */
	public static long getLong(Cursor cursor, String columnName) {
		int i = getColumnIndex(cursor, columnName);
		if (i >= 0 && cursor.getCount() > 0) {
			return cursor.getLong(i);
		} else {
			return 0;
		}
	}

	/**
	 * Inlines the number into the SQL instead of binding it.
	 */
	public static String simpleSelection(String column, long i) {
		return (Utils.formatString("%s = %d", column, i));
	}

	public static String simpleSelection(String column) {
		return (Utils.formatString("%s = ?", column));
	}

	/**
	 * Returns null for a count of 0, which joinQueries then drops.
	 */
	public static String simpleSelectionNotInStatement(String column, int wildCardCount) {
		return wildCardCount == 0 ? null :
				(Utils.formatString(
						"%s NOT IN (%s)",
						column,
						getWildCards(wildCardCount)
				));
	}

	public static String simpleSelectionInStatement(String column, int wildCardCount) {
		return wildCardCount == 0 ? null :
				(Utils.formatString(
						"%s IN (%s)",
						column,
						getWildCards(wildCardCount)
				));
	}

	public static String simpleSelection(String column, int i) {
		return (Utils.formatString("%s = %d", column, i));
	}

	public long getRowCount(String table) {
		return getRowCount(table, (String) null);
	}

	public long getRowCount(ITableBase typeTable) {
		return getRowCount(typeTable.getName());
	}

	/**
	 * Counts the table's rows with DatabaseUtils.queryNumEntries. Errors, such as a missing table,
	 * are logged and yield 0.
	 */
	public static long fetchRowCount(SQLiteDatabase db, String type, String where) {
		long count = 0;

		try {
			count = DatabaseUtils.queryNumEntries(db, type);
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
		}

		if (VGCTApplication.isDeveloperMode()) {
			Utils.MyLog.d(TAG, "ROWCOUNT: " + type + " : " + count);
		}
		return count;
	}

	public long getRowCount(String type, String where) {
		return fetchRowCount(db, type, where);
	}

	public long getTotalGameCount() {
		long count = 0;

		try {
			count = DatabaseUtils.queryNumEntries(db, SuperClassTable.GAME_TABLE.toString());
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
		}
		return count;
	}

	/**
	 * Counts the user tables in sqlite_master, excluding Android's metadata table and SQLite's
	 * autoincrement bookkeeping table.
	 */
	public int getTableCount() {
		SQLiteStatement prepareStatement = db
				.compileStatement("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name != 'android_metadata' AND name != 'sqlite_sequence'");
		long simpleQueryForLong = prepareStatement.simpleQueryForLong();
		return (int) simpleQueryForLong;
	}

	private static BaseObject[] getCorresponding(SQLiteDatabase db, Table table,
			Selection selection) {
		// Reads the id from column 0 and the name from column 1 of each matching row into plain
		// BaseObjects. The result is null when nothing matches or any error occurs.
		Cursor tabCursor = new CustomSQLiteQuery.Builder()
				.table(table).columns(new Columns(table).addIdAndNameColumn().toArray()).selection(selection).query(db);

		BaseObject[] correspondingTags = null;
		try {
			if (tabCursor != null && tabCursor.getCount() > 0) {
				correspondingTags = new BaseObject[tabCursor.getCount()];
				int i = 0;
				while (tabCursor.moveToNext()) {

					BaseObject baseObject = new BaseObject();
					baseObject.setId(tabCursor.getLong(0)).setName(tabCursor.getString(1));
					correspondingTags[i++] = baseObject;
				}
			}
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			correspondingTags = null;
		} finally {
			Utils.closeCursorIfOpen(tabCursor);
		}
		return correspondingTags;
	}

	public BaseObject[] getCorrespondingTags(String[] tagArr) {
		return getCorrespondingTags(db, tagArr);
	}

	public static BaseObject[] getCorrespondingTags(SQLiteDatabase db, String[] tagArr) {
		if (Utils.isEmpty(tagArr)) {
			return null;
		}

		Selection selection = new Selection.Builder().columnIn(Table.TAGS.getNameColumn(), tagArr).build();

		return getCorresponding(db, Table.TAGS, selection);
	}

	public static BaseObject[] getCorrespondingGenresVGCT(SQLiteDatabase db, String[] genreArr) {
		if (Utils.isEmpty(genreArr)) {
			return null;
		}

		Selection selection = new Selection.Builder().columnIn(Table.GENRES.getNameColumn(), genreArr).build();

		return getCorresponding(db, Table.GENRES, selection);
	}

	public BaseObject[] getCorrespondingGenresVGCT(String[] genreArr) {
		return getCorrespondingGenresVGCT(db, genreArr);
	}

	/**
	 * Filters by ids of the GB_THEMES reference while reading the names from THEMES.
	 */
	public BaseObject[] getCorrespondingThemesGB(Long[] themeArr) {
		if (Utils.isEmpty(themeArr)) {
			return null;
		}

		Selection query = new Selection.Builder().columnIn(Table.GB_THEMES.getIdColumnRef(), themeArr).build();

		return getCorresponding(db, Table.THEMES, query);
	}

	public BaseObject[] getCorrespondingGenresGB(Long[] genreArr) {
		if (Utils.isEmpty(genreArr)) {
			return null;
		}

		Selection query = new Selection.Builder().columnIn(Table.GB_GENRES.getIdColumnRef(), genreArr).build();

		return getCorresponding(db, Table.GENRES, query);
	}

	public BaseObject[] getCorrespondingGenresTGDB(String[] genreArr) {
		if (Utils.isEmpty(genreArr)) {
			return null;
		}

		Selection query = new Selection.Builder().columnIn(Table.TGDB_GENRES.getNameColumnRef(), genreArr).build();

		return getCorresponding(db, Table.GENRES, query);
	}

	public String getSummary() {
		return getSummary(false);
	}

	/**
	 * Used for backup summaries. It counts the table if it exists; for a missing game table it
	 * counts that table's old-schema table instead; in every other case it returns 0.
	 */
	private long getRowCountWithBackW(ITableBase tableBase) {
		if (new ExistHelper(getDb(), false).doesTableExist(tableBase)) {
			return getRowCount(tableBase);
		} else if (tableBase instanceof Table) {
			Table table = (Table) tableBase;
		} else if (tableBase instanceof GameTable) {
			// fall back to the game table of the old schema
			return getRowCount(((GameTable) tableBase).getOldGameTable());
		}
		return 0;
	}

	/**
	 * Lists each CSV-writer table with its row count, showing underscores as spaces. Any error
	 * makes the method return null.
	 */
	public String getSummary(boolean backup) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("Row count of each table:\n");

			for (ITableBase table : VGCTCSVWriter.TABLES) {
				long totalGames;
				if (!backup) {
					totalGames = getRowCount(table);
				} else {
					totalGames = getRowCountWithBackW(table);
				}
				sb.append("- ")
						.append(table.toString().replace("_", " "))
						.append(": ")
						.append(totalGames)
						.append("\n");
			}

			sb.append("\n\n").append("Click 'Undo' if you want your old database back.");
			return sb.toString();
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
		}
		return null;
	}

	/**
	 * Runs a DISTINCT query on the association table for the given extra-table ids and returns
	 * true if at least one of them is referenced.
	 */
	public boolean hasUsedEntityManyToMany(AssociationTable pareTable, long[] ids) {
		String[] args = longArrayToStringArray(ids);
		Cursor query = null;
		try {
			query = getDb().query(
					true,
					pareTable.toString(),
					new String[] { pareTable.getExtraTable().getIdColumn() },
					simpleSelectionInStatement(pareTable.getExtraTable().getIdColumn(), args.length),
					args,
					null,
					null,
					null,
					null);
			return query.getCount() > 0;
		} finally {
			Utils.closeCursorIfOpen(query);
		}
	}

	/**
	 * Checks only the game tables that list tab among their relations, and stops at the first one
	 * that uses any of the ids.
	 */
	public boolean hasUsedEntity(Table tab, long[] ids) {
		for (GameTable gt : GameTable.values()) {
			if (Utils.contains(tab, gt.getRelations()) && hasUsedEntity(tab, gt, ids)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Goes through customGameQuery, so the super-class join is present when the id column lives
	 * there; the column name is passed unqualified.
	 */
	public boolean hasUsedEntity(Table parenttab, GameTable gt, long[] ids) {
		Cursor cursor = null;

		String[] args = longArrayToStringArray(ids);

		try {
			cursor = customGameQuery(true,
					gt, null, new String[] { parenttab.getIdColumn() },
					simpleSelectionInStatement(parenttab.getIdColumn(), args.length),
					args, null, null, null, 0);
			return cursor.getCount() > 0;
		} finally {
			Utils.closeCursorIfOpen(cursor);
		}
	}

	/**
	 * Reads the first column using its SQLite type when available, otherwise as a String.
	 * 
	 * @param c
	 * @return
	 */
	@TargetApi(11)
	private Object getValue(Cursor c) {
		// Cursor.getType exists only from API 11 on, so older devices read the value as a String.
		// On newer APIs a NULL or BLOB value yields null.
		Object rowCountObj = null;
		if (APIUtils.isCompatWithApiLevel11()) {
			switch (c.getType(0)) {
			case Cursor.FIELD_TYPE_INTEGER:
				rowCountObj = c.getLong(0);
				break;
			case Cursor.FIELD_TYPE_FLOAT:
				rowCountObj = c.getFloat(0);
				break;
			case Cursor.FIELD_TYPE_STRING:
				rowCountObj = c.getString(0);
				break;
			default:

			}
		} else {
			rowCountObj = c.getString(0);
		}
		return rowCountObj;
	}

	/**
	 * image_path lives on the super-class table, so the update targets that table by its id
	 * column. The method returns true when a row changed.
	 */
	public boolean updateImagePath(long gameid, GameTable gt, String newPath) {
		SuperClassTable mct = gt.getSuperClassTable();

		ContentValues cv = new ContentValues();
		if (newPath == null) {
			cv.putNull("image_path");
		} else {
			cv.put("image_path", newPath);
		}

		int update = update(mct.toString(), cv, simpleSelection(mct.getIdColumn(), gameid), null);
		return update > 0;
	}

	/**
	 * Produces one entry per row, indexed by cursor position and read from the column name without
	 * its alias. The cursor is left past its last row. The result is null when the cursor is null
	 * or empty.
	 */
	public static String[] getSectionArray(Cursor cursor, String columnName) {
		String[] sections = null;

		if (cursor != null && cursor.moveToFirst()) {
			columnName = getCorrectColumnName(columnName);

			sections = new String[cursor.getCount()];
			do {
				String title = getString(cursor, columnName);
				sections[cursor.getPosition()] = title;
			} while (cursor.moveToNext());
		}
		return sections;
	}

	/**
	 * Attaches the file under the schema name backupdb, counts its game table, and then detaches
	 * in finally, ignoring a failed detach. The result is 0 for a missing, unreadable or empty
	 * file or when the game table is absent, and null when an error occurs.
	 */
	public Long calcGameCountExternalDatabase(@NonNull File dbFile) {
		if (!dbFile.exists()) {
			return 0L;
		}
		if (!dbFile.canRead()) {
			return 0L;
		}
		if (dbFile.length() == 0) {
			return 0L;
		}

		try {
			execSQL("attach database ? as backupdb", new String[] { dbFile.getAbsolutePath() });

			if (new ExistHelper(db, "backupdb.", false).doesTableExist(SuperClassTable.GAME_TABLE)) {
				return new SQLBuilder(db)
						.queryFormat("SELECT COUNT(*) from %s%s", "backupdb.", SuperClassTable.GAME_TABLE).fetchLong();
			} else {
				return 0L;
			}
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			return null;
		} finally {
			try {
				db.execSQL("detach database backupdb");
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * The file checks match calcGameCountExternalDatabase but return a failure result with a
	 * message. Foreign keys are off while DatabaseBackwardCompatibility walks the tables.
	 * Afterwards the setting is restored, the foreign-key repair runs, and every table that has a
	 * support table is re-linked.
	 */
	public ImportDatabaseResult importDatabase(File backupDBFile) {
		if (!backupDBFile.exists()) {
			String msg = StringUtils.format("backupDBFile doesn't exist: '%s'", backupDBFile);
			Utils.MyLog.e(TAG, msg);
			return new ImportDatabaseResult(false, msg);
		}
		if (!backupDBFile.canRead()) {
			String msg = StringUtils.format("unable to read backupDBFile: '%s'", backupDBFile);
			Utils.MyLog.e(TAG, msg);
			return new ImportDatabaseResult(false, msg);
		}
		if (backupDBFile.length() == 0) {
			String msg = StringUtils.format("backupDBFile is empty: '%s'", backupDBFile);
			Utils.MyLog.e(TAG, msg);
			return new ImportDatabaseResult(false, msg);
		}

		try {
			execSQL("attach database ? as backupdb", new String[] { backupDBFile.getAbsolutePath() });
			DBSettingsHelper helper = new DBSettingsHelper(db);
			helper.setForeignKeysEnabled(false);
			new DatabaseBackwardCompatibility(db, "backupdb.", new DatabaseExecutor() {
				@Override
				public void post(SQLiteDatabase database, ITableBase newTable, ITableBase oldTable, String newColumns, String oldColumns) {
					// recreate the table and copy the rows from the attached backup
					DatabaseConnector.resetTable(database, newTable);
					// The compatibility layer supplies the two column lists in matching order, so
					// old columns map to new ones by position.
					String query = "INSERT INTO " + newTable + " (" + newColumns + ") SELECT " + oldColumns + " FROM backupdb." + oldTable
							+ " AS temp;";
					if (VGCTApplication.isDeveloperMode()) {
						Utils.MyLog.d(DatabaseConnector.TAG, "importdatabase query = " + query);
					}
					database.execSQL(query);
				}
			}).updateDatabase();
			helper.restoreForeignKeySetting();
			DatabaseHelper.fixForeignKeysIssue(db);
			for (Table table : Table.values()) {
				if (Table.getSupportTable(table) != null) {
					autoLink(table);
				}
			}
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
			return new ImportDatabaseResult(false, null);
		} finally {
			try {
				db.execSQL("detach database backupdb");
			} catch (Exception e) {
				;
			}
		}
		return new ImportDatabaseResult(true, null);
	}

	/**
	 * Runs the query only to learn whether SQLite accepts it. A syntax or schema error gives
	 * false, and the cursor is closed either way.
	 */
	public static boolean validateQuery(SQLiteDatabase db, String query) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
		} catch (SQLiteException e) {
			Utils.MyLog.d(TAG, "validateQueryError:", e);
			return false;
		} finally {
			Utils.closeCursorIfOpen(cursor);
		}
		return true;
	}

	/**
	 * Returns false when TableManager raises an SQLite error, which is logged at debug level.
	 */
	public boolean autoLink(Table joinTable) {
		try {
			new TableManager(db).manageNotSupportedTable(joinTable, TableManager.DML_Mode.UPDATE);
			return true;
		} catch (SQLiteException e) {
			Utils.MyLog.d(TAG, null, e);
			return false;
		}
	}

	/**
	 * Nests one REPLACE per string, with the first string innermost. Example: ("name", "-", ":")
	 * gives REPLACE(REPLACE(name,'-',''),':',''). With no strings the result is "".
	 */
	public static String getReplaceQuery(String expression, String... charsToRemove) {
		String finalStatement = "";
		boolean first = true;
		for (String name : charsToRemove) {
			String add = ",'" + name + "','')";
			if (first) {
				first = false;
				finalStatement = "REPLACE(" + expression + add;
			} else {
				finalStatement = "REPLACE(" + finalStatement + add;
			}
		}
		return finalStatement;
	}

	public long getRowCount(ListHolder selectedListHolder) {
		// field is associationtable
		String selectionQuery = selectedListHolder.getQuerySelection();
		// If the selection names an association alias that belongs to this game table or its
		// super-class, the count goes through the grouped query in getAllUsedCountMulti.
		if (selectionQuery != null) {

			for (AssociationTable aT : AssociationTable.values()) {
				ITableBase2 specialTable = aT.getSpecialTable();
				if (specialTable == selectedListHolder.getGameTable()
						|| specialTable == selectedListHolder.getGameTable().getSuperClassTable()
						) {
					String nameColumnRef = aT.getFieldForNamesAlias();
					boolean contains = selectionQuery.contains(nameColumnRef);
					if (contains) {
						return getAllUsedCountMulti(selectedListHolder, aT);
					}
				}
			}
		}

		StringBuilder sb = new StringBuilder();
		GameTable gt = selectedListHolder.getGameTable();

		sb.append("SELECT COUNT(*) FROM " + gt.getTableWithAlias());

		boolean otherTabUsed = false;
		if (selectionQuery != null) {
			// Only the first lookup table mentioned in the selection is joined. The super-class
			// join is added only when that table is not a direct relation of the game table.
			for (Table pareTable : new Table[] { Table.PLATFORMS, Table.REGION_CODES, Table.LOCATIONS, Table.FORMATS, Table.PURCHASE_LOCATIONS }) {
				String nameColumnRef = pareTable.getNameColumnRef();
				boolean contains = selectionQuery.contains(nameColumnRef);
				if (contains) {
					if (!Utils.matches(gt.getRelations(), pareTable)) {
						sb.append(gt.generateSuperClassJoinQuery());
					}

					sb.append(gt.generateJoinQuery(pareTable));
					otherTabUsed = true;
					break;
				}
			}

			// The person joins are considered only when no lookup table was joined. Without a
			// selection, every row of the game table is counted.
			if (!otherTabUsed) {
				String[] joinOnOptions = new String[] { "loaned_to", "borrowed_from" };
				String[] aliasOptions = new String[] { "peopleLoaned", "peopleBorrowed" };

				for (int i = 0; i < joinOnOptions.length; i++) {
					String joinOn = joinOnOptions[i];
					String alias = aliasOptions[i];
					if (selectionQuery.contains(alias)) {
						sb.append(gt.joinColumn(joinOn));
					}
				}
			}

			sb.append(" WHERE " + selectionQuery);
		}

		return new SQLBuilder(this).query(sb.toString()).addArgs(selectedListHolder.getQuerySelectionArgs()).fetchLong();
	}

	/**
	 * Returns null, not an empty list, for a null or empty cursor, and closes the cursor.
	 */
	public static <T> List<T> getAllToList(Cursor cursor, CursorReader<T> cursorReader) {
		List<T> list = null;
		try {
			if (cursor != null && cursor.getCount() > 0) {
				list = new ArrayList<>(cursor.getCount());
				while (cursor.moveToNext()) {
					list.add(cursorReader.readFromCursor(cursor));
				}
			}
		} finally {
			Utils.closeCursorIfOpen(cursor);
		}
		return list;
	}

	/**
	 * Maps the stored filter choice to an SQLite date modifier. Example: 4 gives "3 months". Any
	 * code other than 1 to 6 gives null, which disables the filter.
	 */
	protected String getDateFilterAmount(int selection_date_filter) {
		String dateFilter = null;
		switch (selection_date_filter) {
		case 1:
			dateFilter = "1 days";
			break;
		case 2:
			dateFilter = "7 days";
			break;
		case 3:
			dateFilter = "1 months";
			break;
		case 4:
			dateFilter = "3 months";
			break;
		case 5:
			dateFilter = "6 months";
			break;
		case 6:
			dateFilter = "1 years";
			break;
		default:
		}
		return dateFilter;
	}

	public String getGamesBorrowedSelection() {
		return "person_borrowed_from_id IS NOT NULL";
	}

	public String getGamesLoanedOutSelection() {
		return "person_loaned_to_id IS NOT NULL";
	}

	/**
	 * NULL counts as never completed, so these two selections split all rows between them.
	 */
	public String getGamesUncompletedSelection() {
		return "ifnull(times_completed, 0)=0";
	}

	public String getGamesCompletedSelection() {
		return "times_completed>0";
	}

	/**
	 * From here on, each Database method forwards unchanged to the wrapper that open() builds.
	 */
	@Override
	public void beginTransaction() {
		database.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		database.endTransaction();
	}

	@Override
	public boolean inTransaction() {
		return database.inTransaction();
	}

	@Override
	public Cursor rawQuery(String query, String[] selectionArgs) {
		return database.rawQuery(query, selectionArgs);
	}

	@Override
	public void execSQL(String query) throws SQLException {
		database.execSQL(query);
	}

	@Override
	public void execSQL(String query, Object[] bindArgs) throws SQLException {
		database.execSQL(query, bindArgs);
	}

	@Override
	public SQLiteStatement compileStatement(String query) throws SQLException {
		return database.compileStatement(query);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return database.insert(table, nullColumnHack, values);
	}

	@Override
	public long insertOrThrow(String table, String nullColumnHack, ContentValues values) throws SQLException {
		return database.insertOrThrow(table, nullColumnHack, values);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return database.delete(table, whereClause, whereArgs);
	}

	@Override
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm) {
		return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
	}

}
