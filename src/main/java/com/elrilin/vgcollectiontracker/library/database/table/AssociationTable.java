/*
 * Each constant describes a link table that pairs the game table with one lookup table from Table,
 * and supplies the SQL text to create it, join through it and aggregate its values. getExtraTable
 * picks the lookup table, and most names, aliases and labels are derived from it. The two language
 * constants share Table.LANGUAGES, so they override the alias, plural label and field aliases,
 * which keeps both usable in one query. generateJoinQuery emits the joins that put the lookup
 * table under getExtraAlias, and the group-concat helpers read from that alias, so they only work
 * in a query that also holds those joins.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

/**
 * Implements both the link-table contract and the general table contract; members of the latter
 * that need a single id or name column throw, since a row here is identified by two ids together.
 */
public enum AssociationTable implements IAssociationTable2, ITableBase2
{
    GAME_GENRE_TABLE,
    GAME_TAG_TABLE,
    GAME_PUBLISHER_TABLE,
    GAME_DEVELOPER_TABLE,
    GAME_FRANCHISE_TABLE,
    GAME_SCREEN_LANGUAGE_TABLE,
    GAME_PACKAGING_LANGUAGE_TABLE,
    GAME_THEME_TABLE;

    @Override
    public String[] getAllColumns()
    {
        // Game id first, lookup id second: the same two columns, in the same order, that the
        // create query declares.
        return new String[]{getSpecialTable().getIdColumn(), getExtraTable().getIdColumn()};
    }

