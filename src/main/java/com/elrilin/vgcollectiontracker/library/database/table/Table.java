/*
 * Defines each lookup table as an enum constant and derives, through per-constant switches, its
 * SQL name, join alias, id and name columns, column list, CREATE TABLE text, labels, CSV file name
 * and preference keys. Main tables such as GENRES or PLATFORMS carry a unique id column pointing
 * at a support table, which may in turn point at further tables such as TGDB_GENRES or
 * GB_PLATFORMS. getSupportTable, getRelations, getAllColumns and getCreateTableQuery must
 * therefore agree on the same links and columns. Every create statement starts from
 * createBaseTableBuilder and then adds per-table columns. getRelations(true) walks the links
 * depth-first so the Columns helper can pull related columns into the list and complete column
 * sets.
 */
package com.elrilin.vgcollectiontracker.library.database.table;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.database.util.Columns;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.CreateTableQueryBuilder;
import com.elrilin.vgcollectiontracker.library.database.util.ForeignKeyOperation;
import com.elrilin.vgcollectiontracker.library.database.util.ICreateTableKeyword;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.database.util.TypeAffinity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each of the 26 constants has a case in every switch that ends by throwing, so a new constant
 * must be added to getCreateTableQuery, getName, getAlias, getIdColumn, getNameColumn and
 * getLabel, or those calls throw UnsupportedOperationException.
 */
public enum Table implements ITable {

    /**
     * Declaration order is the order Table.values() returns, which getTable scans.
     */
    PLATFORMS,
    SUPPORTED_PLATFORMS,
    FORMATS,
    GENRES,
    SUPPORTED_GENRES,
    REGION_CODES,
    TAGS,
    SUPPORTED_TAGS,
    TGDB_GENRES,
    TGDB_PLATFORMS,
    AMAZ_PLATFORMS,
    LOCATIONS,
    DEVELOPERS,
    PUBLISHERS,
    PERSONS,
    PURCHASE_LOCATIONS,
    GB_PLATFORMS,
    GB_GENRES,
    FRANCHISES,
    LANGUAGES,
    SUPPORTED_LANGUAGES,
    GB_THEMES,
    THEMES,
    SUPPORTED_THEMES,
    BARCODE_WEBSITES,
    SUPPORTED_REGION_CODES;

    /**
     * Short aliases that getIdColumnRef and getNameColumnRef put in front of column names. All 26
     * aliases returned by getAlias are distinct, which keeps qualified references unambiguous when
     * several tables appear in one query.
     */
    private static final String PLATFORMS_ALIAS = "p";
    private static final String SUPPORTED_PLATFORMS_ALIAS = "sp";
    private static final String THEGAMESDB_GENRES_ALIAS = "tgdbg";
    private static final String THEGAMESDB_PLATFORMS_ALIAS = "tgdbp";
    private static final String GENRES_ALIAS = "ge";
    private static final String SUPPORTED_GENRES_ALIAS = "sge";
    private static final String REGION_CODES_ALIAS = "r";
    private static final String TAGS_ALIAS = "tgs";
    private static final String FORMATS_ALIAS = "f";
    private static final String AMAZON_PLATFORMS_ALIAS = "amazp";

