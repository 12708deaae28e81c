/*
 * Runs SQL aggregate queries over the game tables and turns each two-column result into series on
 * a UvGraphDefinition, keyed by a game table's plural label. Most graph methods build a query
 * string with Utils.formatString placeholders, run it through db.rawQuery, pass the cursor to
 * getStats and close it in a finally block. The sort order of grouped results comes from the
 * shared preference read by getOrderBy. Scalar totals and averages go through SQLBuilder instead.
 * cancel() goes to the same listener that getStats checks before each row.
 */
package com.elrilin.vgcollectiontracker.library.assist.stats;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CancelListener;
import com.elrilin.vgcollectiontracker.library.assist.Cancellable;
import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.SQLBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.Selection;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import imaginea.uvcharts.graphdef.KeyValuePair;
import imaginea.uvcharts.graphdef.UvGraphDefinition;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains logic to query aggregate statistics and format data for the UVCharts
 * library.
 */
public class StatisticUtils {

	/**
	 * Alias given to the CASE result in aggregateColumn, so GROUP BY can name the substituted
	 * label rather than repeat the expression.
	 */
	private static final String KEY_ALIAS = "key_column";

	public static final String NAME_LABEL = "Name";

	public static final String GAME_COUNT_LABEL = "game count";

	// --------INSTANCE VARS -----------
	private Cancellable cancelListener = new CancelListener();
	/**
	 * dbConnector and db refer to the same connector object; db is used for raw queries and
	 * dbConnector for its game query helper.
	 */
	private DatabaseConnector dbConnector = DatabaseConnector.getInstance();
	private Database db = dbConnector;

	public void cancel() {
		cancelListener.cancel();
	}

	// -----------REUSABLE SQL BUILDER HELPER METHODS---------------

	public UvGraphDefinition getPlatformStats(String statColumn) {
		// Without a selection no WHERE clause is added, so every collection row is counted.
		return getPlatformStats(statColumn, null);
	}

	/**
	 * 
	 * Creates a generic query to build On Platform stats report.
	 */
	public UvGraphDefinition getPlatformStats(String statColumn, Selection selection) {
		Cursor c = null;
		try {
			GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;
			// %1$s is the platform name column, so games with no platform land under
			// 'Unspecified'; %2$s is the statistic, %3$s the table with its alias and %4$s the
			// platform join.
			String baseSql = "SELECT CASE WHEN %1$s IS NULL THEN 'Unspecified' ELSE %1$s END, %2$s FROM %3$s %4$s ";

			String[] selectionArgs = null;
			if (selection != null) {
				// The WHERE clause has to be appended before GROUP BY and ORDER BY; its arguments
				// are bound by rawQuery rather than formatted into the text.
				baseSql = baseSql + "WHERE " + selection.getQuery();
				selectionArgs = selection.getSelectionArgs();
			}

			baseSql = baseSql + " GROUP BY %1$s ORDER BY " + getOrderBy();

			String platformsTableName = Table.PLATFORMS.getNameColumnRef();
			String gameTableWithJoins = gameTable.getTableWithJoinAndAlias();
			String joinQuery = gameTable.generateJoinQuery(Table.PLATFORMS);
			String sql = Utils.formatString(baseSql, platformsTableName, statColumn, gameTableWithJoins,
					joinQuery);

			c = db.rawQuery(sql, selectionArgs);

			UvGraphDefinition pair = new UvGraphDefinition();
			getStats(pair, gameTable.getLabelPlural(), c);
			return pair;
		} finally {
			// Closing in finally frees the cursor even when the query or getStats throws.
			Utils.closeCursorIfOpen(c);
		}
	}

	/**
	 * When the orderby_stats preference is unset, this falls back to '2 DESC', which in SQL sorts
	 * by the second selected column, the value, largest first.
	 */
	public static String getOrderBy() {
		SharedPreferences sharedPrefs = VGCTApplication.getSharedPrefs();
		String orderBy = sharedPrefs.getString("orderby_stats", null);
		if (orderBy == null) {
			orderBy = "2 DESC";
		}
		return orderBy;
	}

	public UvGraphDefinition getTimesCompletedStats() {
		UvGraphDefinition pair = new UvGraphDefinition();
		// Passing '0' as the null replacement groups rows with no count or a count of 0 under the
		// label '0'. COUNT(*) then gives how many games were completed each number of times.
		aggregateColumn(pair, GameTable.GAME_COLLECTION_TABLE, "times_completed", null, "Count(*)", "0");
		return pair;
	}

	public UvGraphDefinition getPlayersStats() {
		UvGraphDefinition pair = new UvGraphDefinition();
		// Each game table adds its own series to the same graph, under its plural label.
		GameTable[] gameTables = GameTable.values();
		for (GameTable gameTable : gameTables) {
			getNumberOfOccurrences(pair, gameTable, "players", null);
		}
		return pair;
	}

