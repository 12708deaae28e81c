/*
 * Each constant describes a link table between either the collection or the wish game table from
 * GameTableOld and either Table.GENRES or Table.TAGS, with the SQL to create it and join through
 * it. getSpecialTable chooses the game side by collection or wish, getExtraTable chooses genres or
 * tags, and the create query, column list and joins are all built from those two. The create query
 * has the same shape as in AssociationTable: two integer ids, a compound key and cascading foreign
 * keys to both sides.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;

/**
 * Implements only the link contract, so it offers no id-column accessors or generic joins toward
 * other tables.
 */
public enum AssociationTableOld implements IAssociationTable2
{
    GAME_COLL_GENRE_TABLE,
    GAME_WISH_GENRE_TABLE,
    GAME_COLL_TAG_TABLE,
    GAME_WISH_TAG_TABLE;

    @Override
    public String[] getAllColumns()
    {
        // Game-side id first, lookup id second, matching the column order of the create query.
        return new String[]{getSpecialTable().getIdColumn(), getExtraTable().getIdColumn()};
    }

    @Override
    public String getCreateTableQuery()
    {
        return createGameNormalizedTableQuery(this);
    }

    @Override
    public String getAlias()
    {
        // Collection and wish variants share one alias per lookup, so only one of each pair can be
        // joined into a single query.
        switch (this)
        {
            case GAME_COLL_GENRE_TABLE:
            case GAME_WISH_GENRE_TABLE:
                return "gamegenres";
            case GAME_COLL_TAG_TABLE:
            case GAME_WISH_TAG_TABLE:
                return "gametags";
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String getCsvFileName()
    {
        // Returns null: no CSV file backs these tables.
        return null;
    }

    @Override
    public String getName()
    {
        switch (this)
        {
            case GAME_COLL_GENRE_TABLE:
                return "game_collection_genre_table";
            case GAME_WISH_GENRE_TABLE:
                return "game_wish_genre_table";
            case GAME_COLL_TAG_TABLE:
                return "game_collection_tag_table";
            case GAME_WISH_TAG_TABLE:
                return "game_wish_tag_table";
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public ISpecialTable getSpecialTable()
    {
        // Collection constants link to the collection game table, wish constants to the wish game
        // table.
        switch (this)
        {
            case GAME_COLL_GENRE_TABLE:
            case GAME_COLL_TAG_TABLE:
                return GameTableOld.GAME_COLLECTION_TABLE;
            case GAME_WISH_GENRE_TABLE:
            case GAME_WISH_TAG_TABLE:
                return GameTableOld.GAME_WISH_TABLE;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public Table getExtraTable()
    {
        switch (this)
        {
            case GAME_COLL_GENRE_TABLE:
            case GAME_WISH_GENRE_TABLE:
                return Table.GENRES;
            case GAME_COLL_TAG_TABLE:
            case GAME_WISH_TAG_TABLE:
                return Table.TAGS;
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public String toString()
    {
        // Renders as the table name, so formatting this into SQL writes that name.
        return getName();
    }

    public String generateJoinQuery()
    {
        // Always LEFT joins, so games without links are kept; the lookup table keeps its own alias
        // from Table, unlike AssociationTable, where the language links override it.
        String joinQuery = "";
        joinQuery +=
                StringUtils.format(
                        " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s",
                        JoinType.LEFT,
                        this,
                        getAlias(),
                        getSpecialTable().getIdColumn(),
                        getSpecialTable().getAlias());
        joinQuery +=
                StringUtils.format(
                        " %1$s JOIN %2$s AS %3$s ON %3$s.%4$s = %5$s.%4$s",
                        JoinType.LEFT,
                        getExtraTable(),
                        getExtraTable().getAlias(),
                        getExtraTable().getIdColumn(),
                        getAlias());
        return joinQuery;
    }

    private static String createGameNormalizedTableQuery(IAssociationTable2 associationTable)
    {
        // Foreign key targets are the names that toString gives for the game and lookup tables;
        // the compound key blocks duplicate pairs.
        ITableBase2 firstTable = associationTable.getSpecialTable();
        ITableBase2 secondTable = associationTable.getExtraTable();
        return new CreateTableQueryBuilder(associationTable.toString())
                .addColumn(firstTable.getIdColumn(), TypeAffinity.INTEGER)
                .addColumn(secondTable.getIdColumn(), TypeAffinity.INTEGER)
                .addCompoundKey(firstTable.getIdColumn(), secondTable.getIdColumn())
                .addForeignKey(secondTable.getIdColumn(), secondTable.toString(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE)
                .addForeignKey(firstTable.getIdColumn(), firstTable.toString(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE).build();
    }
}
