/*
 * Describes the two game tables that existed before the games table, so the upgrade can read them.
 * Each constant maps to its GameTable counterpart, and the game type, the relations and the class
 * columns are all taken from that counterpart. getAllColumns lists the games columns from
 * GameTable.getColumns and adds the old genre and cover columns. getCreateTableQuery builds its
 * table from that same list, so the two methods always agree on the columns.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The collection and wish-list game tables of databases older than the games table (version 70
 * and below); the upgrade merges them into the games table and {@link GameTable}. They are only
 * read while upgrading, so list, label and join members do not apply.
 */
public enum GameTableOld implements ISpecialTable {
    GAME_COLLECTION_TABLE,
    GAME_WISH_TABLE;

    @Override
    public String getName() {
        // The switch covers both constants. The throw after it is needed because Java requires a
        // return on every path, and it is reached only by a constant that has no case.
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "game_collection_table";
            case GAME_WISH_TABLE:
                return "game_wish_table";
        }
        throw new UnsupportedOperationException();
    }

    public String getTableString() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getAlias() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "gc";
            case GAME_WISH_TABLE:
                return "gw";
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Unlike GameTable, whose key is the games table's game_id, each old table has its own id
     * column name.
     */
    @Override
    public String getIdColumn() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "coll_game_id";
            case GAME_WISH_TABLE:
                return "wish_game_id";
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public String getIdColumnRef() {
        return getAlias() + "." + getIdColumn();
    }

    @Override
    public String getFullIdColumnRef() {
        return getName() + "." + getIdColumn();
    }

    @Override
    public String getNameColumn() {
        // Both old tables keep the title in a column of their own, so no games join is needed to
        // read it.
        return "title";
    }

    @Override
    public String getNameColumnRef() {
        return getAlias() + "." + getNameColumn();
    }

    /**
     * Every member that delegates to the new table goes through this one mapping.
     */
    public GameTable getNewGameTable() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return GameTable.GAME_COLLECTION_TABLE;
            case GAME_WISH_TABLE:
                return GameTable.GAME_WISH_TABLE;
        }
        throw new UnsupportedOperationException();
    }

    public CollectionType getGameType() {
        // Gives OWNED for the collection table and WISH for the wish table, by way of
        // GameTable.getGameType.
        return getNewGameTable().getGameType();
    }

    /**
     * Each old table has its own genre association table, whereas the new tables share the games
     * table's association tables.
     */
    public AssociationTableOld getGameGenreTable() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return AssociationTableOld.GAME_COLL_GENRE_TABLE;
            case GAME_WISH_TABLE:
                return AssociationTableOld.GAME_WISH_GENRE_TABLE;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * The columns the new game table adds, id first; a new array on every call.
     */
    public String[] getClassColumns() {
        return getNewGameTable().getClassColumns();
    }

    /**
     * The id, the games columns, the genre text and the cover columns the upgrade reads, then the
     * new game table's own columns.
     */
    @Override
    public String[] getAllColumns() {
        List<String> columns = new ArrayList<>();
        columns.add(getIdColumn());
        // The first element is the games table's id column. It is skipped below because the old
        // table's own id column was already added first.
        List<String> inherited = Arrays.asList(GameTable.getColumns(getSuperClassTable(), GameTable.COLUMN_GETTER_INHERITED));
        columns.addAll(inherited.subList(1, inherited.size()));
        // The old tables hold genres as one text column. The new schema keeps them in an
        // association table instead.
        Collections.addAll(columns, "genres", "image_path", "original_image_source_uri");
        List<String> classColumns = Arrays.asList(getClassColumns());
        // Only the collection table adds columns here. For the wish table, getClassColumns returns
        // just the id, so subList(1, 1) is empty and nothing is appended.
        columns.addAll(classColumns.subList(1, classColumns.size()));
        return columns.toArray(new String[columns.size()]);
    }

    /**
     * Creates the table as an old database holds it, for a database that never had it.
     */
    @Override
    public String getCreateTableQuery() {
        CreateTableQueryBuilder builder = new CreateTableQueryBuilder(this).addPrimaryKey(getIdColumn());
        String[] columns = getAllColumns();
        // The loop starts at 1 because index 0 is the id, which is already added as the primary
        // key. Every other column gets NUMERIC affinity, whatever type its counterpart has in the
        // new tables.
        for (int i = 1; i < columns.length; i++) {
            builder.addColumn(columns[i], TypeAffinity.NUMERIC);
        }
        return builder.build();
    }

    @Override
    public SuperClassTable getSuperClassTable() {
        return SuperClassTable.GAME_TABLE;
    }

    @Override
    public ITableBase2[] getRelations() {
        return getNewGameTable().getRelations();
    }

    @Override
    public String getCsvFileName() {
        // Returns null because the old tables are never exported to CSV.
        return null;
    }

    @Override
    public CacheTable[] getCacheTables() {
        return new CacheTable[0];
    }

    @Override
    public AssociationTable[] getAssociationTables() {
        // Returns null, as GameTable does, because the association tables belong to the games
        // table.
        return null;
    }

    @Override
    public String getLabel() {
        // This and every member below throw, because the upgrade only reads these tables.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabelPlural() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getOrderBy() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getAllColumnsComplete() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getListColumns() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String[] getCSVColumns() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITableBase2 getRelation() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String joinColumn(String column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String generateJoinQuery(ITableBase2 tableBase2) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String generateJoinQuery(ITableBase2 tableBase2, JoinType joinType) {
        throw new UnsupportedOperationException();
    }
}
