/*
 * Acts as the abstract scanner screen that turns scanned UPC-A or EAN-13 barcodes into game
 * lookups run by a bound YoopsieService. A scan goes through onBarcodeObtained, which needs a
 * chosen platform, then optionally through an edit prompt, and then to onBarcodeEntered. That
 * opens BarcodeSearchActivity with the barcode. That activity comes back through onNewIntent with
 * a WebViewContext, which is turned into a YoopsieSearchQuery and pushed to the service as a
 * YoopsieFetchDataTask. savedPlatformID, the cached preference flags and the service helper are
 * shared across these steps. The helper is bound in onBaseCreate and unbound in onDestroy, and
 * back navigation waits until every task has finished or the user cancels them all.
 */
package com.elrilin.vgcollectiontracker.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.api.BoxArtSource;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombRegionEnum;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieFetchDataTask;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieSearchQuery;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieService;
import com.elrilin.vgcollectiontracker.library.api.yoopsie.YoopsieServiceHelper;
import com.elrilin.vgcollectiontracker.library.assist.BoxArtSize;
import com.elrilin.vgcollectiontracker.library.assist.HistoryDialogAdapter;
import com.elrilin.vgcollectiontracker.library.assist.MyMutableBoolean;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.model.Platform;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.PlatformDAO;
import com.elrilin.vgcollectiontracker.library.database.table.Table;
import com.elrilin.vgcollectiontracker.library.dialogs.BarcodeScannerHistoryDialog;
import com.elrilin.vgcollectiontracker.library.fragments.BarcodeEditDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.fragments.orientationchangehandling.FragParcelableList;
import com.elrilin.vgcollectiontracker.library.utils.ImageUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.PlatformSpinnerView;

import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;

/**
 * Uses the Yoopsie service to retrieve item data from scanned barcodes to add into the db
 */
public abstract class BarcodeScanner extends BaseBarcodeScanner implements BarcodeEditDialogFragment.BarcodeEditDialogFragmentListener {
    private static final String TAG = "BarcodeScanner";
    public static final String KEY_SEARCH_TASKS = "searchTasks";
    public static final String KEY_SEARCH_QUERIES = "searchQueries";
    private static final String WEBSITE_LINK = "http://www.yoopsie.com/";
    public static final String KEY_BARCODES = "barcodes";
    /**
     * Menu group id for the region items built in initMenu, so onOptionsItemSelected can tell them
     * apart from the fixed menu entries.
     */
    static final int SET_REGION_GROUP_ID = 15;
    /**
     * -1 means no platform has been recorded yet, so initSpinnerPlatforms falls back to the intent
     * extra or the default platform. 0 means the spinner was cleared, and any positive value is a
     * platform row id.
     */
    private long savedPlatformID = -1;
    private PlatformSpinnerView spinnerPlatforms;
    private BoxArtSource prefferedBoxArtSource;
    private BoxArtSize maxImageSize;
    private boolean mAllowDuplicates;
    private boolean mAddFailedGames;
    /**
     * Set in onBaseCreate and never cleared in this class, so onNewIntent rebuilds the spinner
     * only on an instance whose onBaseCreate has not run.
     */
    private boolean wasOnCreateCalled;
    private YoopsieServiceHelper yoopsieServiceHelper;

    /**
     * Registered with the service when the history menu item is chosen; only progress updates are
     * acted on, by refreshing an open history dialog.
     */
    private YoopsieFetchDataTask.FetchYoopsieDataTaskListener customListener = new YoopsieFetchDataTask.FetchYoopsieDataTaskListener() {
        @Override
        public void onProgressUpdate(ProgressInfo progressInfo, YoopsieFetchDataTask task) {
            handleProgressUpdate(progressInfo);
        }

        @Override
        public void onDataObtained(boolean result, YoopsieFetchDataTask task, YoopsieSearchQuery query) {

        }

        @Override
        public void onDataSearchCancelled() {

        }
    };

    @Override
    public void onPreBaseCreate() {
        setContentView(R.layout.barcodescanner);
    }

    /**
     * Forwards the service's current item list, not just the one changed item, so the open dialog
     * shows the full history; it does nothing when another dialog or none is showing.
     */
    private void handleProgressUpdate(ProgressInfo progressInfo) {
        DialogFragment f = getCurrentDialog();
        if (f instanceof HistoryDialogFragment) {
            ((HistoryDialogFragment) f).refreshList(getProgressInfoItems());
        }
    }

