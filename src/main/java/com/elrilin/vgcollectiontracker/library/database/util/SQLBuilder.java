/*
 * Holds one raw SQL string and a list of positional arguments, then runs them against a Database,
 * either as a cursor or as a compiled statement that returns one value. Callers set the text with
 * query or queryFormat and add arguments with addArg or addArgs before calling getCursor or a
 * fetch method. validate throws NullPointerException when no query was set. Every argument is
 * bound as its toString text, and a null argument is bound as SQL NULL. Each fetch call compiles a
 * fresh statement and closes it afterwards, and returns 0 or null when SQLite raises SQLException,
 * such as when no row matches.
 */
package com.elrilin.vgcollectiontracker.library.database.util;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elrilin.vgcollectiontracker.library.database.Database;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.DatabaseImplProxy;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collection;

public class SQLBuilder {

    private Database db;
    private ArrayList<Object> args;
    private String query;

    public SQLBuilder(Database db) {
        this.db = db;
        args = new ArrayList<>();
    }

    public SQLBuilder() {
        // Runs against the shared connector returned by DatabaseConnector.getInstance().
        this(DatabaseConnector.getInstance());
    }

    public SQLBuilder(SQLiteDatabase db) {
        // Wraps the raw SQLiteDatabase in DatabaseImplProxy, so that all later calls go through
        // the same Database methods.
        this(new DatabaseImplProxy(db));
    }

    public void clearArgs() {
        args.clear();
    }

    /**
     * Flattens several arrays in order into the argument list. Each inner call resolves to the
     * single-array overload, which skips a null array; a null outer array is ignored.
     */
    public SQLBuilder addArgs(Object[]... optimalArgs) {
        if (optimalArgs != null) {
            for (Object[] list : optimalArgs) {
                addArgs(list);
            }
        }
        return this;
    }

    public SQLBuilder addArg(Object selectionArg) {
        args.add(selectionArg);
        return this;
    }

    public SQLBuilder addArgs(Object[] selectionArgs) {
        if (selectionArgs != null)
            for (Object selectionArg : selectionArgs)
                args.add(selectionArg);
        return this;
    }

    public SQLBuilder addArgs(Collection<?> selectionArgs) {
        if (selectionArgs != null)
            args.addAll(selectionArgs);
        return this;
    }

    /**
     * Adopts the caller's list by reference, so later addArg calls also change that list. A null
     * list clears the current arguments instead of being stored.
     */
    public SQLBuilder args(ArrayList<Object> args) {
        if (args == null)
            clearArgs();
        else
            this.args = args;
        return this;
    }

    public SQLBuilder queryFormat(String format, Object... args) {
        return query(StringUtils.format(format, args));
    }

    public SQLBuilder query(String query) {
        this.query = query;
        return this;
    }

    private void validate() {
        if (this.query == null)
            throw new NullPointerException();
    }

    public ArrayList<Object> getArgs() {
        return args;
    }

    /**
     * Returns null rather than an empty array when there are no arguments, so rawQuery gets no
     * selection arguments.
     */
    public String[] getArgsAsArray() {
        if (args.size() == 0)
            return null;
        String[] array = new String[args.size()];
        for (int i = 0; i < array.length; i++) {
            Object c = args.get(i);
            array[i] = c != null ? c.toString() : null;
        }
        return array;
    }

    public String getQuery() {
        return query;
    }

    /**
     * Bind indexes start at 1. For example, arguments [5, null] bind the text "5" at index 1 and
     * NULL at index 2.
     */
    public SQLiteStatement getSQLiteStatement() {
        validate();
        SQLiteStatement statement = db.compileStatement(query);
        if (args != null) {
            int j = 1;
            for (Object arg : args) {
                if (arg != null)
                    statement.bindString(j, arg.toString());
                else
                    statement.bindNull(j);
                j++;
            }
        }
        return statement;
    }

    /**
     * Returns a cursor over the result set
     *
     * @return - Cursor
     */
    public Cursor getCursor() {
        validate();
        return db.rawQuery(query, getArgsAsArray());
    }

    public long fetchLong() {
        SQLiteStatement statement = getSQLiteStatement();
        try {
            return statement.simpleQueryForLong();
        } catch (SQLException e) {
            // A missing row and a real value of 0 both return 0, so callers cannot tell them
            // apart.
            return 0;
        } finally {
            if (statement != null)
                statement.close();
        }
    }

    public int fetchInt() {
        // The narrowing cast keeps only the low 32 bits, so values outside the int range wrap
        // around.
        return (int) fetchLong();
    }

    public boolean exists() {
        // True for any positive first column, such as a COUNT(*) of 3; false for 0 and for a
        // failed query.
        return fetchInt() > 0;
    }

    public boolean fetchBoolean() {
        // Only exactly 1 counts as true; 2 or -1 give false.
        return fetchInt() == 1;
    }

    public float fetchFloat() {
        return Utils.toFloat(fetchString());
    }

    public String fetchString() {
        SQLiteStatement statement = getSQLiteStatement();
        try {
            return statement.simpleQueryForString();
        } catch (SQLException e) {
            // Returns null on SQLException, for example when the query returns no row.
            return null;
        } finally {
            if (statement != null)
                statement.close();
        }
    }


}
