/*
 * Wraps a `NotificationCompat.Builder` and the `NotificationManager` for one notification id, with
 * setters that return this for chaining. Changes are pushed by `update()`. It either notifies at
 * once, when forced synchronous, or queues the notify and the ticker handling on a `Handler` after
 * a delay, replacing an earlier queued update. After each push, `onBuild` shows any ticker text
 * once as a toast, if enabled, and then clears it. `startForeground` and `stopForeground` require
 * the context to be a `Service`.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.settings.PrefDefaults;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class VGCTNotificationBuilder {
    /**
     * Resolved when the class loads, so the application instance must already exist by then.
     */
    private static final String CHANNEL_NAME = VGCTApplication.getInstance().getString(R.string.app_name_general);
    private static final String CHANNEL_ID = "vgcollectiontracker";
    private final Context mContext;
    /**
     * Mirrors the builder's default flags so `addDefaults` can OR onto them. For example,
     * `DEFAULT_SOUND` followed by `blinkLight()` gives `DEFAULT_SOUND|DEFAULT_LIGHTS`.
     */
    private int defaults;
    public final NotificationCompat.Builder mBuilder;
    public final NotificationManager mNotifyManager;
    /**
     * When true, `update` notifies inline instead of going through the `Handler`.
     */
    private boolean forceSynchronized;
    private static final int DELAY = 100;
    /**
     * Tag on every message this class posts, so `hasQueuedNotifications` can detect them.
     */
    private static final int WHAT = 5187;
    /**
     * A `Handler` created with no arguments binds to the constructing thread's `Looper`, so queued
     * updates run on that thread.
     */
    private Handler mHandler = new Handler();
    private CharSequence mTickerText;
    private boolean mToastTickerEnabled;
    private MyToast mToast = new MyToast().setGravity(Gravity.TOP);
    private int notId;

    public VGCTNotificationBuilder(Context context, int notificationId) {
        notId = notificationId;
        mContext = context;
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        //Create Channel.//
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            mNotifyManager.createNotificationChannel(mChannel);
        }

        mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID);

        mBuilder.setSmallIcon(R.drawable.ic_notification);

        // Read only once, here; after that only `setToastTickerEnabled` changes it for this
        // instance.
        mToastTickerEnabled = VGCTApplication.getSharedPrefs().getBoolean("enable_toast_notification_ticker", PrefDefaults.ENABLE_TOAST_NOTIFICATION_TICKER);
    }

    public Context getContext() {
        return mContext;
    }

    public VGCTNotificationBuilder setForceSynchronized(boolean forceSynchronized) {
        this.forceSynchronized = forceSynchronized;
        return this;
    }

    public CharSequence getTickerText() {
        return mTickerText;
    }

    public int getNotificationId() {
        return notId;
    }

    public void startForeground() {
        Utils.MyLog.d(getClass(), "startForeground");
        // Throws before touching the `Service` if the context is of another type.
        checkForError();
        ((Service) mContext).startForeground(notId, mBuilder.build());
        // Runs after the foreground notification is posted, so the ticker is shown in it before
        // being cleared.
        onBuild();
    }

    public VGCTNotificationBuilder incrementNotificationId() {
        // Later `notify` and `cancel` calls target the new id, and the notification under the old
        // id stays posted.
        return setNotificationId(notId + 1);
    }

    public VGCTNotificationBuilder setNotificationId(int notificationId) {
        this.notId = notificationId;
        return this;
    }

    public VGCTNotificationBuilder setToastTickerEnabled(boolean toastTickerEnabled) {
        this.mToastTickerEnabled = toastTickerEnabled;
        return this;
    }

    public void stopForeground(boolean removeNotification) {
        checkForError();
        Utils.MyLog.d(getClass(), "stopForeground: " + removeNotification);
        ((Service) mContext).stopForeground(removeNotification);
    }

    private void checkForError() {
        if (!(mContext instanceof Service)) {
            throw new UnsupportedOperationException("the context is not an instance of service");
        }
    }

    public VGCTNotificationBuilder setOngoingService(boolean ongoing) {
        return setOngoingService(ongoing, true);
    }

    public VGCTNotificationBuilder setOngoingService(boolean ongoing, boolean postOldMessages) {
        if (VGCTApplication.isDeveloperMode()) {
            System.out.println("setOngoingService:" + ongoing);
        }
        mBuilder.setOngoing(ongoing);
        return this;
    }

    public VGCTNotificationBuilder addAction(int titleString, Intent intent) {
        // An icon of 0 adds the action with no icon.
        return addAction(0, titleString, intent);
    }

    /**
     * Adds an action to the notification. Actions are typically displayed by the system as a button adjacent to the notification content.
     *
     * @param icon        Resource ID of a drawable that represents the action.
     * @param titleString Text describing the action.
     * @param intent      {@link VGCTNotificationBuilder#getBroadcastPendingIntent(Intent)}
     * @return this builder
     */
    public VGCTNotificationBuilder addAction(int icon, int titleString, Intent intent) {
        // Each call appends another action; `clearActions` removes them all.
        mBuilder.addAction(icon, mContext.getString(titleString), getBroadcastPendingIntent(intent));
        return this;
    }

    public VGCTNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        mBuilder.setDefaults(defaults);
        return this;
    }

    public VGCTNotificationBuilder addDefaults(int defaults) {
        // For example, defaults of 0 followed by `addDefaults(DEFAULT_LIGHTS)` give
        // `DEFAULT_LIGHTS`.
        this.defaults |= defaults;
        mBuilder.setDefaults(this.defaults);
        return this;
    }

    public VGCTNotificationBuilder clearDefaults() {
        return setDefaults(0);
    }

    public VGCTNotificationBuilder blinkLight() {
        return addDefaults(NotificationCompat.DEFAULT_LIGHTS);
    }

    public NotificationCompat.Builder getNotBuilder() {
        return mBuilder;
    }

    public VGCTNotificationBuilder setTitle(int id) {
        return setTitle(mContext.getString(id));
    }

    public VGCTNotificationBuilder setTitle(CharSequence title) {
        mBuilder.setContentTitle(title);
        return this;
    }

    public VGCTNotificationBuilder setMessage(CharSequence message) {
        mBuilder.setContentText(message);
        return this;
    }

    public VGCTNotificationBuilder setTicker(CharSequence tickerText) {
        mBuilder.setTicker(tickerText);
        // Also kept locally so `onBuild` can tell a ticker is pending.
        this.mTickerText = tickerText;
        return this;
    }

    public VGCTNotificationBuilder setBigMessage(CharSequence message) {
        mBuilder.setContentText(message).setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        return this;
    }

    public VGCTNotificationBuilder cancel() {
        mNotifyManager.cancel(notId);
        return this;
    }

    public VGCTNotificationBuilder cancelAll() {
        mNotifyManager.cancelAll();
        return this;
    }

    /**
     * The toast shows at most once per `setTicker`, because the ticker is cleared right after. A
     * later update then does not repeat it.
     */
    final void onBuild() {
        if (mTickerText != null) {
            if (mToastTickerEnabled) {
                showToast(mTickerText);
            }
            setTicker(null);
        }
    }

    public void showToast(CharSequence text) {
        mToast.showLong(text);
    }

    /**
     * Held in a field so that `removeCallbacks` can match this same instance.
     */
    private final Runnable updateRunnable = () -> updateNotification();

    final void updateNotification() {
        Utils.MyLog.d(getClass(), "updateNotification");
        mNotifyManager.notify(notId, mBuilder.build());
    }

    public boolean hasQueuedNotifications() {
        // Both runnables are posted with `WHAT`, so a pending update or a pending ticker step
        // counts as queued.
        return mHandler.hasMessages(WHAT);
    }

    public void cancelQueuedNotifications() {
        mHandler.removeCallbacks(updateRunnable);
    }

    private final Runnable buildRunnable = () -> onBuild();

    private void postDelayedMessage(Runnable runnable, int delay) {
        // The runnable becomes the message callback, and tagging it with `WHAT` is what
        // `hasMessages` relies on.
        Message message = Message.obtain(mHandler, runnable);
        message.what = WHAT;
        mHandler.sendMessageDelayed(message, delay);
    }

    public VGCTNotificationBuilder update(int delay) {
        // Drops a pending notify first, so a quick run of updates collapses into the latest state.
        cancelQueuedNotifications();
        if (forceSynchronized) {
            updateNotification();
            onBuild();
        } else {
            // Both messages share the same delay and run in the order posted. The notification is
            // therefore built with the ticker before `onBuild` clears it.
            postDelayedMessage(updateRunnable, delay);
            postDelayedMessage(buildRunnable, delay);
        }
        return this;
    }

    public VGCTNotificationBuilder updateDelayed() {
        // `DELAY` is 100 ms, so the push happens about 100 ms later.
        return update(DELAY);
    }

    public VGCTNotificationBuilder updateSynchronized() {
        // A delay of 0 still goes through the `Handler` unless forced synchronous, so it runs on
        // the next looper pass, not inline.
        return update(0);
    }

    public VGCTNotificationBuilder update() {
        return updateDelayed();
    }

    public VGCTNotificationBuilder setProgress(int max, int progress) {
        mBuilder.setProgress(max, progress, false);
        return this;
    }

    public VGCTNotificationBuilder setProgressIndeterminate(boolean indeterminate) {
        // With indeterminate true, max and progress are 0 and ignored; false passes 0 and 0 with
        // indeterminate off.
        mBuilder.setProgress(0, 0, indeterminate);
        return this;
    }

    public VGCTNotificationBuilder setContentIntent(PendingIntent intent) {
        mBuilder.setContentIntent(intent);
        return this;
    }

    public VGCTNotificationBuilder setContentIntent(Class<?> classPage) {
        return setContentIntent(classPage, null);
    }

    public VGCTNotificationBuilder setContentIntent(Class<?> classPage, Bundle extras) {
        return setContentIntent(createContentIntent(classPage, extras));
    }

    /**
     * Sets the pending intent to be sent when the notification is cleared by the user directly from the notification panel. For example, this intent is sent when the user clicks the "Clear all" button, or the individual "X" buttons on notifications.
     *
     * @param intent {@link VGCTNotificationBuilder#getBroadcastPendingIntent(Intent)}
     * @return this builder
     */
    public VGCTNotificationBuilder setDeleteIntent(Intent intent) {
        mBuilder.setDeleteIntent(getBroadcastPendingIntent(intent));
        return this;
    }

    public PendingIntent getBroadcastPendingIntent(Intent intent) {
        // current time as request code, so each pending intent is distinct
        int uniqueInt = (int) (System.currentTimeMillis());
        // `FLAG_ONE_SHOT` means the pending intent can be sent once.
        return PendingIntent.getBroadcast(mContext.getApplicationContext(), uniqueInt, intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public Intent createContentIntent(Class<?> classPage, Bundle extras) {
        return Utils.createContentIntentAppContext(mContext, classPage, extras);
    }

    public PendingIntent createPendingIntent(Intent intent) {
        // Request code 0 with `FLAG_CANCEL_CURRENT` cancels an earlier matching pending intent and
        // replaces it with this one.
        return PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public VGCTNotificationBuilder setContentIntent(Intent intent) {
        setContentIntent(createPendingIntent(intent));
        return this;
    }

    public VGCTNotificationBuilder clearActions() {
        // Empties the builder's own action list, removing everything added through `addAction`.
        mBuilder.mActions.clear();
        return this;
    }

}
