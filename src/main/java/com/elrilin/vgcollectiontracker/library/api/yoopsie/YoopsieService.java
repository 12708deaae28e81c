/*
 * Runs barcode lookup tasks in the background and mirrors their progress in notifications.
 * pushAndExecute wires each task to the service's own listener, records its ProgressInfo in items
 * and in a three-slot ring together with the barcode, posts a first update, and only then starts
 * the task asynchronously. Every progress callback goes through handleProgressUpdate, which edits
 * one shared notification builder and posts it under baseId plus the ring slot, so lookups share
 * three notification ids and a fourth lookup reuses the oldest slot. Failed lookups are queued in
 * failedItems and get an add-manually action, finished tasks leave tasks, and each event is also
 * forwarded to an optional custom listener.
 */
package com.elrilin.vgcollectiontracker.library.api.yoopsie;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.BaseSerivce;
import com.elrilin.vgcollectiontracker.library.assist.CustomBinder;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.ProgressStatus;
import com.elrilin.vgcollectiontracker.library.assist.VGCTNotificationBuilder;
import com.elrilin.vgcollectiontracker.library.assist.model.Game;
import com.elrilin.vgcollectiontracker.library.assist.model.OwnedGame;
import com.elrilin.vgcollectiontracker.library.receiver.BulkBarcodeScannerReceiver;
import com.elrilin.vgcollectiontracker.library.receiver.ImportDataReceiver;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.ArrayList;
import java.util.LinkedList;

public class YoopsieService extends BaseSerivce {
	private static final String NOTIFICATION_TITLE = "Barcode Game Fetcher";
	public static final String ACTION_ADD_MANUALLY = "com.elrilin.vgcollectiontracker.library.ADD_MANUALLY";
	/**
	 * Set by onServiceStarted and cleared by onServiceStopped; being static, the isRunning method
	 * below hides the base class's version.
	 */
	private static boolean isRunning;

	/**
	 * Lets a bound client get this service instance directly from the IBinder.
	 */
	public class MyBinder extends CustomBinder<YoopsieService> {
		@Override
		public YoopsieService getService() {
			return YoopsieService.this;
		}
	}

	private final IBinder mBinder = new MyBinder();
	private VGCTNotificationBuilder mNotifBuilder;
	private static final String GROUP_ID = "da5fd45";
	/**
	 * Tasks started by pushAndExecute that have not yet reported onDataObtained.
	 */
	private LinkedList<YoopsieFetchDataTask> tasks = new LinkedList<YoopsieFetchDataTask>();
	/**
	 * Every ProgressInfo ever pushed; nothing in this class removes entries.
	 */
	private final ArrayList<ProgressInfo> items = new ArrayList<ProgressInfo>();
	private final LinkedList<YoopsieSearchQuery> failedItems = new LinkedList<YoopsieSearchQuery>();
	private YoopsieFetchDataTask.FetchYoopsieDataTaskListener customListener;
	private Test temp = new Test();

	/**
	 * 
	 * Ring buffer holding the last SIZE progress items and their barcodes
	 *
	 */
	static class Test {
		private static final int SIZE = 3;
		private ProgressInfo[] array = new ProgressInfo[SIZE];
		private String[] barcodes = new String[SIZE];
		private int index = 0;

		/**
		 * The index wraps before writing, so pushes land in slots 0, 1, 2, 0, ...; the fourth push
		 * overwrites the first info and its barcode.
		 */
		public void push(ProgressInfo info, String barcode) {
			if (index > array.length - 1)
				index = 0;
			array[index] = info;
			barcodes[index] = barcode;
			index++;
		}

		/**
		 * Returns the barcode kept in the same slot as info, or null when the index lookup is
		 * negative.
		 */
		public String getBarcode(ProgressInfo info) {
			final int idx = IndexOf(info);
			if (idx >= 0)
				return barcodes[idx];
			return null;
		}

		public boolean contains(ProgressInfo info) {
			return Utils.contains(info, array);
		}

		public int IndexOf(ProgressInfo info) {
			return Utils.indexOfArray(info, array);
		}
	}

	public void setCustomListener(YoopsieFetchDataTask.FetchYoopsieDataTaskListener customListener) {
		this.customListener = customListener;
	}

	/**
	 * Shared by every task pushed here; it keeps tasks and notifications in step, then forwards to
	 * customListener.
	 */
	YoopsieFetchDataTask.FetchYoopsieDataTaskListener fetchYoopsieListener = new YoopsieFetchDataTask.FetchYoopsieDataTaskListener() {

		@Override
		public void onProgressUpdate(ProgressInfo progressInfo, YoopsieFetchDataTask fetcher) {
			handleProgressUpdate(fetcher, progressInfo, false);
		}

		@Override
		public void onDataSearchCancelled() {
			if (customListener != null) {
				customListener.onDataSearchCancelled();
			}
		}

		@Override
		public void onDataObtained(boolean success, YoopsieFetchDataTask fetcher, YoopsieSearchQuery result) {
			// Removing the task here is what makes areAllTasksFinished and isLookingUp see it as
			// done.
			tasks.remove(fetcher);
			if (customListener != null)
				customListener.onDataObtained(success, fetcher, result);

		}
	};

	public YoopsieService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * Posts under baseId plus the item's ring slot; an item already evicted from the ring posts
	 * nothing.
	 */
	private void updateNotification(ProgressInfo progressInfo) {
		final int idx = temp.IndexOf(progressInfo);
		if (idx >= 0)
			mNotifBuilder.setNotificationId(baseId + idx).update();
	}

	/**
	 * Notification ids run from baseId to baseId + 2, e.g. ring slot 2 posts as 554579.
	 */
	int baseId = 554577;

