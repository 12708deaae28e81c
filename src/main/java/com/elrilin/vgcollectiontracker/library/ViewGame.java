/*
 * Shows the stored details of one game per page of a swipeable pager, for the list of row ids
 * handed over in the launching intent. onBaseCreate reads the game table, row ids and start
 * position into fields that the menu actions, subtitle and pager adapter all index by the pager's
 * current item. ImagePagerAdapter builds each page through a new ViewGameViews, which loads the
 * game from the database and stacks cards and table rows. Its image reels use GameImageAdapter,
 * which loads pictures through rubens with display options cached per image tag. A failed image
 * load can end in checkReason's once-a-week dialog about a missing box-art folder.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomPagerAdapter;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.Website;
import com.elrilin.vgcollectiontracker.library.assist.WebsiteHelper;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtDownloaderListener;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.TagHelper;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.Difficulty;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImages;
import com.elrilin.vgcollectiontracker.library.assist.model.Money;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.ReleaseStatus;
import com.elrilin.vgcollectiontracker.library.assist.model.Tag;
import com.elrilin.vgcollectiontracker.library.assist.model.WishGame;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.assist.picasso.SimpleImageLoadingListener;
import com.elrilin.vgcollectiontracker.library.assist.tip.Tip;
import com.elrilin.vgcollectiontracker.library.assist.tip.TipFactory;
import com.elrilin.vgcollectiontracker.library.assist.tip.Tips;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.SuperClassTable;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.CardUtils;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.DifficultyBar;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the dialog listener so that button clicks on the missing-box-art dialog, created with
 * result code 55, come back to onDialogButtonClick.
 */
