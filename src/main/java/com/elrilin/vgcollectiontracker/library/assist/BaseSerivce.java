/*
 * Base Service that calls onServiceStarted once per running period on the first start command and
 * onServiceStopped on destroy. Each non-null start intent goes to handleIntent, the start mode
 * defaults to START_NOT_STICKY, binding returns null and rebinding is refused.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public abstract class BaseSerivce extends Service {
	final boolean mAllowRebind; // indicates whether onRebind should be used
	int mStartMode; // indicates how to behave if the service is killed
	private boolean mRunning = false;

	public BaseSerivce() {
		mAllowRebind = false;
		mStartMode = START_NOT_STICKY;		
	}

	@Override
	public void onCreate() {
		Utils.MyLog.d(getClass(), "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Utils.MyLog.d(getClass(), "onStartCommand: " + (intent != null ? intent.getAction() : null));
		// Repeated start commands do not fire onServiceStarted again until onDestroy resets
		// mRunning.
		if (!mRunning) {
			onServiceStarted();
		}
		mRunning = true;
		// The system can pass a null intent on restart with a sticky mode; handleIntent only ever
		// sees non-null ones.
		if (intent != null) {
			handleIntent(intent);
		}

		return mStartMode;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Returning false means onRebind is never called for later binds.
		return mAllowRebind;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mRunning = false;
		// This fires even when the service was only bound and never started.
		onServiceStopped();
		Utils.MyLog.d(getClass(), "onDestroy");
	}

	protected void handleIntent(Intent intent) {

	}

	public static boolean isRunning() {
		return false;
	}

	protected abstract void onServiceStarted();

	protected abstract void onServiceStopped();

}
