/*
 * Describes the single cache table, keyed by steam_app_id and tied to the collection game table
 * through a unique game id column, together with its create query, alias and column list.
 * getGameTable supplies the game side to getSpecialTable, getRelations and getAllColumns, while
 * createSteamCacheTable names the same constant directly.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.ICreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;

public enum CacheTable implements IAssociationTable, ITableBase2
{
    STEAM_CACHE_TABLE;

    @Override
    public String[] getAllColumns()
    {
        // Order matches the create query: cache id, game id, creation date, ignore flag.
        return new String[]{getIdColumn(), getGameTable().getIdColumn(), "date_created", "ignore"};
    }

    @Override
    public String getCreateTableQuery()
    {
        return createSteamCacheTable();
    }

    public GameTable getGameTable()
    {
        return GameTable.GAME_COLLECTION_TABLE;
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public ISpecialTable getSpecialTable()
    {
        return getGameTable();
    }

    private static String createSteamCacheTable()
    {
        GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;
        CacheTable steamCacheTable = CacheTable.STEAM_CACHE_TABLE;
        // steam_app_id is the primary key; the game id is UNIQUE, so a game has at most one cache
        // row, while SQL still lets several rows hold a null game id. The foreign key uses
        // SET_NULL and CASCADE as its two actions.
        return new CreateTableQueryBuilder(steamCacheTable).addPrimaryKey(steamCacheTable.getIdColumn())
                .addColumn(gameTable.getIdColumn(), TypeAffinity.INTEGER, new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                .addColumn("date_created", TypeAffinity.TEXT, new ICreateTableKeyword[]{CreateTableKeyword.NOT_NULL})
                .addColumn("ignore", TypeAffinity.INTEGER, new ICreateTableKeyword[]{CreateTableKeyword.NOT_NULL})
                .addForeignKey(gameTable.getIdColumn(), gameTable.toString(), ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE).build();
    }

    @Override
    public String getIdColumnRef()
    {
        // Example: "steam.steam_app_id".
        return getAlias() + "." + getIdColumn();
    }

    @Override
    public String getNameColumn()
    {
        // The cache table has no name column, so both name accessors throw.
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
        return new ITableBase2[]{getGameTable()};
    }

    @Override
    public String getAlias()
    {
        return "steam";
    }

    @Override
    public String getCsvFileName()
    {
        return null;
    }

    @Override
    public String getIdColumn()
    {
        return "steam_app_id";
    }

    @Override
    public String getName()
    {
        return "steam_cache_table";
    }
}
