/*
 * Searches TheGamesDB by title and platform, shows the matches in a fast-scrolling list, and
 * either saves picked games into one of two game tables (CREATE mode) or fetches a game's details
 * to update an existing entry (UPDATE mode). A search runs performSearch, then
 * TheGamesDBSearchTask, then onSearchFinished, which may sort the list and then calls
 * setListViewAdapter; the adapter binds rows and asks DefaultGameChecker whether each game is
 * already stored. Single saves run as TheGamesDBSaveDataTask, bulk saves go through the bound
 * BulkDownloaderService, and both report progress that is keyed by game id. The result list and
 * progress map are handed across configuration changes through
 * onRetainCustomNonConfigurationInstance and recoverObjects. In UPDATE mode a click opens a
 * details dialog, onApply fetches the chosen details, and onFetched may ask for screenshots before
 * opening the editor.
 */
package com.elrilin.vgcollectiontracker.library;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.elrilin.vgcollectiontracker.library.api.ApiListAdapter;
import com.elrilin.vgcollectiontracker.library.api.DefaultGameChecker;
import com.elrilin.vgcollectiontracker.library.api.ImageSelectionDialogFragment;
import com.elrilin.vgcollectiontracker.library.api.SearchCache;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.BulkDownloaderService;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.BulkDownloaderServiceHelper;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TGDBComparator;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TGDBUtils;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBFetchGameDetailsTask;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBItemDetailsDialogFragment;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBListObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBObject;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBSaveDataTask;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBSearchTask;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.TheGamesDBWhichGameDetails;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImage;
import com.elrilin.vgcollectiontracker.library.api.thegamesdb.image.TheGamesDBImageUtil;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.ImageStubFactory;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.RVEmptyObserver;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.assist.picasso.ImageLoadingListener;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.assist.picasso.SimpleImageLoadingListener;
import com.elrilin.vgcollectiontracker.library.asynctasks.AsyncTaskContainer;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.ISpecialTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.dialogs.SortingDialog;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import java8.util.J8Arrays;
import java8.util.stream.Collectors;
import java8.util.stream.IntStreams;

/**
 * Abstract activity that implements the callbacks of the details dialog, the save task, the
 * fetch-details task and the image selection dialog itself, so all of them report straight back to
 * this instance.
 */
