/*
 * Assembles raw SQLite SELECT text with its bound arguments and runs it against a Database. The
 * nested Builder collects table, columns, selection, grouping, ordering and limit; build() then
 * composes the text, optionally appending either a union query whose columns are padded with NULLs
 * to line up, or a synthetic labelled "empty row" kept first by the ordering. It also adds joins
 * for related tables whose columns are referenced, and wraps any union in an outer SELECT so ORDER
 * BY and LIMIT cover all rows. The finished text and argument pair is executed by query(),
 * directly or through DatabaseImplProxy for a plain SQLiteDatabase.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DatabaseImplProxy;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.function.Predicate;
import java8.util.stream.StreamSupport;

public class CustomSQLiteQuery {
	private final static String TAG = CustomSQLiteQuery.class.getSimpleName(); 
	public final String query;
	public final String[] selectionArgs;
	
	/**
	 * Substituted by build() when no selection was set, so the later getQuery(),
	 * getSelectionArgs() and columns accesses need no null checks.
	 */
	private static final Selection NO_SELECTION = new Selection.Builder(1).build();
	
	public CustomSQLiteQuery(String query, String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
		this.query = query;
	}

	/**
	 * The arguments bind, in order, to the ? placeholders in the text, so their order must match
	 * the order in which build() concatenated the clauses.
	 */
	public Cursor query(Database db){
		return db.rawQuery(query, selectionArgs); 
	}


	public static class Builder{
		private Selection selection;
		private String groupBy;
		private String[] columns;
		private String orderBy;
		private ITableBase table;
		private String extraTables;
		private String emptyRowValue;
		private int limit;
		private boolean addEmptyRow;
		private boolean distinct;
		/**
		 * Builder for the query joined with UNION ALL; build() overwrites its columns and its
		 * isSubQuery flag.
		 */
		private Builder customSelect;
		/**
		 * When true, build() ignores this builder's own union query, which stops a union builder
		 * from nesting a further union.
		 */
		private boolean isSubQuery;

		public Builder setSubQuery(boolean isSubQuery){
			this.isSubQuery = isSubQuery;
			return this;
		}
		
		public Builder setUnionQuery(Builder query) {
			this.customSelect = query;
			return this;
		}
		
		public Builder selection(Selection selection) { this.selection = selection; return this; }
		public Builder groupBy(String groupBy)        { this.groupBy = groupBy; return this;       }
		public Builder columns(String[] columns)      { this.columns = columns; return this;       }
		public Builder orderBy(String orderBy)        { this.orderBy = orderBy; return this;       }
		public Builder table(ITableBase table)         { this.table = table; return this;           }
		public Builder extraTables(String extraTables){ this.extraTables = extraTables; return this; }
		public Builder addEmptyRow(boolean addEmptyRow){ this.addEmptyRow = addEmptyRow; return this; }
		public Builder emptyRowValue(String emptyRowValu){ this.emptyRowValue = emptyRowValu; return this; }
		public Builder limit(int limit)               { this.limit = limit; return this;           }
		public Builder distinct()                     { this.distinct = true; return this;         }


		public Cursor query(Database db){
			return build().query(db);
		}

		public Cursor query(SQLiteDatabase db){
			return build().query(new DatabaseImplProxy(db));
		}

		/**
		 * Key used to match columns across the two halves of a union: for "g.name AS title" the
		 * space before AS is at 6, so the key is "AS title"; without " AS" (case-sensitive) the
		 * whole name is the key.
		 */
		String getCorrectColumnValue(String columnName) {
			int indexPosition = columnName.indexOf(" AS");
			if(indexPosition  < 0) {
				return columnName;
			} else {
				return columnName.substring(indexPosition + 1);
			}
		}

		// Aligns the union query's columns with the base columns, filling missing ones with NULL
		private String[] addNullsColumns(final String[] columns2, final String[] columnsBase) {
			// Output follows the order of the base columns and drops union columns that match none
			// of them; e.g. base {"g.id", "g.name AS title"} with union {"p.name AS title"} gives
			// {"NULL", "p.name AS title"}.
			final List<String> arrayList = new ArrayList<String>();
			List<String> list = Arrays.asList(columns2);
			for (int i = 0; i < columnsBase.length; i++) {
				final String col = columnsBase[i];
				String colNull = StreamSupport.stream(list)
						.filter(new Predicate<String>() {
							@Override
							public boolean test(String value) {
								return getCorrectColumnValue(col).equals(getCorrectColumnValue(value));
							}
						})
						.findAny()
						.orElse(null);
				if(colNull != null){
					arrayList.add(colNull);
				} else {
					arrayList.add("NULL");
				}
			}
			return arrayList.toArray(new String[arrayList.size()]);
		}

		/**
		 * Throws when no table is set and returns null if an SQLException is raised while
		 * assembling.
		 */
		public CustomSQLiteQuery build(){
            if(table == null) throw new NullPointerException("table is null customquery()");
			
			if(selection == null) selection = NO_SELECTION;
			
			// The label shown in the empty row when none was given.
			if(addEmptyRow && emptyRowValue == null) emptyRowValue = "Select";
			
			try {
				CustomSQLiteQuery customSelect = null;
				String unionAll = "";
				// Only the outer builder expands its union; marking the inner one as a sub-query
				// keeps its build() from following its own union, and its columns are realigned
				// positionally to these.
				if(this.customSelect != null && !isSubQuery){
					this.customSelect.isSubQuery = true;
					this.customSelect.columns = addNullsColumns(this.customSelect.columns,columns);
					customSelect = this.customSelect.build();
					unionAll = " UNION ALL " + customSelect.query;
				}
				
				// No columns selects every column with "*".
				final String selectColumns = !Utils.isEmpty( columns ) ? TextUtils.join( ", ", columns ) : "*";
				String groupByQuery = groupBy != null ? " GROUP BY " + groupBy : "";
				final String selectionStr = !Utils.isEmpty( selection.getQuery() ) ? " WHERE " + selection.getQuery() : "";
				String orderByQuery;
				// The empty row replaces any union text set above, and it needs at least two
				// columns because the second one drives the ordering.
				if(addEmptyRow && !Utils.isEmpty(columns)){
					
					unionAll = " UNION ALL SELECT " + getUnionSelection(columns,emptyRowValue);
					String colExtra;
					// Strips the table prefix so the ORDER BY refers to the result column; e.g.
					// columns {"g._id", "g.name"} with label "Select" give "ORDER BY
					// (name='Select') DESC, " and the row "SELECT NULL, 'Select'".
					final String firstOrderBy = columns[1];
					int index = firstOrderBy.indexOf('.');
					if(index >= 0){
						colExtra = firstOrderBy.substring( index + 1);
					} else {
						colExtra = firstOrderBy;
					}
					
					// Keeps the empty row on top
					orderByQuery = " ORDER BY " + Utils.formatString("(%s='%s') DESC, ",colExtra, emptyRowValue.replace("'", "''"));
					
					if(!Utils.isEmpty(orderBy)){
						orderByQuery += orderBy;
					} else {
						// "1" orders by the first result column, so an ORDER BY clause is always
						// present.
						orderByQuery += "1";
					}
				} else {
					if(!Utils.isEmpty(orderBy)){
						orderByQuery = " ORDER BY " + orderBy;
					} else {
						orderByQuery = " ORDER BY " + "1";
					}
				}

				// Joins come from the table's relations: a direct relation is joined when its name
				// column is referenced by the selected or selection columns, and a relation of a
				// relation is joined, after its parent, when any of its columns is referenced; the
				// contains flag keeps the parent join from being added twice.
				String relationsQuery = "";
				if(!Utils.isEmpty(columns)){
					if (table instanceof ITableBase2) {
						ITableBase2 tableBase = (ITableBase2) table;
						ITableBase2[] relations = tableBase.getRelations();
						if (relations != null) {
							String[] correctColumns = getCorrectColumns(columns, selection);
							for (ITableBase2 relation : relations) {
								boolean contains = false;
								if (Utils.contains(relation.getNameColumn(), correctColumns)) {
									relationsQuery += tableBase.generateJoinQuery(relation);
									contains = true;
								}
								ITableBase2[] rel2 = relation.getRelations();
								if (rel2 != null) {
									for (ITableBase2 joinTable : rel2) {
										if (Utils.contains(joinTable.getAllColumns(), correctColumns)) {
											if (!contains) {
												relationsQuery += tableBase.generateJoinQuery(relation);
												contains = true;
											}
											relationsQuery += relation.generateJoinQuery(joinTable);
										}
									}
								}
							}
						}
					}
				}
				
				// Appended verbatim after the generated joins, so it must carry its own JOIN
				// syntax and leading space.
				if(!Utils.isEmpty(extraTables)){
					relationsQuery += extraTables;
				}
				
				String distinct = "";
				if(this.distinct){
					distinct = "DISTINCT ";
				}

				StringBuilder query = new StringBuilder(120);
				// Resulting shape: SELECT * FROM (SELECT ... FROM t AS a ... UNION ALL SELECT ...)
				// ORDER BY ... LIMIT n, so the ordering and limit apply to the combined rows.
				if(unionAll.length() > 0) {
					query.append("SELECT * FROM (");
				}
				query.append("SELECT " + distinct + selectColumns + " FROM "
						+ table + " AS " + table.getAlias() + relationsQuery + selectionStr + groupByQuery + unionAll);
				if(unionAll.length() > 0) {
					query.append(")");
				}
				query.append(orderByQuery);

				// A limit of zero or below adds no LIMIT clause.
				if(limit > 0){
					query.append(" LIMIT "+limit);
				}
				final String query2 = query.toString();
				String[] sArgs = null;
				// Main selection arguments come first because the union's placeholders come later
				// in the text.
				if(customSelect != null){
					sArgs = Utils.concatArray(selection.getSelectionArgs(), customSelect.selectionArgs);
				} else {
					sArgs = selection.getSelectionArgs();
				}
				// The query and its arguments are logged only in developer mode.
				if(VGCTApplication.isDeveloperMode()){
					Utils.printArray("selectionArgs",sArgs);
					Utils.MyLog.d("query", query2);
				}
				return new CustomSQLiteQuery(query2, sArgs);
			} catch (SQLException e) {
				Utils.MyLog.e(TAG, null, e);
			}				
			return null;
		}

		/**
		 * Normalized names of the selected columns plus the selection's own columns, de-duplicated
		 * through a set, so order is not kept.
		 */
		private String[] getCorrectColumns(String[] columnsStr, Selection selection) {
			Set<String> columns = new HashSet<String>();
			for (String column : columnsStr) {
				columns.add(DatabaseConnector.getCorrectColumnName(column));
			}
			if(selection.columns != null){
				for (String column : selection.columns) {
					columns.add(DatabaseConnector.getCorrectColumnName(column));
				}
			}
			return columns.toArray(new String[columns.size()]);
		}

		/**
		 * Builds the value list for the empty row: columns ending in "id" get NULL, the rest get
		 * the label quoted with single quotes doubled; e.g. {"g._id", "g.name"} and "Select" give
		 * "NULL, 'Select'".
		 */
		private static String getUnionSelection(String[] columnsArray,
				String extraValue) {
			boolean fromBeginning = true;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < columnsArray.length; i++) {
				if(fromBeginning){
					fromBeginning = false;
				} else {
					sb.append(", ");
				}
				if(columnsArray[i].endsWith("id")){
					sb.append("NULL");
				} else {
					sb.append("'"+extraValue.replace("'", "''")+"'");
				}
			}
			return sb.toString();
		}
	}
}
