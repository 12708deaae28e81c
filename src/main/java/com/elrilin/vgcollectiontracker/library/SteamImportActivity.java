/*
 * Screen that looks up a Steam profile, lists its owned games, and lets the user save, link,
 * ignore or delete each game in the collection, or bulk-add the shown games through a background
 * service. On create it builds the views and restores the retained game list and progress map. It
 * then either auto-searches with the cached player's custom URL or Steam id, or reloads the set of
 * newly seen cache entries. Search results arrive in onSearchFinished and feed
 * ListViewImageAdapter. Single-game saves run SteamSaveDataTask, whose ProgressInfo is stored in
 * progressInfoMap by app id, and the adapter switches a row to the extended layout whenever
 * progress exists for it. Bulk adds go to SteamImportService, which is bound in onResume and
 * unbound in onPause; customListener forwards its progress so rows redraw.
 */
package com.elrilin.vgcollectiontracker.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.l4digital.fastscroll.FastScroller;
import com.elrilin.vgcollectiontracker.library.api.ApiListAdapter;
import com.elrilin.vgcollectiontracker.library.api.DefaultGameChecker;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamCacheObject;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamGenreMap;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamImportService;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamImportServiceHelper;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamListObject;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamPlayer;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamSaveDataTask;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamSearchTask;
import com.elrilin.vgcollectiontracker.library.api.steam.SteamUtils;
import com.elrilin.vgcollectiontracker.library.api.steam.UpdateTimePlayedSteamTask;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.MyViewHolder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.RVEmptyObserver;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.picasso.DisplayImageOptions;
import com.elrilin.vgcollectiontracker.library.asynctasks.AsyncTaskContainer;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAO;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.dialogs.SortingDialog;
import com.elrilin.vgcollectiontracker.library.fragments.DialogContainerFragment;
import com.elrilin.vgcollectiontracker.library.fragments.GameExistsFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MessageDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyEditText;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SteamImportActivity extends BaseActivity implements SteamSearchTask.SteamSearchTaskListener, SortingDialog.SortingDialogListener, 
		SteamSaveDataTask.FetchSteamDataTaskListener, GameExistsFragment.LinkExistingGameListener, MessageDialogFragment.MessageDialogFragmentListener {

	/**
	 * This is the id of the {@link DialogFragment} to inform the user
	 * to set his Steam account's game list to public
	 */
	private static final int STEAM_GAME_LIST_INVISIBLE_DIALOG = 124565;
	
	/**
	 * This is the id of the {@link DialogFragment} to inform the user
	 * to set his Steam account's profile to public
	 */
	private static final int STEAM_PROFILE_INVISIBLE_DIALOG = 124564;
	
	protected static final String TAG = "SteamImportActivity";

	/**
	 * Optional extra carrying a failure message; handleIntent shows it once in a dialog and then
	 * removes it from the intent.
	 */
	public static final String INTENT_EXTRA_MESSAGE = "intent_extra_message";

	/**
	 * Keys of the HashMap built by onRetainCustomNonConfigurationInstance and read back by
	 * recoverObjects.
	 */
	public static final String KEY_PROGRESS_MAP = "map";
	public static final String KEY_LIST_ITEMS = "listItems";

	/**
	 * Full, unfiltered search result. The adapter keeps its own filtered copy, and refreshSub uses
	 * this list's size as the total count.
	 */
	private List<SteamListObject> steamListObjects = new ArrayList<>();

	private MyEditText searchEdit;
	private FastScrollRecyclerView listView;
	private ListViewImageAdapter adapter;
	/**
	 * Cache entries first seen by the latest search; isNew marks matching rows "*NEW!*". When null
	 * or empty, no row is marked.
	 */
	private List<SteamCacheObject> newSteamCacheObjects;
	/**
	 * When true, a plain tap on a game not yet linked to the collection saves it at once instead
	 * of opening the popup menu; persisted under "chkAddOnClick".
	 */
	private boolean mAddOnClick;
	/**
	 * When false, the adapter drops ignored apps from its list. When true, they stay visible with
	 * an "Ignored" status; persisted under "chkShowIgnoredGamesSteam".
	 */
	private boolean mShowIgnoredGames;
	private DisplayImageOptions options;
	private SteamGenreMap steamGenreMap;
	private Drawable ok;
	private Drawable error;
	/**
	 * Progress of saves started from this screen, keyed by Steam app id. An entry's presence makes
	 * its row use the extended layout. The map is carried across configuration changes through the
	 * retained map.
	 */
	private LongSparseArray<ProgressInfo> progressInfoMap;
	private SteamCacheDAO steamCacheDao = new SteamCacheDAOImpl();
	/**
	 * Set in onPause when the import service is still busy, so that onResume reattaches the
	 * listener and redraws all rows.
	 */
	private boolean shouldRefreshAdapter;
	private SteamImportServiceHelper steamImportServiceHelper;
	/**
	 * Group id of the platform submenu items. Any selected item in this group is treated as a
	 * platform choice, and its item id is the platform id.
	 */
	static final int STEAM_PLAT_GROUP_ID = 14;
	
	/**
	 * Tracks the running SteamSaveDataTask instances located through TASK_FINDER; used by
	 * initTasks, the addAll guard and areAllTasksFinished.
	 */
	private VGCTAsyncHelper<SteamSaveDataTask> asyncHelper = new VGCTAsyncHelper<>(TASK_FINDER);

	public static VGCTTaskFinder<SteamSaveDataTask> TASK_FINDER = new VGCTTaskFinder<SteamSaveDataTask>(1) {};

	/**
	 * Listener handed to SteamImportService while the activity is in the foreground. Only progress
	 * updates are acted on, redrawing the affected row; cancel and completion callbacks do nothing
	 * here.
	 */
	private SteamSaveDataTask.FetchSteamDataTaskListener customListener = new SteamSaveDataTask.FetchSteamDataTaskListener() {
		@Override
		public void onProgressUpdate(SteamListObject steamListObject) {
			Utils.MyLog.d(TAG, "customListener: " + steamListObject);
			handleProgressUpdate(steamListObject);
		}

		@Override
		public void onCancelled(boolean requestCancel, SteamSaveDataTask task) {
			
		}

		@Override
		public void onDataObtained(boolean isSuccessful,
				SteamSaveDataTask task) {
			
		}
	};

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// Preferences are read before initViews because the adapter's constructor already filters
		// on mShowIgnoredGames. initViews must also run before recoverObjects, which pushes a
		// restored list into the adapter.
		steamImportServiceHelper = new SteamImportServiceHelper(this);
		mAddOnClick = prefs.getBoolean("chkAddOnClick", false);
		mShowIgnoredGames = prefs.getBoolean("chkShowIgnoredGamesSteam", false);

		initViews();
		initOptions();
		recoverObjects(getLastCustomNonConfigurationInstance());
		// A fresh start has no retained list, so the search box is prefilled from the cached
		// player, preferring the custom URL over the numeric Steam id. With neither available, the
		// box just takes focus.
		if(Utils.isEmpty(steamListObjects)) {
			String pref = null;
			SteamPlayer cachedSteamPlayer = SteamUtils.getCachedSteamPlayer();
			if(cachedSteamPlayer != null) {
				if(cachedSteamPlayer.getCustomUrl()!=null)
					pref = cachedSteamPlayer.getCustomUrl();
				else
					pref = cachedSteamPlayer.getSteamid();
			}
			if(Utils.isEmpty(pref))
				searchEdit.requestFocus();
			else {
				searchEdit.setText(pref);
				searchEdit.setSelection(searchEdit.length());
				searchEdit.hideKeyboard();
				performSearch();
			}
		}
		else {
			// When the list was restored, the new-entry set is reloaded from the cache. This is
			// skipped while a search is still running, because onSearchFinished will supply it.
			if(!isSteamSearching()) {
				newSteamCacheObjects = steamCacheDao.fetchNewEntries();
			}
		}
		handleIntent();
		// Runs last so that it sees any progressInfoMap recovered above.
		initTasks();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	/**
	 * Builds a save task bound to the given ProgressInfo and the current genre map. The task is
	 * not started here.
	 */
	private SteamSaveDataTask getNewTask(ProgressInfo pi) {
		fetchData();
		SteamSaveDataTask task = new SteamSaveDataTask(this);
		task.setListItem(pi);
		task.setSteamGenreMap(steamGenreMap);
		return task;
	}

	/**
	 * The ProgressInfo is put in the map under the app id before the task runs and the row
	 * refreshes. The rebind then finds progress, picks the extended row type and shows "Looking up
	 * game...".
	 */
	private void startFetchDataTask(final int pos, final SteamListObject item) {
		ProgressInfo pi = new ProgressInfo("Looking up game...");
		SteamSaveDataTask task = getNewTask(pi);
		progressInfoMap.put(item.getAppId(), pi);
		Utils.executeAsyncTask(task, item);
		refreshAdapter(pos);
	}

	private void refreshAdapter(int pos) {
		adapter.refresh(pos);
	}

	/**
	 * A null map means nothing was recovered, so it is rebuilt from the progress of the tasks
	 * still running. Otherwise those tasks are re-attached to this activity instance so their
	 * callbacks reach the current views.
	 */
	private void initTasks() {
		List<SteamSaveDataTask> containers = asyncHelper.getAsyncTasks();
		if (progressInfoMap == null) {
			progressInfoMap = new LongSparseArray<>();
			for (SteamSaveDataTask c : containers) {
				progressInfoMap.put(c.getSteamListObj().getId(), c.getProgressInfo());
			}
		} else { 
			for (SteamSaveDataTask c : containers) {
				c.attach(this);
			}
		}
	}
	
	/**
	 * True only when the task fragment hosts a SteamSearchTask that is still running; any other
	 * task type counts as not searching.
	 */
	private boolean isSteamSearching() {
		TaskFragment taskFragment = getTaskFragment();
		if(taskFragment == null)
			return false;
		if(taskFragment.getTaskClass() == SteamSearchTask.class) {
			return taskFragment.isTaskRunning();
		}
		return false;
	}

	protected void handleIntent() {
		if(getIntent().hasExtra(INTENT_EXTRA_MESSAGE)) {
			String message = getIntent().getStringExtra(INTENT_EXTRA_MESSAGE);
			MessageDialogFragment mdf = MessageDialogFragment.newInstance();
			mdf.setTitle("Steam Import Task Failed");
			mdf.setMessage(message);
			mdf.setPositiveButton(R.string.ok);
			showDialog(mdf);
			// the message is consumed so the dialog is shown only once
			getIntent().removeExtra(INTENT_EXTRA_MESSAGE);
		}
	}
	
	/**
	 * After binding, the listener is reattached and every row redrawn if a refresh was flagged or
	 * the service is busy. The redraw is skipped while a search runs, since its result will
	 * replace the list anyway.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		steamImportServiceHelper.bind();
		if(shouldRefreshAdapter || steamImportServiceHelper.isBusy()) {
			steamImportServiceHelper.getService().setCustomListener(customListener);
			if(!isSteamSearching() && adapter != null) {
				adapter.refresh(true);
			}
			shouldRefreshAdapter = false;
		}
	}
	
	/**
	 * The listener is detached so the service stops calling into a paused activity. A busy service
	 * sets shouldRefreshAdapter so rows are redrawn on return.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(steamImportServiceHelper.getService() != null) {
			steamImportServiceHelper.getService().setCustomListener(null);
			if(steamImportServiceHelper.isBusy()) {
				shouldRefreshAdapter = true;
			}
		} else {
			Utils.MyLog.e(TAG, "steamImportServiceHelper.getService() == null");
		}
		steamImportServiceHelper.unbind();
	}
	
	/**
	 * Accepts only the HashMap built by onRetainCustomNonConfigurationInstance; null or other
	 * objects leave the fields as they are. Any exception while reading it is logged and ignored.
	 */
	@SuppressWarnings("unchecked")
	private void recoverObjects(Object o) {
		if(o==null)
			return;
		if(!(o instanceof HashMap<?,?>))
			return;
		try {
			HashMap<String,Object> recoveredValues = (HashMap<String, Object>) o;
			progressInfoMap = (LongSparseArray<ProgressInfo>) recoveredValues.get(KEY_PROGRESS_MAP);
			steamListObjects = (List<SteamListObject>) recoveredValues.get(KEY_LIST_ITEMS);
			if(steamListObjects != null)
				setListViewAdapter();
		} catch (Exception e) {
			Utils.MyLog.e(TAG, null, e);
		}
	}

	/**
	 * The TaskFragment calls create to build the search task, and execute then runs it with the
	 * query. create must come first, because it sets the task field that execute uses.
	 */
	private AsyncTaskContainer getSteamSearchTask(final String str) {
		return new AsyncTaskContainer() {
			SteamSearchTask task;
			@Override
			public void execute() {
				task.execute(str);
			}
			@Override
			public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
				task = new SteamSearchTask(taskFragment);
				return task;
			}

		};
	}
	
	/**
	 * Hands the current list and progress map to the next instance across a configuration change;
	 * recoverObjects reads them back.
	 */
	@Override
	@Deprecated
	public Object onRetainCustomNonConfigurationInstance() {
		HashMap<String,Object> map = new HashMap<>();
		map.put(KEY_LIST_ITEMS, steamListObjects);
		map.put(KEY_PROGRESS_MAP, progressInfoMap);
		return map;
	}

	/**
	 * Thumbnail width is the smaller screen side divided by 2.9, and the height keeps the Steam
	 * header's aspect ratio. For example, a 1080x1920 screen gives w = 372, and a 2:1 header would
	 * give h = 186.
	 */
	private void initOptions() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int smallerSide = Math.min(metrics.widthPixels, metrics.heightPixels);
		BoxArtSize headerSize = SteamListObject.HEADER_IMAGE_SIZE;
		float ratio = (float) headerSize.getHeight() / headerSize.getWidth();
		int w = (int) (smallerSide / 2.9f);
		int h = (int)(w*ratio);
		BoxArtSize imageSize = new BoxArtSize(w, h);
		options = new DisplayImageOptions.Builder().showPlaceholders(imageSize)
				.cacheOnDisk(true).targetSize(imageSize).build();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ab_steam_menu, menu);
		menu.findItem(R.id.addOnClick).setChecked(mAddOnClick);
		menu.findItem(R.id.showIgnoredGames).setChecked(mShowIgnoredGames);
		initPlatforms(menu);
		return true;
	}

	/**
	 * Fills the platform submenu and checks the platform stored under "steam_platform_id". A
	 * stored 0 means unset, so the platform matching SteamUtils.PC_PLATFORM becomes the default.
	 * When no entry matches, toCheck stays 0 and the first item is checked.
	 */
	private void initPlatforms(Menu menu) {
		SubMenu subMenu = menu.findItem(R.id.menu_set_steam_plat).getSubMenu();
		PlatformDAO platDao = new PlatformDAO();
		List<Platform> entries = platDao.fetchEntries();
		long currentId = VGCTApplication.getSharedPrefs().getLong("steam_platform_id", 0);
		if(currentId == 0) {
			Platform defaultPlatform = platDao.fetchEntryUsingSupportedIdMin(SteamUtils.PC_PLATFORM);
			if(defaultPlatform != null)
				currentId = defaultPlatform.getId();
		}
		int toCheck = 0;
		int i = 0;
		if(entries != null) {
			for(Platform p : entries) {
				if(p.getId() == currentId)
					toCheck = i;
				// Each item id is the platform id converted to int; onOptionsItemSelected stores
				// it back as a long.
				subMenu.add(STEAM_PLAT_GROUP_ID, Utils.toInt(p.getId()), 0, p.getName());
				i++;
			}
		}
		subMenu.setGroupCheckable(STEAM_PLAT_GROUP_ID, true, true);
		subMenu.getItem(toCheck).setChecked(true);
	}
	
	/**
	 * Refuses with a message while single-game saves are running. It returns silently while a
	 * search runs, the service is busy, or no rows are shown. Otherwise it hands the service only
	 * the adapter's current rows, so ignored games that are hidden are not sent, and it sets the
	 * genre map and listener before starting.
	 */
	protected void addAll() {
		if(asyncHelper.hasTasks()) {
			showMessageLong("Please wait until all tasks are finished");
			return;
		}
		if(isSteamSearching() || steamImportServiceHelper.isBusy() || adapter == null || adapter.getItemCount() <= 0) {
			return;
		}
		fetchData();
		SteamImportService steamImportService = steamImportServiceHelper.getService();
		steamImportService.setSteamGenreMap(steamGenreMap);
		steamImportService.setCustomListener(customListener);
		steamImportService.setItems(adapter.getItems());
		steamImportServiceHelper.startWithAction("com.elrilin.vgcollectiontracker.library.START_STEAM_SAVE_TASK");
	}

	/**
	 * Confirmation dialog whose OK button runs addAll.
	 */
	protected Dialog getAddAllWarningDialog() {
		String message = StringUtils.format("All Steam games that are currently shown will be added to your %s, except already added games.", GameTable.GAME_COLLECTION_TABLE.getLabelPlural());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				addAll();
			}
		}).setMessage(message).setTitle("Add All Games?");
		return builder.create();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Platform choices are saved here and then still go through the id checks below.
		if(item.getGroupId() == STEAM_PLAT_GROUP_ID) {
			item.setChecked(true);
			prefs.edit().putLong("steam_platform_id", item.getItemId()).apply();
		}
		int id = item.getItemId();
		if (id == R.id.sort) {
			// getCurrentSortingItem is 1-based, so subtracting 1 gives the index into these
			// labels; onSortingSelected adds it back.
			String[] items = { "Title", "Release Date", "Time Played", "Date Added" };
			SortingDialog dialog = new SortingDialog(this, this, items, getCurrentSortingItem()-1);
			dialog.show();
		} else if (id == R.id.addOnClick) {
			mAddOnClick = !mAddOnClick;
			item.setChecked(mAddOnClick);
			prefs.edit().putBoolean("chkAddOnClick", mAddOnClick).apply();
		} else if (id == R.id.showIgnoredGames) {
			mShowIgnoredGames = !mShowIgnoredGames;
			item.setChecked(mShowIgnoredGames);
			prefs.edit().putBoolean("chkShowIgnoredGamesSteam", mShowIgnoredGames).apply();
			refreshAdapterFull();
		} else if (id == R.id.addAll) {
			Dialog dialog = getAddAllWarningDialog();
			dialog.show();
		} else if (id == R.id.updateTimePlayed) {
			if (adapter != null && !Utils.isEmpty(adapter.getItems())) {
				Dialog dialog = getUpdateTimePlayedWarningDialog();
				dialog.show();
			}
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The adapter's currently shown items are captured when the container is created and passed to
	 * UpdateTimePlayedSteamTask.
	 */
	private AsyncTaskContainer getTimePlayedUpdateTask() {
		return new AsyncTaskContainer() {
			UpdateTimePlayedSteamTask task;
			List<SteamListObject> items = adapter.getItems();

			@Override
			public void execute() {
				Utils.executeAsyncTask(task);
			}

			@Override
			public SpecialAsyncTask<?, ?, ?> create(TaskFragment taskFragment) {
				task = new UpdateTimePlayedSteamTask(taskFragment, items);
				return task;
			}
		};
	}

	protected void updateTimePlayed() {
		// The update is skipped while the application is importing or exporting.
		if (VGCTApplication.getInstance().isImportingOrExporting(true)) {
			return;
		}
		showAsyncTaskDialog(getTimePlayedUpdateTask());
	}

	/**
	 * Confirmation dialog whose OK button runs updateTimePlayed.
	 */
	protected Dialog getUpdateTimePlayedWarningDialog() {
		String message = StringUtils.format("Update your linked games' time played value with currently shown Steam data?", GameTable.GAME_COLLECTION_TABLE.getLabelPlural());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setNegativeButton(R.string.cancel, null)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateTimePlayed();
			}
		}).setMessage(message).setTitle("Update Time Played (Collection)?");
		return builder.create();
	}

	@Override
	public void onPreBaseCreate() {
		setContentView(R.layout.steamsearch_list);
	}

	private void setListViewAdapter() {
		refreshAdapterFull();
	}

	/**
	 * Rejects any query containing "/", so a pasted profile URL is refused and only the id or
	 * custom name is accepted.
	 */
	private boolean validateQuery() {
		String query = searchEdit.getText().toString();
		return !query.contains("/");
	}

	/**
	 * Does nothing while a search is running. It shows a toast when offline or when the query
	 * fails validation, and otherwise runs the search in a task dialog.
	 */
	private void performSearch() {
		Utils.MyLog.d(getClass(), "performSearchRequest");
		if (!isSteamSearching()) {
			if (Utils.isOnline()) {
				if (validateQuery()) {
					Utils.MyLog.d(getClass(), "performSearchActual");
					AsyncTaskContainer taskContainer = getSteamSearchTask(searchEdit.getText().toString());
					showAsyncTaskDialog(taskContainer);
				} else {
					MyToast.makeTextLong("You don't need to enter the whole URL!");
				}
			} else {
				MyToast.newInstance().showLong(R.string.error_no_internet_connection);
			}
		}
	}

	/**
	 * Status icons are loaded once and reused for every row. The first child of the empty view
	 * shows the tutorial HTML, and RVEmptyObserver switches between list and empty view. The
	 * section indexer stays off until refreshAlphaIndexer sets one.
	 */
	private void initViews() {
		Resources res = getResources();
		ok = res.getDrawable(R.drawable.ic_completed_success);
		error = res.getDrawable(R.drawable.ic_completed_failed);
		listView = (FastScrollRecyclerView) findViewById(android.R.id.list);
		listView.setHasFixedSize(true);
		listView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		listView.addItemDecoration(new DividerItemDecoration(this,
				DividerItemDecoration.VERTICAL));
		ViewGroup emptyView = (ViewGroup) findViewById(android.R.id.empty);
		((TextView)emptyView.getChildAt(0)).setText(Html.fromHtml(getString(R.string.steam_tutorial)));
		adapter = new ListViewImageAdapter(steamListObjects);
		RVEmptyObserver emptyObserver = new RVEmptyObserver(listView, emptyView);
		adapter.registerAdapterDataObserver(emptyObserver);
		listView.setAdapter(adapter);
		listView.setSectionIndexer(null);
		adapter.setOnViewHolderClickListener(new BaseCursorAdapter.OnViewHolderClickListener() {

			@Override
			public void onViewHolderClick(RecyclerView.ViewHolder holder, int position, long id) {
				handleOnItemClick(holder.itemView, position, id, false);
			}
		});
		adapter.setOnViewHolderLongClickListener(new BaseCursorAdapter.OnViewHolderLongClickListener() {
			
			@Override
			public boolean onViewHolderLongClick(RecyclerView.ViewHolder holder, int position,
					long id) {
				return handleOnItemClick(holder.itemView, position, id, true);
			}
		});
		searchEdit = (MyEditText) findViewById(R.id.searchEdit);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Triggers on the keyboard's search action or a hardware Enter key.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					Utils.MyLog.d(TAG, "onEditorAction");
					searchEdit.hideKeyboard();
					performSearch();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Looks up the cache entry and the progress for the tapped row. A save that is still loading
	 * blocks the row. A long click, add-on-tap turned off, or a game already linked (collGameId >
	 * 0) opens the popup menu; only the remaining case saves directly.
	 */
	private boolean handleOnItemClick(View view, final int pos, final long id, boolean isLongClick) {
		SteamCacheObject steamCacheObj = steamCacheDao.fetchEntry(id);
		SteamListObject item = (SteamListObject) adapter.getApiItem(pos);
		ProgressInfo progressInfo = progressInfoMap.get(id);
		if (progressInfo != null && (progressInfo == null || progressInfo.isLoading())) {
			showMessageShort("This game is being saved. Please wait...");
		} else if (isLongClick || !mAddOnClick
				|| steamCacheObj.collGameId > 0) {
			openMenu(view, steamCacheObj, item, pos, id);
		} else {
			saveItem(steamCacheObj, item, pos);
		}
		return isLongClick; //consume long clicks only, otherwise select
	}

	/**
	 * A null result is replaced by an empty list. A private profile takes precedence over a
	 * private game list, so at most one prompt is shown.
	 */
	@Override
	public void onSearchFinished(List<SteamListObject> items,
			List<SteamCacheObject> newSteamCacheObjects,
			boolean isSteamProfilePrivate, boolean isGameListPrivate) {
		this.steamListObjects = items;
		if(this.steamListObjects == null)
			this.steamListObjects = new ArrayList<>();
		this.newSteamCacheObjects = newSteamCacheObjects;
		setListViewAdapter();
		searchEdit.hideKeyboard();
		if(isSteamProfilePrivate) {
			promptToSetSteamProfilePublic();
		} else if(isGameListPrivate) {
			promptToSetSteamGameListPublic();
		}
	}
	
	/**
	 * Shown with a request code so that Retry reaches onDialogButtonClick and searches again.
	 */
	private void promptToSetSteamGameListPublic() {
		MessageDialogFragment mdf = MessageDialogFragment.newInstance(STEAM_GAME_LIST_INVISIBLE_DIALOG);
		mdf.setPositiveButton(R.string.retry_button);
		mdf.setNegativeButton(R.string.close);
		mdf.setTitle(R.string.steam_game_list_invisible_title);
		mdf.setMessage(Html.fromHtml(getString(R.string.steam_game_list_invisible_message)), true);
		showDialog(mdf);
	}

	private void promptToSetSteamProfilePublic() {
		MessageDialogFragment mdf = MessageDialogFragment.newInstance(STEAM_PROFILE_INVISIBLE_DIALOG);
		mdf.setPositiveButton(R.string.retry_button);
		mdf.setNegativeButton(R.string.close);
		mdf.setTitle(R.string.steam_profile_invisible_title);
		mdf.setMessage(Html.fromHtml(getString(R.string.steam_profile_invisible_message)), true);
		showDialog(mdf);
	}
	
	private void setSubtitle(String subtitle) {
		ActionBar ab = getSupportActionBar();
		if(ab != null) {
			ab.setSubtitle(subtitle);
		}
	}

	// returns 1 based, not 0
	private int getCurrentSortingItem() {
		// Reads the leading digit of the stored order; for example "3 DESC" gives 3, which is Time
		// Played in the sort dialog.
		return Character.getNumericValue(SteamUtils.getOrderBy().charAt(0));
	}
	
	/**
	 * Checks the cache for an entry with this app id by passing a probe SteamCacheObject to
	 * exists.
	 */
	private boolean isAlreadyAdded(long steamAppId) {
		return steamCacheDao.exists(new SteamCacheObject(0, steamAppId));
	}

	/**
	 * Holds a filtered copy of the results: initGameList copies the list and setList drops ignored
	 * games. It chooses between a plain and an extended row layout depending on save progress.
	 */
	private class ListViewImageAdapter extends
			ApiListAdapter<SteamListObject, ListViewImageAdapter.ViewHolder> implements
			FastScroller.SectionIndexer {

		public ListViewImageAdapter(List<SteamListObject> list) {
			super(list);
			setList();
		}
		
		@Override
		public void onUpdateGameList() {
			setList();
		}

		@Override
		protected void initGameList(List<SteamListObject> list) {
			gameList = new ArrayList<>(list);
		}

		/**
		 * Each matched ignored entry is also removed from its own list, so later games compare
		 * against fewer entries and the outer loop stops once none are left. For example, games
		 * [A, B, C] with ignored [B] removes B and stops before C.
		 */
		private void setList() {
			if(!mShowIgnoredGames) {
				List<SteamCacheObject> ignoredSteamCacheObjects = steamCacheDao.fetchIgnoredEntries();
				if(!Utils.isEmpty(ignoredSteamCacheObjects)) {
					Iterator<SteamListObject> iterator = gameList.iterator();
					while(iterator.hasNext() && !ignoredSteamCacheObjects.isEmpty()) {
						SteamListObject game = iterator.next();
						Iterator<SteamCacheObject> iterator2 = ignoredSteamCacheObjects.iterator();
						while(iterator2.hasNext()) {
							SteamCacheObject ignoredGame = iterator2.next();
							if(game.getAppId() == ignoredGame.steamAppId) {
								/*
								 * Same appid, delete entry
								 */
								iterator.remove();
								iterator2.remove();
							}
						}
					}
				}
			}
			refreshSub();
		}
		
		/**
		 * Shows "12/40 Games" when filtering hides some games, and "40 Games" when all are shown.
		 */
		private void refreshSub() {
			int count = getItemCount();
			int totalCount = steamListObjects.size();
			
			if(count != totalCount)
				setSubtitle(StringUtils.format("%d/%d Games", count, totalCount));
			else
				setSubtitle(count + " Games");
		}

		@Override
		protected void refreshAlphaIndexer() {
			// The fast-scroll alphabetical index only makes sense when sorting by title, which is
			// item 1.
			if(getCurrentSortingItem() == 1) {
				alphaIndexer = createDefaultAlphaIndexer();
				listView.setSectionIndexer(this);
			}
			else { // if sort mode is not by name, set indexer to null
				alphaIndexer = null;
				listView.setSectionIndexer(null);
			}
		}

		private static final int ITEM_VIEW_TYPE_EXTRA = 0;
		private static final int ITEM_VIEW_TYPE_EXTRA_EXTENDED = 1;

		/**
		 * A row gets the extended type whenever getProgressInfo finds progress in the local map or
		 * the running service.
		 */
		@Override
		public int getItemViewType(int position) {
			SteamListObject steamItem = getApiItem(position);
			ProgressInfo progressInfo = getProgressInfo(steamItem);
			int type;
			if (progressInfo != null) {
				type = ITEM_VIEW_TYPE_EXTRA_EXTENDED;
			} else {
				type = ITEM_VIEW_TYPE_EXTRA;
			}
			return type;
		}

		public int getItemViewResID(int viewType) {
			switch (viewType) {
			case ITEM_VIEW_TYPE_EXTRA:
				return R.layout.steamsearch_list_row;
			case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
				return R.layout.steamsearch_list_row_extended;
			default:
				throw new IllegalArgumentException("wrong type");
			}
		}

		@NonNull
		public ViewHolder getNewHolder(View convertView, int viewType) {
			switch (viewType) {
			case ITEM_VIEW_TYPE_EXTRA:
				return new ViewHolder(convertView);
			case ITEM_VIEW_TYPE_EXTRA_EXTENDED:
				return new ViewHolderExtra2(convertView);
			default:
				throw new IllegalArgumentException("wrong type");
			}
		}

		class ViewHolder extends MyViewHolder {
			ImageView imageviewThumb;
			TextView txtViewTitle;
			TextView txtViewTimePlayed;
			TextView txtViewStatus;

			public ViewHolder(View itemView) {
				super(itemView);
			}
			
			
		}

		private class ViewHolderExtra2 extends ViewHolder {
			TextView tv;
			ImageView status;
			View progress;

			public ViewHolderExtra2(View convertView) {
				super(convertView);
			}
		}

		/**
		 * Builds a cache object from the item and relies on its equality with the stored new
		 * entries.
		 */
		private boolean isNew(SteamListObject sgItem) {
			if(Utils.isEmpty(newSteamCacheObjects))
				return false;
			else {
				SteamCacheObject c = sgItem.createCacheObject();
				return newSteamCacheObjects.contains(c);
			}
		}

		@Override
		@NonNull
		public ViewHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
			View convertView;
			
			int resId = getItemViewResID(viewType);
			convertView = getLayoutInflater().inflate(resId, parent, false);
			ViewHolder vh = getNewHolder(convertView, viewType);
			vh.imageviewThumb = (ImageView) convertView
					.findViewById(R.id.iv_thumb);
			vh.txtViewTitle = (TextView) convertView
					.findViewById(R.id.tv_steam_title);
			vh.txtViewTimePlayed = (TextView) convertView
					.findViewById(R.id.tv_steam_extra_info);
			vh.txtViewStatus = (TextView) convertView
					.findViewById(R.id.tv_steam_status);
			if (vh instanceof ViewHolderExtra2) {
				((ViewHolderExtra2) vh).tv = (TextView) convertView
						.findViewById(R.id.tv_message);
				((ViewHolderExtra2) vh).status = (ImageView) convertView
						.findViewById(R.id.iv_status);
				((ViewHolderExtra2) vh).progress = convertView
						.findViewById(R.id.loading);
			}
			return vh;
		}

		/**
		 * The thumb flag lets partial refreshes skip reloading the image. Status precedence is
		 * Ignored (only while ignored games are shown), then Added, then NEW, otherwise blank, and
		 * an empty play time shows as "0h".
		 */
		void customOnBindViewHolder(@NonNull ViewHolder holder, int position, boolean thumb) {
			SteamListObject sgItem = (SteamListObject) getApiItem(position);
			if(thumb)
				rubens.displayImage(sgItem.getHeaderImageUrl(), holder.imageviewThumb, options);

			holder.txtViewTitle.setText(sgItem.getTitle());
			String timePlayed = OwnedGame.formatTimePlayed(sgItem.getTimePlayed());
			if (Utils.isEmpty(timePlayed))
				timePlayed = "0h";
			holder.txtViewTimePlayed.setText(StringUtils.format("Playtime: %s", timePlayed));
			if(mShowIgnoredGames && steamCacheDao.isIgnored(sgItem.getAppId())) {
				holder.txtViewStatus.setText("Ignored");
				holder.txtViewStatus.setTextColor(Color.WHITE);
			}
			else if (isAlreadyAdded(sgItem.getAppId())) {
				holder.txtViewStatus.setText("Added");
				holder.txtViewStatus.setTextColor(getResources().getColor(
						R.color.completed_success));
			} else if (isNew(sgItem)) {
				holder.txtViewStatus.setText("*NEW!*");
				holder.txtViewStatus.setTextColor(Color.WHITE);
			} else
				holder.txtViewStatus.setText("");

			ProgressInfo progressInfo = getProgressInfo(sgItem);
			// Only the extended holder is used for rows whose view type came from a non-null
			// ProgressInfo, which is why progressInfo is read without a null check.
			if (holder instanceof ViewHolderExtra2) {
				ViewHolderExtra2 holderEx2 = ((ViewHolderExtra2) holder);
				ProgressStatus status = progressInfo.getStatus();
				switch (status) {
				case COMPLETED_SUCCESSFUL:
					holderEx2.status.setImageDrawable(ok);
					break;
				case COMPLETED_FAILED:
					holderEx2.status.setImageDrawable(error);
					break;
				case LOADING:
					holderEx2.status.setImageDrawable(null);
					break;
				default:
					break;
				}
				// The spinner shows only while loading; the status icon is shown in every other
				// state.
				Utils.setVisibility(holderEx2.progress,
						status == ProgressStatus.LOADING);
				Utils.setVisibility(holderEx2.status,
						status != ProgressStatus.LOADING);
				holderEx2.tv.setText(progressInfo.getMessage());
			}
		}
		
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			customOnBindViewHolder(holder, position, true);
		}

		/**
		 * An empty payload list means a full rebind, including the image. A refresh that carries a
		 * payload updates text and progress only.
		 */
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, final int position,
				@NonNull List<Object> payloads) {
			customOnBindViewHolder(holder, position, payloads.isEmpty());
		}

		@Override
		public String getSectionText(int position) {
			// Without an index (any sort other than title) there is no section label.
			if(alphaIndexer != null) {
				int sectionNumber = alphaIndexer.getSectionForPosition(position);
				return alphaIndexer.getSections()[sectionNumber];
			}
			return null;
		}

		/**
		 * This adapter supplies no game checker or checker listener.
		 */
		@Override
		protected DefaultGameChecker getGameChecker() {
			return null;
		}

		@Override
		protected DefaultGameChecker.GameCheckerListener newGameCheckerListener() {
			return null;
		}

	}

	/**
	 * Checks the local map first and falls back to the import service's progress only when the
	 * service is running and currently bound.
	 */
	private ProgressInfo getProgressInfo(SteamListObject steamListObject) {
		ProgressInfo pi = progressInfoMap.get(steamListObject.getAppId());
		if(pi == null && SteamImportService.isRunning()) {
			SteamImportService steamImportService = steamImportServiceHelper.getService();
			if(steamImportService != null) {
				pi = steamImportService.getProgressInfo(steamListObject);
			}
		}
		return pi;
	}
	
	/**
	 * Retry on either privacy prompt runs the search again; Close does nothing.
	 */
	@Override
	public void onDialogButtonClick(MessageDialogFragment mdf, int requestCode,
			int which) {
		switch(requestCode) {
		case STEAM_PROFILE_INVISIBLE_DIALOG:
		case STEAM_GAME_LIST_INVISIBLE_DIALOG:
			if(which == Dialog.BUTTON_POSITIVE)
				performSearch();
			break;
		}
	}
	
	/**
	 * Confirming cancels every tracked save task and returns to the main activity.
	 */
	protected Dialog getRunningTasksDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.running_tasks_dialog_message)
				.setTitle(R.string.running_tasks_dialog_title)
				.setNegativeButton(R.string.no, null)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						asyncHelper.cancelAll();
						startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
					}
				});
		return builder.create();
	}

	/**
	 * Returns true when no save tasks are tracked; otherwise it shows the running-tasks dialog and
	 * returns false.
	 */
	protected boolean areAllTasksFinished() {
		if(!asyncHelper.hasTasks())
			return true;
		Dialog dialog = getRunningTasksDialog();
		dialog.show();
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back starts the main activity instead of relying on the default back handling.
		startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
	}

	protected void onItemIgnored() {}

	/**
	 * Rebuilds the adapter's list from the full result, for example after ignore toggles or
	 * sorting, so the ignore filter and subtitle are applied again.
	 */
	private void refreshAdapterFull() {
		if(adapter != null)
			adapter.updateGameList(steamListObjects);
	}

	@Override
	public void onSortingSelected(int which, boolean desc) {
		// Stores the 1-based choice with a direction, for example which = 2 gives "3 ...".
		// getCurrentSortingItem later reads that leading digit back.
		String orderBy = (which + 1) + " " + (desc ? "ASC" : "DESC");
		prefs.edit().putString("orderby_steam", orderBy).apply();
		// Sorts the full list in place before the adapter list is rebuilt from it.
		SteamUtils.sort(steamListObjects, null);
		refreshAdapterFull();
	}

	@Override
	public void onCancelled(boolean requestCancel, SteamSaveDataTask task) {
		
	}

	/**
	 * Completion is treated as a final progress update, so the row redraws with its finished
	 * status.
	 */
	@Override
	public void onDataObtained(boolean isSuccessful, SteamSaveDataTask task) {
		onProgressUpdate(task.getSteamListObj());
	}

	@Override
	public void onProgressUpdate(SteamListObject item) {
		handleProgressUpdate(item);
	}

	/**
	 * The row is found through indexOf on the adapter's items, so an item hidden by the ignore
	 * filter yields -1.
	 */
	private void handleProgressUpdate(SteamListObject item) {
		if(adapter != null && adapter.getItems() != null)
			refreshAdapter(adapter.getItems().indexOf(item));
	}

	private void fetchData() {

	}

	private void saveItem(final SteamCacheObject steamCacheObj,
			final SteamListObject item, final int pos) {
		startFetchDataTask(pos, item);
	}

	/**
	 * Opens the game picker with the title and Steam app id as arguments; the user's pick comes
	 * back through onGameSelected.
	 */
	private void linkExistingGame(final SteamCacheObject steamCacheObj,
			final SteamListObject item) {
		DialogFragment dialog = DialogContainerFragment.newInstance("Link Existing Game", GameExistsFragment.class);
		dialog.getArguments().putString("title", item.getTitle());
		dialog.getArguments().putLong("extra_id", item.getAppId());
		showDialog(dialog);
	}

	/**
	 * Ignore flips the flag, persists it and rebuilds the list, so a newly ignored game disappears
	 * while ignored games are hidden. Save reruns the lookup task. Link either unlinks an already
	 * linked game (link id 0) and reports the file change, or opens the picker.
	 */
	private boolean handleOnMenuItemClick(
			MenuItem item, final int pos,
			final SteamCacheObject steamCacheObj, final SteamListObject steamListObj) {
		int id = item.getItemId();
		if (id == R.id.ignore) {
			steamCacheObj.ignore = !steamCacheObj.ignore;
			steamCacheDao.update(steamCacheObj);
			onItemIgnored();
			refreshAdapterFull();
		} else if (id == R.id.save){
			saveItem(steamCacheObj, steamListObj, pos);
		} else if (id == R.id.linkExistingGame) {
			if (steamCacheObj.collGameId > 0) {
				steamCacheDao.linkExistingGame(steamCacheObj.steamAppId, 0);
				refreshAdapter(pos);
				MyToast.newInstance().showShort("Successfully unlinked game");
				VGCTApplication.getListener().onFilesModified(null);
			} else {
				linkExistingGame(steamCacheObj, steamListObj);
			}
		} else if (id == R.id.openStorePage){
			Utils.openURL(this, steamListObj.getStorePageUrl());
		} else if (id == R.id.delete) {
			promptToDelete(pos, steamCacheObj, steamListObj);
		}
		return true;
	}
	
	/**
	 * Only games linked to the collection can be deleted. On success the progress entry is
	 * dropped, so the row goes back to the plain layout.
	 */
	private void promptToDelete(final int pos, final SteamCacheObject steamCacheObj, final SteamListObject steamListObj) {
		GameTable table = GameTable.GAME_COLLECTION_TABLE;
		long gameId = steamCacheObj.collGameId;
		if(gameId == 0)
			return;
		final String gameTitle = steamListObj.getTitle();
		DialogUtils.DeleteDialogListener l = new DialogUtils.DeleteDialogListener() {
			@Override
			public void onDelete(boolean result) {
				MyToast.show(StringUtils.format(result ? R.string.deletedRow : R.string.failedToDeleteRow, gameTitle));
				if(result) {
					progressInfoMap.remove(steamListObj.getAppId());
					adapter.refresh(pos, true);
				}
			}
		};
		Dialog dialog = mDialogUtils.getDeletePromptDialog(this, gameId, gameTitle, table, l);
		dialog.show();
	}
	
	/**
	 * Relabels the menu for ignored and linked games, and removes Delete when nothing is linked.
	 */
	private void initPopupMenu(Menu menu, SteamCacheObject steamCacheObj, SteamListObject steamListObj) {
		if (steamCacheObj.ignore)
			menu.findItem(R.id.ignore).setTitle("Undo ignore");
		if (steamCacheObj.collGameId > 0) {
			menu.findItem(R.id.save).setTitle("Update missing info");
			menu.findItem(R.id.linkExistingGame).setTitle(
					"Unlink existing game");
		} else {
			menu.removeItem(R.id.delete);
		}
	}

	/**
	 * The click listener keeps the row's cache entry and list item, so menu actions work on the
	 * row that was pressed.
	 */
	private void openMenu(View v, final SteamCacheObject steamCacheObj,
			final SteamListObject steamListObj, final int pos, final long id) {
		PopupMenu menu = new PopupMenu(this, v);
		CustomOnMenuItemClickListener l = new CustomOnMenuItemClickListener(pos, id) {

			@Override
			public boolean onMenuItemClick(MenuItem item, int pos, long id) {
				return handleOnMenuItemClick(
						item, pos, steamCacheObj, steamListObj);
			}

		};
		menu.setOnMenuItemClickListener(l);
		menu.getMenuInflater().inflate(R.menu.popup_steam_menu, menu.getMenu());
		initPopupMenu(menu.getMenu(), steamCacheObj, steamListObj);
		menu.show();
	}

	@Override
	public void onGameSelected(long gameId, long steamGameId) {
		// Both ids must be positive. On success the picker dialog is dismissed and the row is
		// found again by app id before refreshing.
		if (steamGameId > 0 && gameId > 0) {
			boolean result = steamCacheDao.linkExistingGame(steamGameId, gameId);
			if (result) {
				getCurrentDialog().dismiss();
				int pos = -1;
				if(adapter != null) {
					pos = adapter.getItemPosition(steamGameId);
				}
				refreshAdapter(pos);
				MyToast.newInstance().showShort("Successfully linked game");
			} else {
				MyToast.newInstance().showLong(R.string.error_unknown);
			}
		} else {
			MyToast.newInstance().showLong(R.string.error_unknown);
		}
	}
}
