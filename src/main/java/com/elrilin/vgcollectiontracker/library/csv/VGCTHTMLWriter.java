/*
 * Builds a single HTML page of the games that each GameTable's cursor returns, using j2html tag
 * builders. exportTables walks every GameTable, turns each cursor row into a Game through that
 * table's DAO, and appends one table per game (getItem, then init, then getBigColumns and
 * getSmallColumns, then getRow) to a wrapper div, reporting progress through the inherited
 * counters. The head inlines all CSS and JS asset files found under getAssetBasePath. The finished
 * tree is written by writeHtml into folder, which init empties first. Fields with empty values are
 * dropped because getRow returns null and addRow skips it.
 */
package com.elrilin.vgcollectiontracker.library.csv;

import android.database.Cursor;
import android.support.annotation.NonNull;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ITableBase;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import j2html.tags.ContainerTag;
import j2html.tags.Text;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import static j2html.TagCreator.*;

public class VGCTHTMLWriter extends VGCTWriter {

    /**
     * The head links this by URL instead of inlining it, so the exported page must fetch it over
     * the network when opened.
     */
    static final String JQUERY_SOURCE = "https://ajax.googleapis.com/ajax/libs/jquery/3.3.1/jquery.min.js";
    protected static final String TABLE_CLASS = "tftable";
    /**
     * The output directory: init clears it, writeHtml creates it if needed, and the image-copying
     * subclass writes images/ inside it.
     */
    protected final File folder;

    public VGCTHTMLWriter( ProgressListener listener, File folder) {
        super(listener);
        this.folder = folder;
    }

    protected ContainerTag getHtml() {
        return html().with(getHead());
    }

    /**
     * Lists the asset names under base/path; getTextFromFiles joins the same base and path again
     * to open each one.
     */
    protected String[] getFiles(String path) throws IOException {
        return VGCTApplication.getInstance().getAssets().list(getAssetBasePath()+"/"+path);
    }

    protected InputStream getAsset(String sub, String filename) throws IOException {
        return VGCTApplication.getInstance().getAssets().open(getAssetBasePath() + "/" + sub + "/" + filename);
    }


    /**
     * Concatenates every file of the asset folder in the order list() gives, each followed by a
     * newline, so an empty folder yields empty text. Wrapping the result in CustomText keeps the
     * CSS and JS from being HTML-escaped when rendered.
     */
    private CustomText getTextFromFiles(String path) throws IOException {
        String[] files = getFiles(path);
        StringBuilder result = new StringBuilder();
        for (String file : files) {
            result.append(IOUtils.getTextFromAssets(getAssetBasePath()+"/"+path+"/"+file));
            result.append("\n");
        }
        return new CustomText(result.toString());
    }

    /**
     * Arguments are evaluated before each with() call. A failing css read therefore leaves the
     * head empty, and a failing js read leaves only the style and the jQuery script, with no title
     * or viewport meta. The failure is only logged and the partial head is still returned.
     */
    protected ContainerTag getHead() {
        ContainerTag head = head();
        try {
            head.with(
            style().with(getTextFromFiles("css"))
            ).with(
            script().withSrc(JQUERY_SOURCE)
            ).with(
                    script().with(getTextFromFiles("js")),
                    title("VGCollectionTracker"),
                    meta().withName("viewport").withContent("width=device-width, initial-scale=1")
            );
        } catch (IOException e) {
            Utils.MyLog.e(getClass(),null,e);
        }
        return head;
    }

    @Override
    public boolean init() {
        // Empties the output folder before export so files from an earlier export don't remain
        // next to the new page.
        IOUtils.deleteDir(folder,true);
        return true;
    }

    /**
     * Returns true only when the whole string was written. The writer is closed in finally on
     * every path, including after return true, and that close flushes the buffered text to the
     * file.
     */
    protected boolean writeHtml(ContainerTag html, String filename) {
        folder.mkdirs();
        File output = new File(folder, filename);
        BufferedWriter writer = null;

        try {
            // render() emits only the tag tree, so the doctype is prepended by hand.
            String doc = "<!DOCTYPE html>" + html.render();
            writer = new BufferedWriter(new FileWriter(output));
            writer.write(doc);
            return true;
        } catch (IOException e) {
            Utils.MyLog.e(getClass(),null,e);
        } finally {
            IoUtils.closeSilently(writer);
        }
        return false;
    }