public abstract class ViewGame extends BaseActivity implements MessageDialogFragment
        .MessageDialogFragmentListener {

    /**
     * The view modes are stored as the order value of the chosen menu item, so the order values of
     * the view-mode menu items must be 1 and 2 for getViewMode to match these constants.
     */
    public static final int VIEW_MODE_IMG_TOP = 1;
    public static final int VIEW_MODE_IMG_SPLIT = 2;

    /**
     * Source retention means this is only a lint check. Nothing stops an arbitrary int read from
     * prefs at runtime.
     */
    @IntDef({VIEW_MODE_IMG_TOP, VIEW_MODE_IMG_SPLIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewMode {
    }

    public static final String KEY_SOURCE_ACTIVITY = "viewgame_source_activity";

    /**
     * The bundle key for the pager index. On restore it overrides the position from the intent.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private static final String TAG = "ViewGame";

    /**
     * Shared connector that fetchGame queries for a single row.
     */
    private DatabaseConnector dbConnector = DatabaseConnector.getInstance();
    // array of row ids of the games currently in the filtered list
    private long[] rowIdArray;
    private ViewPager mPager;
    /**
     * Read once per create. It is passed on to card styling and TagHelper, so a changed preference
     * shows only after the activity is created again.
     */
    private boolean isImageBackground;
    /**
     * Defaults to true when the preference is unset. It is handed to TagHelper for the tag row.
     */
    private boolean mFillGapsTags;
    /**
     * Built from gameTable after the extras are read. It loads games, images, tag colors and
     * website lookups for that table.
     */
    private BaseGameDAO<?> gameDAO;
    /**
     * Created during field initialisation with this activity. onResume draws a random tip from it.
     */
    private Tips tips = TipFactory.createTips(this, 25);
    private GameTable gameTable;

    /**
     * divider01 and divider02 are the two inputs to ImageUtils.getRightImageSizeList, which sizes
     * every reel image.
     */
    public static final float divider01 = 3f;
    public static final float divider02 = 2.1f;

    /**
     * Filled lazily by getDisplayImageOptions, with one options object per image tag. It is shared
     * by every page and adapter of this activity.
     */
    protected final HashMap<GameImageTag, DisplayImageOptions>
            displayImageOptionsMap = new LinkedHashMap<>();

    /**
     * Kept so the edit screen and the box-art viewer can receive the same extras this screen was
     * started with.
     */
    private Bundle extras;
    private Boolean hasExtras;
    private WebsiteHelper websiteHelper;
    /**
     * Runs when a downloaded image arrives. It finds the image view on the pager by the tag
     * createTag gives it during binding and redraws it. If that page is not instantiated,
     * findViewWithTag yields null and nothing happens.
     */
    private GameArtDownloaderListener gameArtDownloaderListener =
            new GameArtDownloaderListener(this, (image, success) -> {
                View view = mPager.findViewWithTag(createTag(image));
                if ((view != null) && view instanceof ImageView) {
                    displayImage(image, (ImageView) view);
                }
            });

    /**
     * Only load failures are handled here. They go to checkReason to see whether a whole box-art
     * folder has disappeared.
     */
    private SimpleImageLoadingListener simpleImageLoadingListener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
            checkReason(imageUri, failReason);
        }
    };

    /**
     * Forwards a chosen website and language option from the website submenus to openWebsite for
     * the game on the current page.
     */
    WebsiteHelper.WebsiteMenuListener websiteMenuListener = new WebsiteHelper
            .WebsiteMenuListener() {
        @Override
        public void onWebisiteClicked(Website website, String langauge) {
            openWebsite(website, langauge);
        }
    };

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        // Defaults to false when the preference is unset.
        isImageBackground = prefs.getBoolean("image_background", false);
        mFillGapsTags = prefs.getBoolean(
                "fill_gaps_tags", true);

        //==============================================================================================
        // received data from mainactivity
        //==============================================================================================
        extras = getIntent().getExtras();
        // Without extras, gameTable and rowIdArray stay null and position stays 0.
        hasExtras = extras != null;
        int position = 0;
        if (hasExtras) {
            // The same three keys are written back by the edit and box-art viewer intents, so the
            // receiving screens can find the list again.
            gameTable = (GameTable) extras.getSerializable("gametable");
            rowIdArray = extras.getLongArray("rowIdArray");
            position = extras.getInt("gamelistPosition", 0);
        }

        //==============================================================================================
        // initialize fields
        //==============================================================================================
        gameDAO = DAOFactory.createGameDAO(gameTable);
        websiteHelper = new WebsiteHelper();
        websiteHelper.setSpecialMenuId(R.menu.context_youtube_menu);

        //==============================================================================================
        // fetch current position from saved state
        //==============================================================================================
        if (savedInstanceState != null) {
            // A saved index wins over the intent's index, so recreating the activity (for example
            // on rotation) keeps the page the user was on.
            position = savedInstanceState.getInt(STATE_POSITION);
        }

        //==============================================================================================
        // initialize viewpager and adapter
        //==============================================================================================
        mPager = (ViewPager) findViewById(R.id.viewgamepager);

        // only set up the pager when there are rows to show
        if (!Utils.isEmpty(rowIdArray)) {
            // Leaves a 10 dp gap, converted to pixels, between neighbouring game pages.
            mPager.setPageMargin(Utils.convertDipToPixels(10f));
            // Pages are built on demand by the adapter, each with its own database read.
            mPager.setAdapter(new ImagePagerAdapter());
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps the "current/total" subtitle in step with swipes.
                    setSubtitle(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int
                        positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Moves the pager to the start page before it has laid out any pages.
            mPager.setCurrentItem(position);
            // Set directly because selecting position 0, which is already current, reports no page
            // change to the listener.
            setSubtitle(position);
        }
    }

    @NonNull
    private DisplayImageOptions createOptions(BoxArtSize imageSize, BoxArtSize stubSize) {
        return new DisplayImageOptions.Builder()
                .showPlaceholders(stubSize)
                .targetSize(imageSize)
                .build();
    }

    /**
     * On a cache miss, this computes one image size from the two dividers and lets the tag derive
     * its own stub size. It stores the result and calls itself again, and the second call returns
     * from the cache. Later tags get a freshly computed size of the same kind.
     */
    private DisplayImageOptions getDisplayImageOptions(GameImageTag imageTag) {
        DisplayImageOptions options = displayImageOptionsMap.get(imageTag);
        if (options == null) {
            BoxArtSize imageSize = ImageUtils.getRightImageSizeList(divider01, divider02);
            BoxArtSize stubSize = imageTag.createStubSize(imageSize);
            options = createOptions(imageSize, stubSize);
            displayImageOptionsMap.put(imageTag, options);
            return getDisplayImageOptions(imageTag);
        }
        return options;
    }

    @Override
    protected void onToolbarSet() {
        // Lets the toolbar scroll away with the page content.
        setToolbarScrollingEnabled(true);
    }

    @Override
    protected ViewGroup getViewGroupForPadding() {
        // Supplies the coordinator layout from view_game_viewpager as the group for the padding
        // hook.
        return (ViewGroup) findViewById(R.id.overview_coordinator_layout);
    }

    private ImagePagerAdapter getAdapter() {
        // The cast holds because ImagePagerAdapter is the only adapter ever set. It returns null
        // when the row list was empty and no adapter was set.
        return (ImagePagerAdapter) mPager.getAdapter();
    }

    @Override
    public void onPreBaseCreate() {
        // This layout must be in place before onBaseCreate looks up R.id.viewgamepager, or the
        // pager lookup finds nothing.
        setContentView(R.layout.view_game_viewpager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pause in onPause, so download results reach the pager only while the screen
        // is in the foreground.
        gameArtDownloaderListener.resume();
        // A tip is offered only when neither a general dialog nor a tip dialog is up, so the two
        // never stack. The tip itself can still decline through shouldShow.
        if (!isDialogShowing() && !isDialogShowing(Tip.TAG)) {
            Tip tip = tips.getRandomTip();
            if (tip != null && tip.shouldShow(this)) {
                tip.show(this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameArtDownloaderListener.pause();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Checking file not found exceptions ////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onDialogButtonClick(MessageDialogFragment dialog, int dialogResultcode, int
            whichButton) {
        // 55: the "lots of box art gone" dialog
        if (dialogResultcode == 55) {
            // Any button on the missing-box-art dialog records the time, which starts the
            // seven-day wait in shouldShowLotsOfBoxArtGoneMsg.
            prefs.edit().putLong(
                    "lots_of_box_art_gone_last_shown",
                    System.currentTimeMillis()).apply();
        }
    }

    /**
     * Receives the missing parent folder, which is named in the message. The extra pro note is
     * added only in the pro version and is an empty string otherwise.
     */
    private void lotsOfBoxArtIsGone(File file) {
        String proNote = Utils.isProVersion() ? getString(R.string.lots_of_box_art_gone_pro)
                : "";
        // Result code 55 is what onDialogButtonClick matches to record when this dialog was shown.
        MessageDialogFragment dialog = MessageDialogFragment.newInstance
                (55);
        dialog.setTitle("Box art files missing!");
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        dialog.setMessage(StringUtils.format(R.string.lots_of_box_art_gone, file,
                proNote));
        dialog.setPositiveButton(R.string.ok);
        showDialog(dialog);
    }

    /**
     * Returns false whenever any dialog is showing. It returns true if the dialog was never shown,
     * which is stored as 0. Otherwise it returns true only when more than 7 days have passed: with
     * daysSince 7 it returns false, and with 8 it returns true.
     */
    private boolean shouldShowLotsOfBoxArtGoneMsg() {
        if (isDialogShowing()) {
            // Don't override other currently showing dialog
            return false;
        }

        // If dialog has never been shown, then don't check when it was last shown
        long lastShown = prefs.getLong("lots_of_box_art_gone_last_shown", 0);
        // 0 is the default when the key was never written, so the date difference is skipped.
        if (lastShown == 0) {
            return true;
        }

        // Show this message once a week
        long daysSince = Utils.getDateDiff(new Date(lastShown), new Date(), TimeUnit.DAYS);
        // Strictly greater than 7, so the dialog returns on the eighth day at the earliest.
        return daysSince > 7;
    }

    /**
     * Narrows a failed load down to a vanished box-art folder. The failure must be file-not-found,
     * the path must lie under the app's media directory, the file's parent folder must be missing,
     * and its storage must be reported mounted. A single missing file in an existing folder never
     * triggers the message.
     */
    private void checkReason(String imageUri, Throwable failReason) {
        if (imageUri != null && Rubens.isFileNotFoundException(failReason)) {
            String filePath = Utils.convertUriToFilePath(imageUri);
            if (IOUtils.isChildOfMediaDir(filePath, IOUtils.MediaSubDirectory.PARENT)) {
                File file = new File(filePath);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    // If the storage is not reported mounted, no message is shown, even though the
                    // folder looks missing.
                    if (OnMediaMountedReceiver.isSDMounted(parent)) {
                        if (shouldShowLotsOfBoxArtGoneMsg()) {
                            lotsOfBoxArtIsGone(parent);
                        }
                    }
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Activity Methods //////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onBackPressed() {
        // After the default back handling, this opens the main list with the current page index,
        // so the list can return to the game just viewed. Without an adapter the index is 0.
        super.onBackPressed();
        Intent main = Utils.newIntent(getActivityClasses().getMainActivityClass());
        int position = mPager.getCurrentItem();
        main.putExtra("gamelistPosition", position);
        startActivity(main);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the pager index is saved. The row ids and table are read again from the intent on
        // recreation.
        super.onSaveInstanceState(outState);

        // Save current item id in ViewPager to Bundle
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Menu options //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the view-mode group, edit and delete items, and the two website submenus
        // filled below.
        getMenuInflater().inflate(R.menu.ab_view_game_menu, menu);

        // A stored value other than the two modes leaves neither view-mode item checked.
        int viewMode = getViewMode();
        if (viewMode == VIEW_MODE_IMG_TOP) {
            menu.findItem(R.id.viewModeAllImagesTop).setChecked(true);
        } else if (viewMode == VIEW_MODE_IMG_SPLIT) {
            menu.findItem(R.id.viewModeImagesSplit).setChecked(true);
        }

        // add website submenus:
        websiteHelper.initWebsiteSubmenu(this, menu, websiteHelper.getInfoWebsites(), R.id.submenu_extraInfo);
        websiteHelper.initWebsiteSubmenu(this, menu, websiteHelper.getBuyWebsites(), R.id.submenu_buy);
        return true;
    }

    /**
     * Returns the raw int stored from the chosen item's order, or VIEW_MODE_IMG_TOP when nothing
     * is stored. The inspection is suppressed because prefs cannot prove the value belongs to
     * ViewMode.
     */
    @ViewMode
    private int getViewMode() {
        //noinspection ResourceType
        return prefs.getInt("view_game_view_mode",
                VIEW_MODE_IMG_TOP);
    }

    @Override
    @SuppressLint("InflateParams")
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids are checked in turn: the view-mode group, edit, delete, then website items.
        // Anything left over goes to the superclass.
        int id = item.getItemId();

        //==============================================================================================
        // if user selected an overflow menu item-> go to that item
        //==============================================================================================
        if (item.getGroupId() == R.id.group_viewgame_viewmode) {
            // Marks the chosen view mode as checked in the menu.
            item.setChecked(true);
            // The item's order value becomes the stored mode, which getViewMode returns.
            prefs.edit().putInt("view_game_view_mode", item.getOrder())
                    .apply();

            // The index is saved first because replacing the adapter resets the pager position.
            int currentIndex = mPager.getCurrentItem();
            // A new adapter forces every page to be rebuilt, so setImages lays out the reels again
            // in the new mode.
            mPager.setAdapter(new ImagePagerAdapter());
            mPager.setCurrentItem(currentIndex);
            return true;
        }

        // edit current record
        else if (id == R.id.editItem) {
            // Editing is blocked while an import is running.
            if (VGCTApplication.getInstance().isImporting(true)) {
                return true;
            }
            // start AddEditGame with the current game to edit
            Intent addEditGame = new Intent(ViewGame.this, getActivityClasses()
                    .getAddEditGameClass());
            // Forwards the original extras (table and row ids), then adds the current index and a
            // flag marking that the edit screen was started from here.
            addEditGame.putExtras(extras); // pass the game table to AddEditGame
            addEditGame.putExtra("gamelistPosition", mPager.getCurrentItem());
            addEditGame.putExtra("startedFromViewGame", true);
            startActivity(addEditGame);
            return true;
        }

        // delete current record
        else if (id == R.id.deleteItem) {
            if (VGCTApplication.getInstance().isImporting(true)) {
                return true;
            }
            // The row id of the page being viewed. It relies on the pager index matching the array
            // index.
            long rowID = rowIdArray[mPager.getCurrentItem()];
            // Deletion is refused with a toast while art for this row is still downloading.
            if (GameArtUtil.isDownloading(rowID)) {
                MyToast.newInstance().showLong(getString(R.string
                        .error_download_game_id_in_progress));
                return true;
            }
            // The title is read before the dialog opens, so the result toast can still name the
            // game after its row is gone.
            final String gameValue = DAOFactory.createSuperClassDAO(SuperClassTable.GAME_TABLE)
                    .getGameValue(rowID, "title");

            // On success, this returns to the main list because the current page's row no longer
            // exists. On failure it only shows the toast and stays here.
            DialogUtils.DeleteDialogListener deleteGameDialogListener =
                    new DialogUtils.DeleteDialogListener() {
                        @Override
                        public void onDelete(boolean delete) {
                            MyToast.show(StringUtils.format(
                                    delete ? R.string.deletedRow : R.string.failedToDeleteRow,
                                    gameValue));
                            if (delete) {
                                // no such game
                                // so go back to MainActivity
                                startActivity(Utils.newIntent(getActivityClasses()
                                        .getMainActivityClass()));
                            }
                        }
                    };

            // The prompt receives the row id, title and table, and reports back through onDelete.
            mDialogUtils.getDeletePromptDialog(ViewGame.this, rowID,
                    gameValue, gameTable, deleteGameDialogListener).show();
            return true;
        }

        // Settings and the two submenu headers are not website entries, so they skip websiteHelper
        // and reach the superclass.
        if (!Utils.contains(id,
                R.id.settings,
                R.id.submenu_extraInfo,
                R.id.submenu_buy)) {
            // Returns true only when websiteHelper matched the item to a website. It then calls
            // websiteMenuListener, which calls openWebsite.
            if (websiteHelper.handleWebsiteMenu(item, websiteMenuListener)) {
                return true;
            }
        }
        // Lets the base activity handle settings, the submenu headers and anything unmatched.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the search URL from the current row's title, edition, platform and product id, and
     * opens it. It returns silently when no small detail record exists for the row. The option is
     * the language chosen in the submenu.
     */
    private void openWebsite(Website website, String option) {
        // lookup game name, edition, platform and openURL
        long rowID = rowIdArray[mPager.getCurrentItem()];
        SmallGameDetail smallGameDetail = gameDAO.getSmallGameDetailObject(rowID);
        if (smallGameDetail == null) {
            return;
        }
        String query;
        String platform = smallGameDetail.getPlatform();

        if (website == Website.AMAZON) {
            // Amazon may use a different platform name. The stored name is replaced only when a
            // mapping is found, otherwise the original platform is kept.
            String temp = new PlatformDAO().fetchAmazonPlatformName(platform);
            if (temp != null) {
                platform = temp;
            }
        }

        // get data for websiteHelper
        String productID = gameDAO.getSuperDAO().getGameValue(rowID,
                "product_id");
        String title = smallGameDetail.getTitle();
        String edition = smallGameDetail.getEdition();

        query = website.getURL(title, edition, platform, productID, option);

        Utils.openURL(ViewGame.this, query);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Methods ///////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void setSubtitle(int currentItem) {
        // Shows a 1-based index over the list size. For example, index 0 of 12 rows gives "1/12".
        getSupportActionBar().setSubtitle(Utils.formatString("%d/%d", currentItem + 1,
                rowIdArray.length));
    }

    /**
     * Opens the image viewer on the tapped image. It also passes the list state so the viewer can
     * page through the same games.
     */
    public void startBoxArtViewerActivity(GameImage image) {
        Intent startIntent = new Intent(ViewGame.this, getActivityClasses()
                .getImagePagerActivityClass());
        // The original extras go in first, so the explicit puts below overwrite any of the same
        // keys with the current values.
        startIntent.putExtras(extras);
        startIntent.putExtra("game_image", image);
        startIntent.putExtra("gamelistPosition", mPager.getCurrentItem());
        startIntent.putExtra("rowIdArray", rowIdArray);
        startIntent.putExtra("gametable", gameTable);
        startActivity(startIntent);
    }

    /**
     * Every image load uses the options cached for its tag and reports failures to checkReason.
     */
    void displayImage(GameImage image, ImageView imageView) {
        rubens.displayImage(image, imageView,
                getDisplayImageOptions(image.getImageTag()),
                simpleImageLoadingListener);
    }

    /**
     * Builds a tag of the form "gameId_imageId", for example "42_7" for game 42 and image 7.
     * Binding and the download callback must both use this method for the lookup to match. A null
     * image gives a null tag.
     */
    public String createTag(GameImage image) {
        return image == null ? null : (image.getGameId() + "_"
                + image.getImageId());
    }

    /**
     * Builds the cards of one pager page. A new instance is made per page because it remembers
     * that page's details table.
     */
    private class ViewGameViews {

        /**
         * The tag on a big text view records whether it is collapsed. onBigClick reads the tag to
         * decide which way to toggle.
         */
        private static final String EXPANDED_TAG = "expanded";
        private static final String COLLAPSED_TAG = "collapsed";
        private static final int MAX_LINES_DEFAULT = 3;
        private ViewGroup tableLayout;
        private ViewGroup cardContainer;
        /**
         * Shared by every release-status lookup on this page.
         */
        private DateValidator dateValidator = new DateValidator();

        /**
         * Only the card container is looked up here. Cards are appended to it in the order they
         * are created.
         */
        @SuppressLint("RtlHardcoded")
        public ViewGameViews(View rootView, boolean isImageBackground) {
            cardContainer = (ViewGroup) rootView.findViewById(R.id.card_container);
        }

        /**
         * Adds a plain text row and fills its valueTv.
         */
        private ViewGroup addTableRow(int labelResId, String value) {
            final ViewGroup tableRow = addTableRow(labelResId,
                    R.layout.view_game_component_value_normal);
            TextView valueTv = (TextView) tableRow.findViewById(R.id.valueTv);
            valueTv.setText(value);
            return tableRow;
        }

        /**
         * The first row on a page creates the details card, so that card sits wherever the first
         * row is requested. In getGameInfo that comes after the title card and, when present, the
         * description card. Label and row are inflated against their parents only for layout
         * params and then added explicitly. The value layout is attached on inflation, so it lands
         * after the label. The row is returned so callers can find their value views in it.
         */
        private ViewGroup addTableRow(int labelResId, int valueLayoutResId) {
            // lazily initialize tablelayout
            if (tableLayout == null) {
                ViewGroup card = createDetailsCard();
                tableLayout = (ViewGroup) card.findViewById(R.id.tableLayout);
            }
            // Create a new row to be added.
            final TableRow tableRow = (TableRow) getLayoutInflater().inflate(R.layout
                    .view_game_component_table_row, tableLayout, false);
            tableLayout.addView(tableRow);

            // add label
            TextView labelTv = (TextView) getLayoutInflater().inflate(R.layout
                    .view_game_component_column, tableRow, false);
            labelTv.setText(labelResId);
            tableRow.addView(labelTv);

            // add value child
            getLayoutInflater().inflate(valueLayoutResId, tableRow, true);

            return tableRow;
        }

        /**
         * Inserts an empty table layout into a titled card. addTableRow then fills it row by row.
         */
        private ViewGroup createDetailsCard() {
            ViewGroup card = createCardWithTitle("DETAILS");
            ViewGroup componentContainer = (ViewGroup) card.findViewById(R.id.component_container);
            getLayoutInflater().inflate(R.layout.view_game_component_table_layout,
                    componentContainer, true);
            return card;
        }

        /**
         * With the collapse option, the text starts at MAX_LINES_DEFAULT lines and is tagged
         * collapsed, so onBigClick can expand it.
         */
        private ViewGroup createCardBigText(String title, String text, boolean addCollapseListener) {
            ViewGroup card = createCardWithTitle(title);
            ViewGroup componentContainer = (ViewGroup) card.findViewById(R.id.component_container);
            TextView valueTv = (TextView) getLayoutInflater().inflate(R.layout
                    .view_game_component_value_big, componentContainer, false);
            valueTv.setText(text);
            if (addCollapseListener) {
                valueTv.setMaxLines(MAX_LINES_DEFAULT);
                valueTv.setTag(COLLAPSED_TAG);
                valueTv.setOnClickListener(onBigClick);
            }
            componentContainer.addView(valueTv);
            return card;
        }

        /**
         * Toggles between the default line cap and a large cap that shows the whole text, swapping
         * the tag each time. Views carrying neither tag are left as they are.
         */
        View.OnClickListener onBigClick = v -> {
            TextView textView = (TextView) v;
            final Object tag = textView.getTag();

            if (EXPANDED_TAG.equals(tag)) {
                textView.setMaxLines(MAX_LINES_DEFAULT);
                textView.setTag(COLLAPSED_TAG);

            } else if (COLLAPSED_TAG.equals(tag)) {
                textView.setMaxLines(999);
                textView.setTag(EXPANDED_TAG);
            }
        };

        private ViewGroup createCardWithTitle(String title) {
            ViewGroup card = createCard(R.layout.view_game_component_card_with_title);
            TextView fieldTitleTv = (TextView) card.findViewById(R.id.cardview_title);
            fieldTitleTv.setText(title.toUpperCase(Locale.US));
            return card;
        }

        /**
         * Inflates against the container for layout params, styles the inner CardView for the
         * image-background setting, and appends the card.
         */
        private ViewGroup createCard(int layout) {
            ViewGroup card = (ViewGroup) getLayoutInflater().inflate(layout, cardContainer,
                    false);
            // Create a new row to be added.
            CardView cardView = (CardView) card.findViewById(R.id.card_view);
            CardUtils.handleStyling(cardView, isImageBackground);
            cardContainer.addView(card);
            return card;
        }

        /**
         * Sets up a horizontal reel with dividers. A tap opens the image viewer on the item read
         * from the adapter's data at the tapped position.
         */
        void initRecyclerView(RecyclerView recyclerView, List<GameImage>
                entry) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView
                    .getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Reels can change size as their content changes.
            recyclerView.setHasFixedSize(false);
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView
                    .getContext(), LinearLayoutManager.HORIZONTAL));
            GameImageAdapter adapter = new GameImageAdapter(recyclerView.getContext(), entry);
            adapter.setOnViewHolderClickListener((holder, position, id) -> {
                startBoxArtViewerActivity(((GameImageAdapter) recyclerView.getAdapter()).getData().get(position));
            });
            recyclerView.setAdapter(adapter);
        }

        /**
         * In split mode, covers go into the fixed covers reel, which is hidden when empty. Each
         * extra image type with at least one entry then gets its own labelled reel, appended to
         * boxArtReel. In the other mode, all images share the covers reel and its visibility is
         * left unchanged.
         */
        private void setImages(GameImages gameImages, ViewGroup boxArtReel) {
            @ViewMode
            int mode = getViewMode();
            if (mode == VIEW_MODE_IMG_SPLIT) {
                List<GameImage> coverImages = gameImages.getEntries(GameImageTag.coverTypes());
                RecyclerView coversRecyclerView = (RecyclerView) boxArtReel.findViewById(R.id
                        .recyclerviewCovers);
                initRecyclerView(coversRecyclerView, coverImages);
                Utils.setVisibility(coversRecyclerView, coversRecyclerView.getAdapter().getItemCount()
                        > 0);

                // Add other images types
                for (GameImageTag imageTag : GameImageTag.extraTypes()) {
                    List<GameImage> imagesList = gameImages.getEntries(imageTag);
                    if (imagesList.size() > 0) {
                        View layout = getLayoutInflater().inflate(R.layout.view_game_component_recyclerview, boxArtReel, false);
                        boxArtReel.addView(layout);
                        TextView textView = (TextView) layout.findViewById(R.id.textview);
                        textView.setText(imageTag.getLabelPlural());
                        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id
                                .recyclerview);
                        initRecyclerView(recyclerView, imagesList);
                    }
                }

            } else {
                List<GameImage> images = gameImages.getEntries();
                initRecyclerView((RecyclerView) boxArtReel.findViewById(R.id.recyclerviewCovers), images);
            }
        }

        /**
         * Returns the first row of the query as a Game, or null when the row no longer exists. The
         * cursor is closed in finally even if reading it throws.
         */
        private Game fetchGame(long _id) {
            Cursor oneGame = dbConnector.getOneGame(gameTable, gameTable.getListColumnsAll(),
                    _id);
            try {
                if (oneGame.moveToFirst()) {
                    return gameDAO.readGameFromCursor(oneGame);
                }
                return null;
            } finally {
                Utils.closeCursorIfOpen(oneGame);
            }
        }

        /**
         * Replace any existing new lines with newlines used by the app
         */
        private String getDescription(Game game) {
            // A null or empty description is returned unchanged, and addBigText then skips it.
            String description = game.getDescription();
            if (!Utils.isEmpty(description)) {
                description = description.replace(Utils.getNewLineLiteral(false),
                        Utils.getLineSeparator());
            }
            return description;
        }

        private void getGameInfo(long rowID, int position, View rootView) {
            // fetchGame can return null when the row was removed; such a page is left empty.
            Game game = fetchGame(rowID);
            if (game == null) {
                return;
            }
            // Images must be loaded onto the game before setImages reads game.getGameimages().
            gameDAO.loadImages(game);

            // The image reels go into rootLinearLayout, separate from the card container that the
            // cards below fill.
            setImages(game.getGameimages(), (ViewGroup) rootView
                    .findViewById(R.id.rootLinearLayout));

            //==============================================================================================
            // fetch and populate content into views
            //==============================================================================================
            gameDAO.loadTagColors(game);
            // The card order follows these calls: title, description, then the details table on
            // its first row, then notes and progress notes.
            addTitleCard(game.getGameTitle(), game.getEdition());
            addBigText(R.string.tv_description, getDescription(game), true);
            addRowText(R.string.tv_platform, game.getPlatform());
            addRowText(R.string.tv_releasedatelbl, game.getReleaseDate());
            addRowText(R.string.tv_genre, game.getGenresToString());
            addRowText(R.string.tv_themes, game.getThemesToString());
            // Only wish-list games get a release status row.
            if (game instanceof WishGame) {
                addReleaseDateStus(game.getReleaseDate());
            }
            // Owned games add the rating, difficulty, completion, purchase, location and progress
            // rows. Other games show only the shared fields.
            boolean ownedGame = game instanceof OwnedGame;
            if (ownedGame) {
                addRowRating(((OwnedGame) game).getRatingPercentage());
            }
            if (ownedGame) {
                addRowDifficulty(((OwnedGame) game).getDifficulty());
            }
            addRowTags(game.getTags());
            addRowText(R.string.tv_regioncode, game.getRegionCode());

            addRowText(R.string.tv_players, game.getPlayers());
            addRowText(R.string.tv_aliases, game.getAliasesToString(", "));
            addRowText(R.string.tv_publisher, game.getPublishersToString());
            addRowText(R.string.tv_developer, game.getDevelopersToString());
            addRowText(R.string.tv_franchise, game.getFranchisesToString());
            addRowText(R.string.tv_product_id, game.getProductID());
            addRowText(R.string.tv_barcode, game.getBarcode());
            addRowText(R.string.tv_screenlanguages, game.getScreenLangsToString());
            addRowText(R.string.tv_packaginglanguages, game.getPackagingLangsToString());
            addRowText(R.string.tv_size, game.getSizeToStringShort());
            addRowText(R.string.tv_format, game.getFormat());
            if (ownedGame) {
                OwnedGame ownedGame1 = (OwnedGame) game;
                addRowText(R.string.tv_timescompleted, ownedGame1.getTimesCompleted());
                // Time played is formatted by OwnedGame before display. An empty result skips the
                // row.
                String playedTime = OwnedGame.formatTimePlayed(ownedGame1.getTimePlayed());
                addRowText(R.string.tv_hoursplayed, playedTime);
                addRowText(R.string.tv_datecompleted, ownedGame1.getDateCompleted());
                addRowMoney(R.string.tv_price, ownedGame1.getPurchasePrice());
                addRowMoney(R.string.tv_market_value, ownedGame1.getMarketValue());
                addRowText(R.string.tv_purchase_location, ownedGame1.getPurchaseLocation
                        ());
                addRowText(R.string.tv_datepurchased, ownedGame1.getDatePurchased());
                addRowText(R.string.tv_location, ownedGame1.getLocation());
                addRowText(R.string.tv_loanedTo, ownedGame1.getPersonLoanedTo());
                addRowText(R.string.tv_borrowedFrom, ownedGame1.getPersonBorrowedFrom());
                addRowText(R.string.tv_highscore, ownedGame1.getHighScore());
            }

            // Creation and modification dates show for every game type, after the owned-only rows.
            addRowText(R.string.tv_date_created, game.getDateCreated());
            addRowText(R.string.tv_date_modified, game.getDateModified());
            addBigText(R.string.tv_notes, game.getNotes(), false);
            if (ownedGame) {
                addBigText(R.string.tv_progress_notes, ((OwnedGame) game).getProgressNotes
                        (), false);
            }
        }

        /**
         * The edition view is shown only when an edition exists, otherwise the layout's own
         * visibility is kept.
         */
        private void addTitleCard(String title, String edition) {
            final ViewGroup card = createCard(R.layout.view_game_component_card_top);
            TextView titleTv = (TextView) card.findViewById(R.id.gameTitleTv);
            titleTv.setText(title);

            if (!Utils.isEmpty(edition)) {
                TextView editionTv = (TextView) card.findViewById(R.id.editionTv);
                editionTv.setVisibility(View.VISIBLE);
                editionTv.setText(edition);
            }
        }

        /**
         * Adds a status row coloured by the status computed from the release date. An empty date,
         * or a date that yields no status, adds nothing.
         */
        private void addReleaseDateStus(String date) {
            if (!Utils.isEmpty(date)) {
                ReleaseStatus status = ReleaseStatus.getStatus(date, dateValidator);
                if (status != null) {
                    final ViewGroup tableRow = addTableRow(R.string.tv_status,
                            status.toString());
                    TextView statusTv = (TextView) tableRow.findViewById(R.id.valueTv);
                    statusTv.setTextColor(status.getColor());
                }
            }
        }

        /**
         * Tags are laid out by TagHelper inside the row's flexbox. An empty or null tag array adds
         * no row.
         */
        private void addRowTags(Tag[] tags) {
            if (!Utils.isEmpty(tags)) {
                final ViewGroup tableRow = addTableRow(R.string.tv_tags, R.layout
                        .view_game_component_value_tags);
                ViewGroup flexboxLayout = (ViewGroup) tableRow.findViewById(R.id.flexboxLayout);
                TagHelper tagsHelper = new TagHelper(flexboxLayout, mFillGapsTags,
                        true, isImageBackground);
                tagsHelper.initViews(tags);
            }
        }

        /**
         * Adds a difficulty bar row only when a difficulty is set.
         */
        private void addRowDifficulty(Difficulty difficulty) {
            if (difficulty != null) {
                final ViewGroup tableRow = addTableRow(R.string.tv_difficulty, R.layout
                        .view_game_component_value_difficulty);
                DifficultyBar custom = (DifficultyBar) tableRow.findViewById(R.id.difficultyBar);
                custom.setDifficulty(difficulty);
            }
        }

        /**
         * Big texts become their own cards, titled in uppercase, and only when the value is
         * non-empty.
         */
        private void addBigText(int labelRid, String value, boolean addCollapeseClick) {
            if (!Utils.isEmpty(value)) {
                String title = getString(labelRid).toUpperCase(Locale.US);
                createCardBigText(title, value, addCollapeseClick);
            }
        }

        /**
         * A rating of 0 or less is treated as unrated and adds no row.
         */
        private void addRowRating(int percentage) {
            if (percentage > 0) {
                final ViewGroup tableRow = addTableRow(R.string.tv_rating, R.layout
                        .view_game_component_value_rating);
                // RatingView fills the ratingTv inside the row that was just inflated.
                RatingView ratingView = new RatingView(tableRow, isImageBackground);
                ratingView.setRating(percentage);
            }
        }

        /**
         * Adds the currency code in parentheses when the formatted price does not already end with
         * it. For example, a formatted "12.00" with code EUR becomes "12.00 (EUR)". A null Money
         * adds no row.
         */
        private void addRowMoney(int labelId, Money money) {
            if (money != null) {
                String amountStr = Utils.getFullPrice(money.getAmount(), money
                        .getCurrencyCode());
                if (amountStr != null && money.getCurrencyCode() != null && !amountStr
                        .endsWith(money.getCurrencyCode())) {
                    amountStr += " (" + money.getCurrencyCode() + ")";
                }
                addRowText(labelId, amountStr);
            }
        }

        /**
         * Shows BaseObject values by name and anything else by toString. It is only reached after
         * isNotEmpty has excluded null.
         */
        private String toString(Object object) {
            return (object instanceof BaseObject) ? ((BaseObject) object).getName() :
                    object.toString();
        }

        /**
         * Every optional field goes through isNotEmpty, so empty values never create a row or the
         * details card.
         */
        private void addRowText(int labelId, Object value) {
            if (isNotEmpty(value)) {
                addTableRow(labelId, toString(value));
            }
        }

        /**
         * Null is empty. A BaseObject is judged by its name and a String by Utils.isEmpty. A
         * Number counts only when it is above zero, so a times-completed count of 0 adds no row.
         * Any other type counts as present.
         */
        private boolean isNotEmpty(Object value) {
            if (value == null) {
                return false;
            }
            if (value instanceof BaseObject) {
                return isNotEmpty(((BaseObject) value).getName());
            }
            if (value instanceof String) {
                return !Utils.isEmpty((String) value);
            }
            if (value instanceof Number) {
                final double v = ((Number) value).doubleValue();
                return v > 0;
            }
            return true;
        }
    }

    /**
     * Adapter for game image rows
     */
    protected class GameImageAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private LayoutInflater inflater;
        /**
         * The list is held as given, and its order is the reel order.
         */
        private List<GameImage> gameImagesList;

        /**
         * Both listeners are handed to each holder at bind time. They must be set before binding,
         * as initRecyclerView does before setAdapter.
         */
        private BaseCursorAdapter.OnViewHolderClickListener onViewHolderClickListener;
        private BaseCursorAdapter.OnViewHolderLongClickListener onViewHolderLongClickListener;

        public GameImageAdapter(Context context, List<GameImage> list) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            inflater = LayoutInflater.from(context);
            this.gameImagesList = list;
        }

        private GameImage getItemAtPosition(int position) {
            return getData().get(position);
        }

        /**
         * Relies on GameImage equality and returns -1 when the image is not in the list.
         */
        public int getItemPosition(GameImage gameImage) {
            return getData().indexOf(gameImage);
        }

        List<GameImage> getData() {
            return gameImagesList;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public
        @NonNull
        MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each reel item uses the image row layout with an image and a caption.
            View view = inflater.inflate(R.layout.add_edit_game_gameimagerow, parent, false);
            return new CustomViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // get resources from current listItem
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            GameImage image = getItemAtPosition(position);
            // The tag is set before loading, so the download callback can find this view by
            // createTag.
            customViewHolder.gameImageView.setTag(createTag(image));

            displayImage(image, customViewHolder.gameImageView);

            // set the Label name for the current product (text for TextView)
            customViewHolder.gameImageLabel.setText(image.getImageCaption());

            // Only listeners that have been set are passed to the holder.
            if (onViewHolderClickListener != null) {
                customViewHolder.setOnViewHolderClickListener(onViewHolderClickListener);
            }
            if (onViewHolderLongClickListener != null) {
                customViewHolder.setOnViewHolderLongClickListener(onViewHolderLongClickListener);
            }
        }

        @Override
        public int getItemCount() {
            return getData().size();
        }

        class CustomViewHolder extends MyViewHolder {
            /**
             * Looked up once per holder, so binding does not search the view tree again.
             */
            ImageView gameImageView;
            TextView gameImageLabel;

            CustomViewHolder(View view) {
                super(view);
                gameImageView = (ImageView) view.findViewById(R.id.gameimage);
                gameImageLabel = (TextView) view.findViewById(R.id.gameImageLabel);
            }
        }

        /**
         * Sets the {@code onViewHolderClickListener}
         * @param onViewHolderClickListener OnViewHolderClickListener
         */
        void setOnViewHolderClickListener(BaseCursorAdapter.OnViewHolderClickListener
                                                  onViewHolderClickListener) {
            this.onViewHolderClickListener = onViewHolderClickListener;
        }

        /**
         * Sets the {@code onViewHolderLongClickListener}
         * @param onViewHolderLongClickListener OnViewHolderLongClickListener
         */
        void setOnViewHolderLongClickListener(BaseCursorAdapter.OnViewHolderLongClickListener
                                                      onViewHolderLongClickListener) {
            this.onViewHolderLongClickListener = onViewHolderLongClickListener;
        }
    }

    /**
     * Provides rating views.
     */
    private static class RatingView {
        private TextView ratingTv;

        public RatingView(View rootView, boolean isImageBackground) {
            ratingTv = (TextView) rootView.findViewById(R.id.ratingTv);
        }

        /**
         * Shows the rating number coloured by its band.
         */
        public void setRating(int rating) {
            int stringColor = getRatingColor(rating);
            String value = String.valueOf(rating);

            ratingTv.setText(value);
            ratingTv.setTextColor(stringColor);
        }

        /**
         * Below 50 gives the negative colour and 50 to 74 gives mixed. 75 and above gives
         * positive. For example, 74 is mixed and 75 is positive.
         */
        private static int getRatingColor(int rating) {
            Resources resources = VGCTApplication.getInstance().getResources();
            if (rating < 50) {
                return resources.getColor(R.color.rating_negative);
            } else if ((rating >= 50) && (rating < 75)) {
                return resources.getColor(R.color.rating_mixed);
            } else {
                return resources.getColor(R.color.rating_positive);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Viewpager adapter /////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class ImagePagerAdapter extends CustomPagerAdapter {

        ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            // Counts one page per row id. The adapter is only set when the array is non-empty.
            return rowIdArray.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Logs each page build, which involves a database read.
            Utils.MyLog.d(TAG, "instantiateItem: " + position);
            // Inflated against the container only for layout params, then added explicitly below.
            ViewGroup currentView = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.view_game, container, false);
            populateView(currentView, position);

            container.addView(currentView);
            // The page view itself is the key object the pager keeps for this position.
            return currentView;
        }

        /**
         * A fresh ViewGameViews per page keeps each page's lazily made details table apart.
         * Sharing one across pages would put rows onto the wrong page.
         */
        private void populateView(View rootView, int position) {
            ViewGameViews holder = new ViewGameViews(rootView, isImageBackground);
            holder.getGameInfo(rowIdArray[position], position, rootView);
        }
    }

}
