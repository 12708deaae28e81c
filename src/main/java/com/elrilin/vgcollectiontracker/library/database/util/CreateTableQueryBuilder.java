package com.elrilin.vgcollectiontracker.library.database.util;

import android.text.TextUtils;

import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

import java.util.ArrayList;

/**
 * Collects column and constraint clauses in call order and joins them inside one CREATE TABLE
 * statement. Constraints added before columns will render first.
 */
public class CreateTableQueryBuilder
{

    private static final String COMPOUND_KEY_FORMAT = "PRIMARY KEY(%s)";
    private static final String FOREIGN_KEY_FORMAT = "FOREIGN KEY(%s) REFERENCES %s (%s) ON DELETE %s ON UPDATE %s";
    private static final String UNIQUE_FORMAT = "UNIQUE (%s) ON CONFLICT %s";
    private static final String CHECK_FORMAT = "CHECK (%s)";

    private ArrayList<String> createTableParts = new ArrayList<>();
    private String table;

    public CreateTableQueryBuilder(String table)
    {
        this.table = table;
    }

    public CreateTableQueryBuilder(ITableBase table)
    {
        this(table.toString());
    }

    public CreateTableQueryBuilder addCompoundKey(String... columns)
    {
        createTableParts.add(StringUtils.format(COMPOUND_KEY_FORMAT, TextUtils.join(", ", columns)));
        return this;
    }

    public CreateTableQueryBuilder addPrimaryKey(String column)
    {
        return addColumn(column, TypeAffinity.INTEGER, CreateTableKeyword.PRIMARY_KEY);
    }

    /**
     * Adds a new column to this table with its corresponding values.
     *
     * @param column    Name of this new column
     * @param affinity  Data type
     * @param keywords  Keywords, that should be added to this column
     */
    public CreateTableQueryBuilder addColumn(String column, TypeAffinity affinity, ICreateTableKeyword... keywords)
    {
        return addColumn(column, affinity, null, keywords);
    }


    /**
     * Adds a new column to this table with its corresponding values.
     *
     * @param column       Name of this new column
     * @param affinity     Data type
     * @param defaultValue Default value
     * @param keywords     Keywords, that should be added to this column
     */
    public CreateTableQueryBuilder addColumn(String column, TypeAffinity affinity, Object defaultValue, ICreateTableKeyword... keywords)
    {
        // Produces "name AFFINITY [DEFAULT v] [keywords...]". The default value is inserted
        // unquoted.
        Helper h = new Helper();
        h.add(column).add(affinity.name());

        if (defaultValue != null)
        {
            h.add("DEFAULT " + defaultValue);
        }

        if (keywords != null)
        {
            h.add(keywords);
        }

        createTableParts.add(h.toString());
        return this;
    }


    public CreateTableQueryBuilder addForeignKey(String fromColumn, Object table, ForeignKeyOperation onDelete, ForeignKeyOperation onUpdate)
    {
        // Assumes the referenced column has the same name as the local one.
        return addForeignKey(fromColumn, table, fromColumn, onDelete, onUpdate);
    }


    public CreateTableQueryBuilder addForeignKey(String fromColumn, Object table, String referencedColumn, ForeignKeyOperation onDelete, ForeignKeyOperation onUpdate)
    {
        createTableParts.add(StringUtils.format(FOREIGN_KEY_FORMAT, fromColumn, table, referencedColumn, onDelete, onUpdate));
        return this;
    }


    public CreateTableQueryBuilder addCheck(Object condition)
    {
        createTableParts.add(StringUtils.format(CHECK_FORMAT, condition));
        return this;
    }


    public CreateTableQueryBuilder addUnique(String[] columns, OnConflict onConflict)
    {
        createTableParts.add(StringUtils.format(UNIQUE_FORMAT, TextUtils.join(", ", columns), onConflict));
        return this;
    }

    public CreateTableQueryBuilder addColumn(String columnName)
    {
        return addColumn(columnName, TypeAffinity.TEXT);
    }

    /**
     * @return Returns the full SQL Create statement, using default parameters.
     */
    public String build()
    {
        // Defaults to IF NOT EXISTS on a permanent table.
        return build(true, false);
    }

    /**
     * @param ifNotExists
     * @param isTempTable
     * @return Returns the full SQL Create statement, using custom parameters.
     */
    public String build(boolean ifNotExists, boolean isTempTable)
    {
        StringBuilder b = new StringBuilder(75);
        b.append("CREATE ");

        if (isTempTable)
        {
            b.append("TEMP ");
        }

        b.append("TABLE ");

        if (ifNotExists)
        {
            b.append("IF NOT EXISTS ");
        }

        // With no parts added this yields "( )", which SQL rejects.
        b.append(table).append(" (");
        b.append(TextUtils.join(", ", createTableParts));
        b.append(" )");

        return b.toString();
    }

    private static class Helper
    {

        ArrayList<String> parts = new ArrayList<>();

        public Helper add(String part)
        {
            parts.add(part);
            return this;
        }

        public Helper add(ICreateTableKeyword[] keywords)
        {
            for (ICreateTableKeyword word : keywords)
            {
                add(word.toString());
            }

            return this;
        }

        @Override
        public String toString()
        {
            return TextUtils.join(" ", parts);
        }
    }


}