	public float getTotalCurrencySpendings(String currencyCode) {
		// total() yields 0.0 rather than NULL when no row matches; currencyCode is bound as the
		// single argument of the currency_code selection.
		String query = "SELECT total(purchase_price) FROM " + GameTable.GAME_COLLECTION_TABLE + " WHERE "
				+ DatabaseConnector.simpleSelection("currency_code");
		return new SQLBuilder(db).query(query).addArg(currencyCode).fetchFloat();
	}

	public int getAverageRatingPercentage() {
		// Ratings of 0 are left out so they do not lower the average, and the result is rounded to
		// a whole percentage.
		String query = "SELECT round(avg(rating_percentage)) FROM " + GameTable.GAME_COLLECTION_TABLE
				+ " WHERE rating_percentage>0";
		return new SQLBuilder(db).query(query).fetchInt();
	}

	public int getTotalTimePlayedAllPlatforms() {
		// Sums time_played over every collection row, regardless of platform.
		String query = "SELECT total(time_played) FROM " + GameTable.GAME_COLLECTION_TABLE;
		return new SQLBuilder(db).query(query).fetchInt();
	}

	private Selection getAverageDaysPurchaseCompletedSelection() {
		// Keeps only rows where both dates are present, date_completed compares >= date_purchased,
		// and both values have the ten-character YYYY-MM-DD shape, since LIKE's '_' matches any
		// single character.
		Selection baseSelection = new Selection.Builder() //
				.isNotNull("date_completed") //
				.and().isNotNull("date_purchased").and() //
				.equationColumn("date_completed", "date_purchased", ">=")
				.and() //
				.likePattern("date_completed", "____-__-__") //
				.and() //
				.likePattern("date_purchased", "____-__-__").build();
		return baseSelection;
	}

	public UvGraphDefinition getAverageDaysPurchaseCompletedPlatformStats() {
		Selection baseSelection = getAverageDaysPurchaseCompletedSelection();
		// The averaged day difference becomes the statistic column, so each platform gets its mean
		// number of days from purchase to completion.
		return getPlatformStats(
				StringUtils.format(getAverageDaysPurchaseCompletedField(),
						new Object[] { "date_completed", "date_purchased" }),
				baseSelection);
	}

	public int getAverageDaysPurchaseCompleted() {
		// The selection's text is pasted in before %1$s and %2$s are filled with the two date
		// column names; its '?' values are bound as arguments.
		Selection selection = getAverageDaysPurchaseCompletedSelection();
		String query = StringUtils.format("SELECT " + getAverageDaysPurchaseCompletedField() + " FROM "
				+ GameTable.GAME_COLLECTION_TABLE + " WHERE "
				+ selection,
				new Object[] { "date_completed", "date_purchased" });
		// For a game finished ten days after purchase, the julianday difference is 10; the average
		// over all matching rows is returned through fetchInt.
		return new SQLBuilder(db).query(query).addArgs(selection.getSelectionArgs()).fetchInt();
	}

	// ----------AGGREGATE HELPER METHODS-----------------------------
	public void aggregateColumn(UvGraphDefinition pair, GameTable table, String groupExpression, String _joins,
			String aggregateExpression) {
		aggregateColumn(pair, table, groupExpression, _joins, aggregateExpression, "Unspecified");
	}

	/**
	 * returns two columns result, 1 String for the label, and 2 int for the
	 * value
	 */
	public void aggregateColumn(UvGraphDefinition pair, GameTable table, String groupExpression, String _joins,
			String aggregateExpression, String nullReplacement) {
		// A null join string becomes empty, so the %3$s slot adds nothing to the FROM clause.
		String joins = _joins != null ? _joins : "";

		Cursor c = null;
		try {
			// Rows whose key is NULL or 0 are relabelled with nullReplacement and grouped
			// together, and HAVING drops any group whose aggregate is not above 0.
			String sql = Utils
					.formatString(
							"SELECT CASE WHEN %1$s IS NULL OR %1$s=0 THEN '"
									+ nullReplacement
									+ "' ELSE %1$s END AS %5$s, %4$s "
									+ "FROM %2$s %3$s GROUP BY %5$s HAVING %4$s > 0 ORDER BY "
									+ getOrderBy(), groupExpression, table.getTableWithJoinAndAlias(),
							joins, aggregateExpression, KEY_ALIAS);
			if (VGCTApplication.isDeveloperMode()) {
				System.out.println("aggregateColumn query: " + sql);
			}
			c = db.rawQuery(sql, null);
			getStats(pair, table.getLabelPlural(), c);
		} finally {
			Utils.closeCursorIfOpen(c);
		}
	}

	/**
	 * Turn a cursor into a key-value map of stats
	 */
	public void getStats(UvGraphDefinition pair, String conciseName, Cursor cursor) {
		// result col 1 must be label, col2 is value
		if (cursor != null && cursor.getCount() > 0) {
			// Cancellation is checked before each row, so a cancelled run leaves pair holding only
			// the rows already added.
			while (cursor.moveToNext()) {
				if (cancelListener.isCancelled()) {
					break;
				}
				pair.putKeyValuePair(conciseName, new KeyValuePair(cursor.getString(0), cursor.getInt(1)));
			}
		}
	}

	// ----------SIMPLE AGGREGATE METHODS----------------------------------

