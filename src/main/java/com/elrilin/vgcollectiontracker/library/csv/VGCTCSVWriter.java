/*
 * Exports each table to its own CSV file in the CSV backup directory: exportTable opens a cursor,
 * writes the cursor's column names as the header, then writes one line per row. Game tables are
 * rebuilt through their game DAO into a fixed column order, Table entries go through
 * RowWriter.create, and game image rows go through GameImagesWriter. Preferences read at
 * construction set the separator and whether formatDate marks dates as text.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameImagesTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.CSVUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the VGCT model to CSV files
 */
public class VGCTCSVWriter extends VGCTWriter {

    /**
     * Tables to be exported in CSV format
     */
    @NonNull
    public static final ITableBase[] TABLES = Utils.joinArrays(ITableBase.class, GameTable.values(),
            GameImagesTable.values(), VGCTConstants.EDITABLE_TABLES);


    /**
     * Read once from preferences; when it is set, formatDate wraps non-empty dates as text
     * formulas.
     */
    private boolean forceDatesAsText;
    private char csvSeparator;

    VGCTCSVWriter(VGCTWriter.ProgressListener progressListener) {
        super(progressListener);
        SharedPreferences sp = VGCTApplication.getSharedPrefs();
        forceDatesAsText = sp.getBoolean("chkForceDatesAsText", false);
        csvSeparator = CSVUtils.getCSVSeperatorSymbol();
    }

    /**
     * With the preference on, a value D becomes ="D", which spreadsheet apps keep as text instead
     * of reinterpreting it; empty values pass through unchanged.
     */
    @Override
    protected String formatDate(String dateToFormat) {
        //force CSV to treat dates as strings
        if (forceDatesAsText && !Utils.isEmpty(dateToFormat)) {
            return "=\"" + dateToFormat + "\"";
        }
        return dateToFormat;
    }

    /**
     * Reads the game at the cursor's current row and fetches steam_app_id from the cursor only for
     * the collection table; other game tables pass 0.
     */
    private String[] getColumnValues(Cursor cursor, BaseGameDAO<?> gameDAO) {
        Game game = gameDAO.readGameFromCursor(cursor);
        long steamAppId = 0;
        GameTable gt = gameDAO.getGameTable();
        if (gt == GameTable.GAME_COLLECTION_TABLE) {
            //only owned games store the steam app id
            steamAppId = DatabaseConnector.getLong(cursor, "steam_app_id");
        }
        return getColumnValues(game, steamAppId);
    }

