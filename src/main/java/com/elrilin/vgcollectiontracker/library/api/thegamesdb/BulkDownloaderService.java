/*
 * Saves a batch of TheGamesDB search results into a game table, running as a service that shows
 * progress in a foreground notification. A client sets the items, the game table and an optional
 * listener, then sends ACTION_START. An InitTask drops items already in the table and marks the
 * rest as waiting, after which up to CONCURRENT_TASKS save tasks start. Each finished task calls
 * onDataObtained, which advances the notification and starts the next queued item until the queue
 * and the task group are both empty, and then the service stops. ACTION_CANCEL_ALL cancels the
 * running tasks through the shared task helper, and the last cancelled task stops the service.
 */
package com.elrilin.vgcollectiontracker.library.api.thegamesdb;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.util.LongSparseArray;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.BaseListObject;
import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.CustomBinder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTAsyncHelper;
import com.elrilin.vgcollectiontracker.library.asyncvgct.VGCTTaskFinder;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BulkDownloaderService extends BaseSerivce implements TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener {

	/**
	 * Hands bound clients this service instance so they can call the setters and query progress.
	 */
	private class MyBinder extends CustomBinder<BulkDownloaderService> {
		@Override
		public BulkDownloaderService getService() {
			return BulkDownloaderService.this;
		}
	}
	
	/**
	 * Prepares the queue in the background; if it is cancelled it clears the state and stops the
	 * service instead of starting downloads.
	 */
	private class InitTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			//check to see if already exists in database
			for(Iterator<TheGamesDBListObject> it = queue.iterator(); it.hasNext();){
				//just return null if a 'cancel' is encountered
				if(isCancelled()) return null;
				// Removal goes through the iterator, because removing from the list directly
				// during this loop would throw ConcurrentModificationException.
				TheGamesDBListObject item = it.next();
				//if the fetched game already exists in the database,  
				// we do not need to save it again
				if(dao.findRowID((BaseListObject) item) > 0)
					it.remove();
			}
			
			for(TheGamesDBListObject item : queue) {
				//just return null if a 'cancel' is encountered
				if(isCancelled()) return null;
				progressInfoMap.put(item.getId(), new ProgressInfo("Waiting in queue..."));
			}
			// max counts only the items that will actually be saved and is the notification's
			// progress total.
			max = queue.size();
			return null;
		}
		
		@Override
		protected void onCancelled() {
			progressInfoMap = null;
			queue = null;
			showEndNotication(); //clear notification
			stop(); //dispose of service
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mNotifBuilder.setBigMessage("Downloading & saving TGDB results...").update();
			mNotifBuilder.addAction(R.string.cancel, new Intent(ACTION_CANCEL_ALL));
			int started = 0;
			// Starts at most CONCURRENT_TASKS tasks: with 8 queued, 5 start now and the other 3
			// start one at a time as onDataObtained sees tasks finish.
			while(queue.size() > 0 && started < CONCURRENT_TASKS) {
				if( startNewTask() )
					started++;
			}
			// Zero started means every item was already in the table, so the service ends at once.
			if(started == 0) {
				showEndNotication(); //clear notification
				stop(); //dispose of service
			}
		}
	}

	public static final String ACTION_START = "com.elrilin.vgcollectiontracker.library.START_BULK_DOWNLOADER";
	public static final String ACTION_CANCEL_ALL = "com.elrilin.vgcollectiontracker.library.CANCEL_BULK_DOWNLOAD";
	
	/**
	 * Maximum number of save tasks started at once when the queue is ready
	 */
	private static final int CONCURRENT_TASKS = 5;

    private static final int NOTIFICATION_ID = (int) 532314864L;
    
	private IBinder mBinder = new MyBinder();
	private VGCTNotificationBuilder mNotifBuilder;

	/**
	 * Static so isRunning() can be asked without binding; onServiceStarted sets it and
	 * onServiceStopped clears it.
	 */
	private static boolean isRunning;
	
	/**
	 * Items not yet started; startNewTask pops from its head, and cancellation sets it to null.
	 */
	private LinkedList<TheGamesDBListObject> queue;
	private GameTable gameTable;
	private int max;
	private int progress;
    
	//progress of each queued item, keyed by the item's id
	private LongSparseArray<ProgressInfo> progressInfoMap;
	
	/**
	 * Set only by setGameTable, which must therefore be called before ACTION_START because
	 * InitTask queries through it.
	 */
	private BaseGameDAO<?> dao;
	
	private TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener customListener;
	private InitTask initTask;
	private BoxArtSize maxImageSize;
	
	/**
	 * Every save task is created with this finder's group id, and asyncHelper is built on the same
	 * finder to check for and cancel those tasks.
	 */
	public static VGCTTaskFinder<TheGamesDBSaveDataTask> TASK_FINDER = new VGCTTaskFinder<TheGamesDBSaveDataTask>(2) {};
	
	private VGCTAsyncHelper<TheGamesDBSaveDataTask> asyncHelper = new VGCTAsyncHelper<TheGamesDBSaveDataTask>(TASK_FINDER);
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * handleIntent calls this before each run, so counters, the progress map and the notification
	 * builder start fresh.
	 */
	private void init() {
		progressInfoMap = new LongSparseArray<ProgressInfo>();
		maxImageSize = ImageUtils.getMaxImageSizeForStorage(VGCTApplication.getSharedPrefs());
		mNotifBuilder = new VGCTNotificationBuilder(this, NOTIFICATION_ID);
		progress = 0;
		max = 0;
	}
	
	public void setTGDBItems(List<TheGamesDBListObject> items) {
		queue = new LinkedList<TheGamesDBListObject>(items);
	}
	
	public void setGameTable(GameTable gameTable) {
		this.gameTable = gameTable;
		this.dao = DAOFactory.createGameDAO(gameTable);
	}
	
	public void setCustomListener(TheGamesDBSaveDataTask.FetchTheGamesDBDataTaskListener customListener) {
		this.customListener = customListener;
	}
	
	/**
	 * Reads the screenshot count (default 0) and back-cover flag (default false) from shared
	 * preferences each time a task is built.
	 */
	private TheGamesDBSaveDataTask getNewTask(ProgressInfo listItem, GameTable table) {
		TheGamesDBSaveDataTask task = new TheGamesDBSaveDataTask(TASK_FINDER.getGroupId(), this, table);
		task.setListItem(listItem);
        task.setDownloadScreenshotsCount(VGCTApplication.getSharedPrefs().getInt("download_screenshots_count", 0));
        task.setDownloadBackCover(VGCTApplication.getSharedPrefs().getBoolean("tgdb_download_back_cover", false));
        return task;
	}
	
	/**
	 * @return true if we actually started a task, false if not (for example, no more items left to start)
	 */
	private boolean startNewTask() {
		if(queue.size() == 0)
			return false;
		// Relies on InitTask having put a progress entry for every queued id.
		TheGamesDBListObject item = queue.pop();
		ProgressInfo listItem = progressInfoMap.get(item.getId());
		//have to do this or else it'll be stuck as "Waiting in queue"
		//the 'InitTask' sets all items as "Waiting in queue"
		listItem.setMessage(R.string.looking_up_game);
		Utils.executeAsyncTask(getNewTask(listItem, gameTable), item);
		onProgressUpdate(item);
		return true;
	}
	
	public ProgressInfo getProgressInfo(TheGamesDBListObject item) {
		if(progressInfoMap == null)
			return null;
		return progressInfoMap.get(item.getId());
	}
	
	/**
	 * Every finished task, successful or not, advances progress by one, such as 3 of 8. When the
	 * queue is empty and no task in the group remains, the end notice replaces the progress and
	 * the service stops; otherwise the next queued item starts, so the number of running tasks
	 * holds steady.
	 */
	@Override
	public void onDataObtained(boolean success, TheGamesDBSaveDataTask task) {
		//update notification progress
		mNotifBuilder.setProgress(max, ++progress).update();
		
		//update any listeners
		onProgressUpdate(task.getTGDBListObj());
		
		//done
		if(!asyncHelper.hasTasks() && queue.size() == 0) {
			//update the notification before stopping the service
			showEndNotication();
			stop();
		} else if(queue.size() > 0) {
			startNewTask();
		}
	}
	
	
	/**
	 * called whenever an item has started, changed state, or finished
	 */
	@Override
	public void onProgressUpdate(TheGamesDBListObject obj) {
		//custom listener
		if(customListener != null)
			customListener.onProgressUpdate(obj);
	}

	/**
	 * Only when the helper reports no remaining tasks does the service stop and drop the queue and
	 * progress map, after which getProgressInfo returns null.
	 */
	@Override
	public void onCancelled(boolean success, TheGamesDBSaveDataTask task) {
		//have we cancelled all of our tasks?
		if(!asyncHelper.hasTasks()) {
			stop();
			progressInfoMap = null;
			queue = null;
			MyToast.newInstance().showLong("Bulk Downloader task cancelled!");
		}
	}
	
	/**
	 * Busy while a save task runs, items remain queued or the init task is still running.
	 */
	public boolean isBusy() {
		return asyncHelper.hasTasks() || !Utils.isEmpty(queue) || Utils.isRunning(initTask);
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		String action = intent.getAction();
		if(ACTION_CANCEL_ALL.equals(action)) {
			cancelAll();
		} else if(ACTION_START.equals(action)) {
			// A start request during a run is logged and ignored.
			if(asyncHelper.hasTasks() || Utils.isRunning(initTask)) {
				Utils.MyLog.e(getClass(), "couldn't start");
				return;
			}
			
			// With nothing queued the service stops without showing any notification.
			if(Utils.isEmpty(queue)) {
				stopSelf(); //dispose of service
				return;
			}
			
			//init variables
			init();
			showBeginNotication();
			initTask = new InitTask();
			Utils.executeAsyncTask(initTask);
		}
	}
	
	private PendingIntent getContentIntent() {
		return PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
	}
	
	private void initNotication() {
		mNotifBuilder
			.setTitle("TGDB Bulk Downloader")
			.setContentIntent(getContentIntent());
	}
	
	private void showBeginNotication() {
		Utils.cancelNotification(this, mNotifBuilder.getNotificationId()+1);
		mNotifBuilder
        .setOngoingService(true)
        .setTicker("Bulk Downloader started...")
        .setBigMessage("Initializing...");
		initNotication();
		mNotifBuilder.setProgressIndeterminate(true);
		mNotifBuilder.startForeground();
	}
	
	private void showEndNotication() {
		mNotifBuilder.clearActions();
		mNotifBuilder.setProgressIndeterminate(false);
		// Moving to a new id keeps the finished notice from being removed along with the
		// foreground notification when stop() follows.
		mNotifBuilder.incrementNotificationId();
		initNotication();
		mNotifBuilder.setForceSynchronized(true);
		mNotifBuilder.setOngoingService(false)
		.setBigMessage("Finished saving TGDB search results.")
		.setTicker("Finished saving TGDB search results.");
		mNotifBuilder.update();
	}
	
	/**
	 * With no tasks running, this only stops the service if it is marked running; otherwise it
	 * cancels every task in the group, and onCancelled stops the service once the last one ends.
	 */
	private void cancelAll() {
		if(!asyncHelper.hasTasks()) {
			if(isRunning) {
				stopSelf();
			}
			return;
		}

		asyncHelper.cancelAll();
	}
	
	private void stop() {
		// Passing true removes the foreground notification before the service stops itself.
		mNotifBuilder.stopForeground(true);
		stopSelf();
	}
	
	public static boolean isRunning() {
		return isRunning;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	protected void onServiceStarted() {
		isRunning = true;
	}

	@Override
	protected void onServiceStopped() {
		isRunning = false;
	}
}
