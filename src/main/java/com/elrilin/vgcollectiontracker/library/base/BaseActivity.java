package com.elrilin.vgcollectiontracker.library.base;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.assist.DoubleClicker;
import com.elrilin.vgcollectiontracker.library.assist.SystemBarTintManager;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants.ShowCaseViewConstants;
import com.elrilin.vgcollectiontracker.library.assist.handler.PauseHandler;
import com.elrilin.vgcollectiontracker.library.assist.handler.PauseHandlerImpl;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.assist.picasso.Rubens;
import com.elrilin.vgcollectiontracker.library.asynctasks.AsyncTaskContainer;
import com.elrilin.vgcollectiontracker.library.asynctasks.SetBackgroundTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.fragments.PlatformChooserDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.TutorialDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.APIUtils;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.DisplayUtils;
import com.elrilin.vgcollectiontracker.library.utils.ShotStateStore;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

/**
 * The common activity for this app.
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseInterface,
        TutorialDialogFragment.TutorialDialogFragmentListener, PlatformChooserDialogFragment.PlatformChooserListener,
        DoubleClicker.MessageShower {

    public static final int DEFAULT_EXTRA_ALPHA = 10;

    /**
     * The default tag for dialogs sent to {@link #showDialog(DialogFragment)} (and to
     * {@link #showDialogAllowingStateLoss(DialogFragment)}).
     */
    public static final String DIALOG_FRAGMENT_TAG = "dialog";

    // used to save the WholeTutorialScene value on configuration changes
    private static final String KEY_RUN_WHOLE_TUTORIAL_SCENE = "runwholetutorialscene";
    private static final String KEY_SHOT_ID = "shot_id";
    static final String KEY_EXTRAS = "baseactivity.extras";

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected final Rubens rubens = Rubens.get();

    private SystemBarTintManager mSysTintMgr;
    private AppBarLayout mToolbarContainer;
    private Toolbar mToolbar;
    private Handler handler = new Handler();
    private PauseHandler pauseHandler = new PauseHandlerImpl();
    private int svCounter = 0;
    private boolean runWholeScenario;

    protected SharedPreferences prefs;

    /**
     * The current tutorialId that has been set.
     */
    protected int tutorialId = 0;

    /**
     * The current shotId that has been set.
     */
    protected int shotId = getShotId();

    protected DialogUtils mDialogUtils;

    /**
     * The current opened snackbar.
     */
    Snackbar mSnackbar;

    /**
     * The last snackbar made here. The support library holds a snackbar that waits behind another
     * only through a weak reference, so this keeps it from being collected before it shows.
     */
    private Snackbar mLastSnackbar;

    @Override
    public void onPreBaseCreate() {
    }

    public void showMessageLong(int messageId) {
        showMessageLong(getString(messageId));
    }

    public void showMessageLong(String message) {
        showMessage(message, Snackbar.LENGTH_LONG);
    }

    public void showMessageShort(int messageId) {
        showMessageShort(getString(messageId));
    }

    public void showMessageShort(String message) {
        showMessage(message, Snackbar.LENGTH_SHORT);
    }

    public void showToastShort(String message) {
        MyToast.newInstance().showShort(message);
    }

    public void showToastLong(String message) {
        MyToast.newInstance().showLong(message);
    }

    @Override
    public void showMessage(String messageId) {
        showMessageLong(messageId);
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    public int getTutorialId() {
        return tutorialId;
    }

    public int getSvCounter() {
        return svCounter;
    }

    /**
     * @return true if the Snackbar is in the process of displaying.
     */
    protected boolean isSnackbarShowing() {
        return mSnackbar != null;
    }

    /**
     * If the Snackbar is in the process of displaying, dismiss it.
     */
    protected void dismissSnackbar() {
        if (mSnackbar != null)
            mSnackbar.dismiss();
    }

    /**
     * Listener for Snackbar to keep track of when the Snackbar is actually being rendered.
     * Snackbars don't show up immediately after calling {@link Snackbar#show()}. This will
     * allow us to get a reference to the object once it is being actually rendered.
     */
    Snackbar.Callback snackbarcallback = new Snackbar.Callback() {
        @Override
        public void onShown(Snackbar snackbar) {
            // The reference is set only once the snackbar is really rendered and cleared on
            // dismissal. isSnackbarShowing is false between show() and display.
            mSnackbar = snackbar;
            if (VGCTApplication.isDeveloperMode()) {
                printViewHierarchy((ViewGroup) snackbar.getView(), "printViewHierarchy");
            }
        }

        @Override
        public void onDismissed(Snackbar bar, int event) {
            mSnackbar = null;
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // The preferences are read before super.onCreate so that anything super triggers, and
        // every later step, can already use prefs.
        prefs = VGCTApplication.getSharedPrefs();

        super.onCreate(savedInstanceState);

        // The order matters: the toolbar must exist before styling, and the styling creates the
        // tint manager that setBackground and getDisplaySize read. Saved state is restored just
        // before the subclass hook.
        onPreBaseCreate();
        initToolbar();
        applyStyling();
        setBackground();
        initUtils();

        if (savedInstanceState != null) {
            runWholeScenario = savedInstanceState.getBoolean(KEY_RUN_WHOLE_TUTORIAL_SCENE);
            // This overrides the value that getShotId gave at construction with the one saved in
            // onSaveInstanceState.
            shotId = savedInstanceState.getInt(KEY_SHOT_ID);
        }

        onBaseCreate(savedInstanceState);
    }

    protected void onToolbarSet() {
        setToolbarScrollingEnabled(false);
    }

    /**
     * Initializes the action bar toolbar (with {@link #setSupportActionBar(Toolbar)}), does
     * nothing if {@link #getToolbar()} returns null.
     */
    private void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            mToolbarContainer = (AppBarLayout) findViewById(R.id.toolbar_container);

            // The toolbar is made non-scrolling by default. Subclasses can override onToolbarSet
            // to enable scrolling after the toolbar is attached.
            onToolbarSet();
        } else
            return;

        // pre-lollipop
        if (!APIUtils.isCompatWithLollipop()) {
            setToolbarScrollingEnabled(false);
        }
    }

    protected void setToolbarScrollingEnabled(boolean enable) {
        // This assumes the toolbar exists and sits inside an AppBarLayout; otherwise the cast or
        // the null toolbar throws.
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) getToolbar().getLayoutParams();

        if (enable) {
            param.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            );
        } else {
            param.setScrollFlags(0);
        }

        getToolbar().requestLayout();
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    protected Bundle getExtras(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            // Intent extras take precedence. Only when the intent has none is the bundle saved by
            // onSaveExtras used, and then savedInstanceState must be non-null.
            extras = savedInstanceState.getBundle(KEY_EXTRAS);
        }

        return extras;
    }

    /**
     * Runs a runnable from this Activity's handler, as long as this activity is not currently
     * paused.
     */
    public void postOnResume(Runnable runnable, String tag) {
        pauseHandler.post2(runnable, tag);
    }

    /**
     * Open the specified menu using {@link Menu#performIdentifierAction(int, int)}. Fails silently
     * if the menu is null.
     */
    protected void openTheMenu(Menu menu, int id) {
        if (menu != null)
            menu.performIdentifierAction(id, 0);
    }

    protected void closeTheMenuPost(final MenuItem item) {
        getWindow().getDecorView().post(new Runnable() {

            public void run() {
                closeTheMenu(item);
            }
        });
    }

    /**
     * Closes the sub-menu of the given menu item, if it has one.
     */
    protected void closeTheMenu(MenuItem item) {
        if (item.getSubMenu() != null)
            item.getSubMenu().close();
    }

    protected void startActivityCustom(Intent intent) {
        startActivity(intent);
    }

    private boolean isSafeToCommitFragment;

    protected boolean isSafeToCommitFragment() {
        return isSafeToCommitFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Commits are allowed only between onPostResume and the next lifecycle callback. Every
        // other callback clears the flag, including onResume, which runs before fragments are
        // resumed.
        isSafeToCommitFragment = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        isSafeToCommitFragment = false;
        // Posts queued through pauseHandler are held while paused and delivered again in
        // onPostResume.
        pauseHandler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isSafeToCommitFragment = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        isSafeToCommitFragment = true;
        // The handler resumes only after fragments have been resumed, so dialog transactions
        // posted through it commit in a state where they are allowed.
        pauseHandler.resume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        isSafeToCommitFragment = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isSafeToCommitFragment = false;
    }

    protected final Handler getHandler() {
        return handler;
    }

    /**
     * @return the <code>{@link SystemBarTintManager}</code> for this Activity.
     */
    public SystemBarTintManager getSystemBarTintManager() {
        return mSysTintMgr;
    }

    /**
     * Shows the context menu on the given view "quickly" (without requiring a longclick).
     */
    protected void showContextMenuQuick(View view) {
        // Registering only for this call shows the menu without making the view respond to long
        // clicks afterwards.
        registerForContextMenu(view);
        openContextMenu(view);
        unregisterForContextMenu(view);
    }

    /***
     * @return the real screen size, excluding systembar widths (the navigation bar and status bar).
     */
    protected Point getDisplaySize() {
        Point screenResolution = DisplayUtils.getScreenResolution(this);
        if (mSysTintMgr == null) {
            return screenResolution;
        }

        // A navigation bar exists but cannot be tinted over, so its space is taken from the height
        // when it sits at the bottom, or from the width otherwise.
        if (!mSysTintMgr.isNavBarAvailable() && mSysTintMgr.getConfig().hasNavigationBar()) {
            if (mSysTintMgr.getConfig().isNavigationAtBottom()) {
                screenResolution.y -= mSysTintMgr.getConfig().getNavigationBarHeight();
            } else {
                screenResolution.x -= mSysTintMgr.getConfig().getNavigationBarWidth();
            }
        }

        // The status bar height is removed only when the content does not already draw behind it.
        if (!mSysTintMgr.isStatusBarAvailable()) {
            screenResolution.y -= mSysTintMgr.getConfig().getStatusBarHeight();
        }

        return screenResolution;
    }

    protected ViewGroup getViewGroupForPadding() {
        return Utils.getCustomRoot(this);
    }

    /**
     * @return the amount of padding to apply to a view layout with android:layout_gravity=top
     */
    protected int getPaddingForActionBar() {
        if (mSysTintMgr == null) {
            return 0;
        }

        return mSysTintMgr.getConfig().getActionBarHeight();
    }

    protected void onLaunchSettingsActivity(Intent intent) {
    }

    protected int getShotId() {
        return 0;
    }

    private int getResourceId(int resid) {
        // A one-element attribute array, so index 0 is the requested attribute; 0 is returned when
        // the theme does not define it.
        TypedArray a = obtainStyledAttributes(new int[] {resid});
        int resourceId = 0;
        try {
            resourceId = a.getResourceId(0, 0);
        } finally {
            // The TypedArray is recycled even if the lookup throws.
            a.recycle();
        }
        return resourceId;
    }

    /**
     * @return the resource id of the compatible actionbar style. <code>R.color.x</code>
     */
    @TargetApi(11)
    protected int getActionBarColorResource() {
        int resId;
        int[] attrs = new int[] {android.R.attr.background};
        // From API 11 the framework actionBarStyle attribute is read, and before that the
        // library's own. The background falls back to ab_background_color.
        if (APIUtils.isCompatWithApiLevel11()) {
            resId = getResourceId(android.R.attr.actionBarStyle);
        } else {

            resId = getResourceId(R.attr.actionBarStyle);
        }
        TypedArray a = obtainStyledAttributes(resId, attrs);
        try {
            resId = a.getResourceId(0, R.color.ab_background_color);
        } finally {
            a.recycle();
        }
        return resId;
    }

    /**
     * @return the resource id of the compatible 'split' actionbar style (stacked on bottom).
     * <code>R.color.x</code>
     */
    protected int getSplitActionBarColorResource() {
        return R.color.ab_background_color;
    }

    /**
     * @param color   to apply alpha to
     * @param extra   alpha to apply
     * @param minimum alpha subtracted from the result on Lollipop and up
     * @return the resulting color with the alpha applied.
     */
    private int getColorWithExtraAlpha(int color, int extra, int minimum) {
        // A resource id of 0 means no color, and it yields a fully transparent 0 without a
        // resource lookup.
        if (color == 0) {
            return 0;
        }
        int rgb = getResources().getColor(color);
        // The alpha is capped at 255. For example, an opaque color (255) plus 10 stays 255, and an
        // alpha of 200 plus 10 gives 210.
        int result = Math.min(Color.alpha(rgb) + extra, 255);

        if (APIUtils.isCompatWithLollipop()) {
            // subtract the minimum; below it, the color becomes fully transparent
            if (result < minimum)
                return 0;
            // On Lollipop and up the minimum is subtracted, e.g. 255 with the nav bar value 102
            // gives 153. Results below the minimum become fully transparent.
            result -= minimum;
        }
        return Color.argb(result, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * Applies the necessary styling to the Activity. Used by {@link #onCreate(Bundle)}.
     */
    protected void applyStyling() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        Utils.MyLog.d(TAG, "applyStyling");
        mSysTintMgr = new SystemBarTintManager(this);

        if (mSysTintMgr.isStatusBarAvailable()) {
            Utils.MyLog.d(TAG, "applyStyling: statusBar");
            mSysTintMgr.setStatusBarTintEnabled(true);
            mSysTintMgr.setStatusBarTintColor(
                    getColorWithExtraAlpha(getActionBarColorResource(), getExtraAlpha(), 0));
        }
        if (mSysTintMgr.isNavBarAvailable()) {
            Utils.MyLog.d(TAG, "applyStyling: navBar");
            mSysTintMgr.setNavigationBarTintEnabled(true);
            mSysTintMgr.setNavigationBarTintColor(
                    getColorWithExtraAlpha(getSplitActionBarColorResource(), getExtraAlpha(), NAV_BAR_ALPHA));
        }

        setMargins();
    }

    /**
     * How much alpha is added to the portion of the systembars affected by {@link
     * SystemBarTintManager}.
     */
    protected int getExtraAlpha() {
        return DEFAULT_EXTRA_ALPHA;
    }

    private static final int STATUS_BAR_ALPHA = 0;
    private static final int NAV_BAR_ALPHA = 102; // 40% alpha

    protected void setMargins() {
        if (mSysTintMgr == null) {
            return;
        }

        Utils.MyLog.d(TAG, "applyStyling: setMargins");

        ViewGroup viewGroupForPadding = getViewGroupForPadding();
        if (viewGroupForPadding != null) {
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) viewGroupForPadding.getLayoutParams();
            // The margins are added to, not set. Calling this twice on the same view doubles the
            // inset.
            params.topMargin += mSysTintMgr.getConfig().getPixelInsetTop();
            params.bottomMargin += mSysTintMgr.getConfig().getPixelInsetBottom();
            viewGroupForPadding.setLayoutParams(params);
        }
    }

    protected void initUtils() {
        mDialogUtils = new DialogUtils(this);
    }

    protected final void setBackgroundAsync() {
        // The screen size is handed over as a delegate, so the task reads it later instead of the
        // activity passing a fixed value.
        SetBackgroundTask.ScreenResDelegate delegate = BaseActivity.this::getDisplaySize;
        Utils.executeAsyncTask(new SetBackgroundTask(delegate), getWindow());
    }

    /**
     * Executes the {@link com.elrilin.vgcollectiontracker.library.asynctasks.SetBackgroundTask}
     * with this window.
     */
    @Override
    public void setBackground() {
        setBackgroundAsync();
    }

    public boolean isDialogShowing() {
        return isDialogShowing(DIALOG_FRAGMENT_TAG);
    }

    public DialogFragment getCurrentDialog() {
        return (DialogFragment) getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
    }

    public <T extends Fragment> T getFragment(String tag) {
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected TaskFragment getTaskFragment() {
        DialogFragment dialog = getCurrentDialog();
        return (dialog instanceof TaskFragment) ? (TaskFragment) dialog : null;
    }

    /**
     * Returns true if a fragment with the specified tag is currently added, or is still waiting
     * to be shown.
     */
    protected boolean isDialogShowing(String tag) {
        // in case we start a new transaction, it won't be instantiated right away,
        // so we check if any fragment transaction hasn't started yet.
        if (getFragment(tag) != null) {
            return true;
        } else {
            // A dialog posted through showDialog but not yet run (paused activity) still counts as
            // showing. The pause handler tags messages by the tag's hash code.
            return pauseHandler.hasMessages(tag.hashCode());
        }
    }

    protected void showDialogAllowingStateLoss(final DialogFragment fragment) {
        showDialogAllowingStateLoss(fragment, DIALOG_FRAGMENT_TAG);
    }

    protected void showDialogAllowingStateLoss(final DialogFragment fragment,
                                                              final String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any fragment already holding this tag is removed in the same transaction, so at most one
        // fragment uses each tag.
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        fragmentTransaction.add(fragment, tag);
        // This commits even after the state is saved. The dialog can be lost on restore, unlike
        // showDialog, which waits for resume.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows the given dialog once the activity is resumed, replacing any fragment with the same
     * tag.
     */
    public void showDialog(DialogFragment fragment) {
        showDialog(fragment, DIALOG_FRAGMENT_TAG);
    }

    public void showDialog(DialogFragment fragment, String tag) {
        showDialog(fragment, tag, null);
    }

    /**
     * Shows the given dialog once the activity is resumed, replacing any fragment with the same
     * tag.
     *
     * @param onShow - a callback run right after the dialog has been shown
     */
    public void showDialog(final DialogFragment f, final String tag, final Runnable onShow) {
        // The transaction is deferred through the pause handler so it never commits while the
        // activity is paused. onShow runs only after the dialog is actually shown.
        pauseHandler.post2(new Runnable() {
            public void run() {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
                if (prev != null) {
                    ft.remove(prev);
                }

                f.show(ft, tag);
                if (onShow != null)
                    onShow.run();
            }
        }, tag);
    }

    protected void showAsyncTaskDialog(AsyncTaskContainer taskObj) {
        TaskFragment fragment = new TaskFragment();
        fragment.setAsyncTaskContainer(taskObj);
        showDialog(fragment);
    }

    @Override
    public final Activities getActivityClasses() {
        return VGCTApplication.getActivities();
    }

    /**
     * Default implementation is to start the
     * MainSettingsActivity. We pass all extras to it.
     */
    protected void launchSettingsActivity() {
        Intent intent = Utils.newIntent(getActivityClasses().getMainSettingsClass());

        Bundle extras = getIntent().getExtras();
        // All incoming extras are forwarded, and source_activity then overwrites any extra with
        // that name.
        if (extras != null && extras.size() > 0) {
            intent.putExtras(extras);
        }

        intent.putExtra("source_activity", getClass());
        onLaunchSettingsActivity(intent);
        startActivityCustom(intent);
    }

    /**
     * Handles the home button press (in the action bar). Performs the back press: {@link
     * #onBackPressed()} by default.
     */
    protected void onHomeClicked() {
        onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Switch-case doesn't work on cases related to R-variables
        if (item.getItemId() == android.R.id.home) {
            onHomeClicked();
            return true;
        } else if (item.getItemId() == R.id.help) {
            // Help is ignored while a tutorial dialog is showing or queued, so the scenario is not
            // restarted over itself.
            if (!isShowcaseShown()) {
                showHelp();
            }

            return true;
        } else if (item.getItemId() == R.id.settings) {
            launchSettingsActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean shouldRunWholeTutorialScenario() {
        return runWholeScenario;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_RUN_WHOLE_TUTORIAL_SCENE, runWholeScenario);
        outState.putInt(KEY_SHOT_ID, shotId);
        // The subclass bundle is saved under KEY_EXTRAS and read back by getExtras when the new
        // intent carries no extras.
        Bundle extras = onSaveExtras();
        if (extras != null) {
            outState.putBundle(KEY_EXTRAS, extras);
        }
        super.onSaveInstanceState(outState);
    }

    protected Bundle onSaveExtras() {
        return null;
    }

    public void showTutorialPost(final int id) {
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                showTutorial(id);
            }
        });
    }

    public boolean showTutorial(int tutorialId) {
        return showTutorial(tutorialId, true);
    }

    public boolean showTutorial(int tutorialId, boolean blocking, int shotId) {
        Utils.MyLog.d(getClass(), "showTutorial: " + tutorialId);
        // Both fields are set before the early return, so a skipped tutorial still becomes the
        // current tutorialId and shotId.
        this.tutorialId = tutorialId;
        this.shotId = shotId;

        // Blocking single tutorials are skipped once their shot has been stored. Whole-scenario
        // runs (help) always show, even if the shot is stored.
        if (blocking && !runWholeScenario) {
            ShotStateStore shotStore = new ShotStateStore(this);
            shotStore.setSingleShot(shotId);
            if (shotStore.hasShot()) {
                Utils.MyLog.d(getClass(), "hasShot returning false: " + shotId);
                return false;
            }
        }

        showNextTutorial();

        return true;
    }

    public boolean showTutorial(int tutorialId, boolean blocking) {
        return showTutorial(tutorialId, blocking, getShotId());
    }

    protected void showNextTutorial() {
        Utils.MyLog.d(getClass().getSimpleName(), "svcount : " + svCounter
                + " currTutId: " + tutorialId);
        int[] scenario = getTutorialScenario();

        // 9999 marks "no tutorial": when running the whole scenario, move on to the next one
        if (runWholeScenario && tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE) {
            tutorialId = moveToNextTutorialId();
            Utils.MyLog.d(getClass().getSimpleName(), "svcount 2: " + svCounter);
        }

        // The 9999 sentinel check runs after the possible advance above, so a scenario that is
        // past its end or a single tutorial with no id ends the showcase here.
        if (svCounter >= scenario.length || !runWholeScenario && tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE) {
            destroyShowcaseView();
        }

        if (tutorialId != ShowCaseViewConstants.TUTORIAL_CLOSE) {
            // The tutorial id must appear in the scenario array; an id that is not listed throws
            // instead of leaving svCounter pointing at an unrelated step.
            int index = Utils.indexOfArray(scenario, tutorialId);
            if (index < 0) {
                throw new RuntimeException("out of bounds tutorialIndex");
            }
            svCounter = index;
        }
    }

    public static final String TUTORIAL_FRAGMENT_TAG = "tutorial_fragment_tag";

    protected TutorialDialogFragment getTutorialFragment() {
        return null;
    }

    protected void hideSvIfShown() {
    }

    private void showHelp() {
        // The counter is reset before the first id is fetched, so help always starts the scenario
        // from index 0 without calling onShowcaseDestroyed.
        resetValues(false);
        int tutId = getFirstTutorialId();
        runWholeScenario = true;
        showTutorial(tutId);
    }

    public boolean reachedEndScenario() {
        if (runWholeScenario) {
            // final id has been reached
            return svCounter == getTutorialScenario().length - 2;
        }
        // Single tutorials end when there is no current id or no next id. Both cases use the 9999
        // sentinel that getNextTutorialId returns past the end of the array.
        return tutorialId == ShowCaseViewConstants.TUTORIAL_CLOSE || getNextTutorialId() == ShowCaseViewConstants.TUTORIAL_CLOSE;
    }

    public int moveToNextTutorialId() {
        int id = getNextTutorialId();
        // The id is read before the counter is incremented, so the returned id is the one at the
        // old svCounter + 1.
        svCounter++;
        return id;
    }

    /**
     * @return the next tutorial id that is known, based on the svCounter, or 9999 if there is
     * none.
     */
    protected int getNextTutorialId() {
        // svCounter + 1 is checked against the length so the lookup never reads past the array.
        // For a length of 3, svCounter 2 yields 9999.
        if (svCounter + 1 < getTutorialScenario().length) {
            return getTutorialScenario()[svCounter + 1];
        } else {
            return ShowCaseViewConstants.TUTORIAL_CLOSE;
        }
    }

    /**
     * @return the first tutorial id of the scenario.
     */
    protected int getFirstTutorialId() {
        // getTutorialScenario returns null by default, so subclasses that use tutorials must
        // override it with a non-empty array.
        return getTutorialScenario()[0];
    }

    protected void destroyShowcaseView() {
        Utils.MyLog.d(getClass(), "destroyShowcaseView");
        runWholeScenario = false;
    }

    protected void onShowcaseDestroyed(int id) {
    }

    protected void resetValues(boolean callListener) {
        if (callListener) {
            // The listener receives the counter before it is cleared to 0.
            onShowcaseDestroyed(svCounter);
        }
        svCounter = 0;
        runWholeScenario = false;
    }

    protected boolean isShowcaseShown() {
        return isDialogShowing(TUTORIAL_FRAGMENT_TAG);
    }

    protected int getShowcaseViewCounter() {
        return svCounter;
    }

    public int[] getTutorialScenario() {
        return null;
    }

    /**
     * Callback when the tutorial dialog is clicked.
     * <p>
     * When the positive button was clicked, {@link #svCounter} is incremented and the next
     * tutorial is shown.
     * </p>
     */
    @Override
    public void onTutorialClick(TutorialDialogFragment dialog, int shotId, int which) {
        Utils.MyLog.d(getClass(), "onTutorialClick: shotid" + shotId);
        // A shot is stored as seen only when its id is positive and the scenario has reached its
        // end, so closing a tutorial part-way leaves it to show again.
        if (shotId > 0 &&
                reachedEndScenario()) {

            // set and store
            ShotStateStore shotStore = new ShotStateStore(this);
            shotStore.setSingleShot(shotId);
            shotStore.storeShot();
        }

        // Only the positive button moves on. Other buttons leave svCounter and tutorialId
        // unchanged.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            int nextId = moveToNextTutorialId();
            Utils.MyLog.d(getClass(), "tutId: " + nextId);
            // Non-blocking, so the shot store does not stop later steps of a scenario already in
            // progress.
            showTutorial(nextId, false);
        }
    }

    protected void showMessage(String message, int duration) {
        Snackbar snackbar = getSnackbar(message, duration);
        Utils.MyLog.d(getClass(), "snackbar: " + message);
        snackbar.show();
    }

    private View getSnackbarRoot() {
        // When the nav bar is tinted, the content view is used as the root, and processGetSnackbar
        // then pads the snackbar above the bar.
        if (mSysTintMgr == null || !mSysTintMgr.isNavBarAvailable()) {
            return Utils.getCustomRoot(this);
        } else {
            return getWindow().getDecorView().findViewById(android.R.id.content);
        }
    }

    protected Snackbar getSnackbar(String message, int duration) {
        View vparent = getSnackbarRoot();
        Utils.MyLog.d(getClass(), "snackbar view parent: " + vparent.getClass().getName());
        Snackbar snackbar = Snackbar.make(vparent, message, duration);
        snackbar.addCallback(BaseActivity.this.snackbarcallback);

        processGetSnackbar(snackbar, vparent);

        mLastSnackbar = snackbar;
        return snackbar;
    }

    protected void processGetSnackbar(Snackbar snackbar, View vparent) {
        View snackview = snackbar.getView();
        snackview.setFitsSystemWindows(false);

        // when attached to the content view, keep the snackbar above a bottom navigation bar
        if (vparent.getId() == android.R.id.content) {
            if (APIUtils.isCompatWithLollipop()) {
                if (getSystemBarTintManager() != null && getSystemBarTintManager().getConfig().isNavigationAtBottom()) {
                    Utils.setPaddingBottom(snackview, getSystemBarTintManager().getConfig().getNavigationBarHeight());
                }
            }
        }
    }

    static public void printViewHierarchy(ViewGroup vg, String prefix) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            // This assumes every child and the group use margin layout params; any other kind
            // throws ClassCastException.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            ViewGroup.MarginLayoutParams vparams = (ViewGroup.MarginLayoutParams) vg.getLayoutParams();
            String pre = prefix + " | " + "[" + i + "/" + (vg.getChildCount() - 1) + "] " + "vg:" + vg.getClass().getSimpleName() + " " + vg.getPaddingBottom() + " " + v.getMeasuredHeight() + " " + "v:" + v.getClass().getSimpleName() + " " + v.getId() + " " + v.getPaddingBottom() + " " + params.height;
            Utils.MyLog.d(BaseActivity.class.getSimpleName(), pre);

            if (v instanceof ViewGroup) {
                printViewHierarchy((ViewGroup) v, pre);
            }

        }
    }

    protected void initPlatformSpinnerView(PlatformSpinnerView platformSpinnerView) {
        platformSpinnerView.setOnPlatformSpinnerCickListener(new PlatformSpinnerView.OnPlatformSpinnerCickListener() {
            @Override
            public void onPlatformSpinnerCick(PlatformSpinnerView spinner) {
                PlatformChooserDialogFragment fragment = PlatformChooserDialogFragment.newInstance(spinner);
                // The class name is used as the tag, so a second chooser replaces the first
                // instead of stacking.
                showDialog(fragment, fragment.getClass().getSimpleName());
            }
        });
    }

    @Override
    public void onPlatformSelected(int where, Platform selectedItem) {
        Utils.MyLog.d(getClass(), "onPlatformSelected: " + selectedItem);
        // where is the id of the spinner view, which must be in this activity's layout, or the
        // call fails with a null spinner.
        PlatformSpinnerView spinner = (PlatformSpinnerView) findViewById(where);

        spinner.setSelectedItem(selectedItem);
    }

    public AppBarLayout getToolbarContainer() {
        return mToolbarContainer;
    }

    protected void clearMemoryCache() {
        rubens.clearMemoryCache();
    }
}