    /**
     * Builds one tr with a th or td per value; null values become whatever Utils.makeNotNull
     * returns, so every value gets a cell.
     */
    protected ContainerTag getRow(String[] values, boolean asHeader) {
        ContainerTag row = tr();
        for(String value: values) {
            ContainerTag cell = asHeader? th():td();
            cell.withText(Utils.makeNotNull(value));
            row.with(cell);
        }
        return row;
    }



    /**
     * Any exception from a DAO, a cursor or rendering is caught by the outer catch, logged, and
     * turns the result into false without writing a file. Each cursor is still closed by the inner
     * finally.
     */
    public boolean exportTables(String fileName) {
        ContainerTag root = getHtml();
        ContainerTag body = body();
        ContainerTag left_div = div().withId("wrapper");
        try {

            for (GameTable table : GameTable.values()) {
                Cursor c = null;
                try {
                    BaseGameDAO dao = DAOFactory.createGameDAO(table);
                    c = createCursor(table);
                    //write title so we know what's being written, in case we're heading for an error
                    getListener().onProgressChanged("Writing " + table.getLabelPlural() + "...");
                    // Example: a table with 3 rows sets max to 4, reports 1/4, 2/4 and 3/4, then
                    // resetProgress sets both counters to 0. Row numbers in getItem therefore
                    // restart at 1 for each table.
                    max = c.getCount()+1;
                    while (c.moveToNext()) {
                        Game item = dao.readGameFromCursor(c);
                        left_div.with(getItem(item));
                        incrementProgress();
                    }
                    resetProgress();
                } finally {
                    Utils.closeCursorIfOpen(c);
                }
            }
            // The navigation list goes before the wrapper div in the body.
            body.with(getNavigation(),left_div);
            root.with(body);
            if (!writeHtml(root, fileName)) {
                return false;
            }
        } catch(Exception e) {
            Utils.MyLog.e(getClass(),null,e);
            return false;
        }
        return true;
    }

    /**
     * Which getRow overload runs depends on the getter's declared return type: Number values of
     * zero, empty Strings and null objects all yield no row. OwnedGame items add the purchase and
     * play fields after the common ones.
     */
    protected ContainerTag getSmallColumns(@NonNull Game item) {
        ContainerTag table = table().withClass("tright");

        addRow(table,getRow("release_date", item.getReleaseDate()));
        addRow(table,getRow(Table.REGION_CODES.getNameColumn(), item.getRegionCode().getName()));

        addRow(table,getRow("players", item.getPlayers()));


        addRow(table,getRow("size", item.getSizeToStringShort()));
        addRow(table,getRow("product_id", item.getProductID()));
        addRow(table,getRow("barcode", item.getBarcode()));

        if (item instanceof OwnedGame) {
            OwnedGame ownedItem = (OwnedGame) item;
            addRow(table,getRow("purchase_price", ownedItem.getPurchasePrice()));
            addRow(table,getRow("market_value", ownedItem.getMarketValue()));
            addRow(table,getRow(Table.PURCHASE_LOCATIONS.getNameColumn(), ownedItem.getPurchaseLocation().getName()));
            addRow(table,getRow("date_purchased", ownedItem.getDatePurchased()));
            addRow(table,getRow("rating_percentage", ownedItem.getRatingPercentage()));
            addRow(table,getRow("difficulty", ownedItem.getDifficultyToString()));
            addRow(table,getRow("times_completed", ownedItem.getTimesCompleted()));
            addRow(table, getRow("date_completed", ownedItem.getDateCompleted()));
            addRow(table,getRow("time_played", ownedItem.getTimePlayedToString()));
            addRow(table,getRow("high_score", ownedItem.getHighScore()));
        }

        return table;
    }

    protected ContainerTag getBigColumns(@NonNull Game item) {
        ContainerTag table = table().withClass("tleft");

        addRow(table,getRow("aliases", item.getAliasesToString()));

        addRow(table, getRow(Table.PLATFORMS.getNameColumn(), item.getPlatform().getName()));
        addRow(table, getRow(Table.FORMATS.getNameColumn(), item.getFormat().getName()));
        // Adds one row per association table of the item's table's superclass table, labelled by
        // the association's alias field and filled with the item's joined names for it.
        for (AssociationTable associationTable : item.getGameTable().getSuperClassTable().getAssociationTables()) {
            addRow(table, getRow(associationTable.getFieldForNamesAlias(),item.getToString(associationTable,true)));
        }
        addRow(table,getRow("notes", item.getNotes()));

        if (item instanceof OwnedGame) {
            OwnedGame ownedItem = (OwnedGame) item;
            addRow(table,getRow("progress_notes", ownedItem.getProgressNotes()));
            addRow(table,getRow(Table.LOCATIONS.getNameColumn(), ownedItem.getLocation().getName()));
            addRow(table,getRow("loaned_to", ownedItem.getPersonLoanedTo().getName()));
            addRow(table,getRow("borrowed_from", ownedItem.getPersonBorrowedFrom().getName()));
        }

        addRow(table,getRow("date_created", item.getDateCreated()));
        addRow(table,getRow("date_modified", item.getDateModified()));

        return table;
    }

