/*
 * Hosts the main game-list screen: a ViewPager whose pages each show one ListHolder, which is a
 * filtered query over the collection or wish-list table, drawn as a list, grid or staggered grid.
 * initListHolders builds the holders from the saved tab mode and tab mode selection, and
 * initGameAdapters gives each holder an adapter. Pages load their rows through GetGamesTask jobs
 * queued in getGamesTaskQueue, and the results arrive in MyGetGamesTaskListener. Search, filters,
 * list options and finished background jobs all lead to refreshTabs, which cancels loads, closes
 * cursors, rebuilds holders and adapters and reselects a page.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.elrilin.vgcollectiontracker.library.assist.AppBarStateChangeListener;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.DBUpgradeAlrightTool;
import com.elrilin.vgcollectiontracker.library.assist.DoubleClicker;
import com.elrilin.vgcollectiontracker.library.assist.ErrorReporter;
import com.elrilin.vgcollectiontracker.library.assist.GameImageUrl;
import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.assist.ImageStubFactory;
import com.elrilin.vgcollectiontracker.library.assist.MyOnDismissListener;
import com.elrilin.vgcollectiontracker.library.assist.ScrollListeners;
import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.assist.SystemBarTintManager;
import com.elrilin.vgcollectiontracker.library.assist.VGCTActivityCompat;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.filter.FilterDialogFragment;
import com.elrilin.vgcollectiontracker.library.assist.gameartdownloader.GameArtUtil;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.BackupScheduler;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.BaseGameListAdapter;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListAdapterHelper;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListConstants;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListRecyclerAdapter;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GameListUtils;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GetGamesTask;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.GetGamesTaskQueue;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolderList;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolderName;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.PosHist;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ReleaseDateChecker;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.SpacesItemDecoration;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.WhichDetailsToShow;
import com.elrilin.vgcollectiontracker.library.assist.imageredownloader.StartBoxArtRedownloaderTask;
import com.elrilin.vgcollectiontracker.library.assist.model.BaseObject;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImage;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.tip.Tip;
import com.elrilin.vgcollectiontracker.library.assist.tip.TipFactory;
import com.elrilin.vgcollectiontracker.library.assist.tip.Tips;
import com.elrilin.vgcollectiontracker.library.asynctasks.AsyncTaskContainer;
import com.elrilin.vgcollectiontracker.library.asynctasks.CursorToStringTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.DeleteMulitpleGamesTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.DuplicateGamesTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.ExportDatabaseToSDTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.MoveGamesTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BridgeTableDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.GameColumnLabelMap;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.SuperGameDAOShared;
import com.elrilin.vgcollectiontracker.library.database.columns.OwnedGameColumns;
import com.elrilin.vgcollectiontracker.library.database.table.AssociationTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTableOld;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.database.util.GameImagesDAOImpl;
import com.elrilin.vgcollectiontracker.library.dialogs.ListOptionsDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.BaseQuickValueEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.BorrowedFromDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.CurrencyEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.DatePurchasedEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.DifficultyEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.EditionEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.FormatEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.FranchiseEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.LoanOutDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.LocationEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.MarketValueEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.MultiAutoCompleteTextViewDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.PlatformEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.PriceEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.PurchaseLocationEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.QuickValueEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.QuickValuesEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.RateDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.RegionCodeEditDialog;
import com.elrilin.vgcollectiontracker.library.dialogs.quickedit.TagsEditDialog;
import com.elrilin.vgcollectiontracker.library.fragments.BeforeUpgradeFilesFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.TableEditDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragSerializable;
import com.elrilin.vgcollectiontracker.library.importdata.AbstractImportTask;
import com.elrilin.vgcollectiontracker.library.importdata.HtmlImporter;
import com.elrilin.vgcollectiontracker.library.importdata.ImportDataService;
import com.elrilin.vgcollectiontracker.library.importdata.ImportDataServiceHelper;
import com.elrilin.vgcollectiontracker.library.importdata.ImportTaskResultDialog;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.IOUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.tjeannin.apprate.AppRate;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Abstract activity that implements the listener interfaces of its background tasks and dialogs,
 * so their results come back here. It also keeps empty protected hooks (onExit,
 * handleBulkDownloadInfo, executeVersionCodeBasedActions) and a set of dated preference update
 * methods for subclasses to call or override.
 */
