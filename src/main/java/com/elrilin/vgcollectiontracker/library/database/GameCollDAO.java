/*
 * Reads and writes the collection-specific columns of an owned game, on top of BaseGameDAO's
 * handling of the shared game fields. readGameFromCursor lets the superclass build and fill the
 * game, then adds money, dates, play statistics, difficulty and the two loan partners.
 * getContentValues builds the collection row. It writes either every column or only the fields
 * that are set, depending on allFields. Both methods work on the GAME_COLLECTION_TABLE given to
 * the superclass.
 */
package com.elrilin.vgcollectiontracker.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

/**
 * Collection games: the collection row holds where and when a game was bought, its price and
 * value, its loan, and how it was played. One currency code serves both price and value.
 */
public class GameCollDAO extends BaseGameDAO<OwnedGame>
{
    public GameCollDAO()
    {
        super(GameTable.GAME_COLLECTION_TABLE);
    }

    public GameCollDAO(SQLiteDatabase db)
    {
        super(db, GameTable.GAME_COLLECTION_TABLE);
    }

    /**
     * Location and purchase location are read with the shared game columns; a column the cursor
     * does not hold leaves its field empty.
     */
    @Override
    public OwnedGame readGameFromCursor(Cursor cursor)
    {
        // Must run first, because it creates the OwnedGame whose setters are chained below.
        final OwnedGame game = super.readGameFromCursor(cursor);
        final String currencyCode = DatabaseConnector.getString(cursor, OwnedGameColumns.CURRENCYCODE);
        final Float price = DatabaseConnector.getNullableFloat(cursor, OwnedGameColumns.PRICE);
        final Float marketValue = DatabaseConnector.getNullableFloat(cursor, OwnedGameColumns.MARKET_VALUE);
        // A null amount gives a null Money, not a zero one. Example: price 12.5 with code EUR and
        // a null market value gives Money(12.5, EUR), while getMarketValue stays null.
        game.setPurchasePrice(price != null ? new Money(price, currencyCode) : null)
                .setMarketValue(marketValue != null ? new Money(marketValue, currencyCode) : null)
                .setDatePurchased(DatabaseConnector.getString(cursor, OwnedGameColumns.DATE_PURCHASED))
                .setDateCompleted(DatabaseConnector.getString(cursor, OwnedGameColumns.DATE_COMPLETED))
                .setRatingPercentage(DatabaseConnector.getInt(cursor, OwnedGameColumns.RATING_PERCENTAGE))
                .setTimesCompleted(DatabaseConnector.getInt(cursor, OwnedGameColumns.TIMESCOMPLETED))
                .setTimePlayed(DatabaseConnector.getInt(cursor, OwnedGameColumns.TIMEPLAYED))
                .setDifficulty(Difficulty.getDifficulty(DatabaseConnector.getInt(cursor, OwnedGameColumns.DIFFICULTY)))
                .setProgressNotes(DatabaseConnector.getString(cursor, OwnedGameColumns.PROGRESS_NOTES))
                .setHighScore(DatabaseConnector.getString(cursor, OwnedGameColumns.HIGHSCORE));
        // getPersonLoanedTo and getPersonBorrowedFrom must return non-null objects, since
        // readPerson calls setters on them.
        readPerson(cursor, game.getPersonLoanedTo(), OwnedGameColumns.PERSON_LOANED_TO, OwnedGameColumns.PERSON_LOANED_TO_NAME);
        readPerson(cursor, game.getPersonBorrowedFrom(), OwnedGameColumns.PERSON_BORROWED_FROM, OwnedGameColumns.PERSON_BORROWED_FROM_NAME);
        return game;
    }

    private static void readPerson(Cursor cursor, BaseObject person, String idColumn, String nameColumn)
    {
        // Id and display name come from two separate columns of the same row.
        person.setId(DatabaseConnector.getLong(cursor, idColumn));
        person.setName(DatabaseConnector.getString(cursor, nameColumn));
    }