	/**
	 * A single builder is created here and reused for every lookup, so each update overwrites its
	 * title, message and actions.
	 */
	private void init() {
		mNotifBuilder = new VGCTNotificationBuilder(this, 0);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code.
		PendingIntent intent = PendingIntent.getActivity(this, 0, getBarcodeScannerIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
		mNotifBuilder.setContentIntent(intent);
		mNotifBuilder.setOngoingService(false, false);
		mNotifBuilder.setTitle(NOTIFICATION_TITLE);
		mNotifBuilder.setForceSynchronized(true);
		mNotifBuilder.mBuilder.setGroup(GROUP_ID).setSmallIcon(R.drawable.ic_notification);
	}

	private Intent getBarcodeScannerIntent() {
		Intent scannerIntent = new Intent(this, VGCTApplication.getActivities().getBarcodeScannerClass());
		// These flags bring an existing scanner activity forward instead of stacking a new one.
		scannerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return scannerIntent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mNotifBuilder.cancelAll();
	}

	public static boolean isRunning() {
		return isRunning;
	}

	/**
	 * The game's title comes from the query keywords and its barcode from the query, so an
	 * unmatched scan can still be added by hand.
	 */
	Game createGame(YoopsieFetchDataTask task) {
		final Game game = new OwnedGame();
		game.setGameTitle(task.getYoopsieSearchQuery().getKeywords());
		game.getPlatform().copyOf(task.getPlatform());
		game.setBarcode(task.getYoopsieSearchQuery().getBarcode());
		return game;
	}

	void addAction(YoopsieFetchDataTask task) {
		Bundle extras = new Bundle();
		// Reads the builder's current id, which handleProgressUpdate sets just before calling
		// this, so the action can cancel the right notification.
		extras.putInt(ImportDataReceiver.INTENT_EXTRA_CANCEL_NOTIFICATION, mNotifBuilder.getNotificationId());
		extras.putParcelable(BulkBarcodeScannerReceiver.INTENT_EXTRA_GAME, createGame(task));

		Intent intent = new Intent(ACTION_ADD_MANUALLY);
		intent.putExtras(extras);
		mNotifBuilder.addAction(R.drawable.ic_action_new, R.string.menu_addGameNotif, intent);
	}

	/**
	 * ticker forces a ticker line; pushAndExecute passes true for the first "Looking up" message.
	 */
	private void handleProgressUpdate(YoopsieFetchDataTask task, ProgressInfo progressInfo, boolean ticker) {
		// Updates for items already pushed out of the ring are dropped.
		if (!temp.contains(progressInfo))
			return;
		final String msg = progressInfo.getMessage();
		mNotifBuilder.setBigMessage(msg);
		// The ticker shows on the first update and once loading has ended, not for each
		// intermediate step.
		if (ticker || !progressInfo.isLoading())
			mNotifBuilder.setTicker(msg);

		// The notification is ongoing only while loading, so finished lookups can be dismissed.
		mNotifBuilder.setOngoingService(progressInfo.isLoading(), false);
		final String barcode = temp.getBarcode(progressInfo);
		mNotifBuilder.setTitle("Looking Up " + barcode);

		// Failed lookups get the action that adds the game anyway (BulkBarcodeScannerReceiver) and
		// are queued in failedItems; any other status clears the actions on the shared builder.
		if (progressInfo.getStatus() == ProgressStatus.COMPLETED_FAILED) {
			failedItems.add(task.getYoopsieSearchQuery());
			// The id must be set before addAction, which copies it into the cancel extra.
			mNotifBuilder.setNotificationId(baseId + temp.IndexOf(progressInfo));
			addAction(task);
		} else {
			mNotifBuilder.clearActions();
		}
		updateNotification(progressInfo);
		if (customListener != null)
			customListener.onProgressUpdate(progressInfo, task);
	}

	/**
	 * Must run before the task executes: the listener and ring entry have to exist before any
	 * progress callback arrives.
	 */
	public void pushAndExecute(YoopsieFetchDataTask task) {
		final YoopsieSearchQuery query = task.getYoopsieSearchQuery();
		final ProgressInfo pi = new ProgressInfo(new StringBuilder("Looking up ").append(query.getKeywords()).toString());
		task.setListItem(pi);
		task.setListener(fetchYoopsieListener);
		tasks.add(task);

		items.add(pi);
		// Pushing before handleProgressUpdate is required, otherwise the contains check fails and
		// the first notification is skipped.
		temp.push(pi, query.getBarcode());
		handleProgressUpdate(task, pi, true);

		Utils.executeAsyncTask(task);
	}

	public LinkedList<YoopsieFetchDataTask> getTasks() {
		return tasks;
	}

	public LinkedList<YoopsieSearchQuery> getFailedItems() {
		return failedItems;
	}

	public ArrayList<ProgressInfo> getItems() {
		return items;
	}

	/**
	 * Null barcodes give false; otherwise true if any pending task's query has an equal barcode.
	 */
	public boolean isLookingUp(String barcode) {		
		if (barcode == null) return false;
		synchronized (tasks) {
			for (YoopsieFetchDataTask task : tasks) {
				if (barcode.equals(task.getYoopsieSearchQuery().getBarcode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Cancels each pending task, empties the list, removes all notifications and stops the
	 * service.
	 */
	public void cancelAll() {
		for (YoopsieFetchDataTask task : tasks) {
			task.cancelTask();
		}
		MyToast.newInstance().showShort("Runnings tasks cancelled");
		tasks.clear();
		mNotifBuilder.cancelAll();
		stopSelf();
	}

	public boolean areAllTasksFinished() {
		return tasks.isEmpty();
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