@SuppressLint("ShowToast")
public abstract class GameListPager extends BaseActivity implements AbstractImportTask.ImportTaskListener,
        ExportDatabaseToSDTask.ExportDatabaseTaskListener, ListOptionsDialog.ListOptionsDialogListener,
        MoveGamesTask.MoveGamesListener,
        DeleteMulitpleGamesTask.DeleteTaskListener,
        DuplicateGamesTask.DuplicatedListener,
        MessageDialogFragment.MessageDialogFragmentListener,
        BeforeUpgradeFilesFragment.BeforeUpgradeFilesFragmentListener,
        NavigationView.OnNavigationItemSelectedListener, CursorToStringTask.CursorToStringTaskListener, FilterDialogFragment.Callbacks {
    /**
     * Extra keys for intents sent to the view and edit screens. KEY_GAMELIST_POSITION is also read
     * back from incoming intents by saveListPos, and it is the saved-state key for the
     * first-visible-position array.
     */
    public static final String KEY_ROW_ID_ARRAY = "rowIdArray";
    public static final String KEY_GAMELIST_POSITION = "gamelistPosition";
    public static final String KEY_GAME_TABLE = "gametable";
    public static final String KEY_ORDER_BY = "orderBy";
    public static final String KEY_KEYWORDS = "keywords";
    /**
     * Keys of the saved instance state bundle. onSaveInstanceState writes them;
     * recoverValuesSavedInstanceState and initGameAdapters read them back.
     */
    public static final String KEY_ACTION_MODE_STATE = "action_mode_state";
    public static final String KEY_SHOULD_SHOW_SEARCHBAR = "shouldShowSearchBar";
    public static final String KEY_SEARCHEDIT_TEXT = "searchEditText";
    /**
     * Static, so it outlives one activity instance. postInit moves the pager to the default page
     * only on the first creation in the process and then clears this flag, so later creations keep
     * the static currentPagerPosition.
     */
    protected static boolean SHOULD_SET_PAGER_POS = true;
    protected static final String TAG = "GameListPager";
    /**
     * Static page index shared by all instances. loopPagesInRange, onCompleted and the action mode
     * code compare against it, and handleOnPageSelected keeps it in step with the pager.
     */
    protected static int currentPagerPosition;
    protected static final int EMAIL_EXPORTED_DB_REQUEST = 100;
    protected static final int EMAIL_EXPORTED_CSV_REQUEST = 200;
    static final String TABLE_EDIT_TAG = "table_edit_tag";

    /**
     * Tab modes stored under "gamelistpager_mode". Each split mode makes one page per distinct
     * value of a column. TABMODE_VARIED instead adds four fixed collection pages, and
     * TABMODE_DEFAULT adds one page per table.
     */
    public static final int TABMODE_DEFAULT = 0;
    public static final int TABMODE_VARIED = 1;
    public static final int TABMODE_PLATFORMS = 2;
    public static final int TABMODE_GENRES = 3;
    public static final int TABMODE_TAGS = 4;
    public static final int TABMODE_FORMATS = 5;
    public static final int TABMODE_REGION_CODES = 6;
    public static final int TABMODE_LOCATIONS = 7;
    public static final int TABMODE_PERSONS = 8;
    public static final int TABMODE_PURCHASE_LOCATIONS = 9;
    public static final int TABMODE_THEMES = 10;

    public static final int SCROLLBARMODE_DEFAULT = 0;
    public static final int SCROLLBARMODE_FAST = 1;
    public static final int SCROLLBARMODE_ALPHABET_STRIP = 2;

    /**
     * View modes stored under "game_list_view_mode". They pick the page layout in
     * initViews(ViewGroup, ListHolder), the adapter type in initGameAdapters, and the image sizes
     * in initOptions.
     */
    public static final int VIEWMODE_LIST = 0;
    public static final int VIEWMODE_GRID = 1;
    public static final int VIEWMODE_STAGGERED_GRID = 2;

    /**
     * Request codes passed to the database email helpers. For either code, onActivityResult
     * deletes the upgrade tool's temporary files.
     */
    static final int EMAIL_DB_BACKUP = 1352;
    static final int EMAIL_DB_ALRIGHT = 14;

    /**
     * Request codes for the database upgrade message dialogs; they only serve to tell those
     * dialogs apart.
     */
    static final int DB_UPGRADE_ALRIGHT_P1 = 477223;
    static final int DB_UPGRADE_ALRIGHT_P1_1 = 477224;
    static final int DB_UPGRADE_ALRIGHT_P1_2 = 477225;
    static final int DB_UPGRADE_ALRIGHT_P2 = 477226;

    /**
     * Bits of mTabModeSelection that choose which tables get the current tab mode.
     * isTabModeSelection tests table.ordinal() + 1 against the stored value, so these two values
     * match ordinals 0 and 1.
     */
    public static final int TABMODESELECTION_COLLECTION = 1; //2^0
    public static final int TABMODESELECTION_WISH_LIST = 2; //2^1

    /**
     * Broadcast action that makes a resumed instance call onOk and rebuild its tabs. The receiver
     * is registered only between onResume and onPause.
     */
    public static final String ACTION_REFRESH = "com.elrilin.vgcollectiontracker.library.GameListPager.REFRESH";

    /**
     * Intent extras read by handleIntent, which uses them to show an import result or a plain
     * message after launch.
     */
    public static final String INTENT_EXTRA_TITLE = "title";
    public static final String INTENT_EXTRA_MESSAGE_IMPORT_RESULT_DIALOG = "msg_import_result_dialog";
    public static final String INTENT_EXTRA_MSG = "message";
    public static final String INTENT_EXTRA_SUCCESS_IMPORT_RESULT_DIALOG = "success_import_result_dialog";
    /**
     * Boolean extra checked in onPostCreate. When set, the upgrade report is shown once and the
     * extra is then removed from the intent.
     */
    public static final String INTENT_EXTRA_DB_UPGRADE_TODAY = "dbupgradetoday";
    private static final int MY_STORAGE_PERMISSION_REQUEST = 1537;
    /**
     * Back-press helper: onBackPressed exits only when its click() reports a double click, and
     * otherwise shows the "Press again to exit" toast.
     */
    private DoubleClicker doubleClicker = new DoubleClicker("Press again to exit").setToast(this);
    /**
     * Set when jumping to the wish list from the release-date prompt. Every GetGamesTask receives
     * it, and executeGetGamesTask clears it once a wish-list page load has been queued.
     */
    private boolean movePosToReleased = false;

    /**
     * Request codes of the two box-art recovery dialogs, matched in onDialogButtonClick.
     */
    private static final int LOST_BOX_ART = 7778;
    private static final int LOST_BOX_ART2 = 7179;
    /**
     * Tab modes that apply only to the collection table. While one of these is active,
     * initListHolders gives every other table TABMODE_DEFAULT.
     */
    public static final int[] GAME_COLL_TABMODES = new int[]{
        TABMODE_DEFAULT, TABMODE_VARIED, TABMODE_LOCATIONS
        , TABMODE_PERSONS, TABMODE_PURCHASE_LOCATIONS
    };
    /**
     * Pool of tips; onResume shows a random one when its shouldShow check passes.
     */
    private Tips tips = TipFactory.createTips(this, 50);
    private boolean isFastScrollEnabled;
    /**
     * Remembers the page last selected for each tab mode. calcPos turns that memory back into a
     * pager index after the holders are rebuilt.
     */
    private PosHist posHist = new PosHist();
    private TabLayout tabIndicator;

    /**
     * Item indexes of the about dialog's list, matched in handleAbout. They follow the order of
     * the items in the info_array resource.
     */
    static final int CREDITS =0;
    static final int CONTACT=1;
    static final int CHANGELOG=2;
    protected DBUpgradeAlrightTool dbUpgradeAlrightTool = new DBUpgradeAlrightTool(this);
    protected static final String APACHE_LICENSE_TAG = "<!-- <include apache license> -->";
    /**
     * Task IDs for CursorToStringTask. onCursorToStringFinished uses them to decide whether the
     * rendered text of the highlighted games is shared or shown in a delete, duplicate or move
     * prompt.
     */
    static final int CURSOR_TO_STRING_SHARE = 11;
    static final int CURSOR_TO_STRING_DEL = 12;
    static final int CURSOR_TO_STRING_DUP = 13;
    static final int CURSOR_TO_STRING_MOV = 14;
    private static final boolean ENABLE_SCROLL_LISTENERS = true;
    /**
     * Created lazily by getOnScrollListener and shared by the list, grid or recycler view of every
     * page.
     */
    private CustomOnScrollListener scrollListener;
    /**
     * Target box art sizes per view mode, computed in preInit before initListOptions runs, because
     * initOptions picks one of them.
     */
    private BoxArtSize targetImageSizeList;
    private BoxArtSize targetImageSizeGrid;
    private BoxArtSize targetImageSizeStaggeredGrid;
    /**
     * Queue of running page loads. refreshTabs, destroyItem and closeObjects cancel its tasks. It
     * stays null until initGetGamesTasksQueue runs near the end of onBaseCreate.
     */
    protected GetGamesTaskQueue getGamesTaskQueue;
    /**
     * Current tab mode, tab mode selection bits and view mode, loaded from preferences by
     * initListOptions.
     */
    protected int mTabMode;
    protected int mViewMode;

    protected DatabaseConnector dbConnector = DatabaseConnector.getInstance();
    protected int mTabModeSelection;
    /**
     * Active contextual action mode, or null. Many methods branch on it; ActionModeCallback sets
     * it when the mode is created and clears it when the mode is destroyed.
     */
    protected ActionMode mMode;
    /**
     * searchEditText and shouldShowSearchBar come from saved state and are applied once in
     * initViews. keywords is the trimmed search text that every load and every tab value query
     * filters on.
     */
    protected String searchEditText;
    protected String keywords;
    protected boolean shouldShowSearchBar;
    protected ViewPager mPager;
    protected MyEditText searchEdit;
    protected View searchLayout;
    /**
     * First visible position and offset to restore on the next load of the current page.
     * restoreListPosition consumes the value and sets it back to null.
     */
    protected int[] savedListPos = null;
    /**
     * Page index computed from position history in initListHolders. getDefaultPagerItem uses it
     * whenever it is not negative.
     */
    protected int defaultPos = -1;
    protected ImportDataServiceHelper importServiceHelper;
    /**
     * Placeholder and target size options built by initOptions and given to every adapter through
     * its helper builder.
     */
    protected DisplayImageOptions options;
    /**
     * Shows the floating action menu when the app bar is fully expanded and hides it when the bar
     * is collapsed. Intermediate states leave the menu as it is.
     */
    AppBarStateChangeListener appBarStateChangeListener = new AppBarStateChangeListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, State state) {
            if (state == State.COLLAPSED) {
                setFABVisibility(false);
            } else if (state == State.EXPANDED) {
                setFABVisibility(true);
            }
        }
    };
    /**
     * Detail column selections for collection rows and wish-list rows. Both are refreshed with the
     * current view mode before any adapter is built.
     */
    protected WhichDetailsToShow whichDetailsToShowColl;
    protected WhichDetailsToShow whichDetailsToShowWish;
    /**
     * True only on a first launch, as detected by showChangeLog. It suppresses the changelog, the
     * upgrade report, the release and backup prompts, and tips.
     */
    protected boolean mIsNewUser;
    /**
     * Pages of the pager in tab order. initListHolders rebuilds the list, and the rest of the
     * class indexes it by pager position.
     */
    protected ListHolderList mListHolders;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleOnReceive(context, intent);
        }
    };
    /**
     * Set in onBaseCreate. It is cleared whenever another screen is launched through getNewIntent
     * or from the settings item. onNewIntent refreshes only while it is false, so coming back from
     * such a screen rebuilds the tabs.
     */
    protected boolean wasOnCreateCalled;

    /**
     * Posted from onResume when the device is online. Outside developer mode, pending crash
     * reports take priority over the app rating prompt. onPause removes the runnable if it has not
     * run yet.
     */
    Runnable showADialog = new Runnable() {
        @Override
        public void run() {
            if (!VGCTApplication.isDeveloperMode() && ErrorReporter.getInstance().hasErrors()) {
                promptToSendCrashReport();
            } else if (!VGCTApplication.isDeveloperMode()) {
                showAppRateDialog();
            }
        }
    };
    /**
     * Handles the floating action menu buttons by view id. Nothing happens while an import or
     * export runs. The menu is closed without animation one second after the click.
     */
    View.OnClickListener onFabClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Despite its name, this holds the clicked view's id, not a list position.
            int pos = v.getId();
            if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
                return;
            }

            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fabMenu.close(false);
                }
            }, 1000);

            if (pos == R.id.addManually) {
                launchManualAddGameActivity();
            } else if (pos == R.id.addFromTheGamesDB) {
                // Both online search screens receive the current table, create mode, a default
                // platform when the page is a platform tab, and the search bar text as the
                // starting query when that text is not empty.
                ListHolder holder = getCurrentHolder();
                Intent in = getNewIntent(getActivityClasses().getTheGamesDBSearchListClass());
                in.putExtra(KEY_GAME_TABLE, holder.getGameTable());
                in.putExtra("writeMode", WriteMode.CREATE);
                addDefaultExtra(in, holder, Table.PLATFORMS);
                String str = searchEdit.getText().toString();
                if (!Utils.isEmpty(str)) {
                    in.putExtra("strSearch", str);
                }
                startActivityCustom(in);
            } else if (pos == R.id.addFromGiantBomb) {
                ListHolder holder = getCurrentHolder();
                Intent in = getNewIntent(getActivityClasses().getGiantBombSearchListClass());
                in.putExtra(KEY_GAME_TABLE, holder.getGameTable());
                in.putExtra("writeMode", WriteMode.CREATE);
                addDefaultExtra(in, holder, Table.PLATFORMS);
                String str = searchEdit.getText().toString();
                if (!Utils.isEmpty(str)) {
                    in.putExtra("strSearch", str);
                }
                startActivityCustom(in);
            } else if (pos == R.id.addFromAmazon) {
                // The barcode scanner is offered only when the device passes the API level 10
                // check; other devices get an error message.
                if (APIUtils.isCompatWithApiLevel10()) {
                    launchBarcodeScanner();
                } else {
                    showMessageLong(R.string.error_device_not_compatible);
                }
            }
        }

    };
    /**
     * Puts the current and total game counts of the current page into the toolbar subtitle.
     */
    protected void refreshSubtitle() {
        ListHolder holder = getCurrentHolder();
        refreshSubtitle(getNormalListSize(holder), getCurrentListSize(holder));
    }

    /**
     * True when this table's bit is set. The mask is ordinal + 1 because + binds tighter than &.
     * With selection 3, ordinal 0 tests 3 & 1 == 1 and ordinal 1 tests 3 & 2 == 2, so both are
     * true. With selection 1, ordinal 1 gives 0 and is false.
     */
    private boolean isTabModeSelection(int tabModeSelection, GameTable table) {
        return (tabModeSelection & table.ordinal() + 1) == table.ordinal() + 1;
    }

    /**
     * Debounced search. The text watcher reposts this runnable 250 ms after each change, so only
     * the last edit in a burst runs performSearch.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            performSearch();
        }
    };

    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle mDrawerToggle;
    NavigationView navView;


    /**
     * The order of these steps matters. showChangeLog sets mIsNewUser and may finish the activity.
     * preInit loads the options that initListHolders and initGameAdapters read. The adapters and
     * the task queue must exist before postInit attaches the pager adapter, which creates the
     * pages that start loading.
     */
    @Override
    @SuppressLint("ShowToast")
    public void onBaseCreate(Bundle savedInstanceState) {
        Utils.MyLog.d(TAG, "onCreate");
        wasOnCreateCalled = true;

        // Requests storage permission at once. If it is granted later, onRequestPermissionsResult
        // rebuilds the tabs.
        VGCTActivityCompat.requestStoragePermission(this, MY_STORAGE_PERMISSION_REQUEST);
        importServiceHelper = new ImportDataServiceHelper(this);

        if (VGCTApplication.isScreenshotMode()) {
            setTitle(R.string.app_name_general);
        }
        showChangeLog();
        initDrawerToggle();

        handleIntent();

        preInit();
        initListHolders();

        // Restores the search state and the list position from saved state. A position carried by
        // the launch intent, applied by saveListPos right after, then overrides the saved one.
        recoverValuesSavedInstanceState(savedInstanceState);
        saveListPos(getIntent());


        initViews();
        initGameAdapters(savedInstanceState);
        initGetGamesTasksQueue();

        postInit();

        test();
    }

    /**
     * Registers the app-bar state listener once the toolbar exists, so collapsing the bar hides
     * the FAB menu.
     */
    @Override
    protected void onToolbarSet() {
        getToolbarContainer().addOnOffsetChangedListener(appBarStateChangeListener);
        setToolbarScrollingEnabled(true);
    }

    /**
     * When a tint manager exists, gives the drawer's navigation view top and bottom margins equal
     * to the system bar insets, so its items sit inside the bars.
     */
    private void initNavView() {
        navView = (NavigationView) findViewById(R.id.nvView);
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navView.getLayoutParams();

        SystemBarTintManager sstm = getSystemBarTintManager();
        if (sstm != null) {
            params.bottomMargin = sstm.getConfig().getPixelInsetBottom();
            params.topMargin = sstm.getConfig().getPixelInsetTop();
        }
        navView.setLayoutParams(params);
        navView.setNavigationItemSelectedListener(this);
        onCreateNavMenu(navView.getMenu());
    }

    /**
     * Subclass hook for the drawer menu. The base version only adds the developer import item, and
     * only in developer mode.
     */
    protected void onCreateNavMenu(Menu menu) {
        if (VGCTApplication.isDeveloperMode()) {
            addDeveloperImportOption(menu);
        }
    }

    /**
     * Needs the content view set in onPreBaseCreate. It builds the navigation view first, then
     * makes the home button toggle the drawer.
     */
    private void initDrawerToggle() {
        initNavView();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    /**
     * Reached from the release-date prompt. It sorts the wish list by release date and clears the
     * wish-list bit of the tab mode selection, so the wish list becomes a single default page. It
     * rebuilds holders without touching the pager, then jumps to the wish-list page.
     */
    public void onShowRecentlyReleaseGamesClicked() {
        String orderBy = GameListUtils.generateSortingForPrefs("release_date", false);
        SharedPreferences.Editor e = prefs.edit();
        e.putString(GameTable.GAME_WISH_TABLE.getOrderByPrefsKey(), orderBy);
        // Example: a selection of 3 becomes 3 & ~2 = 1, so only the collection keeps the current
        // tab mode.
        mTabModeSelection &= (~TABMODESELECTION_WISH_LIST);
        e.putInt("tab_mode_selection2", mTabModeSelection);
        e.apply();
        // Holders and adapters are rebuilt but refreshViewPager is skipped; the pager is updated
        // right after, with the chosen position.
        refreshTabs(false, true, true);
        // The next wish-list load passes this flag to its GetGamesTask, and executeGetGamesTask
        // then clears it.
        movePosToReleased = true;
        mPager.getAdapter().notifyDataSetChanged();

        int index = -1;
        for (int i = 0; i < mListHolders.size(); i++) {
            ListHolder holder = mListHolders.get(i);
            if (holder.getName() == ListHolderName.WISH_LIST) {
                index = i;
                break;
            }
        }

        // Without a wish-list page there is nothing to select; developer builds also show a toast.
        if (index == -1) {
            Utils.MyLog.d("errorhandleonshowrece", "" + index);
            if (VGCTApplication.isDeveloperMode()) {
                showMessageLong("error");
            }
            return;
        }
        currentPagerPosition = index;
        mPager.setCurrentItem(currentPagerPosition, true);
        // Repopulates the pages around the new position that are flagged for refresh, then
        // highlights the matching tab.
        getMyPagerAdapter().simpleRefresh();
        showSelectedTab();
    }

    /**
     * Runs the release-date check and shows its dialog. Answers come back to onDialogButtonClick
     * and are matched by ReleaseDateChecker.TAG.
     */
    private void checkReleasedGames() {
        new ReleaseDateChecker(this).check().showDialog();
    }

    /**
     * When the report was already sent, the positive button starts disabled.
     */
    void showDatabaseUpgradeAlrightP1(boolean sent) {
        MessageDialogFragment f = MessageDialogFragment
                .newInstance(DB_UPGRADE_ALRIGHT_P1);
        f.setTitle(R.string.db_upgrade_alright_p1_title);
        f.setMessage(R.string.db_upgrade_alright_p1_msg);
        f.setPositiveButton(R.string.yes);
        f.setNegativeButton(R.string.no);
        if (sent) {
            f.setPositiveButtonEnabled(false);
        }
        showDialog(f);
    }

    void showDatabaseUpgradeAlrightP1_1() {
        MessageDialogFragment f = MessageDialogFragment
                .newInstance(DB_UPGRADE_ALRIGHT_P1_1);
        f.setTitle(R.string.db_upgrade_alright_p1_1_title);
        f.setMessage(R.string.db_upgrade_alright_p1_1_msg);
        f.setPositiveButton(R.string.ok);
        showDialog(f);
    }

    void showDatabaseUpgradeAlrightP1_2() {
        MessageDialogFragment f = MessageDialogFragment
                .newInstance(DB_UPGRADE_ALRIGHT_P1_2);
        f.setTitle(R.string.db_upgrade_alright_p1_2_title);
        f.setMessage(R.string.db_upgrade_alright_p1_2_msg);
        f.setPositiveButton(R.string.ok);
        showDialog(f);
    }

    /**
     * Shown from onPostCreate when the launch intent marks an upgrade made today.
     */
    void showDatabaseAfterUpgradeReport() {
        MessageDialogFragment f = MessageDialogFragment.newInstance();
        f.setTitle("Database Upgraded");
        f.setMessage("Successfully upgraded database version to v132.");
        f.setPositiveButton(R.string.ok);
        showDialog(f);
    }

    /**
     * Runs the launch prompts after onCreate: first the upgrade report, then the release check,
     * then the backup reminder. New users get none of them. The release check and the backup
     * reminder are also skipped while a dialog is showing.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state restored during creation.
        mDrawerToggle.syncState();

        Intent i = getIntent();
        if (!mIsNewUser && i.getBooleanExtra(INTENT_EXTRA_DB_UPGRADE_TODAY, false)) {
            showDatabaseAfterUpgradeReport();
            // Removing the extra makes any later check of this intent skip the report.
            i.removeExtra(INTENT_EXTRA_DB_UPGRADE_TODAY);
        }

        if (!mIsNewUser && !isDialogShowing()) {
            checkReleasedGames();
        }
        if (!mIsNewUser && !isDialogShowing()) {
            new BackupScheduler(this).promptIfShould();
        }
    }

    /**
     * Wraps the box-art redownloader for showAsyncTaskDialog. create builds the task against the
     * dialog's TaskFragment, and execute starts it, so execute relies on create having run first.
     */
    AsyncTaskContainer getBoxArtRecoverTask() {
        return new AsyncTaskContainer() {
            StartBoxArtRedownloaderTask task;

            @Override
            public void execute() {
                task.execute();
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new StartBoxArtRedownloaderTask(taskFragment);
                return task;
            }
        };
    }

    private void startRecoverBoxArtTask() {
        showAsyncTaskDialog(getBoxArtRecoverTask());
    }

    /**
     * Only the two database email requests are handled; the temporary files are deleted whatever
     * the result code is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == EMAIL_DB_ALRIGHT || requestCode == EMAIL_DB_BACKUP) {
            dbUpgradeAlrightTool.deleteTemp();
        }
    }

    /**
     * Routes message dialog answers. The release dialog is matched by its tag, the others by
     * request code. On the second box-art dialog, No snoozes the automatic check by storing now
     * plus 14 days in dataCheckImageDataGone. Because checkImageDataGone adds one more day to the
     * stored time, the next check runs once 15 days have passed.
     */
    @Override
    public void onDialogButtonClick(MessageDialogFragment fragment, int requestCode, int which) {
        if (fragment.getTag() != null && fragment.getTag().equals(ReleaseDateChecker.TAG)) {
            if (which == Dialog.BUTTON_POSITIVE) {
                onShowRecentlyReleaseGamesClicked();
            }
        } else if (requestCode == LOST_BOX_ART) {
            if (which == Dialog.BUTTON_POSITIVE) {
                startRecoverBoxArtTask();
            }
        } else if (requestCode == LOST_BOX_ART2) {
            if (which == Dialog.BUTTON_POSITIVE) {
                startRecoverBoxArtTask();
            } else if (which == Dialog.BUTTON_NEGATIVE) {
                // 2 weeks later
                VGCTApplication.getPermPrefs()
                        .edit()
                        .putLong("dataCheckImageDataGone",
                                Utils.addDays(new Date(), 14).getTime())
                        .apply();
            }
        }
    }

    /**
     * Shows a one-off dialog from launch extras. An import result takes priority: it is either a
     * success dialog or a non-cancelable failure message. Otherwise a plain title and message are
     * shown. The success flag is removed after use, so this intent no longer triggers the result
     * dialog.
     */
    protected void handleIntent() {
        if (getIntent().hasExtra(INTENT_EXTRA_SUCCESS_IMPORT_RESULT_DIALOG)) {
            String msg = getIntent().getStringExtra(INTENT_EXTRA_MESSAGE_IMPORT_RESULT_DIALOG);
            MyDialogFragment f;
            if (getIntent().getBooleanExtra(INTENT_EXTRA_SUCCESS_IMPORT_RESULT_DIALOG, false)) {
                f = ImportTaskResultDialog.newInstance(msg);
            } else {
                MessageDialogFragment fMD = MessageDialogFragment.newInstance();
                fMD.setTitle(R.string.import_task_failed);
                fMD.setMessage(msg);
                fMD.setCancelable(false);
                fMD.setPositiveButton(R.string.ok);
                f = fMD;
            }
            showResultDialog(f);
            getIntent().removeExtra(INTENT_EXTRA_SUCCESS_IMPORT_RESULT_DIALOG);
        } else if (getIntent().hasExtra(INTENT_EXTRA_MSG)) {
            String msg = getIntent().getStringExtra(INTENT_EXTRA_MSG);
            String title = getIntent().getStringExtra(INTENT_EXTRA_TITLE);
            MessageDialogFragment f = MessageDialogFragment.newInstance();
            f.setTitle(title);
            f.setMessage(msg);
            f.setPositiveButton(R.string.ok);
            showDialog(f);
        }
    }

    /**
     * Starts the import service with the task ID, an optional backup file path and the forced
     * flag.
     */
    protected void startImportTask(int taskID, File file) {
        startImportTask(taskID, file, false);
    }


    protected void startImportTask(int taskID, File file, boolean forcedImport) {
        Bundle extras = new Bundle();
        extras.putInt("task_ID", taskID);
        if (file != null) {
            extras.putString("backup_db_file", file.getPath());
        }
        extras.putBoolean("forced_import", forcedImport);
        importServiceHelper.start(extras);
    }

    /**
     * Share text lists the highlighted games ordered by platform and then title. The delete, move
     * and duplicate prompts order by title and then platform instead.
     */
    private AsyncTaskContainer getCursorToStringTaskShare() {
        return getCursorToStringTask(CURSOR_TO_STRING_SHARE
                , Table.PLATFORMS.getNameColumnRef() + ", title", getQuickListColumns());
    }

    private AsyncTaskContainer getCursorToStringTask(final int taskID) {
        return getCursorToStringTask(taskID
                , "title, " + Table.PLATFORMS.getNameColumnRef(), getQuickListColumns());
    }

    /**
     * The anonymous class's field initializers capture the table and the highlighted IDs when the
     * container is built, before the dialog runs, so later selection changes do not alter the job.
     */
    private AsyncTaskContainer getCursorToStringTask(final int taskID, final String orderBy, final String[] columns) {
        return new AsyncTaskContainer() {
            CursorToStringTask task;
            GameTable gameTable = getCurrentHolder().getGameTable();
            long[] ids = getCurrentAdapter().getHighlightedItemManager()
                    .getHighlightedItemIds();

            @Override
            public void execute() {
                task.execute(gameTable, ids
                        , columns, orderBy);
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new CursorToStringTask(
                        taskFragment, taskID);
                return task;
            }
        };
    }

    /**
     * Uses the same capture-at-build rule. The flag tells the delete task whether to remove the
     * games' box art files too.
     */
    private AsyncTaskContainer getDeleteTask(final boolean chkDeleteImagefilesBoolean) {
        return new AsyncTaskContainer() {
            DeleteMulitpleGamesTask task;
            boolean chkDelete = chkDeleteImagefilesBoolean;
            GameTable gameTable = getCurrentHolder().getGameTable();
            long[] ids = getCurrentAdapter().getHighlightedItemManager().getHighlightedItemIds();

            @Override
            public void execute() {
                task.execute(gameTable, ids, chkDelete);
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new DeleteMulitpleGamesTask(taskFragment);
                return task;
            }
        };
    }

    /**
     * Duplicates the captured games; the flag chooses whether their box art is copied.
     */
    private AsyncTaskContainer getDuplicateGamesTask(final boolean boolCopyBoxArt) {
        return new AsyncTaskContainer() {
            DuplicateGamesTask task;
            GameTable gameTable = getCurrentHolder().getGameTable();
            long[] ids = getCurrentAdapter().getHighlightedItemManager().getHighlightedItemIds();

            @Override
            public void execute() {
                task.execute(gameTable, ids, boolCopyBoxArt);
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new DuplicateGamesTask(taskFragment);
                return task;
            }
        };
    }

    /**
     * Moves the captured games between the two given tables, which are handed to the task when
     * create runs.
     */
    private AsyncTaskContainer getMoveTask(final GameTable moveFromGameTable, final GameTable moveToGameTable) {
        return new AsyncTaskContainer() {
            MoveGamesTask task;
            long[] ids = getCurrentAdapter().getHighlightedItemManager().getHighlightedItemIds();

            @Override
            public void execute() {
                task.execute(ids);
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new MoveGamesTask(taskFragment, moveFromGameTable, moveToGameTable);
                return task;
            }
        };
    }

    /**
     * Export container. It takes no arguments and is started through Utils.executeAsyncTask.
     */
    private AsyncTaskContainer getExportTask() {
        return new AsyncTaskContainer() {
            ExportDatabaseToSDTask task;

            @Override
            public void execute() {
                Utils.executeAsyncTask(task);
            }

            @Override
            public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
                task = new ExportDatabaseToSDTask(taskFragment);
                return task;
            }
        };
    }

    /**
     * Any refresh broadcast goes through onOk, which rebuilds the tabs and returns to the default
     * page.
     */
    protected void handleOnReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Utils.MyLog.d(TAG, "onReceive: " + action);
        if (ACTION_REFRESH.equals(action)) {
            onOk();
        }
    }

    /**
     * Cancels a pending crash or rating prompt and stops listening for refresh broadcasts;
     * onResume registers the receiver again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getHandler().removeCallbacks(showADialog);
        unregisterReceiver(receiver);
    }

    /**
     * The receiver is registered before the early return because onPause always unregisters it,
     * and unregistering a receiver that was never registered throws. While an import or export
     * runs, no prompt or tip is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH);
        registerReceiver(receiver, filter);
        if (VGCTApplication.getInstance().isImportingOrExporting(false)) {
            return;
        }
        if (Utils.isOnline()) {
            this.getHandler().post(showADialog);
        }

        // A random tip appears only for existing users, and only when neither a dialog nor another
        // tip is showing.
        if (!mIsNewUser && !isDialogShowing() && !isDialogShowing(Tip.TAG)) {
            Tip tip = tips.getRandomTip();
            if (tip != null && tip.shouldShow(this)) {
                tip.show(GameListPager.this);
            }
        }
    }

    /**
     * Non-cancelable prompt: Send mails the stored reports, and cancel deletes them.
     */
    private void promptToSendCrashReport() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this)
                .setTitle("Crash Report Available")
                .setPositiveButton("Send...", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorReporter.getInstance().CheckErrorAndSendMail(GameListPager.this);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ErrorReporter.getInstance().deleteReports();
                    }
                });
        String message =
                "Would you like to email the crash report?\n"
                        + "It is strongly recommended that you do this. You can choose the email app yourself.\n\n"
                        + "Note: If you press cancel, the crash report will be deleted.";
        mDialogUtils.setBigMessageIfNeeded(adb, message);
        adb.setCancelable(false).create().show();
    }

    @Override
    protected int getActionBarColorResource() {
        return R.color.ab_background_color;
    }

    /**
     * Only the storage request is handled, and every result must be granted. On success the tabs
     * are rebuilt to the default page, but only once the task queue exists, because refreshTabs
     * cancels the queue's tasks. A denial shows a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] results) {
        if (requestCode != MY_STORAGE_PERMISSION_REQUEST) {
            return;
        }
        if (results != null) {
            boolean granted = true;
            for (int i : results) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                if (getGamesTaskQueue != null) {
                    refreshTabs(true);
                }
            } else {
                String msg = "The app needs those permissions for box art and backups. Please enable them.";
                MyToast.newInstance().showLong(msg);
            }
        }
    }

    /**
     * Dialog for MOVED_DIALOG, built through onCreateDialog. It warns about restricted SD card
     * access and asks the user to change the storage dir, with the default storage path formatted
     * into the message.
     */
    private AlertDialog getSDCardRestrictedWarningDialog() {
        String message = getString(R.string.warning_kitkat_sdcard) + ". So please change the location of the app storage dir in the Storage settings.";
        AlertDialog.Builder b = new AlertDialog.Builder(GameListPager.this).setTitle("Attention!").setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(R.string.ok, null);
        mDialogUtils.setBigMessage(b, Utils.formatString(message, IOUtils.DEFAULT_STORAGE_PATH));
        return b.create();
    }

    /**
     * Sets the content view before onBaseCreate, so the drawer, pager and search views exist when
     * initDrawerToggle and initViews look them up.
     */
    @Override
    public void onPreBaseCreate() {
        setContentView(R.layout.gamelist_pager_drawer_layout);
    }

    @Override
    protected ViewGroup getViewGroupForPadding() {
        return (ViewGroup) findViewById(R.id.overview_coordinator_layout);
    }

    FloatingActionMenu fabMenu;
    /**
     * All FAB menu buttons share onFabClick.
     */
    private void initfab() {
        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        Utils.setOnClickListener(fabMenu, onFabClick);
    }

    protected void preInit() {
        initfab();
        targetImageSizeList = ImageUtils.getRightImageSizeList(0, 0);
        targetImageSizeGrid = ImageUtils.getRightImageSizeGrid();
        targetImageSizeStaggeredGrid = ImageUtils.getRightImageSizeStaggeredGrid();
        // Fast scroll is on unless the preference turns it off; the value picks the recycler
        // layout and the list fast scroller.
        isFastScrollEnabled = prefs.getBoolean("chkFastScroll", true);

        whichDetailsToShowColl = new WhichDetailsToShow(GameTable.GAME_COLLECTION_TABLE);
        whichDetailsToShowWish = new WhichDetailsToShow(GameTable.GAME_WISH_TABLE);
        initListOptions();
        refreshWhichDetailsToShowObjs();
    }

    /**
     * A stored tab mode selection of 0 means nothing was chosen; initListHolders treats it as the
     * collection bit.
     */
    protected void initListOptions() {
        mTabMode = prefs.getInt("gamelistpager_mode", TABMODE_DEFAULT);
        mTabModeSelection = prefs.getInt("tab_mode_selection2", 0);
        mViewMode = prefs.getInt("game_list_view_mode", VIEWMODE_LIST);
        initOptions();
    }

    protected void refreshWhichDetailsToShowObjs() {
        refreshWhichDetailObject(whichDetailsToShowColl);
        refreshWhichDetailObject(whichDetailsToShowWish);
    }

    protected void refreshWhichDetailObject(WhichDetailsToShow obj) {
        obj.setViewMode(mViewMode).refresh();
    }



    /**
     * Returns the history-based page when one is known. Otherwise it returns page 0 in the default
     * tab mode and the middle page in split modes, for example index 3 of 7 pages.
     */
    protected int getDefaultPagerItem() {
        if (defaultPos >= 0) {
            return defaultPos;
        }
        if (mTabMode == TABMODE_DEFAULT) {
            return 0;
        } else {
            return mListHolders.size() / 2;
        }
    }

    /**
     * Only the first creation in the process takes the default page; after that, the static
     * position survives activity restarts. Linking the TabLayout to the pager gives one tab per
     * holder, titled by getPageTitle.
     */
    protected void postInit() {
        if (SHOULD_SET_PAGER_POS) {
            currentPagerPosition = getDefaultPagerItem();
            SHOULD_SET_PAGER_POS = false;
        }
        MyPagerAdapter pagerAdapter = new MyPagerAdapter();
        mPager.setAdapter(pagerAdapter);
        tabIndicator = (TabLayout) findViewById(R.id.titles);
        tabIndicator.setupWithViewPager(mPager);
        moveToCurrentItem();
    }

    protected void moveToCurrentItem() {
        mPager.setCurrentItem(currentPagerPosition, false);
    }

    protected void initGetGamesTasksQueue() {
        getGamesTaskQueue = new GetGamesTaskQueue();
    }


    /**
     * Builds text such as "12/40 games", or "40 games" when nothing is filtered out. Special pages
     * are prefixed with the table's plural label and a bar. Nothing happens until the page's list
     * view exists.
     */
    protected void refreshSubtitle(long normalSize, long currentSize) {
        ListHolder holder = getCurrentHolder();
        if (holder.getListViewObject().getViewGroup() != null) {
            StringBuilder sb = new StringBuilder();

            if (Utils.contains(holder.getName(), GameListConstants.SPECIAL_LISTHOLDERNAMES)) {
                sb.append(holder.getGameTable().getLabelPlural()).append(" | ");
            }

            boolean same = normalSize == currentSize;
            sb.append(currentSize);
            if (!same) {
                sb.append("/").append(normalSize);
            }
            sb.append(" games");
            setSubtitleText(sb.toString());
        }
    }

    /**
     * Does nothing when there is no action bar.
     */
    protected void setSubtitleText(String subtitle) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setSubtitle(subtitle);
        }
    }

    /**
     * Row count of the holder's query, taken from the database rather than the adapter. Comparing
     * it with the adapter count shows whether filters hide rows.
     */
    protected long getNormalListSize(ListHolder holder) {
        return dbConnector.getRowCount(holder);
    }

    /**
     * Returns 0 while the holder has no adapter.
     */
    protected long getCurrentListSize(ListHolder holder) {
        BaseGameListAdapter adapter = holder.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    /**
     * An empty bundle is treated as no saved state.
     */
    protected void recoverValuesSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.size() > 0) {
            searchEditText = savedInstanceState.getString(KEY_SEARCHEDIT_TEXT);
            shouldShowSearchBar = savedInstanceState.getBoolean(KEY_SHOULD_SHOW_SEARCHBAR);
            keywords = savedInstanceState.getString(KEY_KEYWORDS);
            savedListPos = savedInstanceState.getIntArray(KEY_GAMELIST_POSITION);
        }
    }

    /**
     * Looks up the default record whose id is stored under the given key. A null key, a missing
     * key, or an id of 0 or below yields null.
     */
    protected BaseObject getDefaultObject(Table table, String defaultPrefKey) {
        if (defaultPrefKey == null) {
            return null;
        }
        long defaultID = prefs.getLong(defaultPrefKey, 0L);
        return defaultID > 0 ? DAOFactory.createDAO(table)
                .fetchEntry(defaultID) : null;
    }

    /**
     * Called by showChangeLog once for each version number crossed during an update; empty here.
     */
    protected void executeVersionCodeBasedActions(int versionCode) {
    }

    /**
     * Appends the pages for one table in the given tab mode. Split modes get their distinct values
     * through a TabCreator that reads the table's filter preference, the selected detail columns
     * and the current keywords. Genres, themes and tags are multi-valued association columns.
     * TABMODE_VARIED adds four fixed collection pages. Every other mode, TABMODE_DEFAULT included,
     * adds one page for the whole table.
     */
    protected void handleListHolder(GameTable table, final int tabMode) {

        final String[] columnFilter = getWhichDetailsToShow(table).getSelectedColumns();
        final SharedPreferences sharedPrefs = VGCTApplication.getFilterPrefs(table);

        if (tabMode == TABMODE_PLATFORMS) {
            final BaseObject defaultPlatform = getDefaultObject(
                    Table.PLATFORMS, "defaultPlatformID");
            tabs(table, Table.PLATFORMS.getNameColumnRef(), false,
                    new TabCreator() {

                        @Override
                        public void onListHolderAdded(String value) {
                            handleListHolderAdded(defaultPlatform, value);
                        }

                        @Override
                        public List<String> getArrayList() {
                            String platformFilter = sharedPrefs.getString("platform_filter",
                                    null);
                            return dbConnector.getAllValuesForTabs(table,
                                    Table.PLATFORMS, platformFilter, columnFilter, keywords,
                                    false);
                        }
                    }, ListHolderName.PLATFORM);
        } else if (tabMode == TABMODE_GENRES) {
            tabs(table, AssociationTable.GAME_GENRE_TABLE.getFieldForNamesAlias(), true,
                    new TabCreator() {

                        @Override
                        public void onListHolderAdded(String value) {
                        }

                        @Override
                        public List<String> getArrayList() {
                            String genreFilter = sharedPrefs.getString("genre_filter",
                                    null);
                            return dbConnector.getAllValuesForTabs(table, Table.GENRES,
                                    genreFilter, columnFilter, keywords, true);
                        }
                    }, ListHolderName.GENRE);
        } else if (tabMode == TABMODE_THEMES) {
            tabs(table, AssociationTable.GAME_THEME_TABLE.getFieldForNamesAlias(), true,
                    new TabCreator() {

                        @Override
                        public void onListHolderAdded(String value) {
                        }

                        @Override
                        public List<String> getArrayList() {
                            String filter = sharedPrefs.getString("theme_filter",
                                    null);
                            return dbConnector.getAllValuesForTabs(table, Table.THEMES,
                                    filter, columnFilter, keywords, true);
                        }
                    }, ListHolderName.THEME);
        } else if (tabMode == TABMODE_TAGS) {
            tabs(table, AssociationTable.GAME_TAG_TABLE.getFieldForNamesAlias(), true,
                    new TabCreator() {

                        @Override
                        public void onListHolderAdded(String value) {
                        }

                        @Override
                        public List<String> getArrayList() {
                            String tagsFilter = sharedPrefs.getString("tag_filter", null);
                            return dbConnector.getAllValuesForTabs(table, Table.TAGS,
                                    tagsFilter, columnFilter, keywords, true);
                        }
                    }, ListHolderName.TAG);
        } else if (tabMode == TABMODE_LOCATIONS) {
            final BaseObject defaultLocation = getDefaultObject(
                    Table.LOCATIONS, "defaultLocationID");
            tabs(table, Table.LOCATIONS.getNameColumnRef(), false, new TabCreator() {

                @Override
                public void onListHolderAdded(String value) {
                    handleListHolderAdded(defaultLocation, value);
                }

                @Override
                public List<String> getArrayList() {
                    String locationFilter = sharedPrefs.getString("location_filter",
                            null);
                    return dbConnector.getAllValuesForTabs(table, Table.LOCATIONS,
                            locationFilter, columnFilter, keywords, false);
                }
            }, ListHolderName.LOCATION);
        } else if (tabMode == TABMODE_PERSONS) {
            // Person tabs get a dedicated selection in tabs() that matches either the loaned-to
            // person or the borrowed-from person.
            tabs(table, Table.PERSONS.getNameColumnRef(), false, new TabCreator() {

                @Override
                public void onListHolderAdded(String value) {
                    handleListHolderAdded((BaseObject) null, value);
                }

                @Override
                public List<String> getArrayList() {
                    String loanedToFilter = sharedPrefs.getString("loaned_to_filter",
                            null);
                    return dbConnector.getAllValuesForTabs(table, Table.PERSONS,
                            loanedToFilter, columnFilter, keywords, false);
                }
            }, ListHolderName.PERSON);
        } else if (tabMode == TABMODE_FORMATS) {
            final BaseObject defaultFormat = getDefaultObject(
                    Table.FORMATS, "defaultFormatID");
            tabs(table, Table.FORMATS.getNameColumnRef(), false, new TabCreator() {

                @Override
                public void onListHolderAdded(String value) {
                    handleListHolderAdded(defaultFormat, value);
                }

                @Override
                public List<String> getArrayList() {
                    String versionGroupFilter = sharedPrefs.getString(
                            "version_filter", null);
                    return dbConnector.getAllValuesForTabs(table, Table.FORMATS,
                            versionGroupFilter, columnFilter, keywords, false);
                }
            }, ListHolderName.FORMAT);
        } else if (tabMode == TABMODE_REGION_CODES) {
            final BaseObject defaultRegionCode = getDefaultObject(
                    Table.REGION_CODES, "defaultRegionCodeID");
            tabs(table, Table.REGION_CODES.getNameColumnRef(), false, new TabCreator() {

                @Override
                public void onListHolderAdded(String value) {
                    handleListHolderAdded(defaultRegionCode, value);
                }

                @Override
                public List<String> getArrayList() {
                    String regionCodeFilter = sharedPrefs.getString("region_code_filter",
                            null);
                    return dbConnector.getAllValuesForTabs(table,
                            Table.REGION_CODES, regionCodeFilter, columnFilter, keywords,
                            false);
                }
            }, ListHolderName.REGION_CODE);
        } else if (tabMode == TABMODE_PURCHASE_LOCATIONS) {
            tabs(table, Table.PURCHASE_LOCATIONS.getNameColumnRef(), false, new TabCreator() {

                @Override
                public void onListHolderAdded(String value) {
                    handleListHolderAdded((BaseObject) null, value);
                }

                @Override
                public List<String> getArrayList() {
                    String boughtLocationsFilter = sharedPrefs.getString("purchase_location_filter",
                            null);
                    return dbConnector.getAllValuesForTabs(table,
                            Table.PURCHASE_LOCATIONS, boughtLocationsFilter, columnFilter,
                            keywords, false);
                }
            }, ListHolderName.PURCHASE_LOCATION);
        } else if (tabMode == TABMODE_VARIED) {
            // Fixed pages with ready-made selections from the connector. Only the collection table
            // reaches this branch, because TABMODE_VARIED is in GAME_COLL_TABMODES and other
            // tables fall back to the default mode.
            mListHolders.add(new ListHolder(GameTable.GAME_COLLECTION_TABLE, getString(R.string.borrwedlistTitle)
                    , dbConnector.getGamesBorrowedSelection(), ListHolderName.BORROWED));
            mListHolders.add(new ListHolder(GameTable.GAME_COLLECTION_TABLE, getString(R.string.loanedoutlistTitle)
                    , dbConnector.getGamesLoanedOutSelection(), ListHolderName.LOANED_OUT));
            mListHolders.add(new ListHolder(GameTable.GAME_COLLECTION_TABLE, getString(R.string.completedlistTitle)
                    , dbConnector.getGamesCompletedSelection(), ListHolderName.COMPLETED));
            mListHolders.add(new ListHolder(GameTable.GAME_COLLECTION_TABLE, getString(R.string.uncompletedlistTitle)
                    , dbConnector.getGamesUncompletedSelection(), ListHolderName.UNCOMPLETED));
        } else {
            // Default mode: one page covering the whole table with no selection. Any table other
            // than the collection is named WISH_LIST.
            ListHolderName listHolderName = table == GameTable.GAME_COLLECTION_TABLE ?
                    ListHolderName.GAME_COLLECTION : ListHolderName.WISH_LIST;
            mListHolders.add(new ListHolder(table, table.getLabelPlural(), null
                    , listHolderName));
        }
    }

    private void handleListHolderAdded(BaseObject defaultObject, String value) {
    }

    /**
     * Rebuilds mListHolders from the current tab mode and selection bits, going through GameTable
     * values in enum order, so each table's pages are contiguous. A table gets the tab mode only
     * if its bit is set and, for collection-only modes, only if it is the collection table;
     * otherwise it gets one default page. Finally the position history sets defaultPos.
     */
    protected void initListHolders() {
        mListHolders = new ListHolderList();
        // Reset before building, so getDefaultPagerItem cannot use a stale index from the old
        // holders.
        defaultPos = -1;

        boolean isGameCollectionSpecialTable = Utils.contains(mTabMode, GAME_COLL_TABMODES);
        int selectionValue = mTabModeSelection;
        // With no bits stored, the collection bit is assumed, so a fresh install still splits the
        // collection by the chosen tab mode.
        if (selectionValue == 0) {
            selectionValue = 1;
        }
        for (GameTable table : GameTable.values()) {


            boolean isTabModeSelection = isTabModeSelection(selectionValue, table);

            boolean isValid = table == GameTable.GAME_COLLECTION_TABLE || !isGameCollectionSpecialTable;
            int tabMode2 = isTabModeSelection && isValid ? mTabMode : TABMODE_DEFAULT;

            if (VGCTApplication.isDeveloperMode()) {
                System.out.println("table: " + table + "::: " + tabMode2 + "isValid: " + isValid);
            }

            handleListHolder(table, tabMode2);
        }

        defaultPos = posHist.calcPos(mListHolders, mTabMode);


    }

    /**
     * Creates one page per value. An empty or null value list becomes one page with an empty
     * value, so a split mode never shows zero pages. A null value gives an empty title whose
     * selection comes from the isNull variant and has no arguments. Any other value is bound as
     * the selection argument, wrapped in the association filter format for multi-valued columns.
     */
    private void tabs(GameTable table, String column,
                      boolean multiplePerGame, TabCreator creator, ListHolderName name) {
        List<String> values = creator.getArrayList();
        if (Utils.isEmpty(values)) {
            values = new ArrayList<>();
            values.add("");
        }
        for (String value : values) {
            String title = Utils.makeNotNull(value);
            ListHolder holder2 = new ListHolder(table, title);
            boolean isNull = (value == null);
            String mainQuerySelection;
            if (multiplePerGame) {
                mainQuerySelection = DatabaseConnector
                        .getTabSelectionMulti(column, isNull);
            } else if (name == ListHolderName.PERSON) {
                // Person pages test two columns, joined with AND on the null page and with OR
                // otherwise. The value is bound once per placeholder, so a page titled X gets the
                // arguments [X, X].
                String loanedFromQuerySelection = DatabaseConnector
                        .getTabSelectionSingle(OwnedGameColumns.PERSON_LOANED_TO_NAME_WITH_ALIAS, isNull);
                String borrowedFromQuerySelection = DatabaseConnector
                        .getTabSelectionSingle(OwnedGameColumns.PERSON_BORROWED_FROM_NAME_WITH_ALIAS, isNull);
                mainQuerySelection = loanedFromQuerySelection + (isNull ? " AND " : " OR ") + borrowedFromQuerySelection;
            } else {
                mainQuerySelection = DatabaseConnector
                        .getTabSelectionSingle(column, isNull);
            }
            holder2.setQuerySelection(mainQuerySelection);
            if (!isNull) {
                List<String> selectionArgs = new ArrayList<>();
                String mainSelectionArg = multiplePerGame ? StringUtils.format(
                        DatabaseConnector.ASSOCIATION_FILTER_FORMAT, title) : title;
                selectionArgs.add(mainSelectionArg);
                if (ListHolderName.PERSON == name) {
                    selectionArgs.add(mainSelectionArg);
                }
                holder2.setQuerySelectionsArgs(selectionArgs
                        .toArray(new String[selectionArgs.size()]));
            }
            holder2.setName(name);
            holder2.setMutliValue(multiplePerGame);
            mListHolders.add(holder2);

            // Runs after the page has been added, once per value.
            creator.onListHolderAdded(title);
        }
    }

    /**
     * Binds the pager and the search field; the search layout is the edit text itself. Text
     * changes schedule a search only once the current page has a view. The saved bar visibility
     * and text are restored without a reload.
     */
    protected void initViews() {
        mPager = (ViewPager) findViewById(R.id.gamelistpager);
        searchEdit = (MyEditText) findViewById(R.id.searchEdit);
        searchLayout = searchEdit;
        mPager.setPageMargin(Utils.convertDipToPixels(10.0F));
        mPager.addOnPageChangeListener(mOnPageChangeListener);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restoring the saved text below fires this too, but the pager has no pages yet,
                // so the current page has no view and no search is scheduled.
                if (getCurrentHolder().getViewGroup() != null) {
                    getHandler().removeCallbacks(searchRunnable);
                    getHandler().postDelayed(searchRunnable, 250);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        handleSearchBar(shouldShowSearchBar, false);
        if (searchEditText != null) {
            searchEdit.setText(searchEditText);
            searchEdit.setSelection(searchEdit.length());
        }
    }

    /**
     * Closes every holder's cursor; refreshTabs calls this before the holders are replaced.
     */
    protected void closeAllCursors() {
        for (ListHolder holder : mListHolders) {
            holder.closeCursor();
        }
    }

    protected void initGameAdapters() {
        initGameAdapters(null);
    }

    /**
     * The collection table uses its own detail settings; every other table shares the wish-list
     * settings.
     */
    private WhichDetailsToShow getWhichDetailsToShow(GameTable table) {
        return table == GameTable.GAME_COLLECTION_TABLE
                ? whichDetailsToShowColl : whichDetailsToShowWish;
    }

    /**
     * Gives every holder a fresh adapter built for its table and the view mode. Clearing the
     * pager's refresh flags makes the next simpleRefresh repopulate every loaded page. Saved
     * action-mode highlights are restored only for the current page, and the action mode itself is
     * restarted here only when that page is index 0.
     */
    protected void initGameAdapters(Bundle savedInstanceState) {
        for (ListHolder holder : mListHolders) {
            GameListAdapterHelper.Builder builder = new GameListAdapterHelper.Builder();
            GameTable table = holder.getGameTable();
            WhichDetailsToShow whichDetailsToShow = getWhichDetailsToShow(table);
            builder.setDisplayImageOptions(options)
                    .setListHolderName(holder.getName())
                    .setWhichDetailsToShow(whichDetailsToShow).setGameTable(table);
            BaseGameListAdapter adapter;
            GameListAdapterHelper glapterHelper = builder.build();
            // The staggered grid needs a recycler adapter. Lists and grids use cursor adapters
            // with the matching target box art size.
            if (mViewMode == VIEWMODE_STAGGERED_GRID) {
                adapter = new GameListRecyclerAdapter(glapterHelper, mViewMode);
            } else {
                BoxArtSize size = mViewMode == VIEWMODE_LIST ? targetImageSizeList : targetImageSizeGrid;
                adapter = new GameListCursorAdapter(this,
                        glapterHelper, mViewMode, size);
            }
            holder.setAdapter(adapter);
        }
        MyPagerAdapter myPagerAdapter = getMyPagerAdapter();
        if (myPagerAdapter != null) {
            myPagerAdapter.clearShouldRefresh();
        }
        // Restores only when the saved page index still fits in the rebuilt holder list.
        if (savedInstanceState != null && currentPagerPosition < mListHolders.size() && mListHolders.size() > 0) {
            Bundle bundle = savedInstanceState.getBundle(KEY_ACTION_MODE_STATE);
            if (bundle != null) {
                mListHolders.get(currentPagerPosition).getAdapter()
                        .getHighlightedItemManager().onRestoreInstanceState(bundle);
                if (currentPagerPosition == 0) {
                    mMode = startVGCTSupportActionMode();
                }
            }
        }
    }

    /**
     * The grid uses its target size unchanged for placeholders, while list and staggered grid
     * placeholders get a height scaled by ImageStubFactory. The options are rebuilt whenever
     * initListOptions reloads the view mode.
     */
    protected void initOptions() {

        BoxArtSize size;
        BoxArtSize imageSize;
        switch (mViewMode) {
            case VIEWMODE_GRID:
                size = targetImageSizeGrid;
                imageSize = size;
                break;
            case VIEWMODE_STAGGERED_GRID:
                size = targetImageSizeStaggeredGrid;
                imageSize = ImageStubFactory.scaleHeight(size);
                break;
            default:
                size = targetImageSizeList;
                imageSize = ImageStubFactory.scaleHeight(size);
                break;
        }
        options = new DisplayImageOptions.Builder()
                .showPlaceholders(imageSize)
                .targetSize(size)
                .build();
    }

    /**
     * Managed dialogs: only MOVED_DIALOG is known, and any other id returns null. Each created
     * dialog gets a dismiss listener that carries its id.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Dialog d = null;
        switch (id) {
            case MOVED_DIALOG:
                d = getSDCardRestrictedWarningDialog();
                break;
        }
        if (d != null) {
            d.setOnDismissListener(new MyOnDismissListener(this, id));
        }
        return d;
    }

    /**
     * Saves the current page's first visible position, the search bar visibility, the search text
     * and the keywords. While an action mode runs, it also saves the current adapter's highlighted
     * items.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Utils.MyLog.d(TAG, "onSaveInstanceState");
        // getFirstVisiblePosition returns an int array here, stored as it is and read back into
        // savedListPos.
        outState.putIntArray(KEY_GAMELIST_POSITION
                , getCurrentHolder().getListViewObject().getFirstVisiblePosition());
        outState.putBoolean(KEY_SHOULD_SHOW_SEARCHBAR, searchLayout.isShown());
        outState.putString(KEY_SEARCHEDIT_TEXT, searchEdit.getText().toString());
        outState.putString(KEY_KEYWORDS, keywords);

        BaseGameListAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            HightlightedItemManager itemManger = adapter.getHighlightedItemManager();
            if (mMode != null) {
                Bundle bundle = itemManger.onSaveInstanceState();
                outState.putBundle(KEY_ACTION_MODE_STATE, bundle);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.MyLog.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Utils.MyLog.d(TAG, "onStop");
    }


    /**
     * Closes cursors and cancels loads before the base class tears down.
     */
    @Override
    public void onDestroy() {
        Utils.MyLog.d(TAG, "onDestroy");
        closeObjects();
        super.onDestroy();
    }

    public void closeObjects() {
        closeAllCursors();
        getGamesTaskQueue.cancelAllTasks();
    }

    private void saveListPos(Intent intent) {
        if (intent.hasExtra(KEY_GAMELIST_POSITION)) {
            // An incoming list position becomes {position, 0}, meaning no offset.
            savedListPos = new int[]{intent.getIntExtra(KEY_GAMELIST_POSITION, 0), 0};
        }
    }

    /**
     * Refreshes only when the activity comes back after launching another screen. It then ends the
     * action mode, takes any position from the intent, and rebuilds the tabs, keeping the page
     * chosen by history.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.MyLog.d(TAG, "onNewIntent()");
        if (!wasOnCreateCalled) {
            Utils.MyLog.d(TAG, "onNewIntent(correct)");
            finishActionMode();
            saveListPos(intent);
            refreshTabs(false);
        }
    }

    private CustomOnScrollListener getOnScrollListener() {
        if (scrollListener == null) {
            scrollListener = new CustomOnScrollListener();
        }
        return scrollListener;
    }

    /**
     * Attaches the shared scroll listener. The recycler listener is removed first, because
     * addOnScrollListener would otherwise add the same listener again each time a page is
     * repopulated.
     */
    private void setOnScrollListener(ViewGroup viewGroup) {
        if (!ENABLE_SCROLL_LISTENERS) {
            return;
        }

        Utils.MyLog.d(TAG, "setOnScrollListener");

        if (viewGroup != null) {
            if (viewGroup instanceof AbsListView) {
                ((AbsListView) viewGroup).setOnScrollListener(getOnScrollListener()
                        .getAbsListViewScrollListener());
            } else if (viewGroup instanceof RecyclerView) {
                RecyclerView rv = ((RecyclerView) viewGroup);
                RecyclerView.OnScrollListener listener = getOnScrollListener()
                        .getRecyclerViewScrollListener();
                rv.removeOnScrollListener(listener);
                rv.addOnScrollListener(listener);
            }
        }
    }

    /**
     * Span count for the staggered grid: display width divided by box art width, rounded down, for
     * example 1080 / 300 = 3.
     */
    private static int calculateSpanCount(BoxArtSize boxArtSize) {
        return ImageUtils.getDisplayWidth()/ boxArtSize.getWidth();
    }

    /**
     * Replaces any earlier list view in a page with a fresh one from the view-mode layout, found
     * by android.R.id.list with its empty text under android.R.id.empty. Both views are stored in
     * the holder and then configured for scrolling.
     */
    @SuppressLint({"CutPasteId", "NewApi"})
    protected void initViews(ViewGroup parent, ListHolder holder) {
        View listOrGrid = parent.findViewById(android.R.id.list);
        if (listOrGrid != null) {
            parent.removeView(listOrGrid);
        }

        int layout;
        switch (mViewMode) {
            case VIEWMODE_GRID:
                layout = R.layout.game_grid_view;
                break;
            case VIEWMODE_STAGGERED_GRID:
                layout = isFastScrollEnabled
                        ? R.layout.game_recycler_view_fast_scroll : R.layout.game_recycler_view;
                break;
            default:
                layout = R.layout.game_list_view;
        }
        getLayoutInflater().inflate(layout, parent, true);
        ViewGroup listOrGrid2 = (ViewGroup) parent.findViewById(android.R.id.list);
        holder.setEmptyTv((TextView) parent.findViewById(android.R.id.empty));
        holder.setViewGroup(listOrGrid2);
        if (mViewMode == VIEWMODE_STAGGERED_GRID) {
            RecyclerView recyclerView = (RecyclerView) listOrGrid2;
            // Vertical staggered grid; moving items between spans fills the gaps left by items of
            // different heights.
            StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(calculateSpanCount(targetImageSizeStaggeredGrid), StaggeredGridLayoutManager.VERTICAL);
            lm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setLayoutManager(lm);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            setOnScrollListener(recyclerView);
            // The spacing decoration needs the span count to space the columns evenly.
            recyclerView.addItemDecoration(
                    new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.grid_spacing)
                            , lm.getSpanCount()));
        } else {
            AbsListView absListView = (AbsListView) listOrGrid2;
            // Grid columns take the box art width. Lists and grids share the empty view, the fast
            // scroll preference and nested scrolling with the collapsing app bar.
            if (mViewMode == VIEWMODE_GRID) {
                ((GridView) absListView).setColumnWidth(targetImageSizeGrid.getWidth());
            }
            setOnScrollListener(absListView);
            absListView.setEmptyView(holder.getEmptyTv());
            absListView.setFastScrollEnabled(isFastScrollEnabled);
            absListView.setFocusableInTouchMode(false);
            ViewCompat.setNestedScrollingEnabled(absListView, true);
        }
    }


    /**
     * Finds a page by table and title, or returns -1 when the table is null or nothing matches.
     * refreshViewPager uses it to stay on the page shown before a rebuild.
     */
    private int getPos(GameTable table, String value) {
        if (table == null) {
            return -1;
        }
        for (int i = 0; i < mListHolders.size(); i++) {
            ListHolder holder = mListHolders.get(i);
            if (holder.getGameTable() == table
                    && Utils.areStringsEqual(holder.getPageTitle(), value)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Trims the search text into keywords and rebuilds the holders, because the tab value lists
     * also depend on the keywords.
     */
    protected void performSearch() {
        Utils.MyLog.d(TAG, "performSearch()");
        keywords = searchEdit.getText().toString().trim();
        searchEdit.setSelection(searchEdit.length());
        refreshTabs(false);
    }

    /**
     * Both overloads are synchronized on the activity and hand the load to executeGetGamesTask.
     */
    protected synchronized void getGames(ListHolder holder, int pos) {
        getGames(holder, pos, false);
    }

    protected synchronized void getGames(ListHolder holder, int pos, boolean actionMode) {
        executeGetGamesTask(holder, pos, actionMode);
    }

    /**
     * Receives GetGamesTask results. The flag marks loads made after a quick edit on the current
     * page, whose highlighted IDs must be checked again against the new cursor.
     */
    private class MyGetGamesTaskListener implements GetGamesTask.GetGamesTaskListener {

        private boolean revalidateHighlightedItemManager;

        public MyGetGamesTaskListener(boolean revalidateHighlightedItemManager) {
            this.revalidateHighlightedItemManager = revalidateHighlightedItemManager;
        }

        @Override
        public void onCancelled() {

        }

        /**
         * Must run on the main thread. On error, the page shows an unknown-error text and, outside
         * developer mode, the error is reported. On success the cursor goes into the adapter, the
         * empty text is chosen, the list position is restored for the current page, and the
         * subtitle is updated in a runnable posted to the page's view.
         */
        @Override
        public void onCompleted(final ListHolder holder
                , final Cursor cursor
                , final long normalSize, final int pos, int specialIndex, Throwable err) {
            if (!Utils.isRunningInMainThread()) {
                throw new RuntimeException("onCompleted() --> not running in main thread!");
            }
            if (err != null) {
                if (holder != null) {
                    holder.getEmptyTv().setText(Utils.getString(R.string.error_unknown));
                }
                if (!VGCTApplication.isDeveloperMode()) {
                    // Log writing is forced on during the report and restored in finally, even if
                    // reporting throws.
                    boolean l = Utils.MyLog.isWriteLogEnabled();
                    try {
                        Utils.MyLog.setWriteLogEnabled(true);
                        ErrorReporter.getInstance().uncaughtException(Thread.currentThread(), err);
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast
                                        .makeTextLong("Please go to main menu > 'Report a bug'");
                            }
                        });
                    } finally {
                        Utils.MyLog.setWriteLogEnabled(l);
                    }
                }
            } else {
                try {
                    if (holder != null && cursor != null) {
                        holder.getAdapter().changeCursor(cursor);
                        checkImageDataGone(cursor);

                        final long currentSize = getCurrentListSize(holder);

                        // Choosing the empty text: with keywords it is "no results". Without
                        // keywords and with rows in the table, it is a loading text when nothing
                        // is filtered out and a filters text otherwise. With an empty table it is
                        // a formatted message naming the table.
                        boolean isEmpty = Utils.isEmpty(keywords);
                        String str;
                        if (!isEmpty) {
                            if (cursor.getCount() > 0) {
                                searchEdit.setSelection(searchEdit.length());
                            }
                            str = getString(R.string.no_results);
                        } else if (normalSize > 0) {
                            boolean areEqual = normalSize == currentSize;
                            if (areEqual) {
                                str = getString(R.string.empty_loading);
                            } else {
                                str = getString(R.string.empty_with_filters);
                            }
                        } else {
                            Utils.MyLog.d(TAG, "onempty");
                            str = Utils.formatString(
                                    getString(R.string.empty),
                                    holder.getGameTable().getLabelPlural());
                        }

                        // A positive special index from the task replaces any saved position, so
                        // the list jumps to that index on restore.
                        if (specialIndex > 0) {
                            savedListPos = new int[]{specialIndex, 0};
                            if (VGCTApplication.isDeveloperMode()) {
                                System.out.println("special index : " + specialIndex);
                            }
                        }

                        if (pos == currentPagerPosition) {
                            restoreListPosition(holder);
                        }

                        holder.getEmptyTv().setText(str);

                        // RecyclerView has no setEmptyView, so the staggered grid toggles the
                        // empty text by hand from the cursor count.
                        if (mViewMode == VIEWMODE_STAGGERED_GRID) {
                            Utils.setVisibility(holder.getEmptyTv(), cursor.getCount() == 0);
                        }

                        if (!revalidateHighlightedItemManager) {
                            // to avoid calling this twice
                            if (mMode != null && pos == currentPagerPosition) {
                                mMode.invalidate();
                            }
                        }
                        // Posted to the page's view; pos is checked again inside because the user
                        // may have changed pages in the meantime.
                        holder.getViewGroup().post(new Runnable() {
                            @Override
                            public void run() {
                                if (pos == currentPagerPosition) {
                                    if (revalidateHighlightedItemManager) {
                                        if (mMode != null) {
                                            holder.getAdapter().getHighlightedItemManager().revalidateIds();
                                            mMode.invalidate();
                                        }
                                    }
                                    refreshSubtitle(normalSize, currentSize);
                                }
                            }
                        });
                    } else if (holder != null) {
                        holder.getEmptyTv().setText(Utils.getString(R.string.error_unknown));
                    }
                } catch (NullPointerException ex) {
                    Utils.MyLog.e(TAG, null, ex);
                }
            }
        }
    }

    /**
     * Checks at most once a day whether the first row's saved box art file is missing. Skipped
     * when box art saving is off or an import or export runs. The check runs when no time is
     * stored, or a day after the stored time. For example, a value stored Monday at 10:00 lets the
     * next check run after Tuesday at 10:00.
     */
    private void checkImageDataGone(final Cursor cursor) {
        if (!VGCTApplication.isSaveBoxArtEnabled()) {
            return;
        }
        if (VGCTApplication.getInstance().isImportingOrExporting(false)) {
            return;
        }

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                final SharedPreferences prefs = VGCTApplication.getPermPrefs();
                long l = prefs.getLong("dataCheckImageDataGone", 0);
                Date d = new Date();
                if (VGCTApplication.isDeveloperMode()) {
                    System.out.println(StringUtils.format("wtf: %d %d %b", l, d.getTime(), l > d.getTime()));
                }
                boolean s = l == 0 || Utils.addDays(new Date(l), 1).before(d);
                if (s) {
                    prefs.edit().putLong("dataCheckImageDataGone", d.getTime())
                            .apply();
                    doTest(cursor);
                }
            }
        });
    }

    /**
     * Second recovery prompt, answered in onDialogButtonClick under LOST_BOX_ART2.
     */
    private void showMissingImageDialog() {
        MessageDialogFragment f = MessageDialogFragment.newInstance(LOST_BOX_ART2);
        f.setMessage(R.string.box_art_recovery_message2);
        f.setTitle("Recover Box Art");
        f.setPositiveButton(R.string.yes);
        f.setCancelable(false);
        f.setNegativeButton(R.string.no);
        showDialog(f);
    }

    /**
     * Looks only at the first row. When the app storage dir exists, the row has a saved image path
     * and its main cover has a source URL, a missing file triggers the recovery prompt. The cursor
     * is the adapter's own, so afterwards it is moved back to before the first row.
     */
    private void doTest(Cursor cursor) {
        File dir = new File(IOUtils.getCurrentExternalAppStorageDirectory());
        if (!dir.exists()) {
            return;
        }
        if (cursor != null && cursor.getCount() > 0 && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                long ownedGameId = DatabaseConnector.getLong(cursor, "_id");
                String cPath = DatabaseConnector.getString(cursor, "image_path");
                String strUrl = null;

                GameImage im = new GameImagesDAOImpl().fetchMainCover(ownedGameId);
                if (im != null) {
                    strUrl = im.getImageSourceUri();
                }
                String path = IOUtils.getFullImagePath(cPath);

                if (VGCTApplication.isDeveloperMode()) {
                    System.out.println(String.format("%s   %s   %s", cPath, strUrl, path));
                }

                if (!Utils.isEmpty(path)) {
                    if (!new GameImageUrl(strUrl).isEmpty()) {
                        File file = new File(path);
                        if (!file.exists()) {
                            showMissingImageDialog();
                        }
                    }
                }
                cursor.moveToPrevious();
            }
        }
    }

    /**
     * Shared scroll hook for all pages; both listener kinds forward their events here. Only state
     * changes act: state 3 from ScrollListeners collapses the app bar with animation.
     */
    class CustomOnScrollListener implements ScrollListeners.ScrollInterface {

        private int mState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        private final RecyclerView.OnScrollListener recyclerViewScrollListener = new ScrollListeners.MyRecyclerViewScrollListener() {
            @Override
            public void onScrollUpOrDown(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CustomOnScrollListener.this.onScrollUpOrDown(viewGroup, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollUpOrDownStateChanged(ViewGroup viewGroup, int newState) {
                CustomOnScrollListener.this.onScrollUpOrDownStateChanged(viewGroup, newState);
            }
        };
        private final AbsListView.OnScrollListener absListViewScrollListener
                = new ScrollListeners.MyAbsListViewScrollListener() {
            @Override
            public void onScrollUpOrDown(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CustomOnScrollListener.this.onScrollUpOrDown(viewGroup, firstVisibleItem, visibleItemCount, totalItemCount);
            }

            @Override
            public void onScrollUpOrDownStateChanged(ViewGroup viewGroup, int newState) {
                CustomOnScrollListener.this.onScrollUpOrDownStateChanged(viewGroup, newState);
            }
        };

        public RecyclerView.OnScrollListener getRecyclerViewScrollListener() {
            return recyclerViewScrollListener;
        }

        public AbsListView.OnScrollListener getAbsListViewScrollListener() {
            return absListViewScrollListener;
        }

        public CustomOnScrollListener() {
        }

        @Override
        public void onScrollUpOrDown(ViewGroup viewGroup, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollUpOrDownStateChanged(ViewGroup viewGroup, int newState) {
            if (VGCTApplication.isDeveloperMode()) {
                Utils.MyLog.d(TAG, "onScrollUpOrDownStateChanged: " + mState + " " + newState);
            }
            mState = newState;
            if (newState == 3) {
                getToolbarContainer().setExpanded(false, true);
            }
        }
    }

    protected BaseGameListAdapter getCurrentAdapter() {
        return getCurrentHolder().getAdapter();
    }

    /**
     * On back-key release with an action mode active and the search bar shown, hides the bar and
     * consumes the event. Other cases go the normal route to onBackPressed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mMode != null
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && searchLayout.isShown()) {
            hideSearchBar();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Plain-text share of the game list, with the table label as subject, wrapped in a chooser.
     */
    private Intent getShareIntent(String shareText) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        intentShareFile.setType("text/plain");
        intentShareFile.putExtra(Intent.EXTRA_SUBJECT,
                getCurrentHolder().getGameTable().getLabelPlural());
        intentShareFile.putExtra(Intent.EXTRA_TEXT, shareText);
        return Intent.createChooser(intentShareFile, "Share via");
    }

    /**
     * The FAB menu stays hidden during an action mode, even when the app bar expands.
     */
    private void setFABVisibility(boolean isVisible) {
        if (isVisible && mMode == null) {
            fabMenu.showMenuButton(true);
        } else {
            fabMenu.hideMenuButton(true);
        }
    }

    /**
     * Pager adapter over mListHolders. Each page is a fresh view tagged with its position.
     * shouldRefresh marks pages populated since the adapters were last rebuilt, so simpleRefresh
     * repopulates only stale pages. Pager state is not saved; pages are rebuilt from the holders.
     */
    class MyPagerAdapter extends PagerAdapter {

        SparseBooleanArray shouldRefresh = new SparseBooleanArray();

        private CharSequence createPageTitleWithStar(String pageTitle) {
            return pageTitle + " \u2605";
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence ret = null;
            if (position < mListHolders.size()) {
                ListHolder holder = mListHolders.get(position);
                // Titles are upper-cased. An empty value gets three tab characters so its tab is
                // not blank, and wish-list tabs get a star when the holder list asks for the
                // indicator.
                String title = holder.getPageTitle().toUpperCase(Locale.US);
                if (title.isEmpty()) {
                    title = "\t\t\t";
                }
                ret = title;
                if (holder.getGameTable() == GameTable.GAME_WISH_TABLE) {
                    if (mListHolders.shouldAddIndicatorToWishListTabs()) {
                        ret = createPageTitleWithStar(title);
                    }
                }
            }
            return ret;
        }

        /**
         * Removing a page also cancels its pending load, drops its views from the holder and
         * forgets its refresh flag.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            ListHolder holder = mListHolders.get(position);
            shouldRefresh.delete(position);
            getGamesTaskQueue.cancelTask(holder);
            holder.destroyViews();

            if (VGCTApplication.isDeveloperMode()) {
                Utils.MyLog.d("test", "destroyItem: " + position);
            }
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {

            return mListHolders.size();
        }

        protected ListHolder getHolder(int position) {
            return mListHolders.get(position);
        }

        /**
         * PagerAdapter's default returns POSITION_UNCHANGED, so notifyDataSetChanged keeps
         * existing page views, and simpleRefresh repopulates them in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are the views themselves, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

        /**
         * Makes every page count as stale for the next simpleRefresh, because shouldRefresh.get
         * defaults to true.
         */
        public void clearShouldRefresh() {
            shouldRefresh.clear();
            Utils.MyLog.d("test","shouldrefresh cleared");
        }


        /**
         * The view is tagged with its position so simpleRefresh can find it with findViewWithTag,
         * and it is marked fresh after populating.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Utils.MyLog.d("test", "instantiating " + position);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.gamelist_pager_item, container, false);
            populateView((ViewGroup) view, position);
            container.addView(view);
            view.setTag(position);
            shouldRefresh.put(position, false);
            return view;
        }

        /**
         * Recreates the page's list view, wires the adapter and the click listeners according to
         * the view type, and starts loading. Positions past the holder list are logged and
         * skipped.
         */
        private void populateView(ViewGroup viewGroup, final int position) {
            if (position >= mListHolders.size()) {
                Utils.MyLog.d(TAG, "pos out of bounds");
                return;
            }

            Utils.MyLog.d("test", "populating " + position);
            final ListHolder holder = getHolder(position);
            initViews(viewGroup, holder);
            ViewGroup listOrGrid = holder.getViewGroup();

            if (listOrGrid instanceof AbsListView) {
                AbsListView absListView = (AbsListView) listOrGrid;
                absListView.setAdapter(
                        (GameListCursorAdapter) holder.getAdapter());
                absListView
                        .setOnItemLongClickListener(mOnItemLongClickListener);
                absListView.setOnItemClickListener(mOnItemClickListener);
            } else if (listOrGrid instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) listOrGrid;
                GameListRecyclerAdapter adapter = (GameListRecyclerAdapter) holder.getAdapter();
                adapter.setOnViewHolderClickListener(mOnViewHolderClickListener);
                adapter.setOnViewHolderLongClickListener(mOnViewHolderLongClickListener);
                recyclerView.setAdapter(adapter);
            }
            handleViews(holder, position);
        }

        /**
         * Populating a page ends with a normal, non-revalidating load.
         */
        public void handleViews(ListHolder holder, int position) {
            getGames(holder, position);
        }


        /**
         * Repopulates the loaded pages around the current one whose flag is missing or true. Pages
         * not yet instantiated have no tagged view and are skipped; they populate when the pager
         * creates them.
         */
        public void simpleRefresh() {
            loopPagesInRange(new PageLooper() {

                @Override
                public void pageAt(int position) {
                    View v = mPager.findViewWithTag(position);
                    if (v != null) {
                        if (shouldRefresh.get(position, true)) {
                            populateView((ViewGroup) v, position);
                        }
                    }
                }

                @Override
                public void finished() {
                }
            });
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }


    }

    /**
     * Per-mode strategy for tabs(): getArrayList supplies the distinct values, and
     * onListHolderAdded receives each title after its page is added.
     */
    interface TabCreator {

        void onListHolderAdded(String value);

        List<String> getArrayList();
    }

    /**
     * Callback for loopPagesInRange: pageAt runs for each index in the window, then finished runs
     * once.
     */
    protected interface PageLooper {
        void pageAt(int position);

        void finished();
    }


    /**
     * Opens the game viewer at a list position, passing the table, the sort order and every row ID
     * of the page, so the viewer can move through the same list.
     */
    void viewGame(final int pos) {
        ListHolder holder = getCurrentHolder();
        Intent in = getNewIntent(getActivityClasses().getViewGameClass());
        in.putExtra(KEY_GAMELIST_POSITION, pos);
        in.putExtra(KEY_GAME_TABLE, holder.getGameTable());
        in.putExtra(KEY_ORDER_BY, holder.getAdapter()
                .getHelper().getOrderBy());
        in.putExtra(KEY_ROW_ID_ARRAY, getAllRowIdsFromList(holder));
        startActivityCustom(in);
    }


    ActionMode startVGCTSupportActionMode() {
        return startSupportActionMode(new ActionModeCallback());
    }

    /**
     * Action mode for multi-select on the current page. On creation it captures the holder and its
     * highlight manager, so every item action works on that page. The menu depends on whether the
     * page is a collection page. Creating and destroying the mode toggle toolbar scrolling, the
     * FAB menu and highlighting.
     */
    protected class ActionModeCallback implements ActionMode.Callback {
        HightlightedItemManager itemManager;
        ListHolder currentHolder;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mMode = mode;
            setToolbarScrollingEnabled(false);
            setFABVisibility(false);
            getSupportActionBar().show();
            ListHolder listHolder = getCurrentHolder();
            currentHolder = listHolder;
            BaseGameListAdapter adapter = listHolder.getAdapter();
            itemManager = adapter.getHighlightedItemManager();
            itemManager.setEnabled(true);
            MenuInflater inflater = getMenuInflater();

            if (listHolder
                    .getGameTable() == GameTable.GAME_COLLECTION_TABLE) {
                inflater.inflate(R.menu.cab_gamecolllist_menu, menu);
            } else {
                inflater.inflate(R.menu.cab_gamewishlist_menu, menu);
            }
            return true;
        }


        /**
         * Only refreshes the title; returning false tells the framework the menu itself did not
         * change.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateTitle(mode);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.select_all) {
                itemManager.highlightAllItems();
                mode.invalidate();
                return true;
            } else if (id == R.id.context_edit) {
                if (itemManager.getHighlightedCount() > 0) {
                    long[] ids;
                    int position = 0;
                    if (itemManager.getHighlightedCount() > 1) {
                        ids = itemManager.getHighlightedItemIds();
                    } else {
                        ids = getAllRowIdsFromList(currentHolder);
                        position = itemManager.getLastSelectedPosition();
                    }
                    launchAddEditGameActivity(ids, position,
                            currentHolder);
                } else {
                    showMessageShort(generateErrorMessage("edit"));
                }
                return true;
            } else if (id == R.id.context_delete) {
                if (VGCTApplication.getInstance().isImporting(true)) {
                    return true;
                }
                if (GameArtUtil.isDownloading()) {
                    String msg = getString(R.string.error_download_in_progress);
                    MyToast.newInstance().showLong(msg);
                    return true;
                }

                if (itemManager.getHighlightedCount() > 0) {
                    showAsyncTaskDialog(getCursorToStringTask(CURSOR_TO_STRING_DEL));
                } else {
                    showMessageShort(generateErrorMessage("delete"));
                }
                return true;
            } else if (id == R.id.context_move) {
                if (VGCTApplication.getInstance().isImporting(true)) {
                    return true;
                }
                if (itemManager.getHighlightedCount() > 0) {
                    showAsyncTaskDialog(getCursorToStringTask(CURSOR_TO_STRING_MOV));
                } else {
                    showMessageShort(generateErrorMessage("move"));
                }
                return true;
            } else if (id == R.id.context_duplicate) {
                if (VGCTApplication.getInstance().isImporting(true)) {
                    return true;
                }
                if (itemManager.getHighlightedCount() > 0) {
                    showAsyncTaskDialog(getCursorToStringTask(CURSOR_TO_STRING_DUP));
                } else {
                    showMessageShort(generateErrorMessage("duplicate"));
                }
                return true;
            } else if (id == R.id.search) {
                toggleSearchBarVisibilty();
            } else if (id == R.id.bulkDownload) {
                if (itemManager.getHighlightedCount() > 0) {
                    handleBulkDownloadInfo(itemManager, currentHolder);
                } else {
                    showMessageShort(generateErrorMessage("bulk download info"));

                }
            } else if (id == R.id.share) {
                showAsyncTaskDialog(getCursorToStringTaskShare());
            } else if (id == R.id.context_rate) {
                // For each quick edit, the getter builds the dialog lazily and supplies the
                // message shown when nothing is selected; handleQuickColumnEdit fills in the
                // current values.
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("rate");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new RateDialog(GameListPager.this, quickValueEditDialogListener);
                    }

                });
                return true;
            } else if (id == R.id.context_change_price) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change purchase price");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new PriceEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_market_value) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change market value");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new MarketValueEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_currency_code) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change currency code");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new CurrencyEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_purchase_date) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change purchase date");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new DatePurchasedEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_purchase_location) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change purchase location");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new PurchaseLocationEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_edition) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("edition");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new EditionEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_loan_out) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("loan out");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new LoanOutDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_borrow) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("borrow from");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new BorrowedFromDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_format) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {
                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change format");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new FormatEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_platform) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {
                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change platform");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new PlatformEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_region_code) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change region code");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new RegionCodeEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_add_tags
                    || id == R.id.context_update_tags
            ) {
                // Update replaces the existing tags and loads them first. Add keeps the existing
                // tags, so no previous tag IDs are fetched.
                final boolean removePrevious = (id == R.id.context_update_tags);
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change tags"
                        );
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new TagsEditDialog(GameListPager.this, quickValueEditDialogListener,
                                removePrevious
                        );
                    }
                }, removePrevious);
                return true;
            } else if (id == R.id.context_change_franchises) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change franchises");
                    }

                    @Override
                    public BaseQuickValueEditDialog getDialog() {
                        return new FranchiseEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_difficulty) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change difficulty");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new DifficultyEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            } else if (id == R.id.context_change_location) {
                handleQuickColumnEdit(new QuickEditDialogGetter() {

                    @Override
                    public String getErrorMessage() {
                        return generateErrorMessage("change location");
                    }

                    @Override
                    public QuickValueEditDialog getDialog() {
                        return new LocationEditDialog(GameListPager.this, quickValueEditDialogListener);
                    }
                });
                return true;
            }
            return false;
        }

        /**
         * For example, "delete" gives "Please select game(s) to delete".
         */
        private String generateErrorMessage(String suffix) {
            return StringUtils
                    .format(
                            "Please select game(s) to %s",
                            suffix);
        }

        /**
         * Clears the action mode reference and all highlights, and restores toolbar scrolling and
         * the FAB menu.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mMode = null;
            setToolbarScrollingEnabled(true);
            setFABVisibility(true);
            itemManager.unhighlightAllItems();
            itemManager.setEnabled(false);
        }

        protected void handleQuickColumnEdit(QuickEditDialogGetter getter) {
            handleQuickColumnEdit(getter, true);
        }

        /**
         * Refused during an import or export. With a selection, the dialog is prefilled according
         * to its type, checked in this order so the first match wins. Single-column dialogs get
         * the column's values for the IDs, and multi-value dialogs get just the IDs. Tag and
         * franchise dialogs also get the existing association IDs when columnNeedsPrevious is set.
         * Any other type is shown unfilled.
         */
        protected void handleQuickColumnEdit(QuickEditDialogGetter getter, boolean columnNeedsPrevious) {
            if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
                return;
            }
            if (itemManager.getHighlightedCount() > 0) {
                BaseQuickValueEditDialog d = getter.getDialog();
                long[] ids = itemManager.getHighlightedItemIds();
                if (d instanceof QuickValueEditDialog) {
                    SuperGameDAOShared dao = d.createDAO();
                    QuickValueEditDialog dialog = (QuickValueEditDialog) d;
                    dialog.setValues(ids, dao.getGameValue(ids, dialog.getColumn()));
                } else if (d instanceof QuickValuesEditDialog) {
                    ((QuickValuesEditDialog) d).setValues(ids);
                } else if (d instanceof TagsEditDialog) {
                    long[] tagIds = null;
                    if (columnNeedsPrevious) {
                        BridgeTableDAOImpl dao = new BridgeTableDAOImpl(AssociationTable.GAME_TAG_TABLE);
                        tagIds = dao.getIds(ids);
                    }
                    ((TagsEditDialog) d).setValues(ids, tagIds);
                } else if (d instanceof MultiAutoCompleteTextViewDialog) {
                    long[] franchiseIds = null;
                    if (columnNeedsPrevious) {
                        BridgeTableDAOImpl dao = new BridgeTableDAOImpl(AssociationTable.GAME_FRANCHISE_TABLE);
                        franchiseIds = dao.getIds(ids);
                    }
                    ((MultiAutoCompleteTextViewDialog) d).setValues(ids, franchiseIds);
                }
                d.show();
            } else {
                showMessageShort(getter.getErrorMessage());
            }
        }

        /**
         * The title shows the highlighted count. The subtitle uses the same current/total format
         * as refreshSubtitle, for the page the mode started on.
         */
        protected void updateTitle(ActionMode mode) {
            int highlighted = itemManager.getHighlightedCount();
            long normalSize = getNormalListSize(currentHolder);
            long currentSize = getCurrentListSize(currentHolder);
            boolean same = normalSize == currentSize;
            String amountTitle = highlighted + " selected";
            StringBuilder sBuilder = new StringBuilder(currentSize + "");
            if (!same) {
                sBuilder.append("/").append(normalSize);
            }
            sBuilder.append(" games");

            mode.setTitle(amountTitle);
            if (sBuilder != null) {
                mode.setSubtitle(sBuilder);
            }
        }
    }

    /**
     * IDs of every row in adapter order; index i matches list position i, so a page of 3 games
     * gives 3 IDs.
     */
    public long[] getAllRowIdsFromList(ListHolder holder) {
        BaseGameListAdapter adapter = holder
                .getAdapter();

        int count = adapter.getCount();
        long[] rowIds = new long[count];
        for (int i = 0; i < count; i++) {
            rowIds[i] = adapter.getItemId(i);
        }
        return rowIds;
    }

    public long[] getSelectedRowIdsFromList(ListHolder holder) {
        HightlightedItemManager itemManager = holder.getAdapter()
                .getHighlightedItemManager();
        return itemManager.getHighlightedItemIds();
    }

    protected static final String KEY_SHOULD_EXPORT_DATA_FOR_PRO_VERSION = "com.elrilin.vgcollectiontracker.shouldExportDataForProVersion";
    protected static final int MOVED_DIALOG = 55;

    /**
     * List and grid clicks reuse the recycler listeners with a null view holder, so lists, grids
     * and staggered grids behave alike.
     */
    private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            mOnViewHolderClickListener.onViewHolderClick(null, position, id);
        }
    }

    private class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                                       int position, long id) {
            return mOnViewHolderLongClickListener.onViewHolderLongClick(null, position, id);
        }
    }

    /**
     * Outside an action mode, clicks are ignored here. Inside one, the clicked row's highlight
     * toggles and the mode refreshes its title.
     */
    public void onListItemClick(int position, long id) {
        if (mMode != null) {
            ListHolder listHolder = getCurrentHolder();
            HightlightedItemManager manager = listHolder.getAdapter().getHighlightedItemManager();
            ViewGroup listOrGrid = listHolder.getViewGroup();
            manager.toogleHighlightItem(position, id, listOrGrid);
            mMode.invalidate();
        }
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            handleOnPageSelected(position);
        }
    };
    AdapterView.OnItemClickListener mOnItemClickListener = new MyOnItemClickListener();
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new MyOnItemLongClickListener();
    /**
     * A long press starts the action mode if none is running, then toggles the row.
     * startSupportActionMode calls onCreateActionMode, which sets mMode, before onListItemClick
     * checks it.
     */
    BaseCursorAdapter.OnViewHolderLongClickListener mOnViewHolderLongClickListener = new BaseCursorAdapter.OnViewHolderLongClickListener() {
        @Override
        public boolean onViewHolderLongClick(RecyclerView.ViewHolder viewHolder, int position, long id) {
            if (mMode == null) {
                startVGCTSupportActionMode();
            }
            onListItemClick(position, id);
            return true;
        }
    };
    /**
     * Ignored while importing. Otherwise a click toggles the row in an action mode, or opens the
     * game.
     */
    BaseCursorAdapter.OnViewHolderClickListener mOnViewHolderClickListener = new BaseCursorAdapter.OnViewHolderClickListener() {
        @Override
        public void onViewHolderClick(RecyclerView.ViewHolder viewHolder, int position, long id) {
            if (VGCTApplication.getInstance().isImporting(true)) {
                return;
            }
            if (mMode != null) {
                onListItemClick(position, id);
            } else {
                viewGame(position);
            }
        }
    };

    /**
     * Keeps the action mode in step with the page: it finishes when the new page has highlighting
     * disabled and restarts when that page has it enabled. Shows a loading subtitle until the page
     * has a view and a cursor. Records the page in history only when no search is active.
     */
    private void handleOnPageSelected(int position) {
        currentPagerPosition = position;
        ListHolder holder = mListHolders.get(currentPagerPosition);
        boolean listHolderIsInCab = holder
                .getAdapter().getHighlightedItemManager().isEnabled();

        if (mMode != null && !listHolderIsInCab) {
            mMode.finish();
        } else if (mMode == null && listHolderIsInCab) {
            mMode = startVGCTSupportActionMode();
        }

        if (holder.getViewGroup() != null
                && holder.getAdapter().getHelper().getCursor() != null) {
            refreshSubtitle();
        } else {
            setSubtitleText("Loading...");
        }

        if (Utils.isEmpty(keywords)) {
            posHist.save(holder.getPageTitle(), holder.getGameTable(), mTabMode);
        }

        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, "list holder summary:");
            for (ListHolder listHolder : mListHolders) {
                if (listHolder.getAdapter() != null) {
                    System.out.println(listHolder.getAdapter().getCount());
                }
            }
        }
    }

    /**
     * Lists failed games, numbered from 1, in an alert, or shows a success toast. Either way the
     * tabs are rebuilt and the action mode ends.
     */
    @Override
    public void onDuplicated(ArrayList<SmallGameDetail> failedGamesIds) {
        if (failedGamesIds.size() > 0) {
            StringBuilder buff = new StringBuilder();

            buff.append("Failed to duplicate following games to collection:");
            int index = 1;
            for (SmallGameDetail gameDetail : failedGamesIds) {
                buff.append("\n").append(index++).append(". ").append(gameDetail);
            }
            new AlertDialog.Builder(GameListPager.this).setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Duplicate task completed")
                    .setMessage(buff.toString())
                    .setPositiveButton(R.string.ok, null).show();
        } else {
            showMessageLong("Selected games duplicated successfully!");
        }
        refreshTabs(false);
        finishActionMode();
    }

    private void finishActionMode() {
        if (mMode != null) {
            mMode.finish();
        }
    }

    /**
     * Clears the highlights and reloads only the current page, keeping the action mode open with a
     * refreshed title.
     */
    @Override
    public void onDeleteTaskFinished(boolean refresh) {
        getCurrentAdapter().getHighlightedItemManager().clear();
        getGames(getCurrentHolder(), mPager.getCurrentItem());
        if (mMode != null) {
            mMode.invalidate();
        }
    }


    /**
     * Confirmation for deleting the listed games. The box art checkbox starts from a preference
     * and saves back to it. Yes starts the delete task with the checkbox value and ends the action
     * mode.
     */
    @SuppressLint("InflateParams")
    protected void showDeleteDialog(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.message_with_checkbox,
                null);
        final CheckBox chkDeleteImageFiles = (CheckBox) layout
                .findViewById(R.id.chk1);
        chkDeleteImageFiles.setText(R.string.chkDeleteImages);
        boolean chkDeleteImageFilesBoolean = prefs.getBoolean(
                "chkDeleteCorrespondingBoxArt", false);
        chkDeleteImageFiles.setChecked(chkDeleteImageFilesBoolean);

        AlertDialog.Builder builder = mDialogUtils.getDeleteGamePromptDialogBuilder(this, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                boolean chkDeleteImagefilesBoolean = chkDeleteImageFiles
                        .isChecked();
                prefs.edit()
                        .putBoolean("chkDeleteCorrespondingBoxArt",
                                chkDeleteImagefilesBoolean).apply();
                showAsyncTaskDialog(getDeleteTask(
                        chkDeleteImagefilesBoolean));
                finishActionMode();
            }
        }).setView(layout);
        String strTitle = StringUtils
                .format("Are you sure you want to delete the following games from your %s ?: ",
                        getCurrentHolder().getGameTable().getLabelPlural());
        message = strTitle + Utils.getLineSeparator() + message;
        TextView tvTitle = (TextView) layout.findViewById(R.id.tv1);
        tvTitle.setText(message);
        builder.show();

    }

    /**
     * Second step of share, delete, duplicate and move: the finished text goes to the action that
     * matches the task ID, and unknown IDs are ignored.
     */
    @Override
    public void onCursorToStringFinished(int taskId, String result) {
        switch (taskId) {
            case CURSOR_TO_STRING_SHARE:
                startActivityCustom(getShareIntent(result));
                break;
            case CURSOR_TO_STRING_DEL:
                showDeleteDialog(result);
                break;
            case CURSOR_TO_STRING_DUP:
                showDuplicateDialog(result);
                break;
            case CURSOR_TO_STRING_MOV:
                showMoveDialog(result);
                break;
        }

    }

    /**
     * Each row is rendered as a SmallGameDetail built from its title, platform name and edition,
     * which is why getQuickListColumns requests those columns.
     */
    @Override
    public String convertRowToString(int count, Cursor cursor) {
        return buildGameTableColumnValues(cursor);
    }

    protected String buildGameTableColumnValues(Cursor cursor) {
        String gameTitle = cursor.getString(cursor
                .getColumnIndex("title"));
        String gamePlatform = cursor.getString(cursor
                .getColumnIndex(Table.PLATFORMS.getNameColumn()));
        String gameEdition = cursor.getString(cursor
                .getColumnIndex("edition"));
        SmallGameDetail gameDetail = new SmallGameDetail(gameTitle,
                gamePlatform, gameEdition, null);
        return gameDetail.toString();
    }


    private static String[] getQuickListColumns() {
        return new String[]{"title"
                , "edition", Table.PLATFORMS.getNameColumnRef()};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ab_gamelist_menu, menu);

        return true;
    }

    protected boolean shouldBoxArtRecovre() {
        return new SuperGameDAOImpl().getSavedUrlCount() > 0;
    }

    /**
     * Adds the developer import entry to the import submenu; the drawer menu must contain
     * submenu_import.
     */
    private void addDeveloperImportOption(Menu menu) {
        SubMenu submenu = menu.findItem(R.id.submenu_import).getSubMenu();
        submenu.add(0, R.id.import_db_developer_mode, 0, "Import Database (Developer Mode)");
    }


    /**
     * Shared listener for every quick edit dialog.
     */
    BaseQuickValueEditDialog.QuickValueEditDialogListener quickValueEditDialogListener = new BaseQuickValueEditDialog.QuickValueEditDialogListener() {

        @Override
        public void onGamesUpdated(BaseQuickValueEditDialog dialog, boolean success) {
            handleColumnValuesChanged(dialog, success);
        }
    };

    private boolean shouldRefreshInRange(BaseQuickValueEditDialog dialog2) {
        return true;
    }

    /**
     * Shows a toast with the result. After a successful quick edit, reloads the current page and
     * its neighbours, revalidating highlights only on the current page, then tells the application
     * listener that data changed.
     */
    @SuppressLint("ShowToast")
    private void handleColumnValuesChanged(BaseQuickValueEditDialog dialog, boolean success) {
        String strMessage = success ? "Game(s) updated successfully"
                : "Error, failed to update game(s)";
        showMessageLong(strMessage);
        if (success) {
            if (shouldRefreshInRange(dialog)) {

                loopPagesInRange(new PageLooper() {

                    @Override
                    public void pageAt(int position) {
                        ListHolder holder = mListHolders.get(position);
                        boolean revalidate = position == mPager
                                .getCurrentItem();
                        getGames(holder, position, revalidate);
                    }

                    @Override
                    public void finished() {
                    }
                });
            } else {
                getGames(getCurrentHolder(),
                        mPager.getCurrentItem(), false);
            }


            VGCTApplication.getListener().onFilesModified(null);
        }
    }


    /**
     * Queues a load for the holder with its adapter's sort order and the current keywords. The
     * release-date jump flag is passed to every load until a wish-list page load has been queued;
     * then it is cleared.
     */
    protected synchronized void executeGetGamesTask(ListHolder holder, final int pos, boolean revalidateHighlightedItemManager) {
        GetGamesTask task = new GetGamesTask(
                new MyGetGamesTaskListener(revalidateHighlightedItemManager),
                holder.getAdapter().getHelper().getOrderBy(), pos, movePosToReleased);
        getGamesTaskQueue.pushAndExecute(task, holder
                , keywords);
        if (movePosToReleased) {
            if (holder.getName() == ListHolderName.WISH_LIST) {
                movePosToReleased = false;
            }
        }
    }

    /**
     * The copy-box-art checkbox defaults to the box art saving setting and is disabled when saving
     * is off. Yes saves the choice, starts the task and clears the highlights, while the action
     * mode stays open until onDuplicated.
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    protected void showDuplicateDialog(String strGames) {
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.message_with_checkbox, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv1);
        tvTitle.setText("Are you sure you want to duplicate the following games?:" + Utils.getLineSeparator() + strGames);
        final CheckBox chkBox = (CheckBox) v.findViewById(R.id.chk1);
        chkBox.setChecked(prefs.getBoolean("chkCopyBoxArt",
                VGCTApplication.isSaveBoxArtEnabled()));
        chkBox.setEnabled(VGCTApplication.isSaveBoxArtEnabled());
        chkBox.setText(R.string.chkDuplicateBoxArt);

        new AlertDialog.Builder(this).setTitle("Duplicate Game(s)")
                .setIcon(android.R.drawable.ic_dialog_alert).setView(v)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        prefs.edit()
                                .putBoolean("chkCopyBoxArt",
                                        chkBox.isChecked())
                                .apply();
                        showAsyncTaskDialog(getDuplicateGamesTask(
                                chkBox.isChecked()));
                        if (mMode != null) {
                            getCurrentAdapter()
                                    .getHighlightedItemManager().unhighlightAllItems();
                        }
                        if (mMode != null) {
                            mMode.invalidate();
                        }
                    }
                }).setNegativeButton(R.string.no, null).create().show();
    }

    /**
     * Reports the move and tells listeners about changed data on success, then rebuilds the tabs
     * and ends the action mode.
     */
    @Override
    public void onMovedGames(boolean result, GameTable moveFromGameTable, GameTable moveToGameTable) {
        if (result) {
            showMessageLong("Selected games were moved successfully!");
            VGCTApplication.getListener().onFilesModified(null);
        } else {
            showMessageLong(R.string.error_unknown);
        }
        refreshTabs(false);
        finishActionMode();
    }


    /**
     * Moves the games to the other table: from the wish list to the collection, and from anything
     * else to the wish list.
     */
    protected void showMoveDialog(String strGames) {
        GameTable gameTable = getCurrentHolder().getGameTable();
        showMoveDialog(gameTable, gameTable == GameTable.GAME_WISH_TABLE
                ? GameTable.GAME_COLLECTION_TABLE : GameTable.GAME_WISH_TABLE, strGames);
    }

    /**
     * Moving out of the collection adds a warning that some fields are not carried over.
     */
    protected void showMoveDialog(final GameTable moveFromGameTable, final GameTable moveToGameTable, String strGames) {
        String moveToLabel = moveToGameTable.getLabelPlural();
        if (moveFromGameTable == GameTable.GAME_COLLECTION_TABLE) {
            moveToLabel += " (some fields will not be carried over)";
        }
        String strTitle = StringUtils.format(
                "Are you sure you want to move the following games to your %s?:",
                moveToLabel);

        new AlertDialog.Builder(this).setTitle(R.string.warningTitle2)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(strTitle
                        + Utils.getLineSeparator() + strGames)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {
                        showAsyncTaskDialog(getMoveTask(
                                moveFromGameTable, moveToGameTable));
                        if (mMode != null) {
                            getCurrentAdapter()
                                    .getHighlightedItemManager().unhighlightAllItems();
                        }
                        if (mMode != null) {
                            mMode.invalidate();
                        }
                    }
                }).setNegativeButton(R.string.no, null).create().show();
    }

    /**
     * Refused while importing.
     */
    protected void launchAddEditGameActivity(long[] rowIds, int position, ListHolder holder) {
        if (VGCTApplication.getInstance().isImporting(true)) {
            return;
        }
        Intent in = getNewIntent(getActivityClasses().getAddEditGameClass());
        in.putExtra(KEY_ROW_ID_ARRAY, rowIds);
        in.putExtra(KEY_GAMELIST_POSITION, position);
        in.putExtra(KEY_GAME_TABLE, holder.getGameTable());
        startActivityCustom(in);
    }

    /**
     * Manual add passes a default from any split tab mode's table, because no allowed table
     * restricts it.
     */
    protected void launchManualAddGameActivity() {
        final ListHolder holder = getCurrentHolder();
        Intent in = getNewIntent(getActivityClasses().getAddEditGameClass());
        in.putExtra(KEY_GAME_TABLE, holder.getGameTable());
        addDefaultExtra(in, holder, null);
        startActivityCustom(in);
    }

    /**
     * Adds the current page's record ID as a default for a new game when the tab mode splits by
     * platform, format, region code or location. Pages whose title equals the table label are
     * skipped. With allowedTable set, only the matching tab mode qualifies; the online search and
     * the scanner pass Table.PLATFORMS.
     */
    protected void addDefaultExtra(Intent in, ListHolder holder, Table allowedTable) {
        Table table = null;
        switch (mTabMode) {
            case TABMODE_PLATFORMS:
                table = Table.PLATFORMS;

                break;
            case TABMODE_FORMATS:
                table = Table.FORMATS;

                break;
            case TABMODE_REGION_CODES:
                table = Table.REGION_CODES;
                break;
            case TABMODE_LOCATIONS:
                table = Table.LOCATIONS;
                break;
            default:
                break;
        }
        if (allowedTable != null && table != allowedTable) {
            return;
        }
        if (table != null
                && !holder.getGameTable().getLabelPlural().equals(holder.getPageTitle())) {
            long defaultId;
            defaultId = DAOFactory.createDAO(table)
                    .getId(holder.getPageTitle());
            in.putExtra(table.getIdColumn(), defaultId);
        }
    }

    /**
     * Opens a random game from the current page's cursor, at a position from 0 to count - 1.
     */
    private void pickRandomGame() {
        if (VGCTApplication.getInstance().isImporting(true)) {
            return;
        }
        Cursor c = getCurrentAdapter().getHelper().getCursor();
        if (c == null || c.isClosed()) {
            showMessage("No games available ot pick!");
            return;
        }
        if (c.getCount() > 0) {
            int pos = Utils.randInt(0, c.getCount() - 1);
            viewGame(pos);
        } else {
            showMessage("Error, selected list is empty");
        }
    }

    private void toggleSearchBarVisibilty() {
        boolean shouldShow = !searchEdit.isShown();
        handleSearchBar(shouldShow, true);
    }

    /**
     * First recovery prompt, opened from the drawer; it needs box art saving to be on.
     */
    private void handleLostBoxArt() {
        if (VGCTApplication.isSaveBoxArtEnabled()) {
            MessageDialogFragment f = MessageDialogFragment
                    .newInstance(LOST_BOX_ART);
            f.setMessage(R.string.box_art_recovery_message);
            f.setTitle("Recover Box Art");
            f.setPositiveButton(R.string.yes);
            f.setNegativeButton(R.string.no);
            showDialog(f);
        } else {
            MyToast.makeTextLong("Error, Downloading images is disabled!");
        }
    }

    /**
     * Opens the table editor dialog under a fixed tag.
     */
    private void showTableEditDialog() {
        showDialog(TableEditDialogFragment.newInstance(), TABLE_EDIT_TAG);
    }

    /**
     * Posts the close so it runs after the current event has been handled.
     */
    protected void closeDrawerPost() {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                closeDrawer();
            }
        });
    }

    /**
     * Maps about list indexes to their dialogs; any other index does nothing.
     */
    private void handleAbout(int which) {
        switch (which) {
            case CREDITS:
                showCreditsDialog();
                break;
            case CONTACT:
                contactDeveloper();
                break;
            case CHANGELOG:
                showChangeLogDialog();
                break;

            default:
                break;
        }
    }

    DialogInterface.OnClickListener aboutListner =
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleAbout(which);
                }
            };

    /**
     * About menu built from the info_array resource; clicks go to handleAbout by index.
     */
    protected void showAboutDialog() {
        String[] items = getResources().getStringArray(R.array.info_array);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, items);
        new AlertDialog.Builder(this)
                .setTitle("About").setAdapter(adapter, aboutListner)
                .create().show();
    }

    /**
     * Drawer actions. The listed import, export and box art items are refused while an import or
     * export runs, before any dispatch. Returns true for every handled item, which also marks it
     * as selected in the drawer.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int which = item.getItemId();

        if (Utils.matches(which,
                R.id.importDatabase,
                R.id.importFromCSV,
                R.id.importFromBeforeUpgrade,
                R.id.exportDatabase,
                R.id.exportToCSV,
                R.id.theGamesDBDownloader,
                R.id.help_myboxart_is_lost)) {
            if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
                return true;
            }
        }

        if (which == R.id.listOptions) {
            ListOptionsFragment f = ListOptionsFragment.newInstance(getCurrentHolder().getGameTable());
            showDialog(f, f.getClass().getSimpleName());
            return true;
        } else if (which == R.id.import_db_developer_mode) {
            MyToast.newInstance().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                    .showShort("Developer Mode!");
            promptToImportDatabase(null, true);
            return true;
        } else if (which == R.id.random) {
            pickRandomGame();
            return true;
        } else if (which == R.id.import_html) {
            MyToast.newInstance().setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                    .showShort("Developer Mode!");
            // The developer-only HTML import runs off the main thread, then rebuilds the tabs to
            // the default page.
            Utils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    new HtmlImporter("Wish List.html").importShit();
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    refreshTabs(true);
                }
            });
            return true;
        } else if (which == R.id.importDatabase) {
            promptToImportDatabase(null, false);
            return true;
        } else if (which == R.id.importFromBeforeUpgrade) {
            if (!VGCTApplication.getInstance().isImportingOrExporting(true)) {
                showDialog(BeforeUpgradeFilesFragment.newInstance());
            }
            return true;
        } else if (which == R.id.editTables) {
            showTableEditDialog();
            return true;
        } else if (which == R.id.exportDatabase) {
            promptToExportDatabase();
            return true;
        } else if (which == R.id.exportToEmail) {
            exportDatabaseToEmail();
            return true;
        } else if (which == R.id.statistics) {
            startActivityCustom(getNewIntent(getActivityClasses().getStatisticsClass()));
            return true;
        } else if (which == R.id.recentlyReleasedGames) {
            new ReleaseDateChecker(this).setShowAlways(true).check().showDialog();
            return true;
        } else if (which == R.id.filters) {
            FilterDialogFragment f = FilterDialogFragment.newInstance(getCurrentHolder().getGameTable());
            showDialog(f, f.getClass().getSimpleName());
            return true;
        } else if (which == R.id.importFromSteam) {
            if (!VGCTApplication.getInstance().isImportingOrExporting(true)) {
                startActivityCustom(getNewIntent(getActivityClasses().getSteamImportClass()));
            }
            return true;
        } else if (which == R.id.importPSDLE) {
            startActivityCustom(getNewIntent(getActivityClasses().getPSDLEImportClass()));
            return true;
        } else if (which == R.id.help_myboxart_is_lost) {
            handleLostBoxArt();
            return true;
        } else if (which == R.id.importFromBeforeUpgrade) {
            if (!VGCTApplication.getInstance().isImportingOrExporting(true)) {
                showDialog(BeforeUpgradeFilesFragment.newInstance());
            }
            return true;
        } else if (which == R.id.dbUpgradeBug) {
            dbUpgradeAlrightTool.sendReport(EMAIL_DB_ALRIGHT);
            return true;
        } else if (which == R.id.settings) {
            // Cleared so that coming back from settings triggers the refresh in onNewIntent.
            wasOnCreateCalled = false;
            launchSettingsActivity();
            return true;
        } else if (which == R.id.about) {
            showAboutDialog();
            return true;
        }
        return false;
    }

    protected void showChangeLogDialog() {
        mDialogUtils.getChangeLogDialog().show();
    }

    /**
     * About dialog showing the version name from the package manager; a lookup failure is logged
     * and leaves the version text as it is. Rate App opens the app store page, or shows a toast
     * when no app can handle it.
     */
    @SuppressLint("InflateParams")
    protected void showCreditsDialog() {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);

        View view = this.getLayoutInflater()
                .inflate(R.layout.about, null);
        bld.setView(view);
        bld.setTitle(getString(R.string.AboutTitle));
        bld.setIcon(R.drawable.ic_launcher);

        try {
            TextView tvVersion = (TextView) view.findViewById(R.id.version);
            String versionName = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionName;
            tvVersion.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e1) {
            Utils.MyLog.e(TAG, "versionname not found (About)", e1);
        }

        bld.setPositiveButton("Rate App", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(VGCTApplication.getAppStore().getAppPage().getStrUri()));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    String msg = Utils.formatString(getString(R.string.error_app_store_not_installed)
                            , VGCTApplication.getAppStore().getAppPage().getStoreName());
                    new MyToast(getApplicationContext()).showLong(msg);
                }
            }
        });
        bld.setNegativeButton(R.string.close, null);
        bld.create().show();
    }

    /**
     * Opens an email chooser addressed to the developer, with the app name as subject; if no email
     * app exists, a message is shown.
     */
    protected void contactDeveloper() {
        String email = "developer@mail.example";
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            startActivityForResult(Intent.createChooser(intent,
                    "Send email using"), 300);

        } catch (ActivityNotFoundException ex) {
            Utils.MyLog.e(TAG, null, ex);
            showMessageLong("There are no email clients installed.");
        }
    }

    /**
     * The drawer toggle handles the home button first; the search item toggles the search bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.search) {
            toggleSearchBarVisibilty();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Export needs mounted external storage; otherwise only an error is shown.
     */
    private void exportDatabase() {
        if (OnMediaMountedReceiver.isSDMounted()) {
            showAsyncTaskDialog(getExportTask());
        } else {
            showMessageLong(R.string.error_sdcard_is_not_mounted);
        }
    }

    /**
     * The email backup goes through the upgrade tool under EMAIL_DB_BACKUP, whose temporary files
     * onActivityResult deletes.
     */
    public void exportDatabaseToEmail() {
        dbUpgradeAlrightTool.backupDatabaseToEmail(EMAIL_DB_BACKUP);
    }

    /**
     * Confirms the export, naming the current DB backup directory in the message.
     */
    public void promptToExportDatabase() {
        new AlertDialog.Builder(this).setTitle(R.string.warningTitleExportDb)
                .setIcon(R.drawable.ic_action_import_export)
                .setMessage(StringUtils.format(getString(R.string.warningMessageExport),
                        IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.DB)))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exportDatabase();
                    }
                }).setNegativeButton(R.string.no, null).create().show();
    }

    /**
     * Confirms importing from the default backup directory, or from the chosen file's folder. On
     * Yes with storage mounted, clears the memory cache and starts the DB import.
     */
    protected void promptToImportDatabase(final File backupDbFile, final boolean forcedImport) {
        String dir = backupDbFile == null ? IOUtils.getCurrentBackupDir(IOUtils.BackupSubDirectory.DB)
                : backupDbFile.getParent();
        new AlertDialog.Builder(this).setTitle(R.string.warningTitleImportDb)
                .setIcon(R.drawable.ic_action_import_export)
                .setMessage(StringUtils.format(getString(R.string.warningMessageImport), dir))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (OnMediaMountedReceiver.isSDMounted()) {
                            clearMemoryCache();
                            startImportTask(ImportDataService.TASK_DB, backupDbFile, forcedImport);
                        } else {
                            showMessageLong(R.string.error_sdcard_is_not_mounted);
                        }
                    }
                }).setNegativeButton(R.string.no, null).create().show();
    }

    /**
     * The scanner gets a default platform only in platform tab mode.
     */
    protected void launchBarcodeScanner() {
        Intent in = getNewIntent(getActivityClasses().getBarcodeScannerClass());
        addDefaultExtra(in, getCurrentHolder(), Table.PLATFORMS);
        startActivityCustom(in);
    }

    /**
     * Null before postInit sets the adapter, or if an adapter of another type is set.
     */
    protected MyPagerAdapter getMyPagerAdapter() {
        PagerAdapter adapter = mPager.getAdapter();
        return adapter != null
                && adapter instanceof MyPagerAdapter ? (MyPagerAdapter) adapter : null;
    }

    protected void sendEmail(String subject, String message, File attachment, int requestCode) {
        try {
            if (!attachment.exists()) {
                String msg = "No exported data was found. Please export your data first.";
                mDialogUtils.getResultDialog(msg).show();
            } else if (!attachment.canRead()) {
                String msg = "Can't read file";
                showMessageLong(msg);
            } else {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");

                i.putExtra(Intent.EXTRA_SUBJECT, subject);
                i.putExtra(Intent.EXTRA_TEXT, message);
                i.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("file://" + attachment.getAbsolutePath()));
                startActivityForResult(Intent.createChooser(i, "Send email using"), requestCode);
            }
        } catch (ActivityNotFoundException ex) {
            showMessageLong("There are no email clients installed.");
        }
    }

    /**
     * Rating prompt configured for at least 10 days and 50 launches, and shown even after crashes;
     * AppRate decides when these are met.
     */
    protected void showAppRateDialog() {
        new AppRate(this).setMinDaysUntilPrompt(10).setMinLaunchesUntilPrompt(50)
                .setShowIfAppHasCrashed(true)
                .setAppPage(VGCTApplication.getAppStore().getAppPage())
                .init();
    }

    /**
     * Runs on every create but acts only when the stored version code differs from the installed
     * one. A pro build from Google Play with no license validation date finishes the activity. On
     * an upgrade, each version in between is passed to executeVersionCodeBasedActions: saved 40
     * and installed 43 runs 41, 42 and 43. The new code is then saved, and existing users get the
     * changelog.
     */
    protected void showChangeLog() {
        int versionCode, savedVersionCode;
        boolean firstLaunch = false;
        try {
            String packageName = getPackageName();
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Utils.MyLog.e(TAG, "error getting version code", e);
            return;
        }

        SharedPreferences permPrefs = VGCTApplication.getPermPrefs();
        savedVersionCode = permPrefs.getInt("versionCode", 0);
        // Same version: nothing to do, and mIsNewUser stays false.
        if (savedVersionCode == versionCode) {
            return;
        }

        if (Utils.isProVersion()
                && VGCTApplication.getAppStore() == VGCTConstants.AppStore.GOOGLE_PLAY
                &&
                permPrefs.getLong(
                        "dateLicenseValidated", 0) == 0
        ) {
            finish();
            return;
        }

        // A saved code of 0 marks a new user. An existing user without a first launch date also
        // gets the date and the database version stored below.
        if (savedVersionCode == 0) {
            mIsNewUser = true;
            firstLaunch = true;
        } else if (permPrefs.getString("dateFirstLaunched", null) == null) {
            firstLaunch = true;
        }


        if (firstLaunch) {
            SharedPreferences.Editor e = permPrefs.edit();
            e.putString("dateFirstLaunched", Utils.getCurrentDate());
            e.putInt("current_database_version", 132);
            e.apply();
        }

        if (versionCode > savedVersionCode) {

            if (savedVersionCode > 0) {
                for (int v = savedVersionCode + 1; v <= versionCode; v++) {
                    executeVersionCodeBasedActions(v);
                }
            }
            permPrefs.edit().putInt("versionCode", versionCode).apply();
            if (!mIsNewUser) {
                this.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        showChangeLogDialog();
                    }
                });
            }
        }
    }



    private void hideSearchBar() {
        handleSearchBar(false, true);
    }

    /**
     * The drawer sits on the left edge, so it is matched with Gravity.LEFT.
     */
    @SuppressLint("RtlHardcoded")
    protected boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(Gravity.LEFT);
    }

    @SuppressLint("RtlHardcoded")
    protected void closeDrawer() {
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Back closes, in this order, the drawer, the FAB menu, the search bar and the action mode.
     * With none of them open, the app exits on a quick second press, after onExit.
     */
    @Override
    public void onBackPressed() {
        Utils.MyLog.d(TAG, "onBackPressed");
        if (isDrawerOpen()) {
            closeDrawer();
        } else if (fabMenu.isOpened()) {
            fabMenu.close(true);
        } else if (searchLayout.isShown()) {
            hideSearchBar();
        } else if (mMode != null) {
            finishActionMode();
        } else if (doubleClicker.click().wasDoubleClick()) {
            onExit();
            super.onBackPressed();
        }
    }

    /**
     * Hook run before the activity finishes on a double back press; empty here.
     */
    protected void onExit() {
    }

    /**
     * Scrolls a page to the top. List and grid selection is posted so it runs after the view's
     * pending layout.
     */
    private void resetListPosition(ListHolder holder) {
        if (holder == null) {
            return;
        }
        ViewGroup viewGroup = holder.getViewGroup();
        if (viewGroup == null) {
            return;
        }
        if (viewGroup instanceof ListView) {
            final ListView listView = (ListView) viewGroup;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelectionFromTop(0, 0);
                }
            });
        } else if (viewGroup instanceof GridView) {
            final GridView gridView = ((GridView) viewGroup);
            gridView.post(new Runnable() {

                @Override
                public void run() {
                    gridView.setSelection(0);
                }
            });
        } else if (viewGroup instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) viewGroup;
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Reloads the pages around the current one, optionally scrolling each back to the top.
     */
    protected void getGamesHoldersInRange(final boolean reset) {
        loopPagesInRange(new PageLooper() {

            @Override
            public void pageAt(int position) {
                final ListHolder holder = mListHolders
                        .get(position);
                getGames(holder, position);
                if (reset) {
                    resetListPosition(holder);
                }
            }

            @Override
            public void finished() {
            }
        });
    }

    /**
     * Visits the current page and its direct neighbours, clamped to the list. Position 0 of 5
     * pages visits 0 and 1, position 2 visits 1 to 3, and a single page visits only 0. With no
     * pages the loop is empty and only finished runs.
     */
    protected void loopPagesInRange(PageLooper looper) {
        int lastIndex = mListHolders.size() - 1;
        int min = currentPagerPosition - 1;
        int max = currentPagerPosition + 1;

        if (min < 0) {
            min = 0;
        }

        if (max > lastIndex) {
            max = lastIndex;
        }

        for (int i = min; i <= max; i++) {
            looper.pageAt(i);
        }
        looper.finished();
    }


    /**
     * Convenience overloads: by default the holders are rebuilt and the pager is refreshed.
     */
    protected void refreshTabs(boolean defaultPagerPosition) {
        refreshTabs(defaultPagerPosition, true);
    }

    protected void refreshTabs(boolean defaultPagerPosition, boolean initListHolders) {
        refreshTabs(defaultPagerPosition, initListHolders, false);
    }

    /**
     * Central rebuild. The current table and title are read first, because the old holders are
     * about to be replaced. Loads are cancelled and cursors closed before that. Adapters are
     * always rebuilt, holders only on request, and callers that reposition the pager themselves
     * can skip the pager refresh.
     */
    protected void refreshTabs(boolean defaultPagerPosition, boolean initListHolders, boolean dontRefreshViewPager) {
        final ListHolder currentHolder = getCurrentHolder();
        GameTable currentTable = currentHolder.getGameTable();
        String currentPageTitle = currentHolder.getPageTitle();

        Utils.MyLog.d(TAG, "onRefreshingTabs");
        getGamesTaskQueue.cancelAllTasks();

        closeAllCursors();
        if (initListHolders) {
            initListHolders();
        }

        initGameAdapters();
        if (!dontRefreshViewPager) {
            refreshViewPager(defaultPagerPosition, currentTable, currentPageTitle);
        }
    }

    /**
     * Selects the TabLayout's selected tab again in a posted runnable, so the tab strip scrolls to
     * show it.
     */
    private void showSelectedTab() {
        final int currentPagerPosition = tabIndicator.getSelectedTabPosition();
        if (currentPagerPosition >= 0) {
            tabIndicator.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tab = tabIndicator.getTabAt(currentPagerPosition);
                    if (tab != null) {
                        tab.select();
                    }
                }
            });

            Utils.MyLog.d(TAG, "showSelectedTab");
        }
    }

    /**
     * After notifying the pager, the position comes from the default item or from history. If that
     * gives -1, the previous page is looked up by table and title, and as a last resort 0 is used.
     * Loaded pages around it are repopulated, and the pager moves without animation if needed.
     */
    private void refreshViewPager(boolean defaultPagerPosition, GameTable currentTable, String currentPageTitle) {
        mPager.getAdapter().notifyDataSetChanged();
        if (defaultPagerPosition) {
            currentPagerPosition = getDefaultPagerItem();
        } else {
            currentPagerPosition = posHist.calcPos(mListHolders, mTabMode);
        }

        if (currentPagerPosition == -1) {
            currentPagerPosition = getPos(currentTable,
                    currentPageTitle);
        }

        if (currentPagerPosition == -1) {
            currentPagerPosition = 0;
        }

        getMyPagerAdapter().simpleRefresh();

        if (mPager.getCurrentItem() != currentPagerPosition) {
            moveToCurrentItem();
        }
        showSelectedTab();
    }

    /**
     * Hiding clears the keywords and the text, hides the keyboard and, when asked, reloads the
     * neighbouring pages without the filter. Showing focuses the field and opens the keyboard 100
     * ms later.
     */
    protected void handleSearchBar(boolean shouldShowSearchBar, boolean refresh) {
        if (!shouldShowSearchBar) {
            keywords = "";
            searchEditText = "";
            searchEdit.clear();
            searchEdit.clearFocus();
            searchLayout.setVisibility(View.GONE);
            searchEdit.hideKeyboard();
            if (refresh) {
                getGamesHoldersInRange(false);
            }
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            searchEdit.postDelayed(new Runnable() {

                @Override
                public void run() {
                    searchEdit.showKeyboard();
                }
            }, 100);
        }
    }

    protected void resetListPositionsInRage() {
        loopPagesInRange(new PageLooper() {

            @Override
            public void pageAt(int position) {
                ListHolder holder = mListHolders.get(position);
                resetListPosition(holder);
            }

            @Override
            public void finished() {
            }
        });
    }


    /**
     * Lists keep the saved offset; grids take only the position.
     */
    private void setAbsListViewSelection(AbsListView absListView, int topPosition, int leftPosition) {
        if (absListView instanceof ListView) {
            ((ListView) absListView).setSelectionFromTop(topPosition, leftPosition);
        } else if (absListView instanceof GridView) {
            absListView.setSelection(topPosition);
        }
    }

    // set list position if saved
    private void restoreListPosition(ListHolder holder) {
        if (VGCTApplication.isDeveloperMode()) {
            Utils.MyLog.d(TAG, "restoreListPosition(holder)" + Arrays.toString(savedListPos));
        }

        // Acts only when the page has rows and the saved first position is above 0. A position
        // equal to the count is pulled back to the last row, so 20 of 20 becomes 19. The saved
        // value is then dropped, so later loads keep their own position.
        int itemCount = holder.getAdapter().getCount();
        if (itemCount > 0) {
            ViewGroup listOrGrid = holder.getViewGroup();
            int xPosition = -1;
            int yPosition = 0;
            if (savedListPos != null) {
                xPosition = savedListPos[0];
                if (savedListPos.length > 1) {
                    yPosition = savedListPos[1];
                }
            }

            if (xPosition > 0) {
                if (xPosition == itemCount) {
                    xPosition = itemCount - 1;
                }
                if (listOrGrid instanceof AbsListView) {
                    AbsListView listView = (AbsListView) listOrGrid;
                    setAbsListViewSelection(listView, xPosition, yPosition);
                } else if (listOrGrid instanceof RecyclerView) {
                    RecyclerView.LayoutManager lm = ((RecyclerView) listOrGrid).getLayoutManager();
                    if (lm instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) lm;
                        // The staggered grid scrolls to the first item of the saved item's row,
                        // found with calculatePosition.
                        manager.scrollToPositionWithOffset(calculatePosition(manager.getSpanCount(), xPosition), yPosition);
                    }
                }
                savedListPos = null;
            }
        }
    }

    /**
     * Rounds down to a multiple of the span count: span 3 and position 7 give 7 - 1 = 6.
     */
    private int calculatePosition(int spanCount, int xPosition) {
        return xPosition - xPosition % spanCount;
    }

    /**
     * Indexes the holders by the pager's current item, so it needs the pager and a holder at that
     * index.
     */
    public ListHolder getCurrentHolder() {
        return mListHolders.get(mPager.getCurrentItem());
    }


    /**
     * Clears wasOnCreateCalled so that the return through onNewIntent rebuilds the tabs.
     */
    protected Intent getNewIntent(Class<?> cls) {
        wasOnCreateCalled = false;
        return Utils.newIntent(cls);
    }

    protected void showResultDialog(DialogFragment fragment) {
        showDialog(fragment);
    }

    /**
     * Import and undo results rebuild the tabs and go to the default page; filter results keep the
     * page chosen by history.
     */
    @Override
    public void onOk() {
        refreshTabs(true);
    }

    @Override
    public void onUndo(boolean fromUpdateDialog) {
        Utils.MyLog.d(getClass(), "onUndo");
        onOk();
    }

    @Override
    public void onCancel(FilterDialogFragment fragment) {

    }

    @Override
    public void onOk(FilterDialogFragment fragment) {
        refreshTabs(false);
    }

    @Override
    public void onReset(FilterDialogFragment fragment) {
        onOk(fragment);
    }

    @Override
    public void onExportCompleted(boolean success) {
    }

    /**
     * Hook for the bulk download action; empty here.
     */
    protected void handleBulkDownloadInfo(HightlightedItemManager manager, ListHolder holder) {
    }

    /**
     * Dialog fragment for list options. The table survives recreation through FragSerializable,
     * and the hosting activity must implement ListOptionsDialogListener.
     */
    public static final class ListOptionsFragment extends MyDialogFragment {
        private FragSerializable<GameTable> gameTable = new FragSerializable<>(
                this, "gameTable");

        public static ListOptionsFragment newInstance(GameTable table
        ) {
            ListOptionsFragment f = new ListOptionsFragment();
            f.gameTable.set(table);
            return f;
        }

        ListOptionsDialog.ListOptionsDialogListener getListener() {
            return (ListOptionsDialog.ListOptionsDialogListener) requireActivity();
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new ListOptionsDialog(
                    requireActivity(),
                    getListener()
                    , gameTable.get()
            ).getDialog();
        }
    }


    /**
     * Reloads the options after the list options dialog saves. When the view mode changed, the
     * current page's first visible position is kept for the rebuilt view. Holders and the default
     * page are reset only when the tab mode or the selection changed; otherwise only the adapters
     * are rebuilt.
     */
    @Override
    public void onListOptionsSaved() {
        finishActionMode();

        int oldTabmode = mTabMode;
        int oldTabModeSelection = mTabModeSelection;
        int oldViewMode = mViewMode;
        initListOptions();
        refreshWhichDetailsToShowObjs();
        ListHolder holder = getCurrentHolder();
        savedListPos = mViewMode != oldViewMode ? holder.getListViewObject().getFirstVisiblePosition() : null;

        boolean refreshTabs = oldTabmode != mTabMode || oldTabModeSelection != mTabModeSelection;
        refreshTabs(refreshTabs, refreshTabs);
    }

    /**
     * A chosen pre-upgrade backup goes through the same import confirmation, without forcing.
     */
    @Override
    public void onBeforeUpgradeBackupSelected(File backup) {
        promptToImportDatabase(backup, false);
    }

    private interface QuickEditDialogGetter {

        BaseQuickValueEditDialog getDialog();

        String getErrorMessage();
    }

    /**
     * Keeps only the first comma-separated term of each stored sort order, so "title ASC, edition"
     * becomes "title ASC". Values with no comma, or a comma at index 0, are written back as they
     * are.
     */
    protected void changeOrderBy() {
        final String[] keys = new String[]{
                "orderbyStringGameCollList"
                , "orderbyStringGameWishlist"
        };

        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            String val = prefs.getString(key, null);
            if (val != null && val.length() > 0) {
                int index = val.indexOf(',');
                if (index > 0) {
                    val = val.substring(0, index);
                }
            }
            editor.putString(key, val);
        }
        editor.apply();
    }

    /**
     * Removes the collection sort order when it mentions now_playing.
     */
    protected void update20150309() {
        String key = "orderbyStringGameCollList";
        final String val = prefs.getString(key, null);
        if (!Utils.isEmpty(val) && val.contains("now_playing")) {
            prefs.edit().remove("orderbyStringGameCollList").apply();
        }
    }

    /**
     * Renames one detail label inside the stored wish-list detail preference.
     */
    protected void update20150323() {
        String key = "detailsToShowGameWishList";
        String val = prefs.getString(key, null);
        if (!Utils.isEmpty(val)) {
            String pref = val.replace("Release Date Status", "Release Status");
            prefs.edit().putString(key, pref).apply();
        }
    }

    /**
     * Clears every filter preference.
     */
    protected void update20150326() {
        SharedPreferences filterPrefs = this.getSharedPreferences("filter_prefs", MODE_PRIVATE);
        filterPrefs.edit().clear().apply();
    }

    /**
     * Converts comma-separated detail labels back to keys through GameColumnLabelMap, dropping
     * labels it does not know. Writes only when at least one label maps.
     */
    protected void update20150422() {
        String[] keš = new String[]
                {
                        "detailsToShowGameCollList"
                        , "detailsToShowGameWishList"
                };

        GameColumnLabelMap map = GameColumnLabelMap.getInstance();
        for (String key : keš) {
            String val = prefs.getString(key, null);
            if (val != null && val.length() > 0) {
                ArrayList<String> temp = new ArrayList<>();
                String[] raw = val.split(", ");


                for (String r : raw) {
                    String before = map.getKey(r);
                    if (before != null) {
                        temp.add(before);
                    }
                }
                if (temp.size() > 0) {
                    prefs.edit().putString(key, TextUtils.join(", ", temp)).apply();
                }
            }
        }

    }

    /**
     * Renames year_of_release to release_date and price to purchase_price in the collection sort,
     * export sort and detail preferences.
     */
    protected void update20151006() {
        SharedPreferences.Editor editor = prefs.edit();
        String[] keš = new String[]
                {
                        "orderbyStringGameCollList"
                        , "orderbyStringGameCollListHtmlExport"
                        , "detailsToShowGameCollList"
                };
        String before, after;
        for (String key : keš) {
            before = "year_of_release";
            after = "release_date";
            replaceValue(key, before, after, editor);
            before = "price";
            after = "purchase_price";
            replaceValue(key, before, after, editor);
        }
        editor.apply();
    }

    /**
     * Rewrites column names in the sort and detail preferences. Developer and publisher name
     * columns become their association aliases, old game table ID references become those of the
     * new tables, and loaned_to becomes the person name column.
     */
    protected void update20151012() {
        SharedPreferences.Editor editor = prefs.edit();
        String[] keš = new String[]
                {
                        "orderbyStringGameCollList"
                        , "orderbyStringGameWishlist"
                        , "orderbyStringGameCollListHtmlExport"
                        , "orderbyStringGameWishlistHtmlExport"
                        , "detailsToShowGameCollList"
                        , "detailsToShowGameWishList"
                };
        String before, after;

        for (String key : keš) {
            for (AssociationTable table : new AssociationTable[]
                    {AssociationTable.GAME_DEVELOPER_TABLE, AssociationTable.GAME_PUBLISHER_TABLE}) {
                before = table.getExtraTable().getNameColumn();
                after = table.getFieldForNamesAlias();
                replaceValue(key, before, after, editor);
            }


            for (GameTableOld old : GameTableOld.values()) {
                before = old.getIdColumnRef();
                after = old.getNewGameTable().getIdColumnRef();
                replaceValue(key, before, after, editor);
            }


            before = "loaned_to";
            after = Table.PERSONS.getNameColumnRef();
            replaceValue(key, before, after, editor);
        }
        editor.apply();
    }

    /**
     * Single-key variant that creates and applies its own editor.
     */
    private void replaceValue(String key, String before, String after) {
        SharedPreferences.Editor editor = prefs.edit();
        replaceValue(key, before, after, editor);
        editor.apply();
    }

    /**
     * Plain substring replacement in one stored string, done only when the value contains the old
     * text.
     */
    private void replaceValue(String key, String before, String after, SharedPreferences.Editor editor) {
        String val = prefs.getString(key, null);
        if (!Utils.isEmpty(val) && val.contains(before)) {
            String replaced = val.replace(before, after);
            if (!val.equals(replaced)) {
                editor.putString(key, replaced);
                editor.apply();
            }
        }
    }

    protected void update20151213() {
    }

    /**
     * Removes two preference keys.
     */
    protected void update20161003() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("prefBoxArtSource");
        editor.remove("keep_error_log");
        editor.apply();
    }

    protected void update20171204() {
    }

    /**
     * Renames Box Art to Front Cover in the preference listing which details get overwritten.
     */
    protected void update20180128() {
        replaceValue("TGDBdetailsToOverwrite", "Box Art", "Front Cover");
    }

    /**
     * Deletes the uil-images folders under the internal and external cache dirs.
     */
    protected void update20180227() {
        File appBoxArt = new File(getCacheDir(), "uil-images");
        File vgctBoxArt = new File(getExternalCacheDir(), "uil-images");
        IOUtils.deleteDir(appBoxArt, false);
        IOUtils.deleteDir(vgctBoxArt, false);
    }

    /**
     * Merges the separate max width and height into one max size, so 600 and 800 give 800; nothing
     * is written when both are 0 or absent.
     */
    protected void update20180308() {
        int width = prefs.getInt("box_art_max_width", 0);
        int height = prefs.getInt("box_art_max_height", 0);
        int max = Math.max(width, height);
        if (max > 0) {
            SharedPreferences.Editor e = prefs.edit();
            e.putInt("image_max_size_px", max).apply();
        }
    }

    private void test() {
    }

}
