/*
 * Runs a staged lookup against GiantBomb. A typed search, or one passed in the intent, fills the
 * RecyclerView through GiantBombSearchTask. Tapping a game runs a release search that opens
 * GiantBombReleaseFragment. Picking a release asks which details to take, fetches them, optionally
 * lets the user pick images, and opens the add/edit activity. Save tasks built by getNewTask
 * report progress into progressInfoMap, keyed by release list object id. That map and gameList
 * survive configuration changes through the retained non-configuration object, while table, write
 * mode, image tag, platform and selectedRelease go through the saved-state bundle.
 */
package com.elrilin.vgcollectiontracker.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.BaseApiListAdapter;
import com.elrilin.vgcollectiontracker.library.api.DefaultGameChecker;
import com.elrilin.vgcollectiontracker.library.api.SearchCache;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBomBImagesResult;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombImage;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRelease;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.GiantBombColumnFragment;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.GiantBombReleaseAdapter;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.GiantBombReleaseFragment;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments.images.GiantBombImagesPagerDialogFragment;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombFetchGameDetailsTask;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombListObject;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombReleaseSearchTask;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombResultList;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombSaveDataTask;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombSearchTask;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombWhichDetails;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.ImageStubFactory;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.RVEmptyObserver;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.assist.model.GameImageTag;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.asynctasks.AsyncTaskContainer;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searches GiantBomb for games, lists a picked game's releases per platform and region, and then
 * saves a release (CREATE) or hands it with the chosen details and images to the editor (UPDATE).
 */
