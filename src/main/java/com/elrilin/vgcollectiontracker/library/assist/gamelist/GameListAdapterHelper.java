/*
 * Binds one cursor row at a time into a game list row and builds an optional fast-scroll section
 * indexer for the current cursor. A Builder fills the cursor, table, DAO, image options, list
 * holder name and detail filter, and changeCursor later swaps the cursor, resets the per-row
 * image-path cache and rebuilds the indexer. The adapter calls setData for each position; it moves
 * the shared cursor to that row, then either loads only the cover image or reads a full Game
 * through the DAO and fills the text, rating, difficulty and tag views. The WhichDetailsToShow
 * filter decides which fields appear, and the list holder name hides the field the list is already
 * grouped by.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.database.Cursor;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.CustomAlphabetIndexer;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.ReleaseStatus;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.DifficultyBar;

/**
 * Instances come only from the Builder, because the constructor is private.
 */
public class GameListAdapterHelper {

    /**
     * Shared read position for all row binding: setData moves it, and the image-path and DAO reads
     * take whatever row it was last moved to.
     */
    private Cursor cursor;
    private DisplayImageOptions displayImageOptions;
    /**
     * Cached ORDER BY clause, built on first request and cleared by changeCursor so the next
     * request rebuilds it.
     */
    private String orderBy;
    /**
     * Cached sort column, built on first request from gameTable; changeCursor does not clear it.
     */
    private String orderByField;

    /**
     * Read once from preferences in the constructor and passed to each TagHelper.
     */
    private boolean mFillGapsTags = true;
    /**
     * When set, shouldShow hides the field that matches this name, such as tags in a list grouped
     * by tag.
     */
    private ListHolderName listHolderName;
    private CustomAlphabetIndexer alphaIndexer;
    private DateValidator dateValidator = new DateValidator();
    /**
     * When false, changeCursor builds no indexer, so the adapter's section methods fall back to 0
     * and an empty array.
     */
    private boolean mAlphaIndexerEnabled = true;
    private BaseGameDAO<? extends Game> dao;
    private WhichDetailsToShow whichDetailsToShow;
    private Rubens rubens = Rubens.get();
    private GameTable gameTable;
    /**
     * Per-position image-path cache, resized to the row count on every changeCursor.
     */
    private final ImagePathArray imagePathArray = new ImagePathArray(0);
    /**
     * Read once from preferences and passed to TagHelper when tag chips are built.
     */
    private boolean isImageBackground;

    /**
     * Both preferences are read only here, so later changes to them do not reach a helper that
     * already exists.
     */
    private GameListAdapterHelper() {
        mFillGapsTags = VGCTApplication.getSharedPrefs().getBoolean("fill_gaps_tags", true);
        isImageBackground = VGCTApplication.getSharedPrefs().getBoolean("image_background", false);
    }

    /**
     * Takes effect at the next changeCursor, which is where the indexer is built or skipped.
     */
    public void setAlphaIndexerEnabled(boolean b) {
        mAlphaIndexerEnabled = b;
    }