    /**
     * Holds the progress list for the history dialog and builds a BarcodeScannerHistoryDialog from
     * it; refreshList updates both the stored list and the live dialog.
     */
    public static class HistoryDialogFragment extends MyDialogFragment implements HistoryDialogAdapter
    {

        FragParcelableList<ProgressInfo> list = new FragParcelableList<>(this, "list");

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        /**
         * The list is stored before the dialog is updated, so a dialog built later by
         * onCreateDialog starts from the latest items.
         */
        @Override
        public void refreshList(List<ProgressInfo> list) {
            this.list.set(list);
            Dialog f = getDialog();
            if (f instanceof BarcodeScannerHistoryDialog) {
                ((BarcodeScannerHistoryDialog) f).refreshList(list);
            }

        }

        public static HistoryDialogFragment newInstance(List<ProgressInfo> list)
        {
            HistoryDialogFragment frag = new HistoryDialogFragment();
            frag.list.set(list);
            return frag;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {

            return new BarcodeScannerHistoryDialog(getActivity(), this.list.get());
        }


    }


    /**
     * Binds the Yoopsie service helper, queues a service start and restores the selected platform
     * before the base setup runs.
     */
    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        wasOnCreateCalled = true;
        yoopsieServiceHelper = new YoopsieServiceHelper(this);
        yoopsieServiceHelper.bind();
        // The start is posted to the handler rather than called at once, and
        // YoopsieService.isRunning guards it so a running service is not started a second time.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!YoopsieService.isRunning())
                {
                    yoopsieServiceHelper.start();
                }
            }
        });

        // It is read before super.onBaseCreate, so the value is in place for initSpinnerPlatforms
        // whenever the spinner is set up later. Bundle.getLong gives 0 for a missing key, which
        // means the spinner is reset rather than sent down the fallback path.
        if (savedInstanceState != null) {
            savedPlatformID = savedInstanceState.getLong(Table.PLATFORMS.getIdColumn());
        }
        super.onBaseCreate(savedInstanceState);
        initSettings();
        if (VGCTApplication.isEmulatorMode() && mScannerView != null) {
            // on an emulator, tapping the scanner view simulates a scan
            mScannerView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    spinnerPlatforms.setSelectedName("PS2");
                    onBarcodeObtained("710425271458");

                }
            });
        }


    }


    /**
     * Caches the preferences that getNewTask copies into each task; the duplicate and failed-game
     * flags are later changed only through the options menu, which writes them back.
     */
    private void initSettings() {
        prefferedBoxArtSource = BoxArtSource.getBoxArtSource(prefs.getString("prefBoxArtSource", null));
        maxImageSize = ImageUtils.getMaxImageSizeForStorage(prefs);
        mAllowDuplicates = prefs.getBoolean("AllowDuplicates", false);
        mAddFailedGames = prefs.getBoolean("barcodescanner_add_failed_games", true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong(Table.PLATFORMS.getIdColumn(), savedPlatformID);

        super.onSaveInstanceState(outState);
    }

    /**
     * BarcodeSearchActivity sends its result back here; a "webviewcontext" extra starts a lookup,
     * and an intent without it only logs and, if needed, refreshes the spinner.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Utils.MyLog.d(TAG, "onNewIntent()");

        // Keeps the current selection while the spinner is rebuilt: the id is read first and
        // reapplied after initSpinnerPlatforms runs without restoring.
        if (!wasOnCreateCalled) {
            long savedId = spinnerPlatforms.getSelectedItemId();
            initSpinnerPlatforms(false);
            Utils.setSpinnerSelection(spinnerPlatforms, savedId);
        }

        BarcodeSearchActivity.WebViewContext extra = (BarcodeSearchActivity.WebViewContext) intent.getSerializableExtra("webviewcontext");
        if (extra != null) {
            YoopsieSearchQuery searchQuery = new YoopsieSearchQuery();
            MyMutableBoolean isCorrect = new MyMutableBoolean(false);
            // getFilteredTitle also writes into isCorrect, used as an out parameter, and that flag
            // travels in the query as setCorrectTitle.
            String filteredTitle = extra.getFilteredTitle(isCorrect);
            searchQuery.setKeywords(filteredTitle);
            searchQuery.setBarcode(extra.getBarcode());
            searchQuery.setCorrectTitle(isCorrect.value);
            tryLookupBarcode(searchQuery);
        }
    }

    @Override
    BarcodeFormat[] getBarcodeFormats() {
        return new BarcodeFormat[]{BarcodeFormat.UPCA, BarcodeFormat.EAN13};
    }


    /**
     * Keeps savedPlatformID in step with the spinner; a null platform stores 0, which
     * initSpinnerPlatforms later treats as "reset the spinner".
     */
    PlatformSpinnerView.OnPlatformSpinnerItemSelectedListener onPlatformSpinnerItemSelectedListener = new PlatformSpinnerView.OnPlatformSpinnerItemSelectedListener() {

        @Override
        public void onPlatformSpinnerItemSelected(Platform platform) {
            if (platform != null) {
                savedPlatformID = platform.getId();
            } else {
                savedPlatformID = 0;
            }


        }

    };

    /**
     * May be called for a spinner in the layout and again for one found as an action-bar view;
     * each call replaces the field and reapplies the saved selection.
     */
    private void setUpSpinner(PlatformSpinnerView spinnerPlatforms) {
        this.spinnerPlatforms = spinnerPlatforms;
        if (this.spinnerPlatforms!= null) {
            this.spinnerPlatforms.setOnPlatformSpinnerItemSelectedListener(onPlatformSpinnerItemSelectedListener);
            initPlatformSpinnerView(spinnerPlatforms);
        }
        initSpinnerPlatforms(true);
    }

    /**
     * Builds the scanner view and moves the info text and spinner clear of the system bars when a
     * tint manager is present.
     */
    @Override
    protected void initViews()
    {
        mScannerView = createZBarScannerView();
        TextView infoTv = (TextView) findViewById(R.id.infoTv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) infoTv.getLayoutParams();
        // The bottom inset is added to the existing margin so the info text is not drawn under a
        // translucent navigation bar.
        if (getSystemBarTintManager() != null) {
            params.bottomMargin += getSystemBarTintManager().getConfig().getPixelInsetBottom(ImageUtils.inPortraitMode());
        }
        infoTv.setLayoutParams(params);

        setUpFormats(mScannerView);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.rootView);
        // Inserted at index 0 so the camera view is the first child of rootView, drawn beneath the
        // info text and spinner.
        contentFrame.addView(mScannerView, 0);
        PlatformSpinnerView spinnerView = (PlatformSpinnerView) findViewById(R.id.spinnerPlatforms);
        if (spinnerView != null) {
            RelativeLayout.LayoutParams spinnerParams = (RelativeLayout.LayoutParams) spinnerView.getLayoutParams();
            if (getSystemBarTintManager() != null) {
                spinnerParams.topMargin += getSystemBarTintManager().getConfig().getPixelInsetTop(true);
            }
            spinnerView.setLayoutParams(spinnerParams);
            setUpSpinner(spinnerView);
        }
        // Keeps the screen awake while this window is shown so the display does not turn off
        // during a scanning session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * Builds one task from the current settings. The screenshot count (default 0) and the
     * back-cover flag (default false) are read from preferences on each call, while the other
     * options come from the cached fields. The selected platform is passed as a backup.
     */
    private YoopsieFetchDataTask getNewTask(YoopsieSearchQuery searchQuery) {
        YoopsieFetchDataTask task = new YoopsieFetchDataTask();
        task.setMaxImageSize(maxImageSize);
        task.setDownloadScreenshotsCount(prefs.getInt("download_screenshots_count", 0));
        task.setDownloadBackCover(prefs.getBoolean("tgdb_download_back_cover", false));
        task.setBackupPlatformObject(getSelectedPlatform());
        task.setAllowDuplicates(mAllowDuplicates);
        task.setAddFailedGames(mAddFailedGames);
        task.setPreferredBoxArtSource(prefferedBoxArtSource);
        task.setYoopsieSearchQuery(searchQuery);
        return task;
    }

    /**
     * Defaults to true when the user has never changed the preference.
     */
    boolean shouldShowPlatformNotSelectedDialog() {

        return prefs.getBoolean("showWarningPlatformNotSelected", true);
    }

    /**
     * The barcode is passed as the "strSearch" extra; the result later comes back through
     * onNewIntent.
     */
    void launchBarcodeSearchActivity(String barcode) {

        Intent intentBarcodeSearch = new Intent(this, VGCTApplication.getActivities().getBarcodeSearchActivity());
        intentBarcodeSearch.putExtra("strSearch", barcode);
        startActivity(intentBarcodeSearch);

    }

    /**
     * Binds the helper if it has no service, then posts the rest so it runs after the current
     * message. A barcode that the service is already looking up only shows a message, which stops
     * a second search for the same code.
     */
    private void tryLookUpBarcode(final String barcode) {

        if (yoopsieServiceHelper.getService() == null) {
            yoopsieServiceHelper.bind();
        }
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!YoopsieService.isRunning()) {
                    yoopsieServiceHelper.start();
                }
                if (yoopsieServiceHelper.getService().isLookingUp(barcode)) {
                    showMessageLong("Already looking up " + barcode);
                    return;
                }
                launchBarcodeSearchActivity(barcode);

            }
        });


    }

    /**
     * A selected item id of 0 counts as no platform chosen, so the scan is dropped with a hint.
     * When prompting is on and a dialog is already open, the scan is ignored, so repeated scans do
     * not stack prompts.
     */
    @Override
    protected void onBarcodeObtained(String result) {

        if (spinnerPlatforms.getSelectedItemId() == 0) {
            String msg = "Please select a platform (see top)";
            showMessage(msg);
        } else if (mPromptBarcode) {
            if (!isDialogShowing()) {
                promptBarcode(result);
            }
        } else {
            onBarcodeEntered(result);
        }
    }


    /**
     * Same binding and start sequence as tryLookUpBarcode, but it goes straight to a fetch task
     * with no duplicate check and no search screen.
     */
    private void tryLookupBarcode(final YoopsieSearchQuery searchQuery) {

        if (yoopsieServiceHelper.getService() == null) {
            yoopsieServiceHelper.bind();
        }
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!YoopsieService.isRunning()) {
                    yoopsieServiceHelper.start();
                }

                lookUpBarcode(searchQuery);

            }
        });


    }

    /**
     * The service queues and runs the task. Progress reaches the history dialog only after
     * customListener has been registered from the history menu item.
     */
    private void lookUpBarcode(YoopsieSearchQuery searchQuery) {
        YoopsieFetchDataTask task = getNewTask(searchQuery);
        yoopsieServiceHelper.getService().pushAndExecute(task);
    }

    /**
     * With restoreSelection false this only sets the placeholder text. With it true, a recorded
     * savedPlatformID wins; otherwise a positive platform id from the intent extras is used, and
     * failing that the "defaultPlatformID" preference. For example, a fresh start with extra 5
     * selects platform 5.
     */
    private void initSpinnerPlatforms(boolean restoreSelection) {
        Utils.MyLog.d(getClass(), "savedPlatformID:" + savedPlatformID);
        spinnerPlatforms.setDefaultValue("Select Platform");
        if (restoreSelection) {
            if (savedPlatformID >= 0) {

                if (savedPlatformID == 0) {
                    spinnerPlatforms.reset();
                } else {
                    Utils.setSpinnerSelection(spinnerPlatforms, savedPlatformID);
                }
            } else {
                // The platform id extra is removed from the extras bundle after it is used.
                Bundle extras = getIntent().getExtras();
                // fall back to the platform passed in the intent, then to the default platform
                long platformIDExtra = extras != null ? extras.getLong(Table.PLATFORMS.getIdColumn()) : 0;
                if (platformIDExtra > 0) {
                    Utils.setSpinnerSelection(spinnerPlatforms, platformIDExtra);
                } else {
                    long defaultPlatformId = prefs.getLong("defaultPlatformID", 0);

                    Utils.setSpinnerSelection(spinnerPlatforms, defaultPlatformId);
                }
                if (extras != null) {
                    extras.remove(Table.PLATFORMS.getIdColumn());
                }
            }

        }

    }

    /**
     * Sets the check marks from the cached flags and wires up the platform spinner if the menu
     * supplies one as an action view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.ab_bulkbarcodescanner_menu, menu);

        menu.findItem(R.id.menu_allow_duplicates).setChecked(mAllowDuplicates);
        menu.findItem(R.id.menu_add_failed_games).setChecked(mAddFailedGames);

        MenuItem spinnerItem = menu.findItem(R.id.menu_spinnerPlatforms);
        if (spinnerItem != null) {
            View actionView = MenuItemCompat.getActionView(spinnerItem);
            if (actionView instanceof PlatformSpinnerView) {
                setUpSpinner( (PlatformSpinnerView) actionView);
            }
        }

        initMenu(menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the region submenu with a "None" entry whose id is 0 and one entry per
     * GiantBombRegionEnum, using each enum's id as the item id. The stored preference can
     * therefore be checked by looking up the item with that id.
     */
    private void initMenu(Menu menu) {
        SubMenu subMenu = menu.findItem(R.id.menu_set_region).getSubMenu();
        GiantBombRegionEnum[] regionEnums = GiantBombRegionEnum.values();
        long regionEnumId = prefs.getLong("barcodescanner_region", 0);
        subMenu.add(SET_REGION_GROUP_ID, 0, 0, "None");
        for (int i = 0; i < regionEnums.length; i++) {
            GiantBombRegionEnum regionEnum = regionEnums[i];
            subMenu.add(SET_REGION_GROUP_ID, (int) regionEnum.getId(), 0, regionEnum.getName());
        }
        // Exclusive checking makes the region items behave as radio buttons, so checking one
        // clears the rest.
        subMenu.setGroupCheckable(SET_REGION_GROUP_ID, true, true);
        subMenu.findItem((int) regionEnumId).setChecked(true);


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Region items are matched by group before any single id is checked. The item id is stored
        // directly as "barcodescanner_region", so choosing "None" stores 0.
        if (item.getGroupId() == SET_REGION_GROUP_ID) {

            item.setChecked(true);

            prefs.edit().putLong("barcodescanner_region", item.getItemId()).apply();

            return true;
        }
        if (id == R.id.menu_add_failed_games) {
            mAddFailedGames = !mAddFailedGames;
            item.setChecked(mAddFailedGames);
            prefs.edit().putBoolean("barcodescanner_add_failed_games", mAddFailedGames).apply();

            return true;
        }
        if (id == R.id.menu_allow_duplicates) {
            mAllowDuplicates = !mAllowDuplicates;
            item.setChecked(mAllowDuplicates);
            prefs.edit().putBoolean("AllowDuplicates", mAllowDuplicates).apply();

            return true;
        }
        if (id == R.id.source) {
            Utils.openURL(this, WEBSITE_LINK);
            return true;
        }
        // The listener is attached before the dialog opens so later progress updates can refresh
        // it; the dialog starts from the service's current items.
        if (id == R.id.menu_history) {
            yoopsieServiceHelper.getService().setCustomListener(customListener);
            showDialog(HistoryDialogFragment.newInstance(getProgressInfoItems()));

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Casts the bound service to YoopsieService to read its progress list, so a service must be
     * bound when this is called.
     */
    List<ProgressInfo> getProgressInfoItems() {

        return ((YoopsieService) yoopsieServiceHelper.getService()).getItems();
    }


    /**
     * Without a spinner, the platform is loaded from the database by savedPlatformID, but only
     * when that id is positive; an id of -1 or 0 gives null.
     */
    protected Platform getSelectedPlatform() {
        if (spinnerPlatforms == null) {
            if (savedPlatformID > 0)
                return ((PlatformDAO) DAOFactory.createDAO(Table.PLATFORMS)).fetchEntryComplete(savedPlatformID);
            else {
                return null;
            }
        } else {
            return spinnerPlatforms.getSelectedItem();
        }
    }

    @Override
    protected void onDestroy() {
        Utils.MyLog.d(this.getClass(), "OnDestroy");
        // Unbinds the service but does not stop it, so tasks already queued keep running after
        // this screen is destroyed.
        yoopsieServiceHelper.unbind();
        super.onDestroy();
    }

    /**
     * Stops the service and returns to the main activity only once every task is done; otherwise
     * the running-tasks dialog appears and the screen stays open.
     */
    @Override
    public void onBackPressed() {
        if (areAllTasksFinished()) {
            yoopsieServiceHelper.stop();
            startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));
        }
    }


    /**
     * Choosing yes cancels every queued task and opens the main activity without stopping the
     * service; choosing no just closes the dialog.
     */
    protected Dialog getRunningTasksDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.running_tasks_dialog_message)
                .setTitle(R.string.running_tasks_dialog_title)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        yoopsieServiceHelper.cancelAll();
                        startActivity(Utils.newIntent(getActivityClasses().getMainActivityClass()));                    }
                });

        return builder.create();
    }


    /**
     * Has a side effect: when tasks remain it shows the running-tasks dialog before returning
     * false.
     */
    protected boolean areAllTasksFinished() {
        if (yoopsieServiceHelper.areAllTasksFinished()) {
            return true;
        }
        getRunningTasksDialog().show();
        return false;
    }

    @Override
    public void onBarcodeEntered(String barcode) {
        tryLookUpBarcode(barcode);
    }
}
