// Stand-in for com.tjeannin.apprate.AppRate (AppRate): counts the app's launches and, once the
// minimum launches and days since the first launch are reached, asks the user to rate the app on its
// store page (AppPage). The counts and the answer are kept in the SharedPreferences "apprate_prefs".
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class AppRate {

	private static final String PREFS_NAME = "apprate_prefs";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_first_launch";
	private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	private static final String KEY_APP_CRASHED = "app_crashed";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static boolean sRecordingCrashes;

	private final Activity mActivity;
	private final SharedPreferences mPrefs;
	private long mMinDaysUntilPrompt;
	private long mMinLaunchesUntilPrompt;
	private boolean mShowIfAppHasCrashed = true;
	private AppPage mAppPage;

	public AppRate(Activity activity) {
		mActivity = activity;
		mPrefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		mMinDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		mMinLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	/** When false, an uncaught exception is remembered and stops the prompt for good. */
	public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
		mShowIfAppHasCrashed = showIfAppHasCrashed;
		return this;
	}

	public AppRate setAppPage(AppPage appPage) {
		mAppPage = appPage;
		return this;
	}

	/** Counts this launch and shows the prompt when its conditions are met. */
	public void init() {
		if (!mShowIfAppHasCrashed) {
			recordCrashes();
		}
		if (mPrefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)
				|| (!mShowIfAppHasCrashed && mPrefs.getBoolean(KEY_APP_CRASHED, false))) {
			return;
		}
		long launches = mPrefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		long firstLaunch = mPrefs.getLong(KEY_FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		mPrefs.edit().putLong(KEY_LAUNCH_COUNT, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).apply();
		if (launches >= mMinLaunchesUntilPrompt
				&& System.currentTimeMillis() >= firstLaunch + mMinDaysUntilPrompt * DAY_MILLIS) {
			showDialog();
		}
	}

	private void recordCrashes() {
		if (sRecordingCrashes) {
			return;
		}
		sRecordingCrashes = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				mPrefs.edit().putBoolean(KEY_APP_CRASHED, true).commit();
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		});
	}

	private void showDialog() {
		CharSequence appName = mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager());
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					// Asks again after as many launches and days as before.
					mPrefs.edit().remove(KEY_LAUNCH_COUNT).remove(KEY_FIRST_LAUNCH).apply();
					return;
				}
				mPrefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
				if (which == DialogInterface.BUTTON_POSITIVE) {
					try {
						mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mAppPage.getStrUri())));
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mActivity, mAppPage.getStoreName() + " is not installed", Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		new AlertDialog.Builder(mActivity)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy " + appName + ", please take a moment to rate it on "
						+ mAppPage.getStoreName() + ". Thank you!")
				.setPositiveButton("Rate it", listener)
				.setNeutralButton("Later", listener)
				.setNegativeButton("No, thanks", listener)
				.show();
	}
}