    /**
     * Order matters: the old cursor is closed, the new one is stored, and only then are the image
     * cache, cached ORDER BY and indexer reset against the new row count.
     */
    public void changeCursor(Cursor cursor) {
        Utils.closeCursorIfOpen(this.cursor);
        this.cursor = cursor;

        // getCount already reads the new cursor here, so a null cursor resets the cache to size 0.
        imagePathArray.reset(getCount());
        orderBy = null;
        alphaIndexer = null;

        if (this.cursor != null && mAlphaIndexerEnabled) {
            final String orderByField = getOrderByField();

            boolean ignoreThe = false;
            // The "ignore The" preference is consulted only when sorting by title; other sort
            // fields leave it false.
            if (!Utils.isEmpty(orderByField) && orderByField.equals("title")) {
                ignoreThe = VGCTApplication.getSharedPrefs().getBoolean("chkIgnoreTheFromTitle", false);
            }

            // NONE means the sort field gets no sections, so the database is not queried for them.
            CustomAlphabetIndexer.SectionGetter sectionGetter =
                    getRightSectionHandler(getWhichDetailsToShow(), orderByField,
                            ignoreThe);
            String[] sections = null;
            if (sectionGetter != CustomAlphabetIndexer.SectionGetter.NONE) {
                // Section labels come from the database for the current cursor and sort field.
                sections = DatabaseConnector.getSectionArray(getCursor(), orderByField);
            }
            Utils.MyLog.d(getClass(), "sectionsItemArray: " + sections);
            // A null section array leaves alphaIndexer null, which turns fast-scroll sections off
            // for this cursor.
            if (sections != null) { // create an indexer.
                final String[] sectionsItemArray = sections;
                // Adapts the fixed label array to the indexer's item interface without copying it.
                CustomAlphabetIndexer.ItemGetter itemGetter = new CustomAlphabetIndexer.ItemGetter() {
                    @Override
                    public int getSize() {
                        return sectionsItemArray.length;
                    }

                    @Override
                    public String getItem(int index) {
                        return sectionsItemArray[index];
                    }
                };
                alphaIndexer = new CustomAlphabetIndexer(itemGetter, sectionGetter);
            }
        }
    }

    public CustomAlphabetIndexer getAlphaIndexer() {
        return alphaIndexer;
    }

    /**
     * Chooses how labels become sections from the sort field. For example, "title" with ignoreThe
     * true gives the ignore-The getter, the platform name column gives the plain title getter, and
     * a null or unlisted field gives NONE.
     */
    private CustomAlphabetIndexer.SectionGetter getRightSectionHandler(WhichDetailsToShow whichDetailsToShow,
            String orderByField, boolean ignoreThe) {
        if (orderByField != null) {
            if (orderByField.equals("title")) {
                return ignoreThe ? CustomAlphabetIndexer.SectionGetter.IGNORE_THE_FROM_TITLE_SECTION_GETTER :
                        CustomAlphabetIndexer.SectionGetter.TITLE_SECTION_GETTER;
            } else if (orderByField.equals(Table.PLATFORMS.getNameColumnRef())) {
                return CustomAlphabetIndexer.SectionGetter.TITLE_SECTION_GETTER;
            } else if (Utils.matches(orderByField, Table.LOCATIONS.getNameColumn()) && whichDetailsToShow.shouldShowDetail(orderByField)) {
                return CustomAlphabetIndexer.SectionGetter.TITLE_SECTION_GETTER;
            }
        }
        return CustomAlphabetIndexer.SectionGetter.NONE;
    }

    public int getCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    /**
     * Looks up the path for the cursor's current row, so the cursor must already be positioned.
     */
    public String getImagePath() {
        return imagePathArray.getImagePath(cursor);
    }

    /**
     * Uses the cursor's current position as the cache slot, so it is only meaningful after setData
     * has moved the cursor.
     */
    public String getImagePath(Game game) {
        return imagePathArray.getImagePath(game, cursor.getPosition());
    }

    /**
     * Reads the _ID column of the row the cursor is currently on.
     */
    private long getCursorRowId() {
        return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
    }

    /**
     * Does nothing when the cursor is null or closed, so the views keep whatever they showed
     * before.
     */
    public void setData(int position, final ViewHolder viewHolder, int viewMode,
            HightlightedItemManager itemManager) {
        if (isValidCursor()) {
            // Every later read in the row binders depends on this move.
            cursor.moveToPosition(position);

            // A positive id already held by the ViewHolder takes precedence over the row's _ID
            // when choosing the highlighted background.
            long id = viewHolder.getItemId() > 0 ? viewHolder.getItemId() : getCursorRowId();
            itemManager.setAppropriateBg(viewHolder.itemView, id);

            // Any viewMode other than ListView.CHOICE_MODE_NONE goes to the cover-only binder.
            if (viewMode != ListView.CHOICE_MODE_NONE) {
                setGridData(position, viewHolder);
            } else {
                setListData(position, viewHolder);
            }
        }
    }

