/*
 * Decides at construction which system bars are translucent, from both the theme attributes and
 * the window flags. It then measures the bars through SystemBarConfig and adds one hidden tint
 * view per available bar to the decor view. The navigation bar counts as unavailable when the
 * device has none, and its tint view goes at the bottom or at the right, as SystemBarConfig says.
 * The enable and color setters act only on available bars, so calls for any other bar do nothing.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colors the area behind a translucent status bar and navigation bar (API 19+) with views added
 * to the window's decor view, and tells the sizes of the system bars through {@link
 * SystemBarConfig}. A bar is "available" when the activity's window or theme makes it translucent.
 */
public class SystemBarTintManager {

    /**
     * ARGB color of both tint views until setStatusBarTintColor or setNavigationBarTintColor
     * replaces it.
     */
    private static final int DEFAULT_TINT_COLOR = 0x99000000;

    private final SystemBarConfig mConfig;
    private boolean mStatusBarAvailable;
    /**
     * Cleared after the config is built when the device has no navigation bar. The config keeps
     * the earlier value, but its navigation sizes are 0 then.
     */
    private boolean mNavBarAvailable;
    /**
     * Null when the matching bar is not available, which is why every setter checks the
     * availability flag first.
     */
    private View mStatusBarTintView;
    private View mNavBarTintView;