    /**
     * Puts the big and small column tables side by side in one cell, adds the description below as
     * a separate big row, and appends the whole block as one td to the given row. VGCTHTMLWriter2
     * overrides this to insert a box-art cell first.
     */
    protected ContainerTag init(@NonNull Game item, ContainerTag row) {
        ContainerTag textArea = table().withClass("allwidth");
        textArea.with(tr().with(td().with(getBigColumns(item), getSmallColumns(item))));

        addRow(textArea,getBigRow("description", item.getDescription()));
        row.with(td().with(textArea));
        return row;
    }

    // skips rows that are null
    protected void addRow(ContainerTag container, ContainerTag row) {
        if (row != null) container.with(row);
    }

    /**
     * Non-null objects go through toString and then the String overload, so an empty string is
     * dropped as well.
     */
    protected ContainerTag getRow(String tag, Object v) {
        if (v == null) {
            return null;
        }
        return getRow(tag, v.toString());
    }

    // zero values are not shown
    protected ContainerTag getRow(String tag, Number v) {
        // Comparing doubleValue treats 0, 0L and 0.0 alike.
        if (v == null || v.doubleValue() == 0) {
            return null;
        }
        return getRow(tag, v.toString());
    }

    protected ContainerTag getRow(String tag, String v) {
        if (Utils.isEmpty(v)) {
            return null;
        }
        ContainerTag row = tr();
        // The key cell shows the label GameColumnLabelMap maps the tag to, in bold. The value goes
        // through j2html's span(String), which escapes it.
        ContainerTag cell = td().with(span().with(b(GameColumnLabelMap.getInstance().get(tag)))).withClass("key");
        row.with(cell);

        ContainerTag cell2 = td().with(span(v)).withClass("value");
        row.with(cell2);
        return row;
    }

    /**
     * Wraps the single key/value row in its own nested table with class bigrow, inside one cell,
     * so it sits apart from the two column tables.
     */
    protected ContainerTag getBigRow(String tag, String v) {
        if (Utils.isEmpty(v)) {
            return null;
        }
        return tr().with(
                td().with(
                        table().with(
                                getRow(tag, v)
                        ).withClass("bigrow")
                )
        );

    }

    protected ContainerTag getItem(Game item) {
        ContainerTag table = table();
        // The CSS class tells owned games ("coll") from wishlist entries ("wish").
        table.withClass("item " + (item instanceof OwnedGame? "coll":"wish"));

        ContainerTag firstRow = tr().with(
            th().with(
                    table().with(
                            td(String.valueOf(progress+1)).withClass("rowid"),
                            td(item.getGameTitleWithEdition())
                    )
            )
        ).withClass("title");
        table.with(firstRow);

        ContainerTag dataRowCell = table();
        dataRowCell.with(init(item,tr())).withClass("allwidth");
        ContainerTag dataRow = tr().with(td().with(dataRowCell).withClass("textdata"));
        table.with(dataRow);

        return table;
    }

    /**
     * Builds one tab link per GameTable, with the table name as its id. javascript:void(0) keeps a
     * click from navigating away. The collection table's tab starts marked active.
     */
    private ContainerTag getNavigation() {
        ContainerTag ul = ul();
        ul.withClass("horizontal gray");

        for (GameTable table: GameTable.values()) {
            String tableLabel = table.getLabelPlural();
            ContainerTag a = a().withHref("javascript:void(0)").withText(tableLabel);
            a.withId(table.getName());
            if (table == GameTable.GAME_COLLECTION_TABLE) {
                a.withClass("active");
            }
            ContainerTag li = li().with(a);
            ul.with(li);
        }

        return div().withId("tabs4").with(ul);
    }

    // text that is rendered as is, without escaping
    private class CustomText extends Text {

        protected CustomText(String content) {
            super(content);
        }

        @Override
        public String render() {
            return tag;
        }


    }

    /**
     * The asset root holding the css and js folders; overriding it switches the whole set of
     * inlined files.
     */
    protected String getAssetBasePath() {
        return "htmlexport";
    }

    @Override
    public boolean exportTable(ITableBase baseTable) {
        return false;
    }

    @Override
    public boolean finish() {
        return true;
    }
}
