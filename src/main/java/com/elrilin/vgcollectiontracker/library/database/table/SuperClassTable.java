/*
 * Defines the games table as a one-constant enum that implements ITableBase3, giving its name, its
 * alias "gt", its id and title columns, its related lookup tables and its association tables.
 * Shared methods below build qualified column references, join SQL through TableUtils, and the
 * CREATE TABLE statement. getRelations drives both the per-relation id columns and the foreign
 * keys in that statement.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.assist.model.CollectionType;
import com.elrilin.vgcollectiontracker.library.database.util.Check;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.ICreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;

public enum SuperClassTable implements ITableBase3 {
    GAME_TABLE {

        @Override
        public String[] getAllColumns() {
            // The column list comes from GameTable through its inherited-column getter rather than
            // being listed here.
            return GameTable.getColumns(this, GameTable.COLUMN_GETTER_INHERITED);
        }

        @Override
        public String getNameColumnRef() {
            // Qualified with the alias, giving "gt.title", so it only resolves in queries that
            // bring the table in under that alias.
            return getAlias() + "." + getNameColumn();
        }

        @Override
        public CacheTable[] getCacheTables() {
            // Returns an empty array rather than null, so callers can loop over the result without
            // a null check.
            return new CacheTable[0];
        }

        @Override
        public AssociationTable[] getAssociationTables() {
            return new AssociationTable[]{
                AssociationTable.GAME_GENRE_TABLE,
                    AssociationTable.GAME_TAG_TABLE,
                    AssociationTable.GAME_PUBLISHER_TABLE,
                AssociationTable.GAME_DEVELOPER_TABLE,
                    AssociationTable.GAME_FRANCHISE_TABLE,
                    AssociationTable.GAME_SCREEN_LANGUAGE_TABLE,
                AssociationTable.GAME_PACKAGING_LANGUAGE_TABLE,
                    AssociationTable.GAME_THEME_TABLE
            };
        }


        @Override
        public String toString() {
            // Yields the SQL table name "games" instead of the constant name GAME_TABLE.
            return getName();
        }

        @Override
        public ITableBase2[] getRelations() {
            // The order here sets the order of the relation id columns and their foreign keys in
            // the created table.
            return new ITableBase2[]{
                    Table.PLATFORMS, Table.FORMATS, Table.REGION_CODES
            };
        }

        @Override
        public String getAlias() {
            return "gt";
        }

        @Override
        public String getIdColumn() {
            return "game_id";
        }

        @Override
        public String getName() {
            return "games";
        }

        @Override
        public String getNameColumn() {
            return "title";
        }
    };

    public String getCreateTableQuery() {
        return createGameTableQuery(this);
    }

    public String getIdColumnRef() {
        // Gives "gt.game_id"; getFullIdColumnRef below gives "games.game_id" for queries that use
        // the bare table name.
        return getAlias() + "." + getIdColumn();
    }

    public String getFullIdColumnRef() {
        return getName() + "." + getIdColumn();
    }

    public String getCsvFileName() {
        return null;
    }

    public String generateJoinQuery(ITableBase2 parentTable) {
        // Uses an INNER join when no join type is given.
        return TableUtils.generateJoinQuery(this, parentTable, JoinType.INNER);
    }

    public String generateJoinQuery(ITableBase2 parentTable, JoinType joinType) {
        return TableUtils.generateJoinQuery(this, parentTable, joinType);
    }

    public String getTableWithAlias() {
        // Gives "games AS gt", the form that the alias-qualified references above expect.
        return getName() + " AS " + getAlias();
    }

    // Restricts game_type to the keys of all known collection types
    private static String getGameTypeCheck() {
        // Builds "game_type IN(k1, k2, ...)" from every CollectionType key in SQL notation, so the
        // check follows the enum when types are added.
        StringBuilder str = new StringBuilder();
        str.append("game_type");
        str.append(" IN(");
        // The flag puts a comma before every key except the first.
        boolean first=true;
        for(CollectionType collectionType : CollectionType.values()) {
            if(first) {
                first=false;
            } else {
                str.append(", ");
            }
            str.append(collectionType.getKeyInSqlNotation());
        }
        str.append(")");
        return str.toString();
    }

    private String createGameTableQuery(SuperClassTable gt) {
        // Columns appear in the statement in the order of the addColumn calls below.
        CreateTableQueryBuilder qB = new CreateTableQueryBuilder(gt);
        qB.addPrimaryKey(gt.getIdColumn())
                .addColumn("game_type", TypeAffinity.TEXT, CreateTableKeyword.NOT_NULL, new Check(getGameTypeCheck()))
                .addColumn(gt.getNameColumn(), TypeAffinity.TEXT, CreateTableKeyword.NOT_NULL, CreateTableKeyword.COLLATE_NO_CASE)
                .addColumn("edition", TypeAffinity.TEXT, CreateTableKeyword.COLLATE_NO_CASE)
                .addColumn("aliases", TypeAffinity.TEXT, CreateTableKeyword.COLLATE_NO_CASE)
                ;

        // Each relation adds an INTEGER column with no NOT NULL, named after that relation's id
        // column.
        for(ITableBase2 table : gt.getRelations()) {
            qB.addColumn(table.getIdColumn(), TypeAffinity.INTEGER);
        }

        qB.addColumn("release_date", TypeAffinity.TEXT)
                .addColumn("players", TypeAffinity.INTEGER)
                .addColumn("product_id", TypeAffinity.TEXT)
                .addColumn("barcode", TypeAffinity.TEXT)
                .addColumn("description", TypeAffinity.TEXT)
                ;
        qB.addColumn("size", TypeAffinity.INTEGER);

        qB.addColumn("notes", TypeAffinity.TEXT)
                .addColumn("date_created", TypeAffinity.TEXT, CreateTableKeyword.NOT_NULL)
                .addColumn("date_modified", TypeAffinity.TEXT, CreateTableKeyword.NOT_NULL);

        // Foreign keys are added only after every column, one per relation, each pointing at the
        // table named by that relation's toString, with SET_NULL and CASCADE as its two actions.
        for(ITableBase2 table : gt.getRelations()) {
            qB.addForeignKey(table.getIdColumn(), table.toString(), ForeignKeyOperation.SET_NULL, ForeignKeyOperation.CASCADE);
        }
        // The finished statement is built here from the columns, constraints and foreign keys
        // added above.
        return qB.build();
    }
}