    /**
     * Builds the CREATE TABLE statement by starting each branch from the shared id and name
     * columns and adding its own. A main table with a support table gets a unique integer column
     * named after that table's id, e.g. GENRES gets supported_genre_id, plus a foreign key with
     * SET_NULL and CASCADE passed as its two operations. UNIQUE means one support row can be
     * linked to at most one main row.
     */
    @Override
    public String getCreateTableQuery() {
        switch (this) {
            case GENRES:
            case THEMES:
            case LANGUAGES:
            case REGION_CODES:
            case PLATFORMS:
                Table supportTable = getSupportTable(this);
                return createBaseTableBuilder(this)
                        .addColumn(supportTable.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addForeignKey(supportTable.getIdColumn(), supportTable, ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .build();
            // The Amazon alias column is required, unique and carries the no-case keyword, like
            // the name column; getListColumns for PLATFORMS adds it to the platform list.
            case AMAZ_PLATFORMS:
                return createBaseTableBuilder(this)
                        .addColumn("amazon_platform_alias", TypeAffinity.TEXT,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE, CreateTableKeyword.NOT_NULL,
                                        CreateTableKeyword.COLLATE_NO_CASE})
                        .build();
            case PERSONS:
            case LOCATIONS:
            case DEVELOPERS:
            case PUBLISHERS:
            case TGDB_GENRES:
            case FORMATS:
            case PURCHASE_LOCATIONS:
            case TGDB_PLATFORMS:
            case GB_GENRES:
            case FRANCHISES:
            case GB_THEMES:
                // Tables with no extra columns, holding just the primary key and the unique name
                // column.
                return createBaseTableBuilder(this)
                        .build();
            // Links to two tables instead of one, each through its own unique integer column
            // without NOT_NULL and its own foreign key. One supported genre thus maps to at most
            // one TGDB_GENRES row and one GB_GENRES row, and the reverse also holds.
            case SUPPORTED_GENRES:
                return createBaseTableBuilder(this)
                        .addColumn(TGDB_GENRES.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addColumn(GB_GENRES.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addForeignKey(TGDB_GENRES.getIdColumn(), TGDB_GENRES,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .addForeignKey(GB_GENRES.getIdColumn(), GB_GENRES,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .build();
            // Repeats the support-table link of the main tables and adds two integer color columns
            // and a text description; these names must match the extras listed in getAllColumns.
            case TAGS:
                // Reuses the supportTable variable declared in the GENRES group above, since
                // unbraced switch cases share one scope.
                supportTable = getSupportTable(this);
                return createBaseTableBuilder(this)
                        .addColumn(supportTable.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addColumn("background_color", TypeAffinity.INTEGER)
                        .addColumn("foreground_color", TypeAffinity.INTEGER)
                        .addColumn("tag_description", TypeAffinity.TEXT)
                        .addForeignKey(supportTable.getIdColumn(), supportTable, ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .build();
            // These support tables hold only id and name, reference nothing, and getRelations
            // returns null for them.
            case SUPPORTED_TAGS:
            case SUPPORTED_REGION_CODES:
                return createBaseTableBuilder(this)
                        .build();
            case GB_PLATFORMS:
                return createBaseTableBuilder(this)
                        .addColumn("giantbomb_aliases", TypeAffinity.TEXT)
                        .addColumn("giantbomb_abbreviation", TypeAffinity.TEXT)
                        .build();
            // Three unique link columns and three foreign keys, one per platform source table;
            // getAllColumns and getRelations list the same three tables in the same order.
            case SUPPORTED_PLATFORMS:
                return createBaseTableBuilder(this)
                        .addColumn(TGDB_PLATFORMS.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addColumn(AMAZ_PLATFORMS.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addColumn(GB_PLATFORMS.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addForeignKey(TGDB_PLATFORMS.getIdColumn(), TGDB_PLATFORMS,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .addForeignKey(AMAZ_PLATFORMS.getIdColumn(), AMAZ_PLATFORMS,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .addForeignKey(GB_PLATFORMS.getIdColumn(), GB_PLATFORMS,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .build();
            // The enabled flag is a NOT_NULL integer, with the value 1 given to the builder as its
            // default.
            case BARCODE_WEBSITES:
                return createBaseTableBuilder(this)
                        .addColumn("website_enabled", TypeAffinity.INTEGER, Integer.valueOf(1), CreateTableKeyword.NOT_NULL)
                        .build();
            // The ISO code column is required and unique, so two supported languages cannot share
            // a code.
            case SUPPORTED_LANGUAGES:
                return createBaseTableBuilder(this)
                        .addColumn("supported_language_iso_code", TypeAffinity.TEXT,
                                new ICreateTableKeyword[]{CreateTableKeyword.NOT_NULL, CreateTableKeyword.UNIQUE})
                        .build();
            case SUPPORTED_THEMES:
                return createBaseTableBuilder(this)
                        .addColumn(GB_THEMES.getIdColumn(), TypeAffinity.INTEGER,
                                new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE})
                        .addForeignKey(GB_THEMES.getIdColumn(), GB_THEMES,
                                ForeignKeyOperation.SET_NULL,
                                ForeignKeyOperation.CASCADE)
                        .build();
        }

        // Reached only for a constant with no case above; every current constant is covered.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the SQL table name. toString returns it too and getTable matches against it, so
     * changing a value here changes lookup by name.
     */
    @Override
    public String getName() {
        switch (this) {
            case FORMATS:
                return "format_table";
            case LOCATIONS:
                return "location_table";
            case PURCHASE_LOCATIONS:
                return "purchase_location_table";
            case TGDB_GENRES:
                return "thegamesdb_genre_table";
            case TGDB_PLATFORMS:
                return "thegamesdb_platform_table";
            case GENRES:
                return "genre_table";
            case SUPPORTED_TAGS:
                return "supported_tag_table";
            case SUPPORTED_GENRES:
                return "supported_genre_table";
            case REGION_CODES:
                return "region_code_table";
            case TAGS:
                return "tag_table";
            case PLATFORMS:
                return "platform_table";
            case SUPPORTED_PLATFORMS:
                return "supported_platform_table";
            case DEVELOPERS:
                return "developer_table";
            case PUBLISHERS:
                return "publisher_table";
            case PERSONS:
                return "person_table";
            case GB_PLATFORMS:
                return "giantbomb_platform_table";
            case AMAZ_PLATFORMS:
                return "amazon_platform_table";
            case GB_GENRES:
                return "giantbomb_genre_table";
            case FRANCHISES:
                return "franchise_table";
            case BARCODE_WEBSITES:
                return "barcode_website_table";
            case SUPPORTED_REGION_CODES:
                return "supported_region_code_table";
            case LANGUAGES:
                return "language_table";
            case GB_THEMES:
                return "giantbomb_theme_table";
            case THEMES:
                return "theme_table";
            case SUPPORTED_LANGUAGES:
                return "supported_language_table";
            case SUPPORTED_THEMES:
                return "supported_theme_table";
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Returns the alias used to qualify columns; some values come from the constants above and the
     * rest are inline literals.
     */
    @Override
    public String getAlias() {
        switch (this) {
            case SUPPORTED_REGION_CODES:
                return "sregcodes";
            case LOCATIONS:
                return "locs";
            case PURCHASE_LOCATIONS:
                return "p_locs";
            case TGDB_GENRES:
                return THEGAMESDB_GENRES_ALIAS;
            case TGDB_PLATFORMS:
                return THEGAMESDB_PLATFORMS_ALIAS;
            case REGION_CODES:
                return REGION_CODES_ALIAS;
            case GENRES:
                return GENRES_ALIAS;
            case SUPPORTED_GENRES:
                return SUPPORTED_GENRES_ALIAS;
            case TAGS:
                return TAGS_ALIAS;
            case SUPPORTED_TAGS:
                return "stgs";
            case PLATFORMS:
                return PLATFORMS_ALIAS;
            case SUPPORTED_PLATFORMS:
                return SUPPORTED_PLATFORMS_ALIAS;
            case DEVELOPERS:
                return "devs";
            case PUBLISHERS:
                return "pubs";
            case PERSONS:
                return "pers";
            case FORMATS:
                return FORMATS_ALIAS;
            case AMAZ_PLATFORMS:
                return AMAZON_PLATFORMS_ALIAS;
            case GB_PLATFORMS:
                return "gb_plats";
            case GB_GENRES:
                return "gb_gres";
            case FRANCHISES:
                return "frans";
            case BARCODE_WEBSITES:
                return "b_webs";
            case SUPPORTED_LANGUAGES:
                return "slangs";
            case THEMES:
                return "thes";
            case GB_THEMES:
                return "gb_thes";
            case SUPPORTED_THEMES:
                return "sthes";
            case LANGUAGES:
                return "langs";
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Primary key column name. A main table reuses its support table's value as its link column,
     * e.g. GENRES holds supported_genre_id from SUPPORTED_GENRES. BARCODE_WEBSITES uses website_id
     * rather than a name built from the table name.
     */
    @Override
    public String getIdColumn() {
        switch (this) {
            case FORMATS:
                return "format_id";
            case LOCATIONS:
                return "location_id";
            case PURCHASE_LOCATIONS:
                return "purchase_location_id";
            case TGDB_GENRES:
                return "thegamesdb_genre_id";
            case TGDB_PLATFORMS:
                return "thegamesdb_platform_id";
            case GENRES:
                return "genre_id";
            case SUPPORTED_GENRES:
                return "supported_genre_id";
            case TAGS:
                return "tag_id";
            case SUPPORTED_TAGS:
                return "supported_tag_id";
            case PLATFORMS:
                return "platform_id";
            case SUPPORTED_PLATFORMS:
                return "supported_platform_id";
            case DEVELOPERS:
                return "developer_id";
            case PUBLISHERS:
                return "publisher_id";
            case PERSONS:
                return "person_id";
            case REGION_CODES:
                return "region_code_id";
            case GB_PLATFORMS:
                return "giantbomb_platform_id";
            case AMAZ_PLATFORMS:
                return "amazon_platform_id";
            case GB_GENRES:
                return "giantbomb_genre_id";
            case FRANCHISES:
                return "franchise_id";
            case BARCODE_WEBSITES:
                return "website_id";
            case SUPPORTED_REGION_CODES:
                return "supported_region_code_id";
            case LANGUAGES:
                return "language_id";
            case GB_THEMES:
                return "giantbomb_theme_id";
            case THEMES:
                return "theme_id";
            case SUPPORTED_LANGUAGES:
                return "supported_language_id";
            case SUPPORTED_THEMES:
                return "supported_theme_id";
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Qualifies the id column with the alias, e.g. PLATFORMS gives p.platform_id and TGDB_GENRES
     * gives tgdbg.thegamesdb_genre_id.
     */
    @Override
    public String getIdColumnRef() {
        return getAlias() + "." + getIdColumn();
    }

    /**
     * Name column, created unique and required by createBaseTableBuilder, and also the fallback
     * sort column used by getOrderBy.
     */
    @Override
    public String getNameColumn() {
        switch (this) {
            case AMAZ_PLATFORMS:
                return "amazon_platform";
            case FORMATS:
                return "format";
            case LOCATIONS:
                return "location";
            case GENRES:
                return "genre";
            case SUPPORTED_GENRES:
                return "supported_genre_name";
            case TAGS:
                return "tag";
            case SUPPORTED_TAGS:
                return "supported_tag_name";
            case PURCHASE_LOCATIONS:
                return "purchase_location";
            case TGDB_GENRES:
                return "thegamesdb_genre";
            case TGDB_PLATFORMS:
                return "thegamesdb_platform";
            case REGION_CODES:
                return "region_code";
            case PLATFORMS:
                return "platform";
            case DEVELOPERS:
                return "developer";
            case PUBLISHERS:
                return "publisher";
            case PERSONS:
                return "person";
            case SUPPORTED_PLATFORMS:
                return "supported_platform_name";
            case GB_PLATFORMS:
                return "giantbomb_platform";
            case GB_GENRES:
                return "giantbomb_genre";
            case FRANCHISES:
                return "franchise";
            case BARCODE_WEBSITES:
                return "website_host";
            case SUPPORTED_REGION_CODES:
                return "supported_region_code_name";
            case LANGUAGES:
                return "language";
            case GB_THEMES:
                return "giantbomb_theme";
            case THEMES:
                return "theme";
            case SUPPORTED_LANGUAGES:
                return "supported_language_name";
            case SUPPORTED_THEMES:
                return "supported_theme_name";
        }

        throw new UnsupportedOperationException();
    }

    /**
     * e.g. TAGS gives tgs.tag and BARCODE_WEBSITES gives b_webs.website_host.
     */
    @Override
    public String getNameColumnRef() {
        return getAlias() + "." + getNameColumn();
    }

    /**
     * Column names in the order getCreateTableQuery adds them: id, name, then extras, and the two
     * methods must be kept in step. e.g. SUPPORTED_PLATFORMS gives supported_platform_id,
     * supported_platform_name, thegamesdb_platform_id, amazon_platform_id, giantbomb_platform_id.
     */
    @Override
    public String[] getAllColumns() {
        switch (this) {
            case GENRES:
            case THEMES:
            case PLATFORMS:
            case REGION_CODES:
            case LANGUAGES:
                return new String[]{getIdColumn(), getNameColumn(), getSupportTable(this).getIdColumn()};
            case TAGS:
                return new String[]{getIdColumn(), getNameColumn(), getSupportTable(this).getIdColumn(),
                        "background_color", "foreground_color",
                        "tag_description"};
            case SUPPORTED_GENRES:
                return new String[]{getIdColumn(), getNameColumn(), TGDB_GENRES.getIdColumn(), GB_GENRES.getIdColumn()};
            case SUPPORTED_PLATFORMS:
                return new String[]{getIdColumn(), getNameColumn(), TGDB_PLATFORMS.getIdColumn(),
                        AMAZ_PLATFORMS.getIdColumn(),
                        GB_PLATFORMS.getIdColumn()};
            case BARCODE_WEBSITES:
                return new String[]{getIdColumn(), getNameColumn(), "website_enabled"};
            case GB_PLATFORMS:
                return new String[]{getIdColumn(), getNameColumn(), "giantbomb_aliases", "giantbomb_abbreviation"};
            case SUPPORTED_THEMES:
                return new String[]{getIdColumn(), getNameColumn(), GB_THEMES.getIdColumn()};
            case SUPPORTED_LANGUAGES:
                return new String[]{getIdColumn(), getNameColumn(), "supported_language_iso_code"};
            // Tables whose create statement adds nothing beyond the base builder.
            default:
                return new String[]{getIdColumn(), getNameColumn()};
        }
    }

    /**
     * Wraps getAllColumns in a Columns set for this table and returns its array. The first toArray
     * flag is fixed at true and the second is passed through; getListColumns passes false.
     */
    private String[] getDefaultListColumns(boolean includeCustomColumns) {
        Columns columns = new Columns(this)
                .add(getAllColumns());
        return columns.toArray(true, includeCustomColumns);
    }

    /**
     * Adds every column of this table plus columns of all related tables, reached recursively; the
     * COLUMN_ALL passed to addRelations and both toArray flags are given as they stand.
     */
    @Override
    public String[] getAllColumnsComplete() {
        Columns columns = new Columns(this);
        columns.addAllColumns();
        // For PLATFORMS the recursive relation list is SUPPORTED_PLATFORMS, TGDB_PLATFORMS,
        // AMAZ_PLATFORMS, GB_PLATFORMS, so all four are handed to addRelations after the table's
        // own columns.
        columns.addRelations(Columns.COLUMN_ALL, getRelations(true));
        return columns.toArray(false, true);
    }

    /**
     * For the six tables with a support table, returns their own columns plus the name column of
     * every table reached through getRelations(true). All other tables fall back to their own
     * columns through getDefaultListColumns(false).
     */
    @Override
    public String[] getListColumns() {
        switch (this) {
            case TAGS:
            case GENRES:
            case LANGUAGES:
            case THEMES:
            // Braces give this case its own scope, so the PLATFORMS case below can declare another
            // variable called columns without a clash.
            case REGION_CODES: {
                Columns columns = new Columns(this);
                columns.addAllColumns();
                columns.addRelations(Columns.COLUMN_NAME, getRelations(true));
                return columns.toArray(true, true);
            }
            case PLATFORMS:
                Columns columns = new Columns(this);
                columns.addAllColumns();
                columns.addRelations(Columns.COLUMN_NAME, getRelations(true));
                // PLATFORMS also adds the Amazon alias column from AMAZ_PLATFORMS explicitly,
                // beside the related name columns.
                columns.add(AMAZ_PLATFORMS, "amazon_platform_alias");
                return columns.toArray(true, true);
        }

        return getDefaultListColumns(false);
    }

    /**
     * Reads the sort clause from shared preferences under getOrderByPrefsKey, falling back to the
     * name column; e.g. GENRES with no stored value gives genre. A table without a key returns
     * null without reading preferences.
     */
    @Override
    public String getOrderBy() {
        String prefKey = getOrderByPrefsKey();
        return prefKey != null ? VGCTApplication.getSharedPrefs().getString(prefKey,
                getDefaultOrderBy()) : null;
    }

    /**
     * Preference key holding a table's stored sort order. REGION_CODES and every support and
     * source table have none, which makes getOrderBy return null for them.
     */
    public String getOrderByPrefsKey() {
        switch (this) {
            case GENRES:
                return "orderbyStringGenres";
            case TAGS:
                return "orderbyStringTags";
            case REGION_CODES:
                return null;
            case FORMATS:
                return "orderbyStringFormats";
            case LOCATIONS:
                return "orderbyStringLocations";
            case PLATFORMS:
                return "orderbyStringPlatforms";
            case DEVELOPERS:
                return "orderbyStringDevelopers";
            case PUBLISHERS:
                return "orderbyStringPublishers";
            case PERSONS:
                return "orderbyStringPersons";
            case PURCHASE_LOCATIONS:
                return "orderbyStringPurchaseLocations";
            case FRANCHISES:
                return "orderbyStringFranchises";
            case LANGUAGES:
                return "orderbyStringLanguages";
            case THEMES:
                return "orderbyStringThemes";
            default:
                return null;
        }
    }

    private String getDefaultOrderBy() {
        return getNameColumn();
    }

    /**
     * Preference key for the default row id of the four tables that have one; every other table
     * gets null.
     */
    public String getDefaultValuePrefKey() {
        switch (this) {
            case REGION_CODES:
                return "defaultRegionCodeID";
            case LOCATIONS:
                return "defaultLocationID";
            case FORMATS:
                return "defaultFormatID";
            case PLATFORMS:
                return "defaultPlatformID";
            default:
                return null;
        }
    }

    /**
     * File name used for CSV data of the thirteen tables listed, with null for the rest.
     * REGION_CODES maps to RegionTable.csv.
     */
    @Override
    public String getCsvFileName() {
        switch (this) {
            case FORMATS:
                return "FormatTable.csv";
            case LOCATIONS:
                return "LocationTable.csv";
            case GENRES:
                return "GenreTable.csv";
            case PLATFORMS:
                return "PlatformTable.csv";
            case DEVELOPERS:
                return "DeveloperTable.csv";
            case PUBLISHERS:
                return "PublisherTable.csv";
            case PERSONS:
                return "PersonTable.csv";
            case REGION_CODES:
                return "RegionTable.csv";
            case PURCHASE_LOCATIONS:
                return "PurchaseLocationTable.csv";
            case TAGS:
                return "TagTable.csv";
            case FRANCHISES:
                return "FranchiseTable.csv";
            case LANGUAGES:
                return "LanguageTable.csv";
            case THEMES:
                return "ThemeTable.csv";
        }

        return null;
    }

    /**
     * Singular display label; every constant has one, so the final throw is reached only for a
     * constant added without a case.
     */
    @Override
    public String getLabel() {
        switch (this) {
            case AMAZ_PLATFORMS:
                return "Amazon Platform";
            case GENRES:
                return "Genre";
            case LANGUAGES:
                return "Language";
            case THEMES:
                return "Theme";
            case REGION_CODES:
                return "Region";
            case PLATFORMS:
                return "Platform";
            case BARCODE_WEBSITES:
                return "Barcode Website";
            case SUPPORTED_THEMES:
                return "Supported Theme";
            case SUPPORTED_GENRES:
                return "Supported Genre";
            case SUPPORTED_REGION_CODES:
                return "Supported Region";
            case SUPPORTED_TAGS:
                return "Supported Tag";
            case SUPPORTED_LANGUAGES:
                return "Supported Language";
            case SUPPORTED_PLATFORMS:
                return "Supported Platform";
            case GB_PLATFORMS:
                return "GiantBomb Platform";
            case TAGS:
                return "Tag";
            case FORMATS:
                return "Format";
            case TGDB_GENRES:
                return "TheGamesDB Genre";
            case TGDB_PLATFORMS:
                return "TheGamesDB Platform";
            case LOCATIONS:
                return "Location";
            case PURCHASE_LOCATIONS:
                return "Purchase Location";
            case DEVELOPERS:
                return "Developer";
            case PUBLISHERS:
                return "Publisher";
            case PERSONS:
                return "Person";
            case GB_GENRES:
                return "GiantBomb Genre";
            case FRANCHISES:
                return "Franchise";
            case GB_THEMES:
                return "GiantBomb Theme";
        }

        throw new UnsupportedOperationException();
    }

    /**
     * Appends a plain s, e.g. Genre becomes Genres, Person becomes Persons and Barcode Website
     * becomes Barcode Websites.
     */
    @Override
    public String getLabelPlural() {
        return getLabel() + "s";
    }

    /**
     * Both overloads hand this table and the target to TableUtils, and the second also passes the
     * join type.
     */
    @Override
    public String generateJoinQuery(ITableBase2 table) {
        return TableUtils.generateJoinQuery(this, table);
    }

    @Override
    public String generateJoinQuery(ITableBase2 table, JoinType joinType) {
        return TableUtils.generateJoinQuery(this, table, joinType);
    }

    /**
     * Returns the SQL name, which getTable compares against.
     */
    @Override
    public String toString() {
        return getName();
    }

    /**
     * Direct links from this table: a main table links to its support table, and three support
     * tables link to their source tables. Every other table returns null, including SUPPORTED_TAGS
     * and SUPPORTED_REGION_CODES.
     */
    @Override
    public ITableBase2[] getRelations() {
        switch (this) {
            case GENRES:
            case THEMES:
            case REGION_CODES:
            case PLATFORMS:
            case LANGUAGES:
            case TAGS:
                return new Table[]{getSupportTable(this)};
            case SUPPORTED_GENRES:
                return new Table[]{TGDB_GENRES, GB_GENRES};
            case SUPPORTED_PLATFORMS:
                return new Table[]{TGDB_PLATFORMS, AMAZ_PLATFORMS, GB_PLATFORMS};
            case SUPPORTED_THEMES:
                return new Table[]{GB_THEMES};
        }

        return null;
    }

    @Override
    public ITableBase2 getRelation() {
        // First direct relation, or null when there is none; e.g. SUPPORTED_GENRES gives
        // TGDB_GENRES and PLATFORMS gives SUPPORTED_PLATFORMS.
        ITableBase2[] relations = getRelations();
        return relations != null ? relations[0] : null;
    }

    /**
     * Get array of relation tables.
     *
     * @param isRecursive Whether or not to also include the relation tables of the returned tables, recursively.
     */
    public ITableBase2[] getRelations(boolean isRecursive) {
        // Without recursion the result can be null; with recursion a table with no relations
        // yields an empty array instead.
        if (!isRecursive) {
            return getRelations();
        }

        // Capacity 4 fits the longest shown chain, from PLATFORMS: SUPPORTED_PLATFORMS plus its
        // three source tables.
        List<ITableBase2> relations = new ArrayList<ITableBase2>(4);
        getRelations(relations, getRelations());
        // The array is typed ITable, so every relation reached must be an ITable, which holds for
        // Table constants.
        ITable[] relationsArr = relations.toArray(new ITable[relations.size()]);
        return relationsArr;
    }

    /**
     * Depth-first and pre-order: each relation is appended before its own relations, so GENRES
     * yields SUPPORTED_GENRES, TGDB_GENRES, GB_GENRES. Duplicates are kept, and a cycle of
     * relations would recurse without end; the shown links form no cycle.
     */
    private void getRelations(List<ITableBase2> relations, ITableBase2[] initialList) {
        if (initialList == null) {
            return;
        }

        for (ITableBase2 relation : initialList) {
            relations.add(relation);
            getRelations(relations, relation.getRelations());
        }
    }

    /**
     * Get specific {@link com.elrilin.vgcollectiontracker.library.database.table.Table} specified by name.
     */
    public static Table getTable(String name) {
        // Linear scan over SQL names in declaration order; an unknown name, or a constant's Java
        // name such as PLATFORMS, gives null.
        for (Table table : Table.values()) {
            if (table.toString().equals(name)) {
                return table;
            }
        }

        return null;
    }

    /**
     * Get 'Support' table linked to table.
     */
    public static Table getSupportTable(Table table) {
        // Only the six main tables have a support table. Every other table, including the support
        // tables themselves, gives null, so the callers above call it only inside cases for those
        // six.
        switch (table) {
            case TAGS:
                return SUPPORTED_TAGS;
            case PLATFORMS:
                return SUPPORTED_PLATFORMS;
            case REGION_CODES:
                return SUPPORTED_REGION_CODES;
            case GENRES:
                return SUPPORTED_GENRES;
            case LANGUAGES:
                return SUPPORTED_LANGUAGES;
            case THEMES:
                return SUPPORTED_THEMES;
        }

        return null;
    }

    /**
     * Add the base table elements that all tables have.
     */
    private static CreateTableQueryBuilder createBaseTableBuilder(Table table) {
        // Every table's statement starts here, with the id column as primary key and the name
        // column as TEXT with UNIQUE, NOT_NULL and COLLATE_NO_CASE. No case in getCreateTableQuery
        // adds them again, and getAllColumns always begins with id and name to match.
        return new CreateTableQueryBuilder(table)
                .addPrimaryKey(table.getIdColumn())
                .addColumn(table.getNameColumn(), TypeAffinity.TEXT,
                        new ICreateTableKeyword[]{CreateTableKeyword.UNIQUE,
                                CreateTableKeyword.NOT_NULL, CreateTableKeyword.COLLATE_NO_CASE});
    }
}