    public boolean isValidCursor() {
        return cursor != null && !cursor.isClosed();
    }

    /**
     * Grid cells show only the cover, and no Game object is read from the cursor.
     */
    private void setGridData(int position, ViewHolder viewHolder) {
        rubens.displayImage(getImagePath(), viewHolder.iv_gamecover, displayImageOptions);
    }

    private boolean shouldShow(String fieldName, ListHolderName listHolderName) {
        return shouldShow(fieldName, listHolderName, false);
    }

    /**
     * A field is shown only if the list is not grouped by it and either forceShow is set or the
     * detail filter allows it. For example, a TAG-grouped helper asked about ListHolderName.TAG
     * returns false even when forced.
     */
    private boolean shouldShow(String fieldName, ListHolderName listHolderName, boolean forceShow) {
        return (listHolderName == null || this.listHolderName != listHolderName) &&
                (forceShow || whichDetailsToShow.shouldShowDetail(fieldName));
    }

    /**
     * Tags are read only when shown; the chips are built from a copy of the array, and the layout
     * is hidden when nothing remains.
     */
    private void setTags(FlexboxLayout flexboxLayout, Game game) {
        Tag[] gameTags = null;
        if (shouldShow(AssociationTable.GAME_TAG_TABLE.getFieldForNamesAlias(), ListHolderName.TAG)) {
            gameTags = game.getTags();
        }
        boolean hasTags = !Utils.isEmpty(gameTags);
        if (hasTags) {
            new TagHelper(flexboxLayout, mFillGapsTags, true, isImageBackground).initViews(Utils.copyArray(gameTags, Tag.CREATOR));
        }
        Utils.setVisibility(flexboxLayout, hasTags);
    }