    /**
     * Both language constants point at Table.LANGUAGES, so each gets its own alias; without this,
     * joining screen and packaging languages in one query would use the same alias twice.
     */
    public String getExtraAlias()
    {
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
                return "pack_langs_1";
            case GAME_SCREEN_LANGUAGE_TABLE:
                return "screen_langs_1";
            default:
                return getExtraTable().getAlias();
        }
    }

    /**
     * Gives the two language links their own labels, since the shared lookup table would yield one
     * label for both.
     */
    public String getLabelPlural()
    {
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
                return "Packaging Languages";
            case GAME_SCREEN_LANGUAGE_TABLE:
                return "Screen Languages";
            default:
                return getExtraTable().getLabelPlural();
        }
    }

    /**
     * Qualifies a column with the extra alias, e.g. GAME_SCREEN_LANGUAGE_TABLE and "x" give
     * "screen_langs_1.x".
     */
    public String getExtraColumn(String columnName)
    {
        return getExtraAlias() + "." + columnName;
    }

    public String getGroupConcatNames()
    {
        // Aggregates the lookup names over the extra alias; that alias exists only once the text
        // from generateJoinQuery is part of the same query.
        return DatabaseConnector.getGroupConcat(getExtraColumn(getExtraTable().getNameColumn()));
    }

    public String getGroupConcatIds()
    {
        return DatabaseConnector.getGroupConcat(getExtraColumn(getExtraTable().getIdColumn()));
    }

    public String getGroupConcatNamesRef()
    {
        // Same aggregate as getGroupConcatNames, but also passes the field alias from
        // getFieldForNamesAlias to name the result.
        return DatabaseConnector.getGroupConcat(getExtraColumn(getExtraTable().getNameColumn()), getFieldForNamesAlias());
    }

    public String getGroupConcatIdsRef()
    {
        return DatabaseConnector.getGroupConcat(getExtraColumn(getExtraTable().getIdColumn()), getFieldForIdsAlias());
    }

    private static String createGameNormalizedTableQuery(IAssociationTable2 associationTable)
    {
        ITableBase2 firstTable = associationTable.getSpecialTable();
        ITableBase2 secondTable = associationTable.getExtraTable();
        // The game table is the first key side and the lookup table the second, both as integer
        // ids; the compound key stops the same pair from being linked twice, and both foreign key
        // actions are CASCADE on each side.
        return new CreateTableQueryBuilder(associationTable.toString())
                .addColumn(firstTable.getIdColumn(), TypeAffinity.INTEGER)
                .addColumn(secondTable.getIdColumn(), TypeAffinity.INTEGER)
                .addCompoundKey(firstTable.getIdColumn(), secondTable.getIdColumn())
                .addForeignKey(secondTable.getIdColumn(), secondTable.toString(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE)
                .addForeignKey(firstTable.getIdColumn(), firstTable.toString(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE).build();
    }

    public String getFieldForIdsAlias()
    {
        // Example: for GAME_SCREEN_LANGUAGE_TABLE with a lookup name column "n" this gives
        // "screen_n_ids"; for any constant without a prefix it gives "n_ids".
        return getBase() + getExtraTable().getNameColumn() + "_ids";
    }

    private String getBase()
    {
        // Stays empty for every constant except the two language links, which need a prefix so
        // their field aliases differ.
        String base = "";
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
                base = "packaging_";
                break;
            case GAME_SCREEN_LANGUAGE_TABLE:
                base = "screen_";
                break;
        }
        return base;
    }

    public String getFieldForNamesAlias()
    {
        // Pairs with getFieldForIdsAlias: same prefix and name column, ending in "s" instead of
        // "_ids".
        return getBase() + getExtraTable().getNameColumn() + "s";
    }

    @Override
    public String getCreateTableQuery()
    {
        return createGameNormalizedTableQuery(this);
    }

    @Override
    public String getAlias()
    {
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
                return "g_p_l";
            case GAME_SCREEN_LANGUAGE_TABLE:
                return "g_s_l";
            case GAME_GENRE_TABLE:
                return "gge";
            case GAME_TAG_TABLE:
                return "g_tags";
            case GAME_DEVELOPER_TABLE:
                return "g_devs";
            case GAME_PUBLISHER_TABLE:
                return "g_pubs";
            case GAME_FRANCHISE_TABLE:
                return "g_frans";
            case GAME_THEME_TABLE:
                return "g_themes";
            default:
                // Reached only by a constant with no case above; every current constant has one.
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getCsvFileName()
    {
        // Returns null: these link tables have no CSV file of their own.
        return null;
    }

    @Override
    public String getName()
    {
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
                return "game_packaging_language_table";
            case GAME_SCREEN_LANGUAGE_TABLE:
                return "game_screen_language_table";
            case GAME_GENRE_TABLE:
                return "game_genre_table";
            case GAME_TAG_TABLE:
                return "game_tag_table";
            case GAME_DEVELOPER_TABLE:
                return "game_developer_table";
            case GAME_PUBLISHER_TABLE:
                return "game_publisher_table";
            case GAME_FRANCHISE_TABLE:
                return "game_franchise_table";
            case GAME_THEME_TABLE:
                return "game_theme_table";
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public ITableBase2 getSpecialTable()
    {
        // Every constant links to the same game table.
        return SuperClassTable.GAME_TABLE;
    }

    @Override
    public Table getExtraTable()
    {
        switch (this)
        {
            case GAME_PACKAGING_LANGUAGE_TABLE:
            case GAME_SCREEN_LANGUAGE_TABLE:
                return Table.LANGUAGES;
            case GAME_GENRE_TABLE:
                return Table.GENRES;
            case GAME_TAG_TABLE:
                return Table.TAGS;
            case GAME_DEVELOPER_TABLE:
                return Table.DEVELOPERS;
            case GAME_PUBLISHER_TABLE:
                return Table.PUBLISHERS;
            case GAME_FRANCHISE_TABLE:
                return Table.FRANCHISES;
            case GAME_THEME_TABLE:
                return Table.THEMES;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String toString()
    {
        // Constants render as their table name, so passing this to a format string writes the SQL
        // table name.
        return getName();
    }

    public String generateJoinQuery(JoinType joinType)
    {
        // First join: the link table under getAlias, matched to the game table alias on the game
        // id column. Second join: the lookup table under getExtraAlias, matched to the link alias
        // on the lookup id column, e.g. for GAME_GENRE_TABLE " <join> JOIN game_genre_table AS gge
        // ON gge.<game id> = <game alias>.<game id>" followed by the genres join.
        String joinQuery = "";
        joinQuery +=
                StringUtils.format(
                        " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s",
                        joinType,
                        this,
                        getAlias(),
                        getSpecialTable().getIdColumn(),
                        getSpecialTable().getAlias());
        joinQuery +=
                StringUtils.format(
                        " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s",
                        joinType,
                        getExtraTable(),
                        getExtraAlias(),
                        getExtraTable().getIdColumn(),
                        getAlias());
        return joinQuery;
    }

    public String generateJoinQuery()
    {
        // Defaults to LEFT joins, so game rows are kept even when they have no linked rows.
        return generateJoinQuery(JoinType.LEFT);
    }

    @Override
    public String getIdColumn()
    {
        // No single id column: rows are keyed by the game and lookup ids together.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdColumnRef()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getNameColumn()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getNameColumnRef()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String generateJoinQuery(ITableBase2 tableBase2)
    {
        // Generic joins toward another table come from TableUtils, unlike the fixed two-step joins
        // above.
        return TableUtils.generateJoinQuery(this, tableBase2);
    }

    @Override
    public String generateJoinQuery(ITableBase2 tableBase2, JoinType joinType)
    {
        return TableUtils.generateJoinQuery(this, tableBase2, joinType);
    }

    @Override
    public ITableBase2[] getRelations()
    {
        // Both sides of the link, in the same order as getAllColumns.
        return new ITableBase2[]{getSpecialTable(), getExtraTable()};
    }
}
