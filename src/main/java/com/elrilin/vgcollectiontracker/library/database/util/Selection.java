/*
 * Builder appends SQL fragments verbatim to a StringBuilder. Alongside the text it collects bind
 * arguments as strings and records the names of the columns it writes. build copies these into a
 * Selection with final fields: the text is trimmed, and argument or column arrays are null when
 * nothing was added. Callers must add arguments in the same order as their ? placeholders, and
 * must add parentheses themselves when they mix and() with or().
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;

import java.util.ArrayList;

/**
 * A query selection: the selection clause, its arguments and the columns it refers to.
 * Usually created through {@link Builder}, e.g. to create "_id IN (?,?,?)" with its arguments.
 */
public class Selection {
    public final String query;
    public final String[] selectionArgs;
    public final String[] columns;

    public Selection(String selection, String[] selectionArgs, String[] columns) {
        this.query = selection;
        this.selectionArgs = selectionArgs;
        this.columns = columns;
    }

    public String getQuery() {
        return query;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public String[] getColumns() {
        return columns;
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /**
     * Fluent builder for query selections
     */
    public static class Builder {

        private StringBuilder sb;

        /**
         * Created on the first added argument, so build can return null arguments when there are
         * none.
         */
        private ArrayList<String> selectionArgs;

        /**
         * Filled by column() and likeGroup with the names as written, including any alias prefix.
         */
        private final ArrayList<String> columns = new ArrayList<>();

        public Builder() {
            sb = new StringBuilder();
        }

        public Builder(int buffer) {
            sb = new StringBuilder(buffer);
        }

        public int size() {
            // Counts the characters appended so far, not the conditions; length() returns the same
            // value.
            return sb.length();
        }

        public int length() {
            return sb.length();
        }

        public Builder appendAndIfPossible() {
            // Adds AND only when text already exists, so the first condition gets no leading AND.
            if (length() > 0) {
                and();
            }
            return this;
        }
        
        public Builder isNotNull(String columnName) {
            return column(columnName).isNotNull();
        }

        public Builder startBrackets() {
            return append("(");
        }

        public Builder endBrackets() {
            return append(")");
        }

        public Builder isNull() {
            return append(" IS NULL");
        }

        public Builder isNotNull() {
            return append(" IS NOT NULL");
        }

        public Builder column(String column) {
            return column(null, column);
        }

        /**
         * Appends a column, prefixed with the table alias if a table is given,
         * and records it in the selection columns
         */
        public Builder column(ITable table, String column) {
            if (table != null)
                column = table.getAlias() + "." + column;
            columns.add(column);
            return append(column);
        }

        /**
         * Adds an IN clause with the given number of wildcards
         */
        public Builder columnIn(String column, int size) {
            // Writes only the placeholders from getWildCards, and the caller must bind exactly
            // size values. The String and Object overloads add their values as arguments before
            // the text.
            return column(column).append(" IN (").append(DatabaseConnector.getWildCards(size)).append(")");
        }

        public Builder columnIn(String column, String... strings) {
            addToSelectionArgs(strings);
            return columnIn(column, strings.length);
        }

        public Builder columnIn(String column, Object[] strings) {
            addToSelectionArgs(strings);
            return columnIn(column, strings.length);
        }

        public Builder isEqualTo(Number number) {
            // The number is written literally into the SQL, not bound as an argument.
            return append(" = ").append(number);
        }

        public Builder isNotEqualTo(Number number) {
            return append(" != ").append(number);
        }

        public Builder isNull(String column) {
            return column(column).isNull();
        }

        public Builder or() {
            // Only spaces are added around the keyword, so grouping with AND needs startBrackets
            // and endBrackets.
            sb.append(" OR ");
            return this;
        }

        public Builder and() {
            sb.append(" AND ");
            return this;
        }

        private String wrap(int number) {
            // Quotes the number so it compares as a text literal, e.g. 1990 becomes '1990'.
            return "'" + number + "'";
        }

        private String substr(String what, int from, int to) {
            return "substr(" + what + ", " + from + ", " + to + ")";
        }

        /**
         * build proper snippet for is in range like queries
         */
        public Builder isInRange(String column, int lowerRange, int upperRange, boolean string) {
            // For ("year", 1990, 1999, false) this gives "year>=1990 AND year<=1999". With string
            // true it gives "year>='1990' AND substr(year, 1, 4)<='1999'", where the upper bound
            // uses only the first four characters. The second column reference is written with
            // append, so the column is recorded once.
            if (!string)
                return column(column).append(">=").append(lowerRange)
                        .and()
                        .append(column).append("<=").append(upperRange);

            else
                return column(column).append(">=").append(wrap(lowerRange))
                        .and()
                        .append(substr(column, 1, 4)).append("<=").append(wrap(upperRange));
        }

        public Builder likeGroup(String[] columns, CharSequence keyword) {
            // Binds one argument, "%keyword%", which applies to the whole joined expression. Every
            // listed column is recorded.
            addToSelectionArgs("%" + keyword + "%");

            for (String array : columns) {
                this.columns.add(array);
            }

            return startBrackets().append(DatabaseConnector.joinForLikeStatement(columns)).endBrackets()
                    .append(" LIKE ?");
        }

        public Builder likePattern(String column, CharSequence pattern) {
            addToSelectionArgs(pattern);
            return column(column).append(" LIKE ?");
        }

        /**
         * use like query. By default is searched a substring
         * (see {@link #likePattern(String, CharSequence)})
         */
        public Builder like(String column, CharSequence substring) {
            return likePattern(column, "%" + substring + "%");
        }

        public Builder addToSelectionArgs(Object[] selectionArgs) {
            for (Object sel : selectionArgs) {
                addToSelectionArgs(sel);
            }
            return this;
        }

        public Builder addToSelectionArgs(Object selectionArg) {
            // toString is applied to each value, and a null value stays null so it binds as SQL
            // NULL.
            if (this.selectionArgs == null)
                this.selectionArgs = new ArrayList<>();
            this.selectionArgs.add(selectionArg == null ? null : selectionArg.toString());
            return this;
        }

        /**
         * if raw is true : "columnName=value"
         * if not: "columnName=?", and add value to selectionArgs
         */
        public Builder equation(String columnName, String value, boolean raw) {
            if (raw) {
                // The raw value is written unquoted, so a text value must already carry its own
                // quotes.
                column(columnName).append("=").append(value);
            } else {
                equation(columnName, value);
            }
            return this;
        }

        public Builder equationToBindArg(ITable table, String columnName, int index) {
            // Writes a numbered placeholder, e.g. index 2 gives "name=?2". No argument is
            // collected here, so the caller binds by that index.
            return column(table, columnName).append("=").append("?" + index);
        }

        public Builder likeToBindArg(String columnName, int index) {
            return column(null, columnName).append(" LIKE ").append("?" + index);
        }

        public Builder equationToBindArg(String columnName, int index) {
            return equationToBindArg(null, columnName, index);
        }

        public Builder equation(String columnName, Number number) {
            return column(columnName).append("=").append(number);
        }

        public Builder append(Object snippet) {
            sb.append(snippet);
            return this;
        }

        public Builder equationRaw(String columnName, String value) {
            return column(columnName).append("=").append(value);
        }

        /**
         * The value is bound, and paramValue is the placeholder text written after "=", normally
         * "?".
         */
        public Builder equation(String columnName, String value, String paramValue) {
            addToSelectionArgs(value);
            return equationRaw(columnName, paramValue);
        }

        public Builder equationColumn(String leftColumnName, String rightColumnName, String sign) {
            // The sign is written exactly as given, with no added spaces. Both column names are
            // recorded.
            return column(leftColumnName).append(sign).column(rightColumnName);
        }

        public Builder equation(String columnName, String value) {
            return equation(columnName, value, "?");
        }

        public Selection build() {
            String[] selectionArgs = this.selectionArgs != null
                    ? this.selectionArgs.toArray(new String[this.selectionArgs.size()])
                    : null;
            String[] columns = this.columns.size() > 0
                    ? this.columns.toArray(new String[this.columns.size()])
                    : null;
            // Trimming removes the padding left by a leading or trailing and() or or().
            return new Selection(this.sb.toString().trim(), selectionArgs, columns);
        }

        public String buildQuery() {
            return build().getQuery();
        }

    }
}