public abstract class TheGamesDBSearchList extends BaseActivity implements View.OnClickListener,
    TheGamesDBItemDetailsDialogFragment.onApplyListener, TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener,
    TheGamesDBFetchGameDetailsTask.TheGamesDbFetchGameDetailsTaskListener, ImageSelectionDialogFragment.Callback {

  protected static final String TAG = TheGamesDBSearchList.class.getSimpleName();
  /**
   * Intent extra and saved-state keys. The same key is read from the launching intent on first
   * start and from the saved bundle after recreation.
   */
  public static final String KEY_GAME_TABLE = "gametable";
  public static final String KEY_STR_SEARCH = "strSearch";
  public static final String KEY_THEGAMESDB_OBJECT = "thegamesdbObject";
  public static final String KEY_WRITE_MODE = "writeMode";
  /**
   * Key into the map returned by onRetainCustomNonConfigurationInstance and read by
   * recoverObjects.
   */
  public static final String KEY_PROGRESS_MAP = "map";

  /**
   * Popup menu items are added with id and order both equal to these values, and
   * handleOnMenuItemClick switches on the order. Entries 1 and 2 must stay in step with the loop
   * index in initPopupMenu.
   */
  private static final int MENU_ADD_PRIMARY = 1;
  private static final int MENU_ADD_SECONDARY = 2;
  private static final int MENU_DELETE = 3;
  private static final String KEY_SORTING_POS = "sortingPos";

  /**
   * Static, so it outlives activity recreation. Save tasks are created with its group id in
   * getNewTask, and asyncHelper looks them up through it in initTasks to reconnect a recreated
   * activity.
   */
  public static VGCTTaskFinder<TheGamesDBSaveDataTask> TASK_FINDER = new VGCTTaskFinder<TheGamesDBSaveDataTask>(1) {
  };

  private static final String WEBSITE_LINK = "https://thegamesdb.net/";
  private static final String KEY_TGDB_OBJECT = "tgdb_object";
  protected static final String KEY_ADD_MULTIPLE_GAMES_TASK = "addmultiplegametask";
  protected static final String KEY_LIST_ITEMS = "listItems";

  protected FastScrollRecyclerView listView;
  protected List<TheGamesDBListObject> gameList = new ArrayList<>();
  /**
   * Set only by a row click in UPDATE mode and read by onApply. It stays at MIN_VALUE until a row
   * has been clicked.
   */
  protected int selectedPos = Integer.MIN_VALUE;
  protected GameTable gameTable;
  protected GameTable gameTableSecondary;
  private DefaultGameChecker tgdbGameChecker;
  /**
   * Progress of single-game saves, keyed by the TheGamesDB list object id. Entries are added in
   * startFetchDataTask and removed after a delete. The map is rebuilt in initTasks when it was not
   * handed over by recoverObjects.
   */
  private LongSparseArray<ProgressInfo> progressInfoMap;
  private DisplayImageOptions options;
  protected TheGamesDBSearchTask searchTask;
  protected PlatformSpinnerView spinnerTGDBPlatforms;
  protected MyEditText searchEdit;
  protected TextView emptyTv;
  protected WriteMode writeMode;
  /**
   * -1 means the user has picked no sort order. 0 is the only position that turns on the
   * fast-scroll section index, see refreshAlphaIndexer.
   */
  private int sortingPos = -1;
  private boolean sortingAsc = true;
  protected BoxArtSize maxImageSize;

  protected DatabaseConnector dbConnector = DatabaseConnector.getInstance();
  protected ListViewAdapter adapter;
  protected GameImageTag gameImageTag;
  protected View addManuallyBtn;
  private boolean mAddOnClick;
  private boolean mBoxArtEnabled;

  /**
   * Set in onPause when a bulk download is still running, so onResume reattaches the listener and
   * refreshes the rows even if the service is idle by then.
   */
  private boolean shouldRefreshAdapter;
  private BulkDownloaderServiceHelper bulkDownloaderHelper;
  /**
   * Remembers result counts per search text and platform, so performSearch can skip a request that
   * is already known to return nothing.
   */
  private SearchCache tgdbCache = new SearchCache();
  private String strSearch = null;
  private Drawable ok;
  private Drawable error;
  /**
   * The fetched game kept while the screenshot selection dialog is open. onImagesSelected filters
   * its screens, and it is saved in the bundle so a recreated activity can still finish the flow.
   */
  private TheGamesDBObject selectedObject;
  private VGCTAsyncHelper<TheGamesDBSaveDataTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);

  /**
   * Receives the results of every search this activity starts. It replaces the list, records the
   * count in the cache, applies any sort and rebinds the adapter.
   */
  TheGamesDBSearchTask.TheGamesDbSearchTaskListener mTheGamesDbSearchTaskListener = new TheGamesDBSearchTask.TheGamesDbSearchTaskListener() {

    @Override
    public void onSearchFinished(List<TheGamesDBListObject> gameList, String emptyMessage, int status, String searchText,
                                 long platformId) {
      Utils.MyLog.d(TAG, "onSearchFinished");
      // The field now points at the list the task built. setListViewAdapter below passes this new
      // reference to the adapter.
      TheGamesDBSearchList.this.gameList = gameList;
      // A result is cached only when the search produced no error message, so a failed request is
      // never remembered as an empty result.
      if (gameList != null && emptyMessage == null) {
        tgdbCache.put(searchText, platformId, gameList.size());
      }
      if (!Utils.isEmpty(emptyMessage)) {
        emptyTv.setText(emptyMessage);
      } else {
        emptyTv.setText(R.string.no_results);
      }
      // When all results share one platform, an unset sort (-1) becomes position 0 ascending, and
      // position 1 is also swapped for 0 with the user's direction kept. For example, -1 becomes 0
      // ascending, while 2 stays 2 and only re-sorts.
      if (searchTask.areAllPlatformsSame() && !Utils.isEmpty(gameList)) {
        if (sortingPos == -1 || sortingPos == 1) {
          if (sortingPos == -1) {
            sortingAsc = true;
          }
          sortingPos = 0;
        }
        sortGameList();
      }
      setListViewAdapter();
    }

    @Override
    public void onSearchCancelled() {
    }

  };
  /**
   * Given to the bulk downloader service in addAll and onResume. Only progress updates matter
   * here; each one refreshes the matching row.
   */
  private TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener customListener = new TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener() {

    @Override
    public void onDataObtained(boolean success, TheGamesDBSaveDataTask task) {
    }

    @Override
    public void onProgressUpdate(TheGamesDBListObject object) {
      handleProgressUpdate(object);
    }

    @Override
    public void onCancelled(boolean success, TheGamesDBSaveDataTask task) {
    }

  };

  /**
   * State comes from the saved bundle first and from the intent extras otherwise. selectedObject
   * can only come from the saved bundle. Views must exist before any search runs, because
   * performSearch reads the spinner and the search field.
   */
  @Override
  public void onBaseCreate(Bundle savedInstanceState) {
    bulkDownloaderHelper = new BulkDownloaderServiceHelper(this);
    Bundle bundle = getIntent().getExtras();
    if (savedInstanceState != null) {
      writeMode = (WriteMode) savedInstanceState.getSerializable(KEY_WRITE_MODE);
      gameTable = (GameTable) savedInstanceState.getSerializable(KEY_GAME_TABLE);
      gameImageTag = (GameImageTag) savedInstanceState.getSerializable("image_type");
      selectedObject = savedInstanceState.getParcelable(KEY_TGDB_OBJECT);
    } else if (bundle != null) {
      writeMode = (WriteMode) bundle.getSerializable(KEY_WRITE_MODE);
      gameTable = (GameTable) bundle.getSerializable(KEY_GAME_TABLE);
      gameImageTag = (GameImageTag) bundle.getSerializable("image_type");
    }
    // Every later step depends on the table (the DAOs, the game checker and the subtitle), so a
    // missing table stops creation at once.
    if (gameTable == null) {
      throw new IllegalStateException("gametable may not be null");
    }

    // The secondary table is always the other one of the collection and wish tables, so the popup
    // menu can offer both.
    if (gameTable == GameTable.GAME_COLLECTION_TABLE) {
      gameTableSecondary = GameTable.GAME_WISH_TABLE;
    } else {
      gameTableSecondary = GameTable.GAME_COLLECTION_TABLE;
    }

    tgdbGameChecker = new DefaultGameChecker(gameTable, gameTableSecondary);
    maxImageSize = ImageUtils.getMaxImageSizeForStorage(prefs);
    mAddOnClick = prefs.getBoolean("chkAddOnClick", false);
    mBoxArtEnabled = prefs.getBoolean("api_box_art_preview_enabled", true);

    // initOptions has to come before initViews, because the adapter that initViews creates binds
    // thumbnails with these options.
    initOptions();
    initViews();
    initSpinnerPlatforms(savedInstanceState);
    // First launch in UPDATE mode selects the given platform, fills in the text and searches at
    // once. The extras are then removed from the intent so they are not applied again.
    if (writeMode == WriteMode.UPDATE && savedInstanceState == null) {
      String strSearch = bundle.getString(KEY_STR_SEARCH);
      if (!Utils.isEmpty(strSearch)) {
        long platformId = bundle.getLong(Table.PLATFORMS.getIdColumn());
        spinnerTGDBPlatforms.setSelectedId(platformId);
        searchEdit.setText(strSearch);
        searchEdit.setSelection(searchEdit.length());
        performSearch();
      }
      getIntent().removeExtra(KEY_STR_SEARCH);
      getIntent().removeExtra(Table.PLATFORMS.getIdColumn());
    } else if (writeMode == WriteMode.CREATE && savedInstanceState == null) {
      // First launch in CREATE mode uses the platform from the intent when it is positive;
      // otherwise it falls back to the default-platform preference, where 0 means none.
      long platformId = bundle != null ? bundle.getLong(Table.PLATFORMS.getIdColumn()) : 0;
      if (platformId > 0) {
        Utils.setSpinnerSelection(spinnerTGDBPlatforms, platformId);
      } else {
        Utils.setSpinnerSelection(spinnerTGDBPlatforms, prefs.getLong("defaultPlatformID", 0));
      }
      String strSearch = bundle.getString(KEY_STR_SEARCH);
      if (!Utils.isEmpty(strSearch)) {
        searchEdit.setText(strSearch);
        performSearch();
      }

      getIntent().removeExtra(KEY_STR_SEARCH);
    } else {
      // Any other case is a recreation. The list and progress map handed over by the previous
      // instance are restored here, before initTasks runs.
      recoverObjects(getLastCustomNonConfigurationInstance());
    }
    // After recoverObjects, so a retained progress map makes the running tasks report to this list.
    initTasks();

    // Puts the typed text back after the branches above, so a recreated screen keeps what the user
    // had typed.
    if (savedInstanceState != null) {
      searchEdit.setText(savedInstanceState.getString(KEY_STR_SEARCH));
    }
    setSubtitle();
  }

  /**
   * The thumbnail width is a quarter of the smaller screen side, capped at the maximum thumbnail
   * width, and the height is the maximum thumbnail height. For example, a 1080×1920 screen gives
   * min(270, max width). The placeholder size is derived from the thumbnail size, and thumbnails
   * are not cached on disk.
   */
  private void initOptions() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int defaultThumbWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 4;
    BoxArtSize maxThumbSize = TGDBUtils.MAX_THUMB_SIZE;
    BoxArtSize thumbSize = new BoxArtSize(Math.min(defaultThumbWidth, maxThumbSize.getWidth()), maxThumbSize.getHeight());
    BoxArtSize stubSize = ImageStubFactory.scaleHeight(thumbSize);

    options = new DisplayImageOptions.Builder()
        .showPlaceholders(stubSize)
        .cacheOnDisk(false)
        .targetSize(thumbSize).build();
  }

  /**
   * Without a retained map, the map is rebuilt from the progress of the tasks that are still
   * running. With a retained map, the running tasks are reattached so that their callbacks reach
   * this instance instead of the destroyed one.
   */
  private void initTasks() {
    List<TheGamesDBSaveDataTask> asyncTasks = asyncHelper.getAsyncTasks();
    if (progressInfoMap == null) {
      progressInfoMap = new LongSparseArray<>();
      //here we only put data to show
      for (TheGamesDBSaveDataTask asyncTask : asyncTasks) {
        progressInfoMap.put(asyncTask.getTGDBListObj().getId(), asyncTask.getProgressInfo());
      }
    } else {
      for (TheGamesDBSaveDataTask asyncTask : asyncTasks) {
        asyncTask.attach(this);
      }
    }
  }

  @Override
  public void onPreBaseCreate() {
    setContentView(R.layout.thegamesdb_list);
  }

  /**
   * Anything that is not a HashMap is ignored. A failed cast is only logged, so the progress map
   * can be restored while the list is not. The adapter already exists at this point because
   * initViews ran first.
   */
  @SuppressWarnings("unchecked")
  protected void recoverObjects(Object lastObjectInstance) {
    if (lastObjectInstance == null) {
      return;
    }
    if (!(lastObjectInstance instanceof HashMap<?, ?>)) {
      return;
    }
    try {
      HashMap<String, Object> hashMap = (HashMap<String, Object>) lastObjectInstance;
      progressInfoMap = (LongSparseArray<ProgressInfo>) hashMap.get(KEY_PROGRESS_MAP);
      gameList = (ArrayList<TheGamesDBListObject>) hashMap.get(KEY_LIST_ITEMS);
      if (gameList != null) {
        setListViewAdapter();
      }
    } catch (Exception e) {
      Utils.MyLog.e(TAG, null, e);
    }
  }

  /**
   * The manual-add button appears only in CREATE mode and only while the list holds no results.
   */
  protected void checkForNoResults() {
    if (writeMode == WriteMode.CREATE) {
      Utils.setVisibility(addManuallyBtn, adapter.getApiItemCount() == 0);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Runs after onBaseCreate, so the restored sort position replaces the -1 default only after
    // the first bind.
    sortingPos = savedInstanceState.getInt(KEY_SORTING_POS);
  }

  @Override
  @Deprecated
  public Object onRetainCustomNonConfigurationInstance() {
    HashMap<String, Object> hashMap = new HashMap<>();
    hashMap.put(KEY_LIST_ITEMS, gameList);
    hashMap.put(KEY_PROGRESS_MAP, progressInfoMap);
    return hashMap;
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putString(KEY_STR_SEARCH, searchEdit.getText().toString());
    bundle.putSerializable(KEY_GAME_TABLE, gameTable);
    bundle.putSerializable("image_type", gameImageTag);
    bundle.putSerializable(KEY_WRITE_MODE, writeMode);
    // The platform id is stored under the platform id column key, which initSpinnerPlatforms reads
    // on recreation.
    bundle.putLong(Table.PLATFORMS.getIdColumn(), spinnerTGDBPlatforms.getSelectedItemId());
    bundle.putInt(KEY_SORTING_POS, sortingPos);
    bundle.putParcelable(KEY_TGDB_OBJECT, selectedObject);

  }

  /**
   * Stops the running search and the pending already-added checks that belong to this instance
   * before it is destroyed.
   */
  @Override
  protected void onDestroy() {
    if (searchTask != null) {
      searchTask.cancelSearch();
    }
    tgdbGameChecker.cancelAll();
    super.onDestroy();
  }

  /**
   * In CREATE mode, back starts the main activity instead of popping this screen. In UPDATE mode
   * normal back handling runs. Any other mode ignores the key.
   */
  @Override
  public void onBackPressed() {
    switch (writeMode) {
      case CREATE:
        onExit();
        startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
        break;
      case UPDATE:
        onExit();
        super.onBackPressed();
        break;
      default:
        break;
    }
  }

  /**
   * Builds the list and search views. Row clicks depend on the mode: in CREATE they open the add
   * menu or save at once, and in UPDATE they remember the row and open the details dialog. Long
   * clicks are wired only in CREATE mode.
   */
  protected void initViews() {
    // The status icons are only used by the extended rows, and those rows only exist in CREATE
    // mode.
    if (writeMode == WriteMode.CREATE) {
      Resources resources = getResources();
      ok = resources.getDrawable(R.drawable.ic_completed_success);
      error = resources.getDrawable(R.drawable.ic_completed_failed);
    }
    addManuallyBtn = findViewById(R.id.addManuallyBtn);
    emptyTv = (TextView) findViewById(android.R.id.empty);

    listView = (FastScrollRecyclerView) findViewById(android.R.id.list);

    listView.setHasFixedSize(true);
    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    listView.addItemDecoration(decoration);

    // The adapter starts with the current list, which is empty on a fresh start. Later searches
    // pass their new list through setListViewAdapter.
    adapter = new ListViewAdapter(gameList, writeMode);
    RVEmptyObserver emptyObserver = new RVEmptyObserver(listView, emptyTv);
    adapter.registerAdapterDataObserver(emptyObserver);
    listView.setAdapter(adapter);
    listView.setSectionIndexer(null);
    adapter.setOnViewHolderClickListener((holder, pos, id) -> {
      switch (writeMode) {
        case CREATE:
          handleOnItemClick(holder.itemView, pos, id, false);
          break;
        case UPDATE:
          selectedPos = pos;
          showWhichDetails();
          break;
        default:
          break;
      }
    });
    if (writeMode == WriteMode.CREATE) {
      adapter.setOnViewHolderLongClickListener((holder, pos, id) -> {
        return handleOnItemClick(holder.itemView, pos, id, true);
      });
    }
    searchEdit = (MyEditText) findViewById(R.id.searchEdit);
    searchEdit.setOnEditorActionListener((view, keyCode, event) -> {
      // Searching is triggered either by the keyboard's search action or by a hardware Enter key
      // event.
      if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        searchEdit.hideKeyboard();
        performSearch();
        return true;
      }
      return false;
    });
  }

  /**
   * Preselects what to fetch from the image tag. BOX_ART clears the selection and picks only the
   * front box art, SCREENSHOT picks only the screenshots, and null keeps the dialog defaults but
   * sets the back cover from the preference.
   */
  private void showWhichDetails() {
    TheGamesDBItemDetailsDialogFragment dialog = TheGamesDBItemDetailsDialogFragment.newInstance();
    boolean showBackCover = prefs.getBoolean("tgdb_download_back_cover", false);
    TheGamesDBWhichGameDetails whichGameDetails = dialog.getWhichGameDetails();
    if (gameImageTag == GameImageTag.BOX_ART) {
      dialog.clear();
      dialog.setSelected(whichGameDetails.getBoxartFrontIndex(), true);
    } else if (gameImageTag == GameImageTag.SCREENSHOT) {
      dialog.clear();
      dialog.setSelected(whichGameDetails.getScreenshotsIndex(), true);
    }
    if (gameImageTag == null) { // is everything
      dialog.setSelected(whichGameDetails.getBoxartBackIndex(), showBackCover);
    }
    showDialog(dialog, dialog.getClass().getSimpleName());
  }

  /**
   * A platform change searches again only when the search field holds more than whitespace.
   */
  @Override
  public void onPlatformSelected(int viewId, Platform platformFromView) {
    super.onPlatformSelected(viewId, platformFromView);
    if (searchEdit.getText().toString().trim().length() > 0) {
      searchEdit.hideKeyboard();
      performSearch();
    }
  }

  protected void initSpinnerPlatforms(Bundle savedInstanceState) {
    spinnerTGDBPlatforms = (PlatformSpinnerView) findViewById(R.id.spinnerTheGamesDBValues);
    spinnerTGDBPlatforms.setPrerequisites(PlatformSpinnerView.Prerequisite.THEGAMESDB);
    initPlatformSpinnerView(spinnerTGDBPlatforms);
    if (savedInstanceState != null) {
      spinnerTGDBPlatforms.setSelectedId(savedInstanceState.getLong(Table.PLATFORMS.getIdColumn()));
    }
  }

  /**
   * Pending already-added checks are cancelled first, because their results are stored by row
   * position and would land on rows of the new list.
   */
  public void setListViewAdapter() {
    tgdbGameChecker.cancelAll();
    adapter.updateGameList(gameList);
    checkForNoResults();
    setSubtitle();
  }

  private void setSubtitle() {
    // The count comes from the adapter's API items, so it reflects the list after the last update.
    int resultsCount = adapter.getApiItemCount();
    getSupportActionBar()
        .setSubtitle(Utils.formatString("%d results", Integer.valueOf(resultsCount), gameTable.getLabelPlural()));
  }

  /**
   * Clears the current list in place and fully refreshes the adapter, so old rows disappear before
   * the new search finishes.
   */
  private void cancelSearchTask() {
    if (searchTask != null) {
      searchTask.cancelSearch();
    }
    if (gameList != null) {
      gameList.clear();
    }
    if (adapter != null) {
      adapter.refresh(true);
    }
    if (listView != null) {
      setSubtitle();
    }
  }

  /**
   * Returns false without starting a task when the cache already knows this text and platform give
   * no results. An empty text skips the sort reset and the cache check but still runs the task.
   * platformId is 0 when no platform is selected.
   */
  public boolean performSearch() {
    Utils.MyLog.d(TAG, "performSearch()");
    cancelSearchTask();

    emptyTv.setText(R.string.empty_loading);

    strSearch = searchEdit.getText().toString();
    Platform platform = spinnerTGDBPlatforms.getSelectedItem();
    long platformId = platform != null ? platform.getTheGamesDBPlatform().getId() : 0;

    if (!Utils.isEmpty(strSearch)) {
      sortingPos = -1;//reset sorting for a new search
      if (tgdbCache.hasNoResults(strSearch, platformId)) {
        Utils.MyLog.d(TAG, "skipping search");
        emptyTv.setText(R.string.no_results);
        return false;
      }
    }

    // A task that has not started yet is reused; any other state gets a new task object, since one
    // task object can be executed only once.
    if (!Utils.isPending(searchTask)) {
      searchTask = getNewSearchTask();
    }

    String strPlatform = platform != null ? platform.getTheGamesDBPlatform().getName() : null;
    Utils.executeAsyncTask(searchTask, strSearch, platformId, strPlatform);
    return true;
  }

  private TheGamesDBSearchTask getNewSearchTask() {
    return new TheGamesDBSearchTask(mTheGamesDbSearchTaskListener);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.ab_thegamesdbsearchlist_menu, menu);
    // The add-on-click toggle and the add-all item only make sense when adding, so UPDATE mode
    // removes both.
    if (writeMode == WriteMode.CREATE) {
      MenuItem addOnClick = menu.findItem(R.id.addOnClick);
      addOnClick.setChecked(mAddOnClick);
    } else {
      menu.removeItem(R.id.addOnClick);
      menu.removeItem(R.id.addAll);
    }

    MenuItem enableBoxArt = menu.findItem(R.id.enableBoxArt);
    enableBoxArt.setChecked(mBoxArtEnabled);

    return true;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.addManuallyBtn) {
      launchManualAddGameActivity();
    }
  }

  private boolean isAlreadyAdded(int pos) {
    GameTable alreadyAddedTable = getAlreadyAddedTable(pos);
    return alreadyAddedTable != null;
  }

  /**
   * Looks in the map of single saves first, then asks the bulk downloader service while it runs
   * and is bound. Returns null when neither knows the game, and that null decides the row layout
   * in getItemViewType.
   */
  private ProgressInfo getProgressInfo(TheGamesDBListObject object) {
    ProgressInfo progressInfo = progressInfoMap.get(object.getId());
    if (progressInfo == null) {
      if (BulkDownloaderService.isRunning()) {
        BulkDownloaderService service = bulkDownloaderHelper.getService();
        if (service != null) {
          progressInfo = service.getProgressInfo(object);
        }
      }
    }
    return progressInfo;
  }

  /**
   * Deletes from the table where the game was found, with the primary table preferred, using the
   * row id the DAO finds for the list object. On success, the progress entry is dropped and the
   * row is refreshed with its cached already-added state reset.
   */
  private void promptToDelete(final int pos, final TheGamesDBListObject listObj) {
    final GameTable alreadyAddedTable = getAlreadyAddedTable(pos);
    final long rowID = DAOFactory.createGameDAO(alreadyAddedTable).findRowID(listObj);
    final String gameTitle = listObj.getTitle();
    mDialogUtils.getDeletePromptDialog(this, rowID, gameTitle, alreadyAddedTable, new DialogUtils.DeleteDialogListener() {

      @Override
      public void onDelete(boolean success) {
        MyToast.show(StringUtils.format(success ? R.string.deletedRow : R.string.failedToDeleteRow,
            new Object[]{gameTitle}));
        if (success) {
          progressInfoMap.remove(listObj.getId());
          adapter.refresh(pos, true);
        }
      }

    }).show();
  }

  /**
   * Switches on the item order; initPopupMenu gives every item the same value for id and order.
   * The click is always reported as handled.
   */
  private boolean handleOnMenuItemClick(MenuItem item, int pos, long id) {
    switch (item.getOrder()) {
      case MENU_ADD_PRIMARY:
        startFetchDataTask(pos, gameTable);
        break;
      case MENU_ADD_SECONDARY:
        startFetchDataTask(pos, gameTableSecondary);
        break;
      case MENU_DELETE:
        TheGamesDBListObject listObj = gameList.get(pos);
        promptToDelete(pos, listObj);
        break;
      default:
        break;
    }
    return true;
  }

  private void openMenu(View view, final int pos, final long id) {
    PopupMenu popupMenu = new PopupMenu(this, view);

    popupMenu.setOnMenuItemClickListener(new CustomOnMenuItemClickListener(pos, id) {

      @Override
      public boolean onMenuItemClick(MenuItem item, int pos, long id) {
        return handleOnMenuItemClick(item, pos, id);
      }

    });
    initPopupMenu(popupMenu.getMenu(), pos, id);
    popupMenu.show();
  }

  //one add entry per game table, plus delete if the game is already added somewhere
  private void initPopupMenu(Menu menu, int pos, long id) {
    boolean hasAlreadyAdded = false;
    GameTable[] array = {gameTable, gameTableSecondary};
    // Starting at 1 makes the ids and orders of the two add items equal MENU_ADD_PRIMARY and
    // MENU_ADD_SECONDARY.
    for (int i = 1; i <= array.length; i++) {
      GameTable gm = array[i - 1];
      boolean isAdded = isAddedTo(pos, gm);
      if (isAdded) {
        hasAlreadyAdded = true;
      }
      menu.add(Menu.FIRST, i, i, getContextMenuItemAddTitle(gm, isAdded));
    }

    if (hasAlreadyAdded) {
      menu.add(Menu.FIRST, MENU_DELETE, MENU_DELETE, R.string.delete);
    }
  }

  /**
   * While a save of this game is still loading, only a wait message is shown. With add-on-click
   * on, a normal click saves straight to the primary table unless an earlier save succeeded or the
   * game is already in either table; every other case opens the menu. For example, a game already
   * in the wish list gets the menu. Returning isLongClick means a long click is reported as
   * handled.
   */
  private boolean handleOnItemClick(View view, int pos, long id, boolean isLongClick) {
    ProgressInfo progressInfo = getProgressInfo(gameList.get(pos));

    if (progressInfo != null && (progressInfo == null || progressInfo.isLoading())) {
      showMessageShort("This game is being saved. Please wait...");
    } else if (!isLongClick && mAddOnClick) {
      if (progressInfo == null || !progressInfo.isCompletedSuccess()) {
        if (!isAlreadyAdded(pos)) {
          startFetchDataTask(pos, gameTable);
          return isLongClick;
        }
      }
      openMenu(view, pos, id);
    } else {
      openMenu(view, pos, id);
    }
    return isLongClick;
  }

  /**
   * SINGLE_TOP reuses an editor that is already on top instead of stacking a new one. A null game
   * does nothing.
   */
  void startAddEditGameActivity(TheGamesDBObject item) {
    if (item == null) {
      return;
    }
    // call the AddEditGame activity
    Intent addEditGame = Utils.newIntent(getActivityClasses().getAddEditGameClass());
    addEditGame.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    addEditGame.putExtra(KEY_THEGAMESDB_OBJECT, item);
    startActivity(addEditGame);
  }

  /**
   * Acts only in UPDATE mode with a game. With no screenshots, it warns if screenshots were the
   * only detail asked for, then opens the editor. With screenshots, it keeps the game and shows a
   * selection dialog of their image URLs, and onImagesSelected continues from there.
   */
  @Override
  public void onFetched(@Nullable TheGamesDBObject item, @NonNull TheGamesDBWhichGameDetails whichGameDetails) {
    if (VGCTApplication.isDeveloperMode()) {
      Utils.MyLog.d(TAG, "onFetched: " + item);
    }
    if (writeMode == WriteMode.UPDATE && item != null) {
      if (Utils.isEmpty(item.getScreens())) {
        Utils.MyLog.d(TAG, "onFetched no screens");
        if (whichGameDetails.getSelectionCount() == 1 && whichGameDetails.isScreenshotsSelected()) {
          MyToast.newInstance().showLong(R.string.error_tgdb_screenshots_not_found);
        }
        startAddEditGameActivity(item);
      } else {
        Utils.MyLog.d(TAG, "onFetched with screens");
        selectedObject = item;
        TheGamesDBImage[] screens = item.getScreens();
        List<String> url = J8Arrays.stream(screens).map(image -> image.getImageURL(true)).collect(Collectors.toList());
        String title = getString(R.string.dialog_title_select_screenshots);
        int listMode = 2;
        ImageSelectionDialogFragment fragment = ImageSelectionDialogFragment.newInstance(url, title, listMode);
        showDialog(fragment, fragment.getClass().getSimpleName());
      }
    }
  }

  @Override
  public void onFetchCancelled() {
    showMessageLong("Task Cancelled");
  }

  @Override
  public void onApply(@NonNull TheGamesDBWhichGameDetails whichDetails) {
    // Uses the row remembered by the last UPDATE click to find the game id.
    runFetchGameDetailsTask(gameList.get(selectedPos).getId(), whichDetails);
  }

  /**
   * execute runs the task that create stored in the field, so create must be called before
   * execute.
   */
  private AsyncTaskContainer getFetchGameDetailsTask(long id, @NonNull TheGamesDBWhichGameDetails whichDetails) {
    return new AsyncTaskContainer() {

      TheGamesDBFetchGameDetailsTask task;

      @Override
      public void execute() {
        Utils.executeAsyncTask(task, id,
            whichDetails);
      }

      @Override
      public SpecialAsyncTask<?, ?, ?> create(TaskFragment attached) {
        task = new TheGamesDBFetchGameDetailsTask(attached);
        return task;
      }
    };
  }

  /**
   * Without a connection, only an error message is shown and no dialog or task starts.
   */
  protected void runFetchGameDetailsTask(Long id, @NonNull TheGamesDBWhichGameDetails whichDetails) {
    if (Utils.isOnline()) {
      showAsyncTaskDialog(getFetchGameDetailsTask(id, whichDetails));
    } else {
      showMessageLong(R.string.error_no_internet_connection);
    }
  }

  /**
   * Pre-fills the editor with the table, the selected platform and the typed text as the title.
   */
  protected void launchManualAddGameActivity() {
    // call the AddEditGame activity
    Intent addEditGame = new Intent(this, getActivityClasses().getAddEditGameClass());
    addEditGame.putExtra(KEY_GAME_TABLE, gameTable);
    addEditGame.putExtra(Table.PLATFORMS.getIdColumn(), spinnerTGDBPlatforms.getSelectedItemId());
    addEditGame.putExtra("gametitle", searchEdit.getText().toString());
    startActivity(addEditGame);
  }

  /**
   * The primary table wins. The secondary array is consulted only when the game is not in the
   * primary one. Returns null when neither holds it or when the row has not been checked yet.
   */
  private GameTable getAlreadyAddedTable(int pos) {
    boolean primaryTable = isAdded(adapter.alreadyAddedBooleanArrayPrimary, pos);
    boolean secondaryTable = primaryTable ? false : isAdded(adapter.alreadyAddedBooleanArraySecondary, pos);
    if (primaryTable) {
      return adapter.daoPrimary.getGameTable();
    } else if (secondaryTable) {
      return adapter.daoSecondary.getGameTable();
    }
    return null;
  }

  /**
   * A position that has no checker result yet counts as not added.
   */
  private boolean isAdded(SparseArray<Boolean> alreadyAddedArray, int pos) {
    return alreadyAddedArray.get(pos, Boolean.valueOf(false));
  }

  private boolean isAddedTo(int pos, GameTable gm) {
    if (gm == gameTable) {
      return isAdded(adapter.alreadyAddedBooleanArrayPrimary, pos);
    } else if (gm == gameTableSecondary) {
      return isAdded(adapter.alreadyAddedBooleanArraySecondary, pos);
    }
    return false;
  }

  /**
   * The progress entry is stored before the task starts and before the row refreshes, so
   * getItemViewType now finds progress and switches this row to the extended layout.
   */
  private void startFetchDataTask(int pos, GameTable gt) {
    TheGamesDBListObject object = gameList.get(pos);
    ProgressInfo progressInfo = new ProgressInfo("Looking up game...");
    TheGamesDBSaveDataTask task = getNewTask(progressInfo, gt);
    progressInfoMap.put(object.getId(), progressInfo);
    Utils.executeAsyncTask(task, object);
    refreshAdapter(pos);
  }

  /**
   * Each save reports to this activity and takes its options from the preferences: the screenshot
   * count defaults to 0 and the back cover defaults to off.
   */
  private TheGamesDBSaveDataTask getNewTask(ProgressInfo progressInfo, GameTable gt) {
    TheGamesDBSaveDataTask task = new TheGamesDBSaveDataTask(TASK_FINDER.getGroupId(), TheGamesDBSearchList.this, gt);
    task.setListItem(progressInfo);
    int fetchScreenshots = prefs.getInt("download_screenshots_count", 0);
    task.setDownloadScreenshotsCount(fetchScreenshots);
    task.setDownloadBackCover(prefs.getBoolean("tgdb_download_back_cover", false));
    return task;
  }

  /**
   * A finished save is handled like a progress update, so the row redraws with its final status.
   */
  @Override
  public void onDataObtained(boolean success, TheGamesDBSaveDataTask task) {
    onProgressUpdate(task.getTGDBListObj());
  }

  @Override
  public void onProgressUpdate(TheGamesDBListObject object) {
    handleProgressUpdate(object);
  }

  @Override
  public void onCancelled(boolean success, TheGamesDBSaveDataTask task) {
  }

  /**
   * indexOf gives -1 when the object is no longer in the current list, for example after a new
   * search replaced it.
   */
  private void handleProgressUpdate(TheGamesDBListObject object) {
    int pos = gameList.indexOf(object);
    refreshAdapter(pos);
  }

  private void refreshAdapter(int pos) {
    adapter.refresh(pos);
  }

  /**
   * Keeps only the screenshots whose checkbox is set, in their original order. For example, three
   * screens checked true, false, true leave screens 0 and 2. The filtered game then goes to the
   * editor.
   */
  @Override
  public void onImagesSelected(String tag, List<Boolean> isCheckedList) {
    Utils.MyLog.d(getClass(), "onImagesSelected: " + tag);
    if (selectedObject != null) {
      selectedObject.setScreens(IntStreams.range(0, isCheckedList.size())
          .filter(i -> isCheckedList.get(i))
          .mapToObj(i -> selectedObject.getScreens()[i])
          .toArray(value -> new TheGamesDBImage[value]));
      startAddEditGameActivity(selectedObject);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemid = item.getItemId();
    // The sort dialog opens on the current position, and its listener applies the choice.
    if (itemid == R.id.sortby) {
      SortingDialog dialog = new SortingDialog(this, sortingDialogListener, getResources().getStringArray(R.array.tgdb_sort_array),
          sortingPos);
      dialog.show();
      return true;
    } else if (itemid == R.id.addOnClick) {
      // Both toggles flip their flag, update the check mark and store the new value in the
      // preferences. Turning box art on or off also rebinds the rows without resetting their
      // cached already-added state.
      mAddOnClick = !mAddOnClick;
      item.setChecked(mAddOnClick);
      prefs.edit().putBoolean("chkAddOnClick", mAddOnClick).apply();
      return true;
    } else if (itemid == R.id.source) {
      Utils.openURL(this, WEBSITE_LINK);
      return true;
    } else if (itemid == R.id.addAll) {
      getAddAllWarningDialog().show();
      return true;
    } else if (itemid == R.id.enableBoxArt) {
      mBoxArtEnabled = !mBoxArtEnabled;
      item.setChecked(mBoxArtEnabled);
      prefs.edit().putBoolean("api_box_art_preview_enabled", mBoxArtEnabled).apply();
      if (adapter != null) {
        adapter.refresh(false);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Confirming calls addAll. A cancel does nothing.
   */
  protected Dialog getAddAllWarningDialog() {
    String msgFormat = "All games in the current list will be added to your %s, except already added games.";
    String message = StringUtils.format(msgFormat, new Object[]{gameTable.getLabelPlural()});
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setNegativeButton(R.string.cancel, null)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            addAll();
          }
        })
        .setMessage(message)
        .setTitle("Add All Games?");
    return builder.create();
  }

  /**
   * Only CREATE mode uses the bulk downloader. After a pause during a bulk download, or while one
   * is running, the listener is reattached, and the rows are fully refreshed unless a search is
   * still running.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (writeMode == WriteMode.CREATE) {
      bulkDownloaderHelper.bind();//bind
      if (shouldRefreshAdapter || bulkDownloaderHelper.isBusy()) {
        bulkDownloaderHelper.getService().setCustomListener(customListener);
        if (!Utils.isRunning(searchTask)) {
          if (adapter != null) {
            adapter.refresh(true);
          }
        }
        shouldRefreshAdapter = false;
      }
    }
  }

  /**
   * Detaches the listener before unbinding, so the service stops calling into the paused activity.
   * A running download sets the flag that onResume checks.
   */
  @Override
  protected void onPause() {
    super.onPause();
    if (writeMode == WriteMode.CREATE) {
      if (bulkDownloaderHelper.getService() != null) {
        bulkDownloaderHelper.getService().setCustomListener(null);
        if (bulkDownloaderHelper.isBusy()) {
          shouldRefreshAdapter = true;
        }
      } else {
        Utils.MyLog.e(TAG, "bulkDownloaderHelper.getService() == null");
      }
      bulkDownloaderHelper.unbind();//unbind Service
    }
  }

  /**
   * Bulk add starts only when no single save task exists, no search is running, no bulk download
   * is running and the list has games. In the other blocked cases nothing happens and no message
   * is shown.
   */
  protected void addAll() {
    if (!asyncHelper.hasTasks()) {
      if (!Utils.isRunning(searchTask) && !bulkDownloaderHelper.isBusy() && !Utils.isEmpty(gameList)) {
        BulkDownloaderService service = bulkDownloaderHelper.getService();
        service.setGameTable(gameTable);
        service.setCustomListener(customListener);
        service.setTGDBItems(gameList);
        bulkDownloaderHelper.startWithAction("com.elrilin.vgcollectiontracker.library.START_BULK_DOWNLOADER");
      }
    } else {
      showMessageLong("Please wait until all tasks are finished");
    }
  }

  /**
   * Returns false when the list is empty or no sort is set (-1), and callers then skip rebinding
   * the adapter.
   */
  private boolean sortGameList() {
    int sortingPos = this.sortingPos;
    boolean sortingAsc = this.sortingAsc;
    if (!Utils.isEmpty(gameList) && sortingPos >= 0) {
      Collections.sort(gameList, new TGDBComparator(sortingAsc, sortingPos));
      return true;
    }
    return false;
  }

  /**
   * Marks the item with "(again)" when the game is already in that table, while still letting the
   * user add it.
   */
  private String getContextMenuItemAddTitle(GameTable gm, boolean isAdded) {
    String add = "Add to " + gm.getLabelPlural();
    if (isAdded) {
      return add + " (again)";
    }
    return add;
  }

  private void onExit() {
  }

  /**
   * Binds search results in one of three row layouts. The already-added state of each row position
   * is cached in two sparse arrays, which game checker callbacks fill in.
   */
  @SuppressLint("UseSparseArrays")
  protected class ListViewAdapter extends ApiListAdapter<TheGamesDBListObject, ListViewAdapter.ViewHolder> {

    private static final int ITEM_VIEW_TYPE_MINIMAL = 0;
    private static final int ITEM_VIEW_TYPE_EXTRA = 1;
    private static final int ITEM_VIEW_TYPE_EXTRA_EXTENDED = 2;

    /**
     * Keyed by row position, not game id. These entries stay valid only for the list they were
     * computed on, and resetCache clears them.
     */
    private final SparseArray<Boolean> alreadyAddedBooleanArrayPrimary = new SparseArray<>();
    private final SparseArray<Boolean> alreadyAddedBooleanArraySecondary = new SparseArray<>();
    private BaseGameDAO<?> daoPrimary;
    private BaseGameDAO<?> daoSecondary;

    public ListViewAdapter(List<TheGamesDBListObject> list, WriteMode writeMode) {
      super(list);
      this.daoPrimary = DAOFactory.createGameDAO(gameTable);
      this.daoSecondary = DAOFactory.createGameDAO(gameTableSecondary);
    }

    /**
     * The fast-scroll section index is created only when the list is sorted by position 0, and it
     * is removed for any other order.
     */
    @Override
    protected void refreshAlphaIndexer() {
      if (sortingPos == 0) {
        alphaIndexer = createDefaultAlphaIndexer();
        listView.setSectionIndexer(this);
      } else {
        alphaIndexer = null;
        listView.setSectionIndexer(null);
      }
    }

    @Override
    protected DefaultGameChecker getGameChecker() {
      return tgdbGameChecker;
    }

    @Override
    public void resetCache(int pos) {
      // Negative positions, such as the -1 that indexOf returns, are ignored.
      if (pos >= 0) {
        alreadyAddedBooleanArrayPrimary.remove(pos);
        alreadyAddedBooleanArraySecondary.remove(pos);
      }
    }

    @Override
    public void resetCache() {
      alreadyAddedBooleanArrayPrimary.clear();
      alreadyAddedBooleanArraySecondary.clear();
    }

    /**
     * UPDATE rows always use the minimal layout. CREATE rows use the extended layout once a single
     * save or the bulk download has progress for the game, and the plain extra layout otherwise.
     */
    @Override
    public int getItemViewType(int position) {
      if (writeMode == WriteMode.CREATE) {
        TheGamesDBListObject apiItem = getApiItem(position);
        ProgressInfo progressInfo = getProgressInfo(apiItem);

        if (progressInfo != null) {
          return ITEM_VIEW_TYPE_EXTRA_EXTENDED;
        }

        return ITEM_VIEW_TYPE_EXTRA;
      }
      return ITEM_VIEW_TYPE_MINIMAL;
    }

    /**
     * viewType comes from getItemViewType()
     */
    public int getItemViewResID(int viewType) {
      switch (viewType) {
        case ITEM_VIEW_TYPE_MINIMAL:
          return R.layout.thegamesdb_list_row_update;
        case ITEM_VIEW_TYPE_EXTRA:
          return R.layout.thegamesdb_list_row_create;
        case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
          return R.layout.thegamesdb_list_row_create_extended;
      }
      throw new IllegalArgumentException("wrong type");
    }

    public ViewHolder getNewHolder(View row, int viewType) {
      switch (viewType) {
        case ITEM_VIEW_TYPE_MINIMAL:
          return new ViewHolder(row);
        case ITEM_VIEW_TYPE_EXTRA:
          return new ViewHolderExtra(row);
        case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
          return new ViewHolderExtra2(row);
      }
      throw new IllegalArgumentException("wrong type");
    }

    @Override
    protected DefaultGameChecker.GameCheckerListener newGameCheckerListener() {
      // Null results are ignored. Results are stored under the row position, and the change is
      // sent with a payload so the rebind skips reloading the thumbnail.
      return results -> {
        if (results == null) {
          return;
        }
        int pos = results.getPosition();
        alreadyAddedBooleanArrayPrimary.put(pos, results.doesExists(gameTable));
        alreadyAddedBooleanArraySecondary.put(pos, results.doesExists(gameTableSecondary));
        notifyItemChanged(pos, 1);
      };
    }

    /**
     * Hides the label when the game is in neither table.
     */
    private void setStatus(TextView textView, DefaultGameChecker.GameExistsResults results) {
      boolean alreadyAdded = results.doesExistsSomewhere();
      Utils.setVisibility(textView, alreadyAdded);
      if (alreadyAdded) {
        setStatusCompleted(textView, results);
      }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
      // A bind without payloads is always a full bind.
      customOnBindViewHolder(holder, pos, true);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
      if (VGCTApplication.isDeveloperMode()) {
        Utils.MyLog.d(getClass(), "onBindVIewHolder: " + payloads.size());
      }

      // the image is only reloaded on a full bind, i.e. without payloads
      customOnBindViewHolder(holder, position, payloads.isEmpty());
    }

    /**
     * Third retry in the thumbnail chain; it hands a further miss to the final listener.
     */
    private ImageLoadingListener getImageLoadingListenerForceIncrementPng(final long id) {
      return new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
          Utils.MyLog.d(TAG, "onLoadingFailed getImageLoadingListenerForceIncrementPng: " + id);
          // Only a file-not-found failure moves on to the next URL. Any other failure ends the
          // chain.
          if (Rubens.isFileNotFoundException(failReason)) {
            if (view instanceof ImageView) {
              ImageView imageView = (ImageView) view;
              Utils.MyLog.d(TAG, "displayImage getImageLoadingListenerForceIncrementPng: " + id);
              rubens.displayImage(new TheGamesDBImageUtil(id).getImageURL(true, true, true), imageView, options,
                  getImageLoadingListenerFinal(id));
            } else {
              Utils.MyLog.e(TAG, "getImageLoadingListenerForceIncrementPng !(view instanceof ImageView)) " + id);
            }
          }
        }
      };
    }

    /**
     * Second retry in the chain. A miss here moves to the next variant with the third listener.
     */
    private ImageLoadingListener getImageLoadingListenerForceIncrement(final long id) {
      return new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
          if (Rubens.isFileNotFoundException(failReason)) {
            if (view instanceof ImageView) {
              ImageView imageView = (ImageView) view;
              rubens.displayImage(new TheGamesDBImageUtil(id).getImageURL(true, false, true), imageView, options,
                  getImageLoadingListenerForceIncrementPng(id));
            }
          }
        }
      };
    }

    /**
     * Last step of the chain. It loads an empty URI with no listener, so no further retry happens.
     */
    private ImageLoadingListener getImageLoadingListenerFinal(final long id) {
      return new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
          if (Rubens.isFileNotFoundException(failReason)) {
            if (view instanceof ImageView) {
              Utils.MyLog.d(TAG, "getImageLoadingListenerFinal: empty");
              ImageView imageView = (ImageView) view;
              rubens.displayImage("", imageView, options, null);
            }
          }
        }
      };
    }

    /**
     * First listener of the chain that customOnBindViewHolder attaches to the box art URL. On
     * file-not-found it tries the next URL variant for the same game id.
     */
    private ImageLoadingListener getImageLoadingListenerForcePng(final long id) {
      return new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, Throwable failReason) {
          Utils.MyLog.d(TAG, "onLoadingFailed getImageLoadingListenerForcePng: e:" + failReason + "id: " + id);
          if (Rubens.isFileNotFoundException(failReason)) {
            if (view instanceof ImageView) {
              ImageView imageView = (ImageView) view;
              Utils.MyLog.d(TAG, "displayImage getImageLoadingListenerForcePng: " + id);
              rubens.displayImage(new TheGamesDBImageUtil(id).getImageURL(true, true, false), imageView, options,
                  getImageLoadingListenerForceIncrement(id));
            } else {
              Utils.MyLog.e(TAG, "getImageLoadingListenerForcePng !(view instanceof ImageView)) " + id);
            }
          }
        }
      };
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
      // The layout and holder class both follow the view type, so each holder finds the views its
      // layout contains.
      int itemViewResID = getItemViewResID(viewType);
      View row = getLayoutInflater().inflate(itemViewResID, parent, false);

      ViewHolder holder = getNewHolder(row, viewType);

      holder.txtViewTitle = (TextView) row.findViewById(R.id.tv_thegamesdb_title);
      holder.txtViewPlatform = (TextView) row.findViewById(R.id.tv_thegamesdb_platform);
      holder.txtViewReleaseDate = (TextView) row.findViewById(R.id.tv_thegamesdb_releasedate);
      holder.iv_thumb = (ImageView) row.findViewById(R.id.iv_thumb);
      // ViewHolderExtra2 does not extend ViewHolderExtra, so exactly one of these branches
      // applies, and extended rows have no already-added label.
      if (holder instanceof ViewHolderExtra) {
        ViewHolderExtra viewHolderCreate = (ViewHolderExtra) holder;
        viewHolderCreate.tv_is_already_added = (TextView) row.findViewById(R.id.tv_is_already_added);
      } else if (holder instanceof ViewHolderExtra2) {
        ViewHolderExtra2 viewHolderCreate = (ViewHolderExtra2) holder;
        viewHolderCreate.tv = (TextView) row.findViewById(R.id.tv_message);
        viewHolderCreate.status = (ImageView) row.findViewById(R.id.iv_status);
        viewHolderCreate.progress = row.findViewById(R.id.loading);
      }
      return holder;
    }

    /**
     * The thumbnail shows or hides on every bind, but it loads only on a full bind, so payload
     * updates do not flicker. In CREATE mode the already-added state comes from the cache, and an
     * uncached row starts a check.
     */
    void customOnBindViewHolder(@NonNull ViewHolder holder, int position, boolean onFullBind) {
      TheGamesDBListObject listObj = gameList.get(position);

      Utils.setVisibility(holder.iv_thumb, mBoxArtEnabled);
      if (mBoxArtEnabled && onFullBind) {
        if (VGCTApplication.isDeveloperMode()) {
          Utils.MyLog.d(getClass(), "rubens.displayImage: " + position + " - " + listObj.getName());
        }

        rubens.displayImage(listObj.getThumbBoxArtUrl(), holder.iv_thumb, options,
            getImageLoadingListenerForcePng(listObj.getId()));
      }

      ProgressInfo progressInfo = getProgressInfo(listObj);
      holder.txtViewTitle.setText(Utils.makeNotNull(listObj.getTitle()));
      holder.txtViewPlatform.setText(Utils.makeNotNull(listObj.getPlatform().getName()));
      holder.txtViewReleaseDate.setText(Utils.makeNotNull(listObj.getReleaseDate()));

      if (writeMode == WriteMode.CREATE) {
        Boolean result = alreadyAddedBooleanArrayPrimary.get(position);
        // A missing primary entry means the row has not been checked yet, and in that case the
        // secondary state is also taken as false.
        boolean alreadyAddedPrimary = result == null ? false : result.booleanValue();
        boolean alreadyAddedSecondary = result == null ? false
            : alreadyAddedBooleanArraySecondary.get(position, Boolean.valueOf(false));
        // Checks start only for rows with an already-added label. A synchronous checker has filled
        // both arrays through its listener by the time startTask returns, so they are read without
        // a default; an asynchronous one leaves a placeholder until the callback rebinds the row.
        if (result == null) {
          if (holder instanceof ViewHolderExtra) {
            ViewHolderExtra viewHolderCreate = (ViewHolderExtra) holder;
            tgdbGameChecker.startTask(listObj, gameCheckerListener, position);
            if (!tgdbGameChecker.isAsync()) {
              alreadyAddedPrimary = alreadyAddedBooleanArrayPrimary.get(position).booleanValue();
              alreadyAddedSecondary = alreadyAddedBooleanArraySecondary.get(position).booleanValue();
            } else {
              alreadyAddedPrimary = false;
              alreadyAddedSecondary = false;
              viewHolderCreate.tv_is_already_added.setText("Checking if already added...");
              viewHolderCreate.tv_is_already_added.setTextColor(Color.WHITE);
              viewHolderCreate.tv_is_already_added.setVisibility(View.VISIBLE);
            }
          }
        }

        if (VGCTApplication.isDeveloperMode()) {
          System.out.println(StringUtils.format("temp::: pos: %d, addedPrim=%b, addedSecond=%b",
              new Object[]{position, alreadyAddedPrimary, alreadyAddedSecondary}));
        }

        if (holder instanceof ViewHolderExtra) {
          ViewHolderExtra viewHolderCreate = (ViewHolderExtra) holder;
          // The status is set only when a cached result existed before this bind. A fresh check
          // updates it through the later rebind.
          if (result != null) {
            setStatus(viewHolderCreate.tv_is_already_added,
                tgdbGameChecker.createGameExistsResults(position, listObj.getId(), alreadyAddedPrimary, alreadyAddedSecondary));
          }
        }

        // Extended rows exist only when getItemViewType found progress for the game. Loading shows
        // the spinner, and a finished save shows the success or failure icon instead.
        if (holder instanceof ViewHolderExtra2) {
          ViewHolderExtra2 viewHolderCreate = (ViewHolderExtra2) holder;
          ProgressStatus status = progressInfo.getStatus();
          switch (status) {
            case LOADING:
              viewHolderCreate.status.setImageDrawable(null);
              break;
            case COMPLETED_SUCCESSFUL:
              viewHolderCreate.status.setImageDrawable(ok);
              break;
            case COMPLETED_FAILED:
              viewHolderCreate.status.setImageDrawable(error);
              break;
            default:
              break;
          }
          Utils.setVisibility(viewHolderCreate.progress, status == ProgressStatus.LOADING);
          Utils.setVisibility(viewHolderCreate.status, status != ProgressStatus.LOADING);
          viewHolderCreate.tv.setText(progressInfo.getMessage());
        }
      }
    }

    /**
     * For a game that was added, the text is "Added" followed by the labels of the tables from
     * join, for example "Added (X & Y)", and only the word "Added" is colored. The other branch
     * clears the text, but setStatus never calls it for a game that was not added.
     */
    private void setStatusCompleted(TextView textView, DefaultGameChecker.GameExistsResults results) {
      boolean alreadyAdded = results.doesExistsSomewhere();
      int resId = alreadyAdded ? R.color.completed_success : R.color.completed_failed;
      int colorCompleted = getResources().getColor(resId);
      String message = alreadyAdded ? "Added" : "";
      if (alreadyAdded) {
        textView.setTextColor(Color.WHITE);
        textView.setText(message + " " + join(results.getGameTables()), TextView.BufferType.SPANNABLE);
        Utils.colorValue(textView, message, colorCompleted);
      } else {
        textView.setTextColor(colorCompleted);
        textView.setText(message);
      }
    }

    /**
     * Skips null entries, separates labels with " & " and wraps the result in parentheses. For
     * example, [A, null, B] gives "(A & B)" using their labels; all nulls give an empty string.
     */
    private String join(ISpecialTable... isValidArray) {
      StringBuilder builder = new StringBuilder();
      boolean firstElement = true;
      for (ISpecialTable table : isValidArray) {
        if (table != null) {
          if (firstElement) {
            firstElement = false;
          } else {
            builder.append(" & ");
          }
          builder.append(table.getLabelPlural());
        }
      }
      if (builder.length() > 0) {
        builder.insert(0, '(').append(')');
      }
      return builder.toString();
    }

    /**
     * Base holder for every layout. Its views are looked up once in onCreateViewHolderImpl rather
     * than in the constructor.
     */
    class ViewHolder extends MyViewHolder {

      protected TextView txtViewTitle;
      protected TextView txtViewPlatform;
      protected TextView txtViewReleaseDate;
      protected ImageView iv_thumb;

      public ViewHolder(View view) {
        super(view);
      }

    }

    private class ViewHolderExtra extends ViewHolder {

      protected TextView tv_is_already_added;

      public ViewHolderExtra(View view) {
        super(view);
      }

    }

    private class ViewHolderExtra2 extends ViewHolder {

      ImageView status;
      TextView tv;
      View progress;

      public ViewHolderExtra2(View view) {
        super(view);
      }

    }

  }

  /**
   * Stores the chosen position and direction, then rebinds only when sortGameList actually sorted
   * a non-empty list.
   */
  private SortingDialog.SortingDialogListener sortingDialogListener = new SortingDialog.SortingDialogListener() {

    @Override
    public void onSortingSelected(int sortingPos, boolean sortingAsc) {
      TheGamesDBSearchList.this.sortingPos = sortingPos;
      TheGamesDBSearchList.this.sortingAsc = sortingAsc;
      if (sortGameList()) {
        setListViewAdapter();
      }
    }

  };

}
