package com.elrilin.vgcollectiontracker.library.database.util;

import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.ITable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase2;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java8.util.function.Predicate;
import java8.util.stream.StreamSupport;

/**
 * Accumulates SELECT column expressions. Flags are bit masks, and COLUMN_ALL (5) contains the bits
 * of COLUMN_ID and COLUMN_ALL themselves.
 */
public class Columns
{
    public static final int COLUMN_ID = 1;
    public static final int COLUMN_NAME = 2;
    public static final int COLUMN_ID_WITH_ALIAS = 4;
    public static final int COLUMN_ALL = 5;

    private ArrayList<String> list = new ArrayList<>();
    private ITableBase2 table;

    /**
     * @param table The {@link ITableBase2}, that this {@link Columns} should refer to.
     */
    public Columns(ITableBase2 table)
    {
        this.table = table;
    }

    /**
     * @return The internal Arraylist, that contains all customly added query parts.
     */
    public List<String> getList()
    {
        return list;
    }

    /**
     * Add a list of columns with their corresponding table alias.
     */
    public Columns add(ITableBase2 table, String... columns)
    {

        for (String col : columns)
        {
            list.add(table.getAlias() + "." + col);
        }

        return this;
    }

    /**
     * Adds the given columns-flag of the given {@link ITable} relations(done through
     * their aliases). Possibles flags are: {@link #COLUMN_ALL}, {@link #COLUMN_ID}, {@link #COLUMN_ID_WITH_ALIAS},
     * {@link #COLUMN_NAME}.
     */
    public Columns addRelations(int columns, ITableBase2... tables)
    {
        for (ITableBase2 t : tables)
        {
            // Checked first, so any mask containing 5 takes this branch and the ID/name flags are
            // not applied separately.
            if (checkFlag(columns, COLUMN_ALL))
            {
                for (final String col : t.getAllColumns())
                {
                    //ONLY ADD if this COL is NOT already existing in LIST
                    if (!StreamSupport
                            .stream(list)
                            .anyMatch(new Predicate<String>()
                            {
                                @Override
                                public boolean test(String str)
                                {
                                    return DatabaseConnector.getCorrectColumnName(col).equals(DatabaseConnector.getCorrectColumnName(str));
                                }
                            }))
                    {
                        add(t, col);
                    }
                }
            } else
            {

                // COLUMN_ID adds the bare id column, while COLUMN_ID_WITH_ALIAS adds it
                // alias-qualified. If both bits are set, only the bare form is added.
                if (checkFlag(columns, COLUMN_ID))
                {
                    add(t.getIdColumn());
                } else if (checkFlag(columns, COLUMN_ID_WITH_ALIAS))
                {
                    add(t, t.getIdColumn());
                }

                if (checkFlag(columns, COLUMN_NAME))
                {
                    add(t, t.getNameColumn());
                }
            }
        }

        return this;
    }

    /**
     * Example: separator "-" with columns a, b and alias t gives "t.a || '-' || t.b AS
     * newColumnName". The separator is not escaped.
     */
    public Columns addConcatenated(String separator, String newColumnName, ITable t, String... columns)
    {


        String format = " || '%s' || %s.";

        StringBuilder b = new StringBuilder();
        b.append(t.getAlias());
        b.append(".");
        b.append(TextUtils.join(StringUtils.format(format, separator, t.getAlias()), columns));
        b.append(" AS ").append(newColumnName);

        list.add(b.toString());
        return this;
    }

    /**
     * @param column The String to be added to the internal Arraylist, that contains all customly added query parts.
     */
    public Columns add(String column)
    {
        list.add(column);
        return this;
    }

    /**
     * Adds to the internal list all elements of the given String List
     */
    public Columns add(List<String> list)
    {
        this.list.addAll(list);
        return this;
    }


    /**
     * @param column The String(s) to be added to the internal Arraylist, that contains all customly added query parts.
     */
    public Columns add(String... column)
    {
        // Null varargs are ignored, but null elements inside the array are added.
        if (column == null)
        {
            return this;
        }

        return add(Arrays.asList(column));
    }

    /**
     * Adds the table's ID and Name column.
     */
    public Columns addIdAndNameColumn()
    {
        add(table.getIdColumn(), table.getNameColumn());
        return this;
    }

    /**
     * Adds the table's name column.
     */
    public Columns addNameColumn()
    {
        return add(table.getNameColumn());
    }

    /**
     * Adds the table's id column
     */
    public Columns addIdColumn()
    {
        return add(table.getIdColumn());
    }

    /**
     * Adds the column that refers to the table's ID.
     */
    public Columns addIdColumnRef()
    {
        add(table.getIdColumnRef());
        return this;
    }

    /**
     * Adds all of the table's columns
     */
    public Columns addAllColumns()
    {
        return add(table.getAllColumns());
    }


    /**
     * Adds the columns from {@link ITable#getListColumns()} to the internal list, prefixed with the table's alias
     */
    public Columns addListColumns(boolean unique)
    {
        // The unique argument is ignored. List columns are always alias-qualified, and nothing is
        // added for non-ITable tables.
        if (table instanceof ITable)
        {
            // Arrays.asList is fixed-size but supports set, which makeUnique relies on.
            List<String> list = Arrays.asList(((ITable) table).getListColumns());

            makeUnique(list);

            this.list.addAll(list);
        }

        return this;
    }

    /**
     * Adds the columns from {@link ITable#getListColumns()} to the internal list
     */
    public Columns addListColumns()
    {
        return addListColumns(false);
    }

    /**
     * @return The internal Arraylist, that contains all customly added query parts, represented as String[].
     */
    public String[] toArray()
    {
        return toArray(false, false);
    }

    /**
     * Entries that already contain a dot are left alone, including expressions with a dot
     * anywhere.
     */
    private void makeUnique(List<String> l)
    {
        //concatenate the table-column with the table's alias and a dot: Table.column
        for (int i = 0; i < l.size(); i++)
        {
            String str = l.get(i);

            if (!str.contains("."))
            {
                l.set(i, table.getAlias() + "." + l.get(i));
            }
        }
    }

    public List<String> toList(boolean replaceIdColumnWithGenericName, boolean toUniqueColumns)
    {
        String[] array = toArray(replaceIdColumnWithGenericName, toUniqueColumns);
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * @param replaceIdColumnWithGenericName If true, the first column is replaced with its generic id column form.
     * @param toUniqueColumns                Prepends before every column without a dot the current table's alias and a dot.
     * @return The internal Arraylist, that contains all customly added query parts, represented as String[].
     */
    public String[] toArray(boolean replaceIdColumnWithGenericName, boolean toUniqueColumns)
    {
        // This modifies the internal list, so repeated calls apply toGenericIDCol and
        // qualification again to stored entries.
        if (replaceIdColumnWithGenericName && list.size() > 0)
        {
            list.set(0, DatabaseConnector.toGenericIDCol(list.get(0)));
        }

        if (toUniqueColumns)
        {
            makeUnique(list);
        }

        return list.toArray(new String[list.size()]);
    }

    /**
     * Checks, if the given {@param haystack} (an Integer) contains the {@param needle} (the flag)
     */
    boolean checkFlag(int haystack, int needle)
    {
        return (haystack & needle) == needle;
    }

}