	public void getReleaseDateStats(UvGraphDefinition pair) {
		GameTable gameTable = GameTable.GAME_WISH_TABLE;
		String column = "release_date";

		Cursor c = null;
		try {
			// Only release dates later than Utils.getCurrentDate are counted. The comparison is on
			// text, which orders correctly for YYYY-MM-DD values.
			String query = Utils
					.formatString(
							"SELECT %1$s FROM %2$s WHERE (%1$s IS NOT NULL AND %1$s > '%3$s') ORDER BY %1$s",
									column, gameTable, Utils.getCurrentDate());
			c = db.rawQuery(query, null);
			if (c != null && c.getCount() > 0) {
				Map<String, Integer> monthMap = new HashMap<String, Integer>();
				while (c.moveToNext()) {
					// this column must be in the format
					// 2004-02-02, always YYYY-MM-DD
					String fullDate = c.getString(0);
					// Cutting at the last '-' keeps year and month, so a YYYY-MM-DD value, whose
					// last '-' is at index 7, becomes YYYY-MM.
					String monthDate = fullDate.substring(0, fullDate.lastIndexOf('-'));
					// A month's count starts at 1 the first time it appears and grows by one for
					// each later row in that month.
					Integer count = monthMap.get(monthDate);
					if (count == null) {
						monthMap.put(monthDate, 1);
					} else {
						monthMap.put(monthDate, count + 1);
					}
				}
				// The month counts go in as one series under the wish table's plural label; when
				// there are no future dates, nothing is added.
				pair.putKeyValuePairs(gameTable.getLabelPlural(), monthMap);
			}
		} finally {
			Utils.closeCursorIfOpen(c);
		}
	}

	/**
	 * For example, "How many games do I have for playing couch?"
	 */
	public void getNumberOfOccurrences(UvGraphDefinition pair, GameTable table,
			String column,
			String joins) {
		aggregateColumn(pair, table, column, joins, "COUNT(*)");
	}

	// ----------ID RETRIEVAL METHODS (Persons, Theme, Genre, Tag, etc.)-------------

	/**
	 * Shows the collection games that have a person set in the given column
	 */
	private Cursor getPersonCursor(String personColumn, String idColumn) {
		// Lists title, edition, platform name and the person column for collection games; rows
		// with a NULL idColumn are excluded.
		String[] projection = new String[] { "title", "edition",
				Table.PLATFORMS.getNameColumnRef(), personColumn };
		String selection = idColumn + " IS NOT NULL";
		return dbConnector.customGameQuery(GameTable.GAME_COLLECTION_TABLE, projection, selection, null, null,
				idColumn);
	}

	public Cursor getBorrowedGames() {
		return getPersonCursor(OwnedGameColumns.PERSON_BORROWED_FROM_REF, "borrowed_from");
	}

	public Cursor getLoanedOutGames() {
		return getPersonCursor(OwnedGameColumns.PERSON_LOANED_TO_REF, "loaned_to");
	}

	private void getBridgeTableStats(UvGraphDefinition pair, AssociationTable bridgeTable,
			GameTable gameTable) {

		CollectionType masterGameType = gameTable.getGameType();
		// Counts games per linked theme, genre or tag entry, joined through the association table
		// and limited to the table's game type. Grouping by the entry id keeps same-named entries
		// apart, while the entry name is shown as the label.
		String query = "SELECT "
				+ StringUtils.join(", ", bridgeTable.getExtraTable().getNameColumnRef(), "COUNT(*)")
				+ " from "
				+ gameTable.getSuperClassTable().getTableWithAlias()
				+ bridgeTable.generateJoinQuery(JoinType.INNER)
				+ " where game_type="
				+ masterGameType.getKeyInSqlNotation()
				+ StringUtils.format(" group by %s", new Object[] { bridgeTable.getExtraTable().getIdColumnRef() })
				+ " ORDER BY " + getOrderBy();
		Cursor c = null;
		try {
			c = db.rawQuery(query, null);
			getStats(pair, gameTable.getLabelPlural(), c);
		} finally {
			Utils.closeCursorIfOpen(c);
		}
	}

	public void getThemeStats(UvGraphDefinition pair, GameTable gameTable) {
		getBridgeTableStats(pair, AssociationTable.GAME_THEME_TABLE, gameTable);
	}

	public void getGenreStats(UvGraphDefinition pair, GameTable gameTable) {
		getBridgeTableStats(pair, AssociationTable.GAME_GENRE_TABLE, gameTable);
	}

	public void getTagStats(UvGraphDefinition pair, GameTable gameTable) {
		getBridgeTableStats(pair, AssociationTable.GAME_TAG_TABLE, gameTable);
	}

	// ------------SPECIAL QUERY HELPER METHODS--------------------------------

	public String getAverageDaysPurchaseCompletedField() {
		// The callers fill %1$s with the completion date and %2$s with the purchase date. The
		// julianday difference is in days, fractional when times are present, and avg averages it
		// over the matching rows.
		return "avg((julianday(%1$s)-julianday(%2$s)))";
	}
}
