/*
 * Builds an extra result column named relevance that counts how many keyword patterns the joined
 * search columns match, together with the matching ORDER BY and filter clauses. With keywordCount
 * of 0 or less, specialColumn stays null and every getter returns the original columns and order
 * unchanged. The caller must bind one LIKE argument per keyword, in order.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class SQLiteRecordMatcherHelper {

    private static final String KEY_ALIAS = "relevance";
    private String[] columns;
    private String orderBy;
    private String[] searchColumns;
    private String specialColumn;

    public SQLiteRecordMatcherHelper(
            String[] columns,
            String[] searchColumns,
            int keywordCount,
            String orderBy
    ) {
        this.columns = columns;
        this.orderBy = orderBy;
        this.searchColumns = searchColumns;
        if (keywordCount <= 0) {
            return;
        }
        init(keywordCount);
    }

    private void init(
            int keywordCount
    ) {
        String likeStatement = DatabaseConnector.joinForLikeStatement(searchColumns);

        // The capacity is only a size hint for the builder.
        StringBuilder query = new StringBuilder(likeStatement.length() * keywordCount);

        boolean firstChar = true;
        query.append("(");
        // For 2 keywords and a joined expression X this builds "(((X) LIKE ? )+((X) LIKE ? )) AS
        // relevance". Each LIKE yields 0 or 1, so relevance ranges from 0 to 2 for each row.
        for (int i = 0; i < keywordCount; ++i) {
            // Puts "+" only between terms, never before the first one.
            if (firstChar) {
                firstChar = false;
            } else {
                query.append("+");
            }
            query.append("((" + likeStatement + ") LIKE ? )");
        }
        query.append(")");


        query.append(" AS ").append(KEY_ALIAS);
        specialColumn = query.toString();
    }

    public String[] getNewColumns() {
        if (specialColumn == null)
            return columns;
        else
            return Utils.concatArray(columns, specialColumn);
    }

    public String getNewOrderBy() {
        if (specialColumn == null)
            return orderBy;
        StringBuilder newOrderBy = new StringBuilder();
        // Sorts rows that match more keywords first and keeps the original ordering as a
        // tie-breaker.
        newOrderBy.append(KEY_ALIAS).append(" DESC");
        if (orderBy != null) {
            newOrderBy.append(", ").append(orderBy);
        }
        return newOrderBy.toString();
    }

    public String getKeywordQuery() {
        if (specialColumn != null) {
            // Keeps only rows that match at least one keyword. Returns null when no keywords were
            // given.
            return KEY_ALIAS + ">0";
        }
        return null;
    }

}
