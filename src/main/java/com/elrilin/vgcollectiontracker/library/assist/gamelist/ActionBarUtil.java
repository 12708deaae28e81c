/*
 * Shows and hides the activity's support action bar, keeps an optional blank spacer view at the
 * top of the root container in step with it, and tells a listener after each change. When the
 * status bar config reports a translucent action bar, a view as tall as the action bar is created
 * on first use, inserted as the root's first child, and toggled between VISIBLE and GONE with the
 * bar. hide() does nothing when alwaysShow is set, and it is throttled by visibilityChange. init()
 * sets the starting state directly, without the throttle.
 */
package com.elrilin.vgcollectiontracker.library.assist.gamelist;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.SystemBarTintManager;
import com.elrilin.vgcollectiontracker.library.base.BaseActivity;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class ActionBarUtil {

    final BaseActivity activity;
    final boolean useTopView;
    final int actionBarHeight;
    ViewGroup root;
    View topView;
    ActionBar actionBar;
    boolean alwaysShow;
    /**
     * Time in milliseconds of the previous hide attempt made while the bar was showing; 0 means
     * there has been none yet.
     */
    long mLastTime;
    ActionBarListener listener;

    public ActionBarUtil(BaseActivity activity, SystemBarTintManager.SystemBarConfig mStatusBarConfig, ViewGroup root) {
        this.activity = activity;
        this.actionBarHeight = mStatusBarConfig.getActionBarHeight();
        this.useTopView = mStatusBarConfig.isTranslucentActionBar();
        this.root = root;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public boolean isShowing() {
        return getActionBar().isShowing();
    }

    /**
     * Fetched lazily from the activity and then cached, so the activity must have its support
     * action bar set before the first call.
     */
    private ActionBar getActionBar() {
        if (actionBar == null) {
            actionBar = activity.getSupportActionBar();
        }
        return actionBar;
    }

    public void show() {
        show2(false);
    }

    private void showActionBar() {
        addTopView();
        getActionBar().show();

        if (listener != null)
            listener.onShow();
    }

    /**
     * Only acts when the bar is hidden; the alwaysShow argument changes only the log text and does
     * not set the field.
     */
    public void show2(boolean alwaysShow) {
        if (!isShowing()) {
            if (VGCTApplication.isDeveloperMode())
                Utils.MyLog.d(getClass(), "Really Showing (" + mLastTime + ") " + (alwaysShow ? "forced" : ""));
            showActionBar();
        }
    }

    /**
     * Calls the private show/hide paths directly, so the listener fires even if the bar is already
     * in that state.
     */
    public void init(boolean fullscreen) {
        if (fullscreen)
            showActionBar();
        else
            hideActionBar();
    }

    public void hide() {
        if (!alwaysShow)
            hideIfVisible();
    }

    private void hideActionBar() {
        getActionBar().hide();
        removeTopView();

        if (listener != null)
            listener.onHide();
    }

    private void hideIfVisible() {
        if (isShowing())
            if (visibilityChange()) {
                hideActionBar();
            }
    }

    /**
     * Allows a hide on the first attempt or when more than 250 ms have passed since the previous
     * attempt; the finally block records the time even on refusal. Example: with mLastTime at
     * 1000, a call at 1200 gives 200, so it returns false and stores 1200; a call at 1400 is
     * refused again; a call at 1700 gives 300, so it returns true.
     */
    private boolean visibilityChange() {
        long mCurrTime = System.currentTimeMillis();
        try {
            if (mLastTime <= 0) {
                return true;
            } else if (mCurrTime - mLastTime > 250) {
                return true;
            }
        } finally {
            mLastTime = mCurrTime;
        }
        return false;
    }

    private void addTopView() {
        if (useTopView) {
            getTopView().setVisibility(View.VISIBLE);
        }
    }

    private void removeTopView() {
        if (useTopView) {
            getTopView().setVisibility(View.GONE);
        }
    }

    /**
     * Built once, given a fixed id, and added at index 0 so that it sits above the root's other
     * children.
     */
    private View getTopView() {
        if (topView == null) {
            topView = createView();
            topView.setId(R.id.top_empty_view);
            root.addView(topView, 0);
        }
        return topView;
    }

    private View createView() {
        View view = new View(activity);
        // Full width and action-bar height, using LinearLayout params.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight));
        return view;
    }

    public ActionBarListener getListener() {
        return listener;
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public interface ActionBarListener {
        public void onHide();

        public void onShow();
    }

}