    @TargetApi(19)
    public SystemBarTintManager(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();

        // Below API 19 both flags stay false, so no tint views are created and every setter does
        // nothing.
        if (Build.VERSION.SDK_INT >= 19) {
            // The attribute order fixes the indices read below: 0 is the status bar, 1 is the
            // navigation bar.
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus, android.R.attr.windowTranslucentNavigation});
            try {
                mStatusBarAvailable = a.getBoolean(0, false);
                mNavBarAvailable = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }
            // Flags set on the window in code count as well as the theme, so either source makes a
            // bar available.
            int flags = win.getAttributes().flags;
            if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
                mStatusBarAvailable = true;
            }
            if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
                mNavBarAvailable = true;
            }
        }

        mConfig = new SystemBarConfig(activity, mStatusBarAvailable, mNavBarAvailable);
        // Without a navigation bar there is no navigation tint view, even when the theme asks for
        // a translucent one.
        if (!mConfig.hasNavigationBar()) {
            mNavBarAvailable = false;
        }

        if (mStatusBarAvailable) {
            mStatusBarTintView = createTintView(activity, decorViewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                    mConfig.getStatusBarHeight(), Gravity.TOP);
            // With the navigation bar at the right, the status tint stops short of it by the bar's
            // width, so the two views do not overlap. This cast and the one in createTintView
            // assume the decor view lays out with FrameLayout params.
            if (mNavBarAvailable && !mConfig.isNavigationAtBottom()) {
                ((FrameLayout.LayoutParams) mStatusBarTintView.getLayoutParams()).rightMargin = mConfig.getNavigationBarWidth();
            }
        }
        if (mNavBarAvailable) {
            // Example: a phone in landscape gets a full-height strip of navigation-bar width at
            // the right. In portrait, or on a tablet, it gets a full-width strip at the bottom.
            if (mConfig.isNavigationAtBottom()) {
                mNavBarTintView = createTintView(activity, decorViewGroup, ViewGroup.LayoutParams.MATCH_PARENT,
                        mConfig.getNavigationBarHeight(), Gravity.BOTTOM);
            } else {
                mNavBarTintView = createTintView(activity, decorViewGroup, mConfig.getNavigationBarWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
            }
        }
    }

    /**
     * Each view starts GONE with the default color and is added directly to the decor view, above
     * the content.
     */
    private static View createTintView(Context context, ViewGroup decor, int width, int height, int gravity) {
        View view = new View(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        view.setBackgroundColor(DEFAULT_TINT_COLOR);
        view.setVisibility(View.GONE);
        decor.addView(view);
        return view;
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public boolean isStatusBarAvailable() {
        return mStatusBarAvailable;
    }

    public boolean isNavBarAvailable() {
        return mNavBarAvailable;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled) {
        if (mNavBarAvailable) {
            mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    public void setNavigationBarTintColor(int color) {
        if (mNavBarAvailable) {
            mNavBarTintView.setBackgroundColor(color);
        }
    }

    /**
     * Sizes of the system bars and the action bar of one activity, in pixels, and the insets that
     * content must keep from translucent bars.
     */
    public static class SystemBarConfig {

        private final boolean mTranslucentStatusBar;
        private final boolean mTranslucentNavBar;
        private final boolean mTranslucentActionBar;
        private final int mStatusBarHeight;
        private final int mActionBarHeight;
        private final boolean mHasNavigationBar;
        private final int mNavigationBarHeight;
        private final int mNavigationBarWidth;
        private final boolean mInPortrait;
        private final float mSmallestWidthDp;

        /**
         * Reads every value once, from the activity's configuration at construction, so the sizes
         * match the orientation of that moment.
         */
        private SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
            Resources res = activity.getResources();
            mInPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            mSmallestWidthDp = res.getConfiguration().smallestScreenWidthDp;
            mStatusBarHeight = getInternalDimension(res, "status_bar_height");
            mActionBarHeight = getActionBarHeight(activity);
            mHasNavigationBar = hasNavBar(activity);
            // The height resource depends on the orientation. Both sizes are 0 without a
            // navigation bar, which also makes the bottom inset 0.
            mNavigationBarHeight = mHasNavigationBar
                    ? getInternalDimension(res, mInPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
            mNavigationBarWidth = mHasNavigationBar ? getInternalDimension(res, "navigation_bar_width") : 0;
            mTranslucentStatusBar = translucentStatusBar;
            mTranslucentNavBar = translucentNavBar;

            // Uses the appcompat overlay attribute, so the value comes from AppCompat themes.
            TypedArray a = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.windowActionBarOverlay});
            try {
                mTranslucentActionBar = a.getBoolean(0, false);
            } finally {
                a.recycle();
            }
        }

        private static int getActionBarHeight(Context context) {
            TypedValue tv = new TypedValue();
            // 0 when the theme does not define actionBarSize.
            if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.actionBarSize, tv, true)) {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }

        /**
         * Prefers the platform's config_showNavigationBar flag when it exists. Otherwise it
         * assumes a navigation bar exactly when there is no hardware menu key.
         */
        private static boolean hasNavBar(Context context) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
            if (resourceId != 0) {
                return res.getBoolean(resourceId);
            }
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }

        /**
         * Looks up a dimension of the android package by name. A missing resource gives 0 instead
         * of an exception.
         */
        private static int getInternalDimension(Resources res, String key) {
            int resourceId = res.getIdentifier(key, "dimen", "android");
            return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }

        public int getActionBarHeight() {
            return mActionBarHeight;
        }

        public boolean hasNavigationBar() {
            return mHasNavigationBar;
        }

        /**
         * The navigation bar is at the bottom on tablets and in portrait; otherwise at the right.
         */
        public boolean isNavigationAtBottom() {
            // Example: a 360dp-wide phone in landscape gives false, so the bar is at the right. A
            // 600dp tablet in landscape gives true.
            return mSmallestWidthDp >= 600 || mInPortrait;
        }

        public int getNavigationBarHeight() {
            return mNavigationBarHeight;
        }

        public int getNavigationBarWidth() {
            return mNavigationBarWidth;
        }

        /**
         * True when the theme lays the action bar over the content.
         */
        public boolean isTranslucentActionBar() {
            return mTranslucentActionBar;
        }

        /**
         * Space the content must keep from the top for a translucent status bar.
         */
        public int getPixelInsetTop() {
            return getPixelInsetTop(false);
        }

        /**
         * Example: a 24px translucent status bar and a 56px action bar give 80 with the action bar
         * and 24 without. A status bar that is not translucent gives 56 or 0.
         */
        public int getPixelInsetTop(boolean withActionBar) {
            return (mTranslucentStatusBar ? mStatusBarHeight : 0) + (withActionBar ? mActionBarHeight : 0);
        }

        /**
         * Space the content must keep from the bottom for a translucent navigation bar.
         */
        public int getPixelInsetBottom() {
            // Uses the config's own position, so a navigation bar at the right gives 0.
            return getPixelInsetBottom(isNavigationAtBottom());
        }

        /**
         * @param navigationAtBottom whether the navigation bar is taken to be at the bottom
         */
        public int getPixelInsetBottom(boolean navigationAtBottom) {
            // Only a translucent navigation bar at the bottom takes space at the bottom.
            return mTranslucentNavBar && navigationAtBottom ? mNavigationBarHeight : 0;
        }
    }
}