    private void setListData(int position, ViewHolder viewHolder) {
        // Reads the row at the cursor's current position; tag colours are loaded here, before
        // setTags renders the tags.
        Game game = dao.readGameFromCursor(cursor);
        dao.loadTagColors(game);
        ImageView image = viewHolder.iv_gamecover;
        // With the image detail off, the cover is hidden and no image load is started.
        if (whichDetailsToShow.shouldShowDetail("image_path")) {
            rubens.displayImage(getImagePath(game), image, displayImageOptions);
        } else {
            image.setVisibility(View.GONE);
        }

        String title = game.getGameTitleWithEdition();

        viewHolder.tv_gametitle.setText(title);

        // Only collection-table rows are cast to OwnedGame; this relies on the DAO made for that
        // table returning OwnedGame.
        if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
            OwnedGame ownedGame = (OwnedGame) game;

            RatingBar ratingBar = viewHolder.rb_gamerating;
            if (whichDetailsToShow.shouldShowDetail("rating_percentage")) {
                float ratingPercentage = ownedGame.getRatingPercentage();
                // The stored percentage is converted to the bar's star scale before it is set.
                ratingBar.setRating(Utils.convertPercenatageToRating(ratingPercentage));
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            DifficultyBar db_gamediff = viewHolder.db_gamedifficulty;
            if (whichDetailsToShow.shouldShowDetail("difficulty")) {
                Difficulty diff = ownedGame.getDifficulty();
                if (diff != null) {
                    db_gamediff.setDifficulty(diff);
                    db_gamediff.setVisibility(View.VISIBLE);
                } else {
                    db_gamediff.setVisibility(View.GONE);
                }
            } else {
                db_gamediff.setVisibility(View.GONE);
            }
        }

        String platform = game.getPlatform().getName();
        // forceShow means the detail filter cannot hide the platform; only a platform-grouped list
        // skips setting it.
        if (shouldShow("platform", ListHolderName.PLATFORM, true)) {
            viewHolder.tv_gameplatform.setText(Utils.makeNotNull(platform));
        }
        // Visibility follows the text the view holds after the step above, so the view is hidden
        // whenever that text is empty.
        Utils.setVisibility(viewHolder.tv_gameplatform, viewHolder.tv_gameplatform.length() > 0);

        setTags(viewHolder.fl_gametags, game);

        String notes = game.getNotes();
        if (!Utils.isEmpty(notes)) {
            viewHolder.tv_notes.setText(notes);
        }
        // The view is hidden when the notes are empty, so a recycled row does not show them.
        Utils.setVisibility(viewHolder.tv_notes, !Utils.isEmpty(notes));

        String[] aliases = game.getAliases();
        if (!Utils.isEmpty(aliases)) {
            viewHolder.tv_aliases.setText(GameListUtils.toAliasesString(aliases));
        }
        Utils.setVisibility(viewHolder.tv_aliases, !Utils.isEmpty(aliases));

        TextView tv_gamedetailsLong = viewHolder.tv_gamedetailsLong;
        TextView tv_gamedetailsShort = viewHolder.tv_gamedetailsShort;
        String gameDetailsLong = "";
        String gameDetailsShort = "";

        // Every part starts as "", so getGameDetailsText drops any part that is never filled.
        String genres = "";
        String themes = "";
        String publishers = "";
        String devs = "";
        String franchises = "";
        String format = "";
        String region = "";
        String players = "";
        String size = "";
        String barcode = "";
        String productID = "";
        String packagingLangs = "";
        String screenLangs = "";

        String releaseDate = "";
        String releaseDateText = "";
        ReleaseStatus releaseStatus = null;

        // Empty results are normalised to "" so that only real values reach the joined text.
        genres = game.getGenresToString();
        if (Utils.isEmpty(genres)) {
            genres = "";
        }
        themes = game.getThemesToString();
        if (Utils.isEmpty(themes)) {
            themes = "";
        }
        publishers = game.getPublishersToString();
        if (Utils.isEmpty(publishers)) {
            publishers = "";
        }
        String dsTemp = game.getDevelopersToString();
        if (!Utils.isEmpty(dsTemp)) {
            devs = dsTemp;
        }
        String f = game.getFranchisesToString();
        if (!Utils.isEmpty(f)) {
            franchises = f;
        }
        // Labels such as "Box: " and "Screen: " tell the two language lists apart once they are
        // joined.
        String pack = game.getPackagingLangsToString();
        if (!Utils.isEmpty(pack)) {
            packagingLangs = "Box: " + pack;
        }
        String screen = game.getScreenLangsToString();
        if (!Utils.isEmpty(screen)) {
            screenLangs = "Screen: " + screen;
        }
        String sizeTemp = game.getSizeToStringShort();
        if (!Utils.isEmpty(sizeTemp)) {
            size = sizeTemp;
        }

        // The raw date is kept because the wishlist branch derives a ReleaseStatus from it.
        releaseDate = game.getReleaseDate();
        if (!Utils.isEmpty(releaseDate)) {
            releaseDateText = releaseDate;
        }

        final String formatTemp = game.getFormat().getName();
        if (!Utils.isEmpty(formatTemp)) {
            if (shouldShow(Table.FORMATS.getNameColumn(), ListHolderName.FORMAT)) {
                format = formatTemp;
            }
        }
        if (!Utils.isEmpty(formatTemp)) {
            format = formatTemp;
        }
        // The region is left out when the list is grouped by region code or the filter hides it.
        final String regionCodeTemp = game.getRegionCode().getName();
        if (!Utils.isEmpty(regionCodeTemp)) {
            if (shouldShow(Table.REGION_CODES.getNameColumn(), ListHolderName.REGION_CODE)) {
                region = regionCodeTemp;
            }
        }

        final int playersTemp = game.getPlayers();
        if (playersTemp > 0) {
            // For example, 2 players becomes "2P"; 0 or fewer players adds nothing.
            players = playersTemp + "P";
        }

        String barcodeTemp = game.getBarcode();
        if (!Utils.isEmpty(barcodeTemp)) {
            barcode = barcodeTemp;
        }

        String productIDTemp = game.getProductID();
        if (!Utils.isEmpty(productIDTemp)) {
            productID = productIDTemp;
        }

        // Loan, purchase, value, play and completion details exist only for owned games and go
        // into the collection row's extra views and texts.
        if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
            OwnedGame ownedGame = (OwnedGame) game;

            String loaned = "";
            String borrowed = "";
            String purchasePrice = "";
            String purchaseDate = "";
            String marketValue = "";
            String playTime = "";
            String loc = "";
            String purchaseLocation = "";
            String completed = "";
            String timesCompleted = "";
            String highScore = "";

            // Progress notes get their own view, which is hidden when they are empty.
            String notesTmp = ownedGame.getProgressNotes();
            if (!Utils.isEmpty(notesTmp)) {
                notes = notesTmp;
                viewHolder.tv_progressNotes.setText(notes);
            }
            Utils.setVisibility(viewHolder.tv_progressNotes, !Utils.isEmpty(notesTmp));

            Money price = ownedGame.getPurchasePrice();
            if (price != null) {
                // The "P:" and "M:" prefixes tell purchase price from market value in the short
                // text.
                purchasePrice = "P:" + price.toString();
            }

            Money value = ownedGame.getMarketValue();
            if (value != null) {
                marketValue = "M:" + value.toString();
            }

            int time = ownedGame.getTimePlayed();
            // A play time of 0 or less is left out instead of being formatted.
            if (time > 0) {
                playTime = OwnedGame.formatTimePlayed(time);
            }

            String highScoreTemp = ownedGame.getHighScore();
            if (!Utils.isEmpty(highScoreTemp)) {
                highScore = "HS: " + highScoreTemp;
            }

            String completedTemp = ownedGame.getDateCompleted();
            if (!Utils.isEmpty(completedTemp)) {
                completed = "Completed " + completedTemp;
            }

            purchaseDate = ownedGame.getDatePurchased();
            if (!Utils.isEmpty(purchaseDate)) {
                purchaseDate = "Purchased on " + purchaseDate;
            }

            int timesCompletedTemp = ownedGame.getTimesCompleted();
            if (timesCompletedTemp > 0) {
                // For example, 3 completions becomes "3x" followed by a check mark.
                timesCompleted = timesCompletedTemp + "x\u2713";
            }

            // Reads the name through the loan object without a null check, so the game must
            // provide a person object here.
            String loanedToTmp = ownedGame.getPersonLoanedTo().getName();
            if (!Utils.isEmpty(loanedToTmp)) {
                loaned = "Loaned to " + loanedToTmp;
            }

            String borrowedFromTmp = ownedGame.getPersonBorrowedFrom().getName();
            if (!Utils.isEmpty(borrowedFromTmp)) {
                borrowed = "Borrowed from " + borrowedFromTmp;
            }

            String locationTmp = ownedGame.getLocation().getName();
            if (!Utils.isEmpty(locationTmp)) {
                // Location and purchase location are dropped when the list is grouped by that
                // field.
                if (shouldShow("location", ListHolderName.LOCATION)) {
                    loc = locationTmp;
                }
            }

            String purchaseLocationTmp = ownedGame.getPurchaseLocation().getName();
            if (!Utils.isEmpty(purchaseLocationTmp)) {
                String key = "purchase_location";
                if (shouldShow(key, ListHolderName.PURCHASE_LOCATION)) {
                    purchaseLocation = "Purchased from " + purchaseLocationTmp;
                }
            }
            // Long details are joined with ".\n" and short ones with "\n"; the argument order sets
            // the display order.
            gameDetailsLong = getGameDetailsText(".\n", genres, themes, publishers,
                    devs, franchises, format, productID, barcode, screenLangs,
                    packagingLangs, purchaseLocation, purchaseDate, completed, loc, loaned,
                    borrowed, highScore);

            gameDetailsShort = getGameDetailsText("\n", releaseDateText, region, players, size,
                    purchasePrice, marketValue, timesCompleted, playTime);

            tv_gamedetailsLong.setText(gameDetailsLong);
            tv_gamedetailsShort.setText(gameDetailsShort);
        } else {
            // The status is derived from the release date only when that detail is shown;
            // otherwise it stays null and the short text leaves it out.
            if (whichDetailsToShow.shouldShowDetail("release_status")) {
                if (whichDetailsToShow.shouldShowDetail("release_status")) {
                    releaseStatus = ReleaseStatus.getStatus(releaseDate, dateValidator);
                }
            }

            gameDetailsLong = getGameDetailsText(".\n", genres, themes, publishers,
                    devs, franchises, format, productID, barcode, screenLangs, packagingLangs);

            gameDetailsShort = getGameDetailsText("\n", releaseDateText,
                    releaseStatus == null ? null : releaseStatus.toString(), region, players, size);
            tv_gamedetailsLong.setText(gameDetailsLong);
            // SPANNABLE lets colorValue colour the status substring after the text has been set.
            tv_gamedetailsShort.setText(gameDetailsShort, TextView.BufferType.SPANNABLE);
            colorValue(tv_gamedetailsShort, releaseStatus);
        }
        // Both detail views collapse when every part they could show was empty.
        Utils.setVisibility(tv_gamedetailsLong, tv_gamedetailsLong.length() > 0);
        Utils.setVisibility(tv_gamedetailsShort, tv_gamedetailsShort.length() > 0);
    }

    /**
     * Built from gameTable on first use and cached until changeCursor sets it back to null.
     */
    public String getOrderBy() {
        if (orderBy == null) {
            orderBy = GameListUtils
                    .generateOrderBy(gameTable, false);
        }
        return orderBy;
    }

    public String getOrderByField() {
        if (orderByField == null) {
            orderByField = GameListUtils.getOrderByField(gameTable, false);
        }
        return orderByField;
    }

    /**
     * Joins only the items that Utils.isEmpty does not reject, placing separators between kept
     * items. For example, ".\n" with kept items "Action" and "Nintendo" gives "Action.\nNintendo".
     */
    private static String getGameDetailsText(String separator, String... strings) {
        StringBuilder sb = new StringBuilder();
        boolean firstImport = true;
        for (String item : strings) {
            if (!Utils.isEmpty(item)) {
                if (firstImport) {
                    firstImport = false;
                } else {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * A null status leaves the text uncoloured.
     */
    private static void colorValue(TextView tv, ReleaseStatus status) {
        if (status != null) {
            Utils.colorValue(tv, status.toString(), status.getColor());
        }
    }

    public Cursor getCursor() {
        return cursor;
    }

    public GameTable getGameTable() {
        return gameTable;
    }

    public ListHolderName getListHolderName() {
        return listHolderName;
    }

    public WhichDetailsToShow getWhichDetailsToShow() {
        return whichDetailsToShow;
    }

    /**
     * Writes straight into one private helper instance; setGameTable must be called before list
     * rows are bound, since it also supplies the DAO.
     */
    public static class Builder {

        /**
         * build returns this same instance without copying it, so setters called after build still
         * change the built helper.
         */
        private GameListAdapterHelper gameListAdapterHelper = new GameListAdapterHelper();

        /**
         * Only stores the cursor; unlike changeCursor, it does not close an earlier cursor or
         * rebuild the image cache and indexer.
         */
        public Builder setCursor(Cursor cursor) {
            gameListAdapterHelper.cursor = cursor;
            return this;
        }

        public Builder setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
            gameListAdapterHelper.displayImageOptions = displayImageOptions;
            return this;
        }

        public Builder setGameTable(GameTable gameTable) {
            gameListAdapterHelper.gameTable = gameTable;
            // The DAO is created for this table, which decides what readGameFromCursor returns.
            gameListAdapterHelper.dao = DAOFactory.createGameDAO(gameTable);
            return this;
        }

        public Builder setListHolderName(ListHolderName listHolderName) {
            gameListAdapterHelper.listHolderName = listHolderName;
            return this;
        }

        public Builder setWhichDetailsToShow(WhichDetailsToShow whichDetailsToShow) {
            gameListAdapterHelper.whichDetailsToShow = whichDetailsToShow;
            return this;
        }

        public GameListAdapterHelper build() {
            return gameListAdapterHelper;
        }

    }

}
