/*
 * Reads a PSDLE export one row at a time through PSDLEReader and builds an OwnedGame from each
 * row. On the first readNextGame call it loads the column map and lets Cols choose which
 * alternative headers to read. Each row is matched to a platform, and a platform row is inserted
 * from the supported-platform table if none exists. The row is then matched against an existing
 * collection entry, whose stored images are reused, and filled with cover art, screenshots, dates,
 * size, price, description and publishers. Purchase dates use the format passed to setDateFormat,
 * and close releases the reader.
 */
package com.elrilin.vgcollectiontracker.library.api.psdle;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.HumanReadableSize;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.assist.MyMutableBoolean;
import com.elrilin.vgcollectiontracker.library.assist.VGCTException;
import com.elrilin.vgcollectiontracker.library.assist.model.BoxArtTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.model.SubGameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.SupportedPlatform;
import com.elrilin.vgcollectiontracker.library.csv.ColumnMap;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameCollDAO;
import com.elrilin.vgcollectiontracker.library.database.GameImagesDAO;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.PublisherDAO;
import com.elrilin.vgcollectiontracker.library.database.SupportedPlatformDAO;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class PSDLEHelper implements Closeable
{
    /**
     * Release dates are expected as UTC timestamps, with a literal 'T' between date and time and a
     * literal trailing 'Z'.
     */
    private static final String RELEASE_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * Taken from the reader once, when the helper is constructed; PSDLEImportHelper uses it as the
     * maximum for progress reports.
     */
    int lineCount;
    private Cols cols = new Cols();
    private PSDLEReader reader;
    /**
     * Stays null until the first readNextGame call, which is also the point where Cols is
     * initialised.
     */
    private ColumnMap columnMap;
    private DateValidator dateValidator;
    private PSDLEPlatformConverter converter;
    private PlatformDAO platDAO;
    private PublisherDAO publisherDAO;
    private SupportedPlatformDAO supportedPlatformDAO;
    private String dateFormat;

    PSDLEHelper(File file) throws IOException
    {
        reader = new PSDLEReader(file);
        lineCount = reader.getLineCount();

        dateValidator = new DateValidator();
        converter = new PSDLEPlatformConverter();
        platDAO = new PlatformDAO();
        publisherDAO = new PublisherDAO();
        supportedPlatformDAO = new SupportedPlatformDAO();
    }

    private long getSize(String sizeStr)
    {
        return new HumanReadableSize(sizeStr).getBytes();
    }

    /**
     * Converts the platform text to a supported-platform id and looks for an existing platform row
     * with that id. If there is none, it inserts one built from the supported platform and reads
     * it back. The result is null when the supported platform is unknown or the insert returns a
     * row id of 0 or less.
     */
    private Platform getPlatformOrInsert(String platStr)
    {
        long supId = converter.getSupportedPlatformId(platStr);
        Platform temp = platDAO.fetchEntryUsingSupportedIdMin(supId);

        if (temp == null)
        {
            SupportedPlatform supPlat = supportedPlatformDAO.fetchEntry(supId);
            if (supPlat != null)
            {
                long rowId = platDAO.insertEntry(supPlat);
                if (rowId > 0)
                {
                    temp = platDAO.fetchEntryBasic(rowId);
                }
            }
        }

        return temp;
    }

    /**
     * Parses with the format from setDateFormat and returns null when the text does not match it.
     */
    private String formatDate(String date)
    {
        MyDate temp = dateValidator.getDate(date, dateFormat);
        return temp != null ? temp.toString() : null;
    }

    private String readTitle()
    {
        String title = columnMap.get(cols.name);
        return StringUtils.removeCopyright(title);
    }

    private String readReleaseDate(String dateStr)
    {
        MyDate temp = dateValidator.getDate(dateStr, RELEASE_DATE_PATTERN);
        return temp != null ? temp.toString() : null;
    }

    void setDateFormat(String dateFormat)
    {
        this.dateFormat = dateFormat;
    }

    /**
     * Appends screenshot URLs from a JSON array until the screenshot count reaches the
     * "download_screenshots_count" preference, which defaults to 0. The count includes screenshots
     * already loaded for an existing game. For example, with a cap of 3, one stored screenshot and
     * five in the JSON, two are added. With the default of 0, none are added. Malformed JSON is
     * logged and otherwise ignored.
     */
    private void readScreenshots(@NonNull GameImages gameImages,
                                 @Nullable String images)
    {
        Utils.MyLog.d(getClass(), "readScreenshots: " + images);
        int maxPerUseCase = VGCTApplication.getSharedPrefs()
                .getInt("download_screenshots_count", 0);

        if (!Utils.isEmpty(images))
        {
            try
            {
                JSONArray temp = new JSONArray(images);
                int len = temp.length();
                for (int i = 0; i < len; i++)
                {
                    // Re-read on every pass because createNewGameImageAndAdd grows this list.
                    List<GameImage> screenshots =
                            gameImages.getEntries(GameImageTag.SCREENSHOT);
                    if (screenshots.size() >= maxPerUseCase)
                    {
                        break;
                    }

                    String screenshot = temp.getString(i);
                    GameImage img = gameImages
                            .createNewGameImageAndAdd(GameImageTag.SCREENSHOT,
                                    IOUtils.MediaSubDirectory.PS_STORE,
                                    SubGameImageTag.NONE);

                    img.setImageSourceUri(screenshot);
                }
            }
            catch (JSONException e)
            {
                Utils.MyLog.e(getClass(), null, e);
            }
        }
    }

    /**
     * Keeps only digits and dots after turning commas into dots, so "€1,99" becomes 1.99; only
     * the last dot is kept as the decimal point, so "1,299.00" becomes "1299.00". The
     * currency is always the device default, never the one in the text.
     */
    private Money readDisplayPrice(String priceText)
    {
        if (Utils.isEmpty(priceText))
        {
            return null;
        }

        String amount = priceText.replace(',', '.');
        amount = amount.replaceAll("[^0-9\\.]", "");
        amount = amount.replaceAll("\\.(?=.*\\.)", "");

        // Text with no digits or dots, for example a word instead of a price, is reduced to an
        // empty string and gives null.
        if (Utils.isEmpty(amount))
        {
            return null;
        }

        Money price = new Money();
        price.setAmount(Utils.toFloat(amount));
        price.setCurrencyCode(Utils.getDefaultCurrency().getCurrencyCode());

        return price;
    }

    /**
     * loopAgain acts as an output flag. At end of file it is set to false and null is returned. A
     * row with no title sets it to true and returns null, so the caller skips that row. Otherwise
     * a filled-in game is returned and the flag is left unchanged.
     */
    OwnedGame readNextGame(MyMutableBoolean loopAgain, GameCollDAO dao,
                           GameImagesDAO gameImagesDAO)
            throws IOException, VGCTException
    {
        // The column map and Cols are built on the first call only; Cols reads the outer
        // columnMap, so init must run after the map is assigned.
        if (columnMap == null)
        {
            columnMap = reader.getColumnMap();
            cols.init();
        }
        String[] nextLine = reader.readNext();

        if (nextLine == null)
        {
            loopAgain.value = false;
            return null;
        }

        // Binds this row's cells to the header names, so every columnMap.get below returns values
        // from the current row.
        columnMap.setColumnValues(nextLine);

        String name = readTitle();
        if (name == null)
        {
            loopAgain.value = true;
            return null;
        }

        OwnedGame curGame = new OwnedGame();

        String platStr = columnMap.get(PSDLEColumns.PLATFORM);
        Platform plat;
        plat = getPlatformOrInsert(platStr);
        // When no platform is found, the game keeps its default platform object.
        if (plat != null && !plat.isEmpty())
        {
            curGame.getPlatform().copyOf(plat);
        }
        // Strips a " (platform)" suffix. For example, "Title (ABC)" with platform "ABC" becomes
        // "Title". This happens before findRowID, so the lookup uses the cleaned title.
        curGame.setName(removePlatFromTitle(name, platStr));

        // A positive row id marks an existing collection entry; its stored images are loaded so
        // that new cover art and screenshots are added to them instead of replacing them.
        long rowId = dao.findRowID(curGame);
        if (rowId > 0)
        {
            curGame.setId(rowId);
            curGame.setGameimages(gameImagesDAO.fetchEntry(rowId));
        }

        String size = columnMap.get(cols.size);
        String datePurchased = columnMap.get(cols.date);
        String publisher = columnMap.get(PSDLEColumns.PUBLISHER);
        String images = columnMap.get(PSDLEColumns.IMAGES);
        String displayPrice = columnMap.get(PSDLEColumns.DISPLAY_PRICE);
        String releaseDate = readReleaseDate(columnMap.get(PSDLEColumns.RELEASE_DATE));

        curGame.setDatePurchased(formatDate(datePurchased));

        // A cover is only created from the "api_icon" column when the game has no main cover yet,
        // so re-importing an existing game does not add a second one.
        GameImage mainCover = curGame.getGameimages().getMainCover();
        if (mainCover == null)
        {
            String iconURLSmall = columnMap.get(cols.icon);
            if (iconURLSmall != null)
            {
                GameImage cover = curGame.getGameimages().createNewGameImage(GameImageTag.BOX_ART,
                        IOUtils.MediaSubDirectory.PS_STORE, BoxArtTag.FRONT, true);

                cover.setMainCover(true);
                cover.setImageSourceUri(iconURLSmall);
            }
        }

        readScreenshots(curGame.getGameimages(), images);

        Utils.MyLog.d(getClass(),
                "new screenshots for "
                + (curGame.getGameTitle())
                + " :"
                + curGame.getGameimages().getEntries(GameImageTag.SCREENSHOT));

        curGame.setDescription(readDescription());
        curGame.setSize(getSize(size));
        curGame.setReleaseDate(releaseDate);
        curGame.setMarketValue(readDisplayPrice(displayPrice));

        // Publishers are only set when the column has text; otherwise any value already on the
        // game object is left as it is.
        if (!Utils.isEmpty(publisher))
        {
            curGame.setPublishers(DatabaseConnector
                    .readMultiValueField(publisher, publisherDAO));
        }

        curGame.setProductID(columnMap.get(PSDLEColumns.PRODUCT_ID));

        return curGame;
    }

    private static String removePlatFromTitle(String name, String platStr)
    {
        // With an empty platform text the name is returned unchanged.
        return Utils.isEmpty(platStr) ? name : name.replaceAll(" \\(" + platStr + "\\)", "");
    }

    /**
     * The first parse normalises the markup. In the serialised HTML, <br> tags in any case and
     * spacing, as well as newline characters, are replaced with Utils.getNewLineLiteral(true). The
     * second parse then reduces the markup to plain text.
     */
    private String removeHtml(String input)
    {
        String removeBr;

        Document doc1 = Jsoup.parse(input);
        removeBr = doc1.outerHtml().replaceAll("(?i)<\\s*br\\s*/*>|\n", Utils.getNewLineLiteral
                (true));
        Document doc2 = Jsoup.parse(removeBr);

        return doc2.text();
    }

    private String readDescription()
    {
        String description = columnMap.get(PSDLEColumns.DESCRIPTION);
        description = !Utils.isEmpty(description) ? removeHtml(StringUtils.removeCopyright
                (description)) : null;
        return description;
    }

    @Override
    public void close() throws IOException
    {
        reader.close();
    }

    /**
     * Chooses one header name for each value that exists under two alternative names. Each choice
     * prefers the first name whenever the column map contains it. For example, a file with both
     * "date" and "prettyDate" is read from "date".
     */
    class Cols
    {
        String name;
        String date;
        String icon;
        String size;

        private String calcName()
        {
            return columnMap.containsKey(PSDLEColumns.NAME)
                    ? PSDLEColumns.NAME
                    : PSDLEColumns.BASE_GAME;
        }

        private String calcDate()
        {
            return columnMap.containsKey(PSDLEColumns.DATE)
                    ? PSDLEColumns.DATE
                    : PSDLEColumns.PRETTY_DATE;
        }

        void init()
        {
            name = calcName();
            date = calcDate();
            icon = calcIcon();
            size = calcSize();
        }

        private String calcIcon()
        {
            return PSDLEColumns.API_ICON;
        }

        private String calcSize()
        {
            return columnMap.containsKey(PSDLEColumns.SIZE)
                    ? PSDLEColumns.SIZE
                    : PSDLEColumns.PRETTY_SIZE;
        }
    }
}
