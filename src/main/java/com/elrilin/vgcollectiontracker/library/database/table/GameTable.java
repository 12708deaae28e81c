package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The subclass tables of the games table: a row holds the columns only one kind of game has and
 * shares its game_id with the games row it extends; deleting that row deletes this one. Queries
 * read a game from this table joined to the games table (see {@link #getTableWithJoinAndAlias()}).
 */
public enum GameTable implements ISpecialTable {
    GAME_COLLECTION_TABLE,
    GAME_WISH_TABLE;

    /**
     * Makes {@link #getColumns} return the columns of the games table, which every game table
     * inherits.
     */
    public static final int COLUMN_GETTER_INHERITED = 1;
    /**
     * Makes {@link #getColumns} return the columns the game table itself adds.
     */
    private static final int COLUMN_GETTER_CLASS = 2;

    /**
     * Columns the collection table adds, in table order, with their types in COLLECTION_TYPES.
     */
    private static final String[] COLLECTION_COLUMNS = {
            "location_id", "purchase_location_id", "person_borrowed_from_id", "person_loaned_to_id",
            "high_score", "difficulty", "times_completed", "currency_code", "market_value",
            "date_purchased", "purchase_price", "date_completed", "time_played", "progress_notes",
            "rating_percentage"};
    /**
     * Must match COLLECTION_COLUMNS index for index and in length. getCreateTableQuery reads both
     * arrays with the same index, so a missing type throws and a shifted one gives columns the
     * wrong affinity; for example, index 4 pairs "high_score" with TEXT.
     */
    private static final TypeAffinity[] COLLECTION_TYPES = {
            TypeAffinity.INTEGER, TypeAffinity.INTEGER, TypeAffinity.INTEGER, TypeAffinity.INTEGER,
            TypeAffinity.TEXT, TypeAffinity.INTEGER, TypeAffinity.INTEGER, TypeAffinity.TEXT, TypeAffinity.REAL,
            TypeAffinity.TEXT, TypeAffinity.REAL, TypeAffinity.TEXT, TypeAffinity.INTEGER, TypeAffinity.TEXT,
            TypeAffinity.INTEGER};

    /**
     * The stored columns of a game table, id first, without game_type: with
     * {@link #COLUMN_GETTER_INHERITED} those of the games table, otherwise those the given game
     * table adds.
     */
    public static String[] getColumns(ITableBase3 table, int columnGetter) {
        List<String> columns = new ArrayList<>();
        // The id must stay first: getAllColumns and GameTableOld skip index 0 to put their own id
        // there.
        columns.add(table.getIdColumn());
        if (columnGetter == COLUMN_GETTER_INHERITED) {
            SuperClassTable superClassTable = SuperClassTable.GAME_TABLE;
            Collections.addAll(columns, superClassTable.getNameColumn(), "edition", "aliases");
            // The relation id columns sit between "aliases" and "release_date", in the order
            // getRelations returns them.
            for (ITableBase2 relation : superClassTable.getRelations()) {
                columns.add(relation.getIdColumn());
            }
            Collections.addAll(columns, "release_date", "players", "product_id", "barcode", "description",
                    "size", "notes", "date_created", "date_modified");
        } else if (table == GAME_COLLECTION_TABLE) {
            Collections.addAll(columns, COLLECTION_COLUMNS);
        }
        // Any getter other than COLUMN_GETTER_INHERITED counts as the class getter, so for the
        // wish table the result is only the id column.
        return columns.toArray(new String[columns.size()]);
    }

    /**
     * Null if no game table has this plural label.
     */
    public static GameTable getGameTableFromLabel(String label) {
        for (GameTable gameTable : values()) {
            // Exact, case-sensitive match on the plural label; a null label matches nothing and
            // returns null.
            if (gameTable.getLabelPlural().equals(label)) {
                return gameTable;
            }
        }
        return null;
    }

    public String[] getClassColumns() {
        return getColumns(this, COLUMN_GETTER_CLASS);
    }

    @Override
    public String getCreateTableQuery() {
        CreateTableQueryBuilder builder = new CreateTableQueryBuilder(this).addPrimaryKey(getIdColumn());
        if (this == GAME_COLLECTION_TABLE) {
            for (int i = 0; i < COLLECTION_COLUMNS.length; i++) {
                builder.addColumn(COLLECTION_COLUMNS[i], COLLECTION_TYPES[i]);
            }
            // The location columns are named after the id column of the table they refer to, so
            // the short form applies. The person columns have names of their own and name the
            // referenced column explicitly.
            builder.addForeignKey(Table.LOCATIONS.getIdColumn(), Table.LOCATIONS, ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE)
                    .addForeignKey(Table.PURCHASE_LOCATIONS.getIdColumn(), Table.PURCHASE_LOCATIONS, ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE)
                    .addForeignKey(OwnedGameColumns.PERSON_BORROWED_FROM, Table.PERSONS, Table.PERSONS.getIdColumn(), ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE)
                    .addForeignKey(OwnedGameColumns.PERSON_LOANED_TO, Table.PERSONS, Table.PERSONS.getIdColumn(), ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE);
        }
        // Every game table's key is also a foreign key to its games row, which ties the two rows
        // together.
        return builder.addForeignKey(getIdColumn(), getSuperClassTable(), ForeignKeyOperation.CASCADE, ForeignKeyOperation.CASCADE)
                .build();
    }

    /**
     * Every column a game is read from: the games columns with the names of the rows they refer
     * to, the grouped ids and names of the association tables, the main cover, and this table's
     * own columns with the names of the rows they refer to. Stored columns are qualified, so no
     * joined table makes them ambiguous.
     */
    @Override
    public String[] getAllColumns() {
        SuperClassTable superClassTable = getSuperClassTable();
        List<String> columns = new ArrayList<>();
        // The id comes from this table's alias; the loop starts at 1 so the games id is not
        // selected a second time.
        columns.add(getIdColumnRef());
        String[] inherited = getColumns(superClassTable, COLUMN_GETTER_INHERITED);
        for (int i = 1; i < inherited.length; i++) {
            columns.add(superClassTable.getAlias() + "." + inherited[i]);
        }
        for (ITableBase2 relation : superClassTable.getRelations()) {
            // One name column per games relation, in getRelations order, after the stored games
            // columns.
            columns.add(relation.getNameColumnRef());
        }
        for (AssociationTable associationTable : superClassTable.getAssociationTables()) {
            Collections.addAll(columns, associationTable.getGroupConcatIdsRef(), associationTable.getGroupConcatNamesRef());
        }
        Collections.addAll(columns, "image_path", "original_image_source_uri");
        if (this == GAME_COLLECTION_TABLE) {
            for (String column : COLLECTION_COLUMNS) {
                columns.add(getAlias() + "." + column);
            }
            // The person names come loaned-to first, then borrowed-from, which is the reverse of
            // their id columns in COLLECTION_COLUMNS. Anything reading these columns by position
            // must follow this order.
            Collections.addAll(columns, Table.LOCATIONS.getNameColumnRef(), Table.PURCHASE_LOCATIONS.getNameColumnRef(),
                    OwnedGameColumns.PERSON_LOANED_TO_REF, OwnedGameColumns.PERSON_BORROWED_FROM_REF);
        }
        return columns.toArray(new String[columns.size()]);
    }

    /**
     * The columns of the CSV export, in the order VGCTCSVWriter writes the values; the import reads
     * them back by these names.
     */
    @Override
    public String[] getCSVColumns() {
        List<String> columns = new ArrayList<>();
        Collections.addAll(columns, getIdColumnRef(), "title", "edition", "aliases", Table.PLATFORMS.getNameColumnRef(),
                AssociationTable.GAME_GENRE_TABLE.getGroupConcatNamesRef(),
                AssociationTable.GAME_THEME_TABLE.getGroupConcatNamesRef(),
                Table.FORMATS.getNameColumnRef(), Table.REGION_CODES.getNameColumnRef(), "release_date", "players",
                AssociationTable.GAME_PUBLISHER_TABLE.getGroupConcatNamesRef(),
                AssociationTable.GAME_DEVELOPER_TABLE.getGroupConcatNamesRef(),
                AssociationTable.GAME_FRANCHISE_TABLE.getGroupConcatNamesRef(),
                "description", "size", "product_id", "barcode",
                AssociationTable.GAME_TAG_TABLE.getGroupConcatNamesRef(),
                AssociationTable.GAME_SCREEN_LANGUAGE_TABLE.getGroupConcatNamesRef(),
                AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE.getGroupConcatNamesRef());
        boolean isCollection = this == GAME_COLLECTION_TABLE;
        if (isCollection) {
            // The CSV order is fixed by the writer and the import, so a column moves only if both
            // change with it.
            Collections.addAll(columns, "purchase_price", "market_value", "currency_code",
                    Table.PURCHASE_LOCATIONS.getNameColumnRef(), "date_purchased", "rating_percentage", "difficulty",
                    "times_completed", "date_completed", "time_played", "high_score", CacheTable.STEAM_CACHE_TABLE.getIdColumn());
        }
        // For the collection table, "notes" falls between the purchase columns and
        // "progress_notes"; for the wish table it follows the association names.
        columns.add("notes");
        if (isCollection) {
            Collections.addAll(columns, "progress_notes", Table.LOCATIONS.getNameColumnRef(),
                    OwnedGameColumns.PERSON_LOANED_TO_REF, OwnedGameColumns.PERSON_BORROWED_FROM_REF);
        }
        // These are qualified with the games alias; the other stored columns here are not.
        Collections.addAll(columns, getSuperClassTable().getAlias() + ".date_created",
                getSuperClassTable().getAlias() + ".date_modified");
        return columns.toArray(new String[columns.size()]);
    }

    public String[] getHtmlColumns() {
        // Each of these getters builds a new array on every call.
        return getAllColumns();
    }

    @Override
    public String[] getListColumns() {
        return getAllColumns();
    }

    public String[] getListColumnsAll() {
        return getAllColumns();
    }

    @Override
    public String[] getAllColumnsComplete() {
        return getAllColumns();
    }

    @Override
    public String getName() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "owned_games";
            case GAME_WISH_TABLE:
                return "wish_games";
        }
        // Reached only by a constant that has no case above; every getter switch here throws the
        // same way.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAlias() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "og";
            case GAME_WISH_TABLE:
                return "wg";
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public String getLabel() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "Game Collection";
            case GAME_WISH_TABLE:
                return "Wish List";
        }
        throw new UnsupportedOperationException();
    }

    /**
     * The label already names the whole list.
     */
    @Override
    public String getLabelPlural() {
        return getLabel();
    }

    @Override
    public String getCsvFileName() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return "GameCollectionTable.csv";
            case GAME_WISH_TABLE:
                return "GameWishTable.csv";
        }
        throw new UnsupportedOperationException();
    }

    public CollectionType getGameType() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return CollectionType.OWNED;
            case GAME_WISH_TABLE:
                return CollectionType.WISH;
        }
        throw new UnsupportedOperationException();
    }

    public Game newGameInstance() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return new OwnedGame();
            case GAME_WISH_TABLE:
                return new WishGame();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * The table that held these games before the games table existed.
     */
    public GameTableOld getOldGameTable() {
        switch (this) {
            case GAME_COLLECTION_TABLE:
                return GameTableOld.GAME_COLLECTION_TABLE;
            case GAME_WISH_TABLE:
                return GameTableOld.GAME_WISH_TABLE;
        }
        throw new UnsupportedOperationException();
    }

    public String getOrderByPrefsKey() {
        return getOrderByPrefsKey(false);
    }

    /**
     * @param htmlExport true for the sort order of the HTML export, false for the one of the list
     */
    public String getOrderByPrefsKey(boolean htmlExport) {
        // Any table other than the collection table gets the wish-list key.
        String key = this == GAME_COLLECTION_TABLE ? "orderbyStringGameCollList" : "orderbyStringGameWishlist";
        // For example, the collection table's HTML export key is
        // "orderbyStringGameCollListHtmlExport".
        return htmlExport ? key + "HtmlExport" : key;
    }

    @Override
    public String getOrderBy() {
        return GameListUtils.getOrderByPrefs(this, false);
    }

    @Override
    public SuperClassTable getSuperClassTable() {
        return SuperClassTable.GAME_TABLE;
    }

    /**
     * The key is the game_id of the games row.
     */
    @Override
    public String getIdColumn() {
        // This shares the games table's id column, so a row here and its games row have the same
        // key.
        return getSuperClassTable().getIdColumn();
    }

    @Override
    public String getIdColumnRef() {
        return getAlias() + "." + getIdColumn();
    }

    @Override
    public String getFullIdColumnRef() {
        return getName() + "." + getIdColumn();
    }

    /**
     * The title is a games column.
     */
    @Override
    public String getNameColumn() {
        return getSuperClassTable().getNameColumn();
    }

    @Override
    public String getNameColumnRef() {
        return getSuperClassTable().getNameColumnRef();
    }

    /**
     * The tables this table's own columns refer to, the games table first; those the games
     * columns refer to are the games table's relations.
     */
    @Override
    public ITableBase2[] getRelations() {
        if (this == GAME_COLLECTION_TABLE) {
            // The games table stays first: getRelation returns index 0.
            return new ITableBase2[]{getSuperClassTable(), Table.LOCATIONS, Table.PURCHASE_LOCATIONS, Table.PERSONS};
        }
        return new ITableBase2[]{getSuperClassTable()};
    }

    @Override
    public ITableBase2 getRelation() {
        return getRelations()[0];
    }

    @Override
    public CacheTable[] getCacheTables() {
        // The wish table gets an empty array, not null.
        return this == GAME_COLLECTION_TABLE ? new CacheTable[]{CacheTable.STEAM_CACHE_TABLE} : new CacheTable[0];
    }

    /**
     * Null: the association tables belong to the games table.
     */
    @Override
    public AssociationTable[] getAssociationTables() {
        return null;
    }

    /**
     * A relation of the games table is joined to the games table's alias, so the query must hold
     * {@link #generateSuperClassJoinQuery()}.
     */
    @Override
    public String generateJoinQuery(ITableBase2 table, JoinType joinType) {
        if (Utils.contains(table, getSuperClassTable().getRelations())) {
            return TableUtils.generateJoinQuery(getSuperClassTable(), table, joinType);
        }
        return TableUtils.generateJoinQuery(this, table, joinType);
    }

    @Override
    public String generateJoinQuery(ITableBase2 table) {
        // LEFT, so a game without a row in the joined table is still returned.
        return generateJoinQuery(table, JoinType.LEFT);
    }

    public String generateSuperClassJoinQuery() {
        // INNER: a row here with no games row is left out of every query built on this join.
        return generateJoinQuery(getSuperClassTable(), JoinType.INNER);
    }

    /**
     * Joins the person a collection game is loaned to ("loaned_to") or borrowed from
     * ("borrowed_from") under the alias the person's name column is selected with.
     */
    @Override
    public String joinColumn(String column) {
        String alias;
        String idColumn;
        // Switching on a null String throws NullPointerException; any other name throws
        // UnsupportedOperationException.
        switch (column) {
            case OwnedGameColumns.PERSON_LOANED_TO_NAME:
                alias = OwnedGameColumns.PERSON_LOANED_TO_ALIAS;
                idColumn = OwnedGameColumns.PERSON_LOANED_TO;
                break;
            case OwnedGameColumns.PERSON_BORROWED_FROM_NAME:
                alias = OwnedGameColumns.PERSON_BORROWED_FROM_ALIAS;
                idColumn = OwnedGameColumns.PERSON_BORROWED_FROM;
                break;
            default:
                throw new UnsupportedOperationException(column);
        }
        // LEFT join, so a game with no person set keeps its row.
        return StringUtils.format(TableUtils.JOIN_QUERY_SYNTAX_COMPLETE, JoinType.LEFT, Table.PERSONS, alias,
                Table.PERSONS.getIdColumn(), getAlias(), idColumn);
    }

    public String getTableWithAlias() {
        return getName() + " AS " + getAlias();
    }

    public String getTableWithJoinAndAlias() {
        // For example, "owned_games AS og" followed by the inner join to the games table.
        return getTableWithAlias() + generateSuperClassJoinQuery();
    }

    @Override
    public String toString() {
        return getName();
    }
}