    /**
     * Like the games row: with allFields every column is written, otherwise only the set fields,
     * so a partial update keeps the stored values of the others.
     */
    @Override
    protected ContentValues getContentValues(Game game, boolean allFields, boolean update)
            throws VGCTException
    {
        final ContentValues values = new ContentValues();
        // Always written, so a game that is not an OwnedGame still gets values holding its id.
        values.put(gameTable.getIdColumn(), game.getId());
        if (!(game instanceof OwnedGame)) {
            // A plain Game has no collection fields, so the id alone is returned.
            return values;
        }
        final OwnedGame ownedGame = (OwnedGame) game;
        // putForeignKey dereferences each object, so the location, purchase location and both
        // person getters must not return null.
        putForeignKey(values, allFields, Table.LOCATIONS.getIdColumn(), ownedGame.getLocation());
        putForeignKey(values, allFields, Table.PURCHASE_LOCATIONS.getIdColumn(), ownedGame.getPurchaseLocation());
        putForeignKey(values, allFields, OwnedGameColumns.PERSON_LOANED_TO, ownedGame.getPersonLoanedTo());
        putForeignKey(values, allFields, OwnedGameColumns.PERSON_BORROWED_FROM, ownedGame.getPersonBorrowedFrom());

        final Money price = ownedGame.getPurchasePrice();
        final Money marketValue = ownedGame.getMarketValue();
        // In a partial update a null price leaves the stored price alone; with allFields it clears
        // the column to null.
        if (allFields || price != null) {
            values.put(OwnedGameColumns.PRICE, price != null ? price.getAmount() : null);
        }
        if (allFields || marketValue != null) {
            values.put(OwnedGameColumns.MARKET_VALUE, marketValue != null ? marketValue.getAmount() : null);
        }
        // The currency comes from the price, or else from the market value. For example, price
        // null and value 30 USD stores USD. With both set, the price's code is stored and serves
        // both amounts when read back.
        final Money currencySource = price != null ? price : marketValue;
        if (allFields || currencySource != null) {
            values.put(OwnedGameColumns.CURRENCYCODE, currencySource != null ? Utils.nullifyEmpty(currencySource.getCurrencyCode()) : null);
        }

        putString(values, allFields, OwnedGameColumns.DATE_PURCHASED, ownedGame.getDatePurchased());
        putString(values, allFields, OwnedGameColumns.DATE_COMPLETED, ownedGame.getDateCompleted());
        putString(values, allFields, OwnedGameColumns.PROGRESS_NOTES, ownedGame.getProgressNotes());
        putString(values, allFields, OwnedGameColumns.HIGHSCORE, ownedGame.getHighScore());

        // In a partial update, only a positive value is written, so 0 never overwrites a stored
        // value. With allFields, the value always goes through Utils.makeNotZero.
        if (allFields || ownedGame.getRatingPercentage() > 0) {
            values.put(OwnedGameColumns.RATING_PERCENTAGE, Utils.makeNotZero(ownedGame.getRatingPercentage()));
        }
        if (allFields || ownedGame.getTimesCompleted() > 0) {
            values.put(OwnedGameColumns.TIMESCOMPLETED, Utils.makeNotZero(ownedGame.getTimesCompleted()));
        }
        if (allFields || ownedGame.getTimePlayed() > 0) {
            values.put(OwnedGameColumns.TIMEPLAYED, Utils.makeNotZero(ownedGame.getTimePlayed()));
        }
        final Difficulty difficulty = ownedGame.getDifficulty();
        // The difficulty's getRating is stored; a null difficulty clears the column only when
        // allFields is set.
        if (allFields || difficulty != null) {
            values.put(OwnedGameColumns.DIFFICULTY, difficulty != null ? difficulty.getRating() : null);
        }
        return values;
    }

    private static void putForeignKey(ContentValues values, boolean allFields, String column, BaseObject object)
    {
        // An id of 0 or less counts as no link. For example, location id 0 writes nothing in a
        // partial update, while with allFields it goes to putForeignKeyContent, which decides how
        // to store it.
        if (allFields || object.getId() > 0) {
            DatabaseConnector.putForeignKeyContent(values, column, object.getId());
        }
    }

    private static void putString(ContentValues values, boolean allFields, String column, String value)
    {
        // Strings that Utils.isEmpty reports as empty are skipped unless allFields is set.
        if (allFields || !Utils.isEmpty(value)) {
            values.put(column, Utils.nullifyEmpty(value));
        }
    }
}
