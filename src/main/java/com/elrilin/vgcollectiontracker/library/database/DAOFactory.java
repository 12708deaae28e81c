/*
 * Maps tables to their DAO implementations. createDAO looks up a class in getDAOClass and builds
 * it by reflection, through the no-arg constructor or the one taking an SQLiteDatabase. Tables
 * with no mapping get a ReadOnlyDAO instead. Game tables take a separate path: createBaseGameDAO
 * dispatches on the table's type to createGameDAO or createSuperClassDAO.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase3;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;

/**
 * Creates the DAO that belongs to a table. Without a database argument the DAO works on the shared
 * connector's database; with one, it works on that database only.
 */
public final class DAOFactory {

    private DAOFactory() {
    }

    /**
     * Raw, so that callers can take it as the DAO type of the table they pass.
     */
    public static BaseDAO createDAO(Table table) {
        // A null db selects the no-arg constructor path in createDAO.
        return createDAO(null, table);
    }

    /**
     * Tables without a DAO class of their own, the TheGamesDB and Amazon tables, get a
     * {@link ReadOnlyDAO}.
     */
    public static BaseDAO createDAO(SQLiteDatabase db, Table table) {
        Class<? extends BaseDAO> daoClass = getDAOClass(table);
        // Null means getDAOClass reached its default case.
        if (daoClass == null) {
            return db == null ? new ReadOnlyDAO(table) : new ReadOnlyDAO(db, table);
        }
        try {
            // Requires a public no-arg constructor when db is null, and a public constructor
            // taking exactly one SQLiteDatabase otherwise.
            return db == null ? daoClass.newInstance() : daoClass.getConstructor(SQLiteDatabase.class).newInstance(db);
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown inside the DAO's constructor,
            // is rethrown unchecked, with the table named in the message.
            throw new RuntimeException("cannot create DAO for " + table, e);
        }
    }

    public static SupportedDAO createSupportedDAO(Table table) {
        return createSupportedDAO(null, table);
    }

    public static SupportedDAO createSupportedDAO(SQLiteDatabase db, Table table) {
        // The cast throws ClassCastException if the DAO made for this table is not a SupportedDAO.
        return (SupportedDAO) createDAO(db, table);
    }

    public static ReadOnlyDAO createReadOnlyDAO(Table table) {
        // Always read-only, even for a table that getDAOClass maps to a DAO class of its own; it
        // also ignores any specific database.
        return new ReadOnlyDAO(table);
    }

    public static BaseGameDAO<? extends Game> createGameDAO(GameTable gameTable) {
        // Only the collection and wish tables have game DAOs here; a null gameTable throws
        // NullPointerException at this switch.
        switch (gameTable) {
            case GAME_COLLECTION_TABLE:
                return new GameCollDAO();
            case GAME_WISH_TABLE:
                return new GameWishDAO();
        }
        // Reached by any GameTable constant without a case above.
        throw new UnsupportedOperationException();
    }

    /**
     * The DAO of a game table, or of the games table itself.
     */
    public static SuperGameDAOShared createBaseGameDAO(ITableBase3 table) {
        // A table of neither type, or a null table, fails both instanceof tests and ends in
        // UnsupportedOperationException.
        if (table instanceof GameTable) {
            return createGameDAO((GameTable) table);
        }
        if (table instanceof SuperClassTable) {
            return createSuperClassDAO((SuperClassTable) table);
        }
        throw new UnsupportedOperationException();
    }

    public static SuperGameDAO createSuperClassDAO(SuperClassTable superClassTable) {
        // The argument is not used, and each call returns a new SuperGameDAOImpl.
        return new SuperGameDAOImpl();
    }

    private static Class<? extends BaseDAO> getDAOClass(Table table) {
        // A null table throws NullPointerException at this switch, before createDAO can fall back
        // to ReadOnlyDAO.
        switch (table) {
            case PLATFORMS:
                return PlatformDAO.class;
            case SUPPORTED_PLATFORMS:
                return SupportedPlatformDAO.class;
            case FORMATS:
                return FormatDAO.class;
            case GENRES:
                return GenreDAO.class;
            case SUPPORTED_GENRES:
                return SupportedGenreDAO.class;
            case REGION_CODES:
                return RegionCodeDAO.class;
            case SUPPORTED_REGION_CODES:
                return SupportedRegionCodeDAO.class;
            case TAGS:
                return TagDAO.class;
            case SUPPORTED_TAGS:
                return SupportedTagDAO.class;
            case LANGUAGES:
                return LanguageDAO.class;
            case SUPPORTED_LANGUAGES:
                return SupportedLanguageDAO.class;
            case THEMES:
                return ThemeDAO.class;
            case SUPPORTED_THEMES:
                return SupportedThemeDAO.class;
            case LOCATIONS:
                return LocationDAO.class;
            case PURCHASE_LOCATIONS:
                return PurchaseLocationDAO.class;
            case DEVELOPERS:
                return DeveloperDAO.class;
            case PUBLISHERS:
                return PublisherDAO.class;
            case PERSONS:
                return PersonDAO.class;
            case FRANCHISES:
                return FranchiseDAO.class;
            case BARCODE_WEBSITES:
                return BarcodeWebsiteDAO.class;
            case GB_PLATFORMS:
                return GiantBombPlatformDAO.class;
            case GB_GENRES:
                return GiantBombGenreDAO.class;
            case GB_THEMES:
                return GiantBombThemeDAO.class;
            // Every Table constant not listed above; createDAO answers it with a ReadOnlyDAO.
            default:
                return null;
        }
    }
}