public abstract class GiantBombSearchList extends BaseActivity implements View.OnClickListener,
    GiantBombReleaseSearchTask.GiantBombReleaseSearchTaskListener, GiantBombReleaseFragment.GiantBombReleaseFragmentListener,
    GiantBombSaveDataTask.FetchGiantBombDataTaskListener, GiantBombColumnFragment.GiantBombColumnsFragmentListener,
    GiantBombFetchGameDetailsTask.GiantBombFetchGameDetailsTaskListener, GiantBombImagesPagerDialogFragment.Callback {

  protected static final String TAG = GiantBombSearchList.class.getSimpleName();
  public static final String KEY_GAME_TABLE = "gametable";
  public static final String KEY_STR_SEARCH = "strSearch";
  public static final String KEY_WRITE_MODE = "writeMode";
  public static final String KEY_GIANTBOMB_RELEASE = "giantbombrelease";
  public static final String KEY_GIANTBOMB_IMAGES_RESULT = "giantBombImagesResult";
  private static final String KEY_IMAGE_TYPE = "image_type";
  private static final String KEY_SELECTED_RELEASE = "selected_release";
  private static final String KEY_LIST_ITEMS = "listItems";
  private static final String KEY_PROGRESS_MAP = "map";
  private static final String RELEASE_FRAGMENT_TAG = GiantBombReleaseFragment.class.getSimpleName();

  /**
   * Static, so a later instance of the activity can still find save tasks started by an earlier
   * one; asyncHelper looks tasks up through it and getNewTask puts every new task in its group.
   */
  public static VGCTTaskFinder<GiantBombSaveDataTask> TASK_FINDER = new VGCTTaskFinder<GiantBombSaveDataTask>(1) {
  };

  /**
   * Opened by the source menu item in onOptionsItemSelected.
   */
  private static final String WEBSITE_LINK = "https://www.giantbomb.com/";
  /**
   * Result count per request; performSearch always asks for page 1 with this limit, so there is no
   * paging here.
   */
  private static final int LIMIT = 20;
  /**
   * Cap for list thumbnails in pixels: initOptions limits the width to 300 and always uses 521 as
   * the height.
   */
  private static final BoxArtSize MAX_THUMB_SIZE = new BoxArtSize(300, 521);

  protected RecyclerView listView;
  /**
   * Replaced as a whole by each search and by recoverObjects, then handed to the adapter by
   * setListViewAdapter; click handling and binding index into this field directly.
   */
  protected List<GiantBombListObject> gameList = new ArrayList<>();
  protected GameTable gameTable;
  /**
   * Derived in onBaseCreate as the wish table when gameTable is the collection table, and the
   * collection table for any other value; both go to releaseGameChecker.
   */
  protected GameTable gameTableSecondary;
  protected WriteMode writeMode;
  /**
   * Image kind passed in by the caller; onReleaseSelected uses it to narrow the preselected
   * details to front cover or screenshots.
   */
  protected GameImageTag gameImageTag;
  protected GiantBombSearchTask searchTask;
  protected PlatformSpinnerView spinnerGBPlatforms;
  protected MyEditText searchEdit;
  protected TextView emptyTv;
  protected View addManuallyBtn;
  protected ListViewAdapter adapter;
  /**
   * Read from prefs once in onBaseCreate and handed to every save task in getNewTask.
   */
  protected BoxArtSize maxImageSize;

  private DefaultGameChecker releaseGameChecker;
  /**
   * Save progress per release, keyed by GiantBombListObject id; the same instance goes into each
   * release dialog's config, and it is rebuilt from running tasks only when none was retained.
   */
  private LongSparseArray<ProgressInfo> progressInfoMap;
  private DisplayImageOptions options;
  /**
   * Mirrors the "chkAddOnClick" preference; only the CREATE-mode menu item toggles it.
   */
  private boolean mAddOnClick;
  /**
   * Result counts per keyword and platform id, so performSearch can answer a repeat of an empty
   * search without a request.
   */
  private SearchCache gbCache = new SearchCache();
  /**
   * Release waiting for the image picker's result in onImagesSelected; kept in the saved state so
   * a recreation while picking does not lose it.
   */
  private GiantBombRelease selectedRelease;
  /**
   * Finds this group's running save tasks through TASK_FINDER for initTasks.
   */
  private VGCTAsyncHelper<GiantBombSaveDataTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);

  /**
   * Replaces the list with the results; only searches without an error message are cached, so a
   * failed request is never remembered as a search with zero results.
   */
  GiantBombSearchTask.GiantBombSearchTaskListener mSearchTaskListener = new GiantBombSearchTask.GiantBombSearchTaskListener() {

    @Override
    public void onSearchFinished(GiantBombResultList<GiantBombListObject> results, String error, int statusCode,
                                 String keywords, long platformID) {
      // A null result list becomes an empty one, so the adapter never receives null.
      gameList = results != null ? results : new ArrayList<GiantBombListObject>();
      if (results != null && error == null) {
        gbCache.put(keywords, platformID, results.size());
      }
      // A non-empty error replaces the empty-view text, so a failed search shows why instead of
      // "no results".
      if (!Utils.isEmpty(error)) {
        emptyTv.setText(error);
      } else {
        emptyTv.setText(R.string.no_results);
      }
      setListViewAdapter();
    }

    @Override
    public void onSearchCancelled() {
    }

  };

  @Override
  public void onPreBaseCreate() {
    // Runs before onBaseCreate, which looks up views in this layout.
    setContentView(R.layout.giantbomb_list);
  }

  /**
   * A saved state takes precedence over the intent extras; a missing game table is fatal.
   */
  @Override
  public void onBaseCreate(Bundle savedInstanceState) {
    // On recreation the saved state is read and the intent extras are ignored.
    Bundle bundle = getIntent().getExtras();
    if (savedInstanceState != null) {
      writeMode = (WriteMode) savedInstanceState.getSerializable(KEY_WRITE_MODE);
      gameTable = (GameTable) savedInstanceState.getSerializable(KEY_GAME_TABLE);
      gameImageTag = (GameImageTag) savedInstanceState.getSerializable(KEY_IMAGE_TYPE);
      // Only the saved state can hold selectedRelease; the intent never carries one.
      selectedRelease = savedInstanceState.getParcelable(KEY_SELECTED_RELEASE);
    } else if (bundle != null) {
      writeMode = (WriteMode) bundle.getSerializable(KEY_WRITE_MODE);
      gameTable = (GameTable) bundle.getSerializable(KEY_GAME_TABLE);
      gameImageTag = (GameImageTag) bundle.getSerializable(KEY_IMAGE_TYPE);
    }
    if (gameTable == null) {
      throw new IllegalStateException("gametable may not be null");
    }
    // Example: called for the wish table, gameTableSecondary is the collection table; called for
    // the collection table, it is the wish table.
    gameTableSecondary = gameTable == GameTable.GAME_COLLECTION_TABLE ? GameTable.GAME_WISH_TABLE
        : GameTable.GAME_COLLECTION_TABLE;

    releaseGameChecker = new DefaultGameChecker(gameTable, gameTableSecondary);
    maxImageSize = ImageUtils.getMaxImageSizeForStorage(prefs);
    mAddOnClick = prefs.getBoolean("chkAddOnClick", false);

    // Must run before initTasks: a restored progressInfoMap stops initTasks from rebuilding it,
    // and a restored gameList is what initViews gives the new adapter.
    recoverObjects(getLastCustomNonConfigurationInstance());
    initTasks();
    initOptions();
    // Views come before the spinner because onPlatformSelected reads searchEdit.
    initViews();
    initSpinnerPlatforms(savedInstanceState);

    // The intent's search text (and in UPDATE mode its platform) starts a search once; the extras
    // are removed so a recreation does not repeat it.
    if (savedInstanceState == null && bundle != null) {
      long platformId = bundle.getLong(Table.PLATFORMS.getIdColumn());
      // An explicit platform id wins; with none, CREATE mode falls back to the "defaultPlatformID"
      // preference (0 when unset), and UPDATE mode leaves the spinner as it is.
      if (platformId > 0) {
        spinnerGBPlatforms.setSelectedId(platformId);
      } else if (writeMode == WriteMode.CREATE) {
        Utils.setSpinnerSelection(spinnerGBPlatforms, prefs.getLong("defaultPlatformID", 0));
      }
      String strSearch = bundle.getString(KEY_STR_SEARCH);
      if (!Utils.isEmpty(strSearch)) {
        searchEdit.setText(strSearch);
        searchEdit.setSelection(searchEdit.length());
        performSearch();
      }
      getIntent().removeExtra(KEY_STR_SEARCH);
      getIntent().removeExtra(Table.PLATFORMS.getIdColumn());
    } else {
      // Recreation or a start without extras: shows whatever gameList holds now, which is the
      // retained list after a configuration change.
      setListViewAdapter();
    }
  }

  /**
   * Thumbnail width is a quarter of the shorter screen side, capped at MAX_THUMB_SIZE. Example:
   * 1080x1920 gives 270x521, while 1440x2560 gives 360 and is capped to 300x521. Thumbnails are
   * not cached on disk.
   */
  private void initOptions() {
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int defaultThumbWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) / 4;
    BoxArtSize thumbSize = new BoxArtSize(Math.min(defaultThumbWidth, MAX_THUMB_SIZE.getWidth()), MAX_THUMB_SIZE.getHeight());
    options = new DisplayImageOptions.Builder()
        .showPlaceholders(ImageStubFactory.scaleHeight(thumbSize))
        .cacheOnDisk(false)
        .targetSize(thumbSize).build();
  }

  /**
   * Save tasks still running from an earlier instance report to this one again; their progress
   * map comes from onRetainCustomNonConfigurationInstance.
   */
  private void initTasks() {
    List<GiantBombSaveDataTask> asyncTasks = asyncHelper.getAsyncTasks();
    // A retained map already holds the progress of these tasks, so it is only rebuilt when none
    // came back.
    if (progressInfoMap == null) {
      progressInfoMap = new LongSparseArray<>();
      for (GiantBombSaveDataTask asyncTask : asyncTasks) {
        progressInfoMap.put(asyncTask.getReleaseListObject().getId(), asyncTask.getProgressInfo());
      }
    }
    for (GiantBombSaveDataTask asyncTask : asyncTasks) {
      // Each running task is pointed at this instance, so its onDataObtained and onProgressUpdate
      // callbacks reach the current activity.
      asyncTask.attach(this);
    }
  }

  /**
   * Accepts only the HashMap built by onRetainCustomNonConfigurationInstance; null on a first
   * start and anything else are ignored. A missing list keeps the empty initial gameList, while
   * progressInfoMap is taken as stored and may be null, which initTasks then handles.
   */
  @SuppressWarnings("unchecked")
  protected void recoverObjects(Object lastObjectInstance) {
    if (!(lastObjectInstance instanceof HashMap<?, ?>)) {
      return;
    }
    HashMap<String, Object> hashMap = (HashMap<String, Object>) lastObjectInstance;
    progressInfoMap = (LongSparseArray<ProgressInfo>) hashMap.get(KEY_PROGRESS_MAP);
    List<GiantBombListObject> list = (List<GiantBombListObject>) hashMap.get(KEY_LIST_ITEMS);
    if (list != null) {
      gameList = list;
    }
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
    bundle.putSerializable(KEY_GAME_TABLE, gameTable);
    bundle.putSerializable(KEY_IMAGE_TYPE, gameImageTag);
    bundle.putSerializable(KEY_WRITE_MODE, writeMode);
    // Lets initSpinnerPlatforms restore the platform choice after recreation.
    bundle.putLong(Table.PLATFORMS.getIdColumn(), spinnerGBPlatforms.getSelectedItemId());
    bundle.putParcelable(KEY_SELECTED_RELEASE, selectedRelease);
  }

  @Override
  protected void onDestroy() {
    // Stops any running search and pending checks; save tasks are left running, and a new instance
    // reattaches them in initTasks.
    if (searchTask != null) {
      searchTask.cancelSearch();
    }
    releaseGameChecker.cancelAll();
    super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // In CREATE mode Back opens the main activity instead of returning to the previous screen.
    if (writeMode == WriteMode.CREATE) {
      startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
    } else {
      super.onBackPressed();
    }
  }

  protected void initViews() {
    addManuallyBtn = findViewById(R.id.addManuallyBtn);
    emptyTv = (TextView) findViewById(android.R.id.empty);

    listView = (RecyclerView) findViewById(android.R.id.list);
    listView.setHasFixedSize(true);
    listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    adapter = new ListViewAdapter(gameList);
    adapter.registerAdapterDataObserver(new RVEmptyObserver(listView, emptyTv));
    listView.setAdapter(adapter);
    // The tapped position indexes the activity's gameList, which setListViewAdapter keeps as the
    // adapter's list.
    adapter.setOnViewHolderClickListener((holder, pos, id) -> runReleaseSearchTask(gameList.get(pos)));

    searchEdit = (MyEditText) findViewById(R.id.searchEdit);
    searchEdit.setOnEditorActionListener((view, keyCode, event) -> {
      // Handles both the IME search action and a hardware Enter key; event is null for IME
      // actions, hence the check.
      if (keyCode == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
        searchEdit.hideKeyboard();
        performSearch();
        return true;
      }
      return false;
    });
  }

  protected void initSpinnerPlatforms(Bundle savedInstanceState) {
    spinnerGBPlatforms = (PlatformSpinnerView) findViewById(R.id.spinnerGiantBombValues);
    spinnerGBPlatforms.setPrerequisites(PlatformSpinnerView.Prerequisite.GIANTBOMB);
    initPlatformSpinnerView(spinnerGBPlatforms);
    if (savedInstanceState != null) {
      // Reapplies the id saved in onSaveInstanceState.
      spinnerGBPlatforms.setSelectedId(savedInstanceState.getLong(Table.PLATFORMS.getIdColumn()));
    }
  }

  @Override
  public void onPlatformSelected(int viewId, Platform platformFromView) {
    super.onPlatformSelected(viewId, platformFromView);
    // Changing the platform reruns the search only when the search text is not blank.
    if (searchEdit.getText().toString().trim().length() > 0) {
      searchEdit.hideKeyboard();
      performSearch();
    }
  }

  /**
   * GiantBomb id of the selected platform, 0 when none is selected.
   */
  private long getGiantBombPlatformId() {
    Platform platform = spinnerGBPlatforms.getSelectedItem();
    // Example: with no platform selected the search and release filters get 0.
    return platform != null ? platform.getGiantBombPlatform().getId() : 0;
  }

  public void setListViewAdapter() {
    adapter.updateGameList(gameList);
    if (writeMode == WriteMode.CREATE) {
      // In CREATE mode the manual add button shows only when the search found no API items.
      Utils.setVisibility(addManuallyBtn, adapter.getApiItemCount() == 0);
    }
    // Example subtitle: "20 results" after a full first page.
    getSupportActionBar().setSubtitle(Utils.formatString("%d results", Integer.valueOf(adapter.getApiItemCount())));
  }

  public boolean performSearch() {
    // Cancelled first so a late result from an older search cannot overwrite this one.
    if (searchTask != null) {
      searchTask.cancelSearch();
    }
    // The list is cleared and shown as loading before the request, so old results never appear
    // under the new query.
    gameList = new ArrayList<>();
    setListViewAdapter();
    emptyTv.setText(R.string.empty_loading);

    String strSearch = searchEdit.getText().toString();
    long platformId = getGiantBombPlatformId();
    // A search cached with zero results returns false without a request; true means a request was
    // started.
    if (gbCache.hasNoResults(strSearch, platformId)) {
      emptyTv.setText(R.string.no_results);
      return false;
    }

    searchTask = new GiantBombSearchTask(mSearchTaskListener);
    searchTask.setLimit(LIMIT);
    searchTask.setPage(1);
    Utils.executeAsyncTask(searchTask, strSearch, platformId);
    return true;
  }

  protected void runReleaseSearchTask(GiantBombListObject listObj) {
    if (!Utils.isOnline()) {
      showMessageLong(R.string.error_no_internet_connection);
      return;
    }
    // Captured when the game is tapped, so the release list is filtered by the platform selected
    // at that moment.
    final long platformId = getGiantBombPlatformId();
    showAsyncTaskDialog(new AsyncTaskContainer() {

      GiantBombReleaseSearchTask task;

      @Override
      public void execute() {
        // Uses the task stored by create, so create must have run before execute.
        Utils.executeAsyncTask(task, listObj);
      }

      @Override
      public SpecialAsyncTask<?, ?, ?> create(TaskFragment attached) {
        task = new GiantBombReleaseSearchTask(attached);
        task.setPlatformFilter(platformId);
        return task;
      }
    });
  }

  @Override
  public void onReleaseSearchFinished(List<GiantBombListObject> results, GiantBombBaseGame1 game, String error, int statusCode) {
    // An error message wins; a non-empty list opens the release dialog; an empty list with no
    // error shows "no results".
    if (!Utils.isEmpty(error)) {
      showMessageLong(error);
    } else if (!Utils.isEmpty(results)) {
      // Passing progressInfoMap lets the dialog show progress of saves still running from earlier.
      GiantBombReleaseAdapter.Config config = new GiantBombReleaseAdapter.Config(results, game, gameTable,
          releaseGameChecker, writeMode, options, progressInfoMap);
      showDialog(GiantBombReleaseFragment.newInstance(config), RELEASE_FRAGMENT_TAG);
    } else {
      showMessageLong(R.string.no_results);
    }
  }

  @Override
  public void onReleaseSearchCancelled() {
  }

  @Override
  public GiantBombSaveDataTask getNewTask(ProgressInfo progressInfo, GameTable gameTable) {
    // The task joins TASK_FINDER's group so asyncHelper finds it after recreation; the screenshot
    // count comes from the "download_screenshots_count" preference, 0 when unset.
    GiantBombSaveDataTask task = new GiantBombSaveDataTask(TASK_FINDER.getGroupId(), this, gameTable);
    task.setListItem(progressInfo);
    task.setDownloadScreenshotCount(prefs.getInt("download_screenshots_count", 0));
    task.setMaxImageSize(maxImageSize);
    return task;
  }

  @Override
  public void onDestroy(GiantBombReleaseFragment fragment, GiantBombBaseGame1 baseGame) {
    // Pending checks for the dialog's releases stop when it goes away.
    releaseGameChecker.cancelAll();
  }

  /**
   * UPDATE mode: asks which details to overwrite; an image tag from the editor preselects only
   * that kind of image.
   */
  @Override
  public void onReleaseSelected(GiantBombReleaseFragment fragment, GiantBombBaseGame1 baseGame, GiantBombListObject releaseListObj) {
    fragment.dismiss();
    // baseRelease is null when the picked entry's info is not a GiantBombBaseRelease.
    GiantBombBaseRelease baseRelease = releaseListObj.getGameInfo() instanceof GiantBombBaseRelease
        ? (GiantBombBaseRelease) releaseListObj.getGameInfo() : null;
    GiantBombColumnFragment dialog = GiantBombColumnFragment.newInstance(gameTable, baseGame, baseRelease);
    GiantBombWhichDetails whichDetails = dialog.getWhichDetails();
    // A box art tag keeps only the front cover selected and a screenshot tag only screenshots; any
    // other tag, or none, keeps the dialog's own defaults.
    if (gameImageTag == GameImageTag.BOX_ART) {
      whichDetails.clear();
      whichDetails.select(GiantBombWhichDetails.KEY_FRONT_COVER);
    } else if (gameImageTag == GameImageTag.SCREENSHOT) {
      whichDetails.clear();
      whichDetails.select(GiantBombWhichDetails.KEY_SCREENSHOTS);
    }
    showDialog(dialog, dialog.getClass().getSimpleName());
  }

  @Override
  public void onColumnsSelected(GiantBombColumnFragment fragment, GiantBombWhichDetails whichDetails) {
    runFetchGameDetailsTask(fragment.getBaseRelease(), whichDetails, fragment.getBaseGame());
  }

  protected void runFetchGameDetailsTask(GiantBombBaseRelease baseRelease, GiantBombWhichDetails whichDetails,
                                         GiantBombBaseGame1 baseGame) {
    if (!Utils.isOnline()) {
      showMessageLong(R.string.error_no_internet_connection);
      return;
    }
    // The current spinner platform goes to the task as an alternative GiantBomb platform id.
    final long platformId = getGiantBombPlatformId();
    showAsyncTaskDialog(new AsyncTaskContainer() {

      GiantBombFetchGameDetailsTask task;

      @Override
      public void execute() {
        // Uses the task stored by create, so create must have run before execute.
        Utils.executeAsyncTask(task, baseRelease, whichDetails, baseGame);
      }

      @Override
      public SpecialAsyncTask<?, ?, ?> create(TaskFragment attached) {
        task = new GiantBombFetchGameDetailsTask(attached);
        task.setAltGiantBombPlatId(platformId);
        return task;
      }
    });
  }

  /**
   * With images among the chosen details they are picked first; otherwise the release goes to
   * the editor as it is.
   */
  @Override
  public void onGiantBombReleaseFetched(GiantBombRelease releaseFetched, GiantBombWhichDetails whichDetails) {
    // A null release is ignored, leaving the screen as it is.
    if (releaseFetched == null) {
      return;
    }
    // Images are picked only when the fetched release has a game; otherwise even selected image
    // details go straight to the editor.
    if (whichDetails != null && whichDetails.isSelectedImages() && releaseFetched.getGame() != null) {
      selectedRelease = releaseFetched;
      // Pages are added in the order front, back, screenshots, and only for the kinds selected.
      List<GiantBombImagesPagerDialogFragment.Item> items = new ArrayList<>();
      if (whichDetails.isSelected(GiantBombWhichDetails.KEY_FRONT_COVER)) {
        items.add(GiantBombImagesPagerDialogFragment.Item.FRONT);
      }
      if (whichDetails.isSelected(GiantBombWhichDetails.KEY_BACK_COVER)) {
        items.add(GiantBombImagesPagerDialogFragment.Item.BACK);
      }
      if (whichDetails.isSelected(GiantBombWhichDetails.KEY_SCREENSHOTS)) {
        items.add(GiantBombImagesPagerDialogFragment.Item.SCREEN);
      }
      GiantBombImagesPagerDialogFragment fragment = GiantBombImagesPagerDialogFragment.newInstance(items, releaseFetched);
      showDialog(fragment, fragment.getClass().getSimpleName());
    } else {
      startAddEditGameActivity(releaseFetched, null);
    }
  }

  @Override
  public void onGiantBombFetchCancelled() {
    showMessageLong("Task Cancelled");
  }

  @Override
  public void onImagesSelected(GiantBomBImagesResult result) {
    if (selectedRelease != null) {
      // Nothing happens when selectedRelease is null.
      startAddEditGameActivity(selectedRelease, result);
    }
  }

  void startAddEditGameActivity(@NonNull GiantBombRelease release, GiantBomBImagesResult imagesResult) {
    Intent addEditGame = Utils.newIntent(getActivityClasses().getAddEditGameClass());
    // SINGLE_TOP reuses the editor when it is already on top instead of stacking a new one;
    // imagesResult may be null.
    addEditGame.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    addEditGame.putExtra(KEY_GIANTBOMB_RELEASE, release);
    addEditGame.putExtra(KEY_GIANTBOMB_IMAGES_RESULT, imagesResult);
    startActivity(addEditGame);
  }

  protected void launchManualAddGameActivity() {
    // Starts the editor without API data, prefilled with the table, the selected platform id and
    // the typed text as title.
    Intent addEditGame = new Intent(this, getActivityClasses().getAddEditGameClass());
    addEditGame.putExtra(KEY_GAME_TABLE, gameTable);
    addEditGame.putExtra(Table.PLATFORMS.getIdColumn(), spinnerGBPlatforms.getSelectedItemId());
    addEditGame.putExtra("gametitle", searchEdit.getText().toString());
    startActivity(addEditGame);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.addManuallyBtn) {
      launchManualAddGameActivity();
    }
  }

  @Override
  public void onDataObtained(boolean success, GiantBombSaveDataTask task) {
    // The success flag is not used here; progress is forwarded either way.
    onProgressUpdate(task.getReleaseListObject());
  }

  @Override
  public void onCancelled(boolean wasRunning, GiantBombSaveDataTask task) {
  }

  /**
   * Save progress is shown in the release list dialog, when it is open.
   */
  @Override
  public void onProgressUpdate(GiantBombListObject releaseListObj) {
    // Null when the release dialog is closed, so progress is then not shown.
    GiantBombReleaseFragment fragment = getFragment(RELEASE_FRAGMENT_TAG);
    if (fragment != null) {
      fragment.onProgressUpdate(releaseListObj);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.ab_giantbombsearchlist_menu, menu);
    // The add-on-click toggle exists only in CREATE mode and is removed otherwise.
    if (writeMode == WriteMode.CREATE) {
      menu.findItem(R.id.addOnClick).setChecked(mAddOnClick);
    } else {
      menu.removeItem(R.id.addOnClick);
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemid = item.getItemId();
    if (itemid == R.id.addOnClick) {
      mAddOnClick = !mAddOnClick;
      item.setChecked(mAddOnClick);
      // The new state is stored at once, so the next start of the screen reads it in onBaseCreate.
      prefs.edit().putBoolean("chkAddOnClick", mAddOnClick).apply();
      return true;
    } else if (itemid == R.id.source) {
      Utils.openURL(this, WEBSITE_LINK);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Row adapter for search results. Both checker hooks return null; in this file only the release
   * dialog gets a checker, releaseGameChecker.
   */
  protected class ListViewAdapter extends BaseApiListAdapter<GiantBombListObject, ListViewAdapter.ViewHolder> {

    public ListViewAdapter(List<GiantBombListObject> list) {
      super(list);
    }

    @Override
    protected DefaultGameChecker getGameChecker() {
      return null;
    }

    @Override
    protected DefaultGameChecker.GameCheckerListener newGameCheckerListener() {
      return null;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
      View row = getLayoutInflater().inflate(R.layout.thegamesdb_list_row_update, parent, false);
      ViewHolder holder = new ViewHolder(row);
      holder.txtViewTitle = (TextView) row.findViewById(R.id.tv_thegamesdb_title);
      holder.txtViewPlatform = (TextView) row.findViewById(R.id.tv_thegamesdb_platform);
      holder.txtViewReleaseDate = (TextView) row.findViewById(R.id.tv_thegamesdb_releasedate);
      holder.iv_thumb = (ImageView) row.findViewById(R.id.iv_thumb);
      return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      // Binds from the activity's gameList field, not from the list given to the constructor.
      GiantBombListObject listObj = gameList.get(position);
      GiantBombImage image = listObj.getGameInfo().getImage();
      // A result without an image passes a null URL.
      rubens.displayImage(Utils.isEmpty(image) ? null : image.getImageURL(GiantBombImage.Size.thumbSize()),
          holder.iv_thumb, options);
      // Null title or release date shows as text from Utils.makeNotNull instead of null.
      holder.txtViewTitle.setText(Utils.makeNotNull(listObj.getTitle()));
      holder.txtViewPlatform.setText(listObj.getPlatformsToString());
      holder.txtViewReleaseDate.setText(Utils.makeNotNull(listObj.getReleaseDate()));
    }

    class ViewHolder extends MyViewHolder {

      TextView txtViewTitle;
      TextView txtViewPlatform;
      TextView txtViewReleaseDate;
      ImageView iv_thumb;

      public ViewHolder(View view) {
        super(view);
      }

    }

  }

}