    /**
     * Builds the row in a fixed order that has to line up with the cursor column names written as
     * the header: the shared game fields, then the owned-game price and play fields, notes, the
     * owned-game location and loan fields, and finally the created and modified dates.
     */
    private String[] getColumnValues(Game game, long steamAppId) {
        List<Object> colValueList = new ArrayList<>();
        colValueList.add(game.getId());
        colValueList.add(game.getGameTitle());
        colValueList.add(game.getEdition());
        colValueList.add(game.getAliasesToString());
        colValueList.add(game.getPlatform().getName());
        colValueList.add(game.getGenresToString());
        colValueList.add(game.getThemesToString());
        colValueList.add(game.getFormat().getName());
        colValueList.add(game.getRegionCode().getName());
        colValueList.add(formatDate(game.getReleaseDate()));
        colValueList.add(Utils.makeNotZero(game.getPlayers()));
        colValueList.add(game.getPublishersToString());
        colValueList.add(game.getDevelopersToString());
        colValueList.add(game.getFranchisesToString());
        colValueList.add(game.getDescription());
        colValueList.add(game.getSizeToStringShort());
        colValueList.add(game.getProductID());
        colValueList.add(formatBarcode(game.getBarcode()));
        colValueList.add(game.getTagsToString());
        colValueList.add(game.getScreenLangsToString());
        colValueList.add(game.getPackagingLangsToString());

        // A game that is not an OwnedGame yields 24 values; an OwnedGame adds twelve here and four
        // after notes, for 40 in total.
        boolean isOwned = game instanceof OwnedGame;
        if (isOwned) {
            OwnedGame ownedGame = (OwnedGame) game;
            Money purchasePrice = ownedGame.getPurchasePrice();
            colValueList.add(purchasePrice != null ? purchasePrice.getAmountFormatted() : null);
            Money marketValue = ownedGame.getMarketValue();
            colValueList.add(marketValue != null ? marketValue.getAmountFormatted() : null);
            //add currency
            if (purchasePrice != null) {
                // One currency column serves both amounts: it takes the purchase price's code when
                // there is one, otherwise the market value's, otherwise null, so the column is
                // always written and later positions stay fixed.
                colValueList.add(purchasePrice.getCurrencyCode());
            } else if(marketValue != null) {
                colValueList.add(marketValue.getCurrencyCode());
            } else {
                colValueList.add(null);
            }

            colValueList.add(ownedGame.getPurchaseLocation().getName());
            colValueList.add(formatDate(ownedGame.getDatePurchased()));

            colValueList.add(Utils.makeNotZero(ownedGame.getRatingPercentage()));
            colValueList.add(ownedGame.getDifficulty());
            colValueList.add(Utils.makeNotZero(ownedGame.getTimesCompleted()));
            colValueList.add(formatDate(ownedGame.getDateCompleted()));
            colValueList.add(Utils.nullifyEmpty(ownedGame.getTimePlayedToString()));
            colValueList.add(ownedGame.getHighScore());
            colValueList.add(Utils.makeNotZero(steamAppId));
        }
        colValueList.add(game.getNotes());

        if (isOwned) {
            // The cast is repeated because the earlier ownedGame is out of scope here.
            OwnedGame ownedGame = (OwnedGame) game;
            colValueList.add(ownedGame.getProgressNotes());
            colValueList.add(ownedGame.getLocation().getName());
            colValueList.add(ownedGame.getPersonLoanedTo().getName());
            colValueList.add(ownedGame.getPersonBorrowedFrom().getName());
        }

        colValueList.add(formatDate(game.getDateCreated()));
        colValueList.add(formatDate(game.getDateModified()));

        //convert the array list to and array of strings
        String[] colValues = new String[colValueList.size()];
        // Strings are copied as they are and other values go through toString, while nulls stay
        // null instead of becoming the text "null".
        for (int i = 0; i < colValues.length; i++) {
            Object colVal = colValueList.get(i);
            if (colVal instanceof String) {
                colValues[i] =  (String) colVal;
            } else {
                colValues[i] =  colVal != null ? colVal.toString() : null;
            }
        }

        return colValues;
    }

    /**
     * Exports the rows of the given table to a CSV file
     * @param editableTable the table to export
     * @return true if export successful
     */
    @Override
    public boolean exportTable(ITableBase editableTable) {
        //get all the data from the db table
        Cursor cursor = createCursor(editableTable);
        // The progress maximum is one more than the row count; incrementProgress runs once per
        // row, and resetProgress runs after the loop.
        max = cursor.getCount() + 1;

        // Declared outside the try so that the finally block can reach it whether or not it was
        // created.
        CSVWriter writer = null;
        try {

            // The file name comes from the table, so each table writes to its own file; FileWriter
            // then truncates any existing file with that name.
            File file = new File(IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.CSV), editableTable.getCsvFileName());
            file.createNewFile();
            writer = new CSVWriter(new FileWriter(file), csvSeparator);

            //write the column titles
            writer.writeNext(cursor.getColumnNames());

            // Resolved once before the loop; a non-null value sends every row through the game DAO
            // instead of a RowWriter.
            GameTable gameTable;
            if (editableTable instanceof GameTable) {
                gameTable = (GameTable) editableTable;
            } else {
                gameTable = null;
            }

            //write all the rows to the file
            while (cursor.moveToNext()) {
                // Game rows are rebuilt from the Game model rather than copied cell by cell, so
                // prices, sizes and dates come out in the model's formatting.
                if (gameTable != null) {
                    BaseGameDAO<?> gdao = DAOFactory.createGameDAO(gameTable);
                    writer.writeNext(getColumnValues(cursor, gdao));
                } else if (editableTable instanceof Table){
                    RowWriter.create(editableTable, cursor).writeNext(writer);
                } else if (editableTable instanceof GameImagesTable) {
                    // Image rows get the Yes/No main-cover conversion; a table that matches none
                    // of these branches gets a header but no data rows.
                    new GameImagesWriter(cursor).writeNext(writer);
                }
                incrementProgress();
            }

            resetProgress();

        } catch (Exception e) {
            // Any failure, including creating the file or writing a row, is logged and reported as
            // false.
            Utils.MyLog.e(getClass(), null, e);
            return false;
        } finally {
            // The writer and cursor are released on both success and failure.
            IoUtils.closeSilently(writer);
            Utils.closeCursorIfOpen(cursor);
        }

        return true;
    }
}
