/*
 * Shows a game's releases in a list dialog and, in CREATE mode, lets the user add a release to the
 * primary or secondary game table or delete it; in other modes a click just hands the release to
 * the host activity. The host activity must implement GiantBombReleaseFragmentListener, which
 * supplies the save task, is told about selection and is notified on destroy. Adding a release
 * creates a task through the listener, stores a ProgressInfo under the release id in the adapter's
 * progressMap, runs the task asynchronously and refreshes the row. Task progress comes back
 * through onProgressUpdate. The config must be supplied through newInstance, and the instance is
 * retained so config survives rotation.
 */
package com.elrilin.vgcollectiontracker.library.api.giantbomb.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.GiantBombBaseGame1;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombListObject;
import com.elrilin.vgcollectiontracker.library.api.giantbomb.util.GiantBombSaveDataTask;
import com.elrilin.vgcollectiontracker.library.assist.BaseCursorAdapter;
import com.elrilin.vgcollectiontracker.library.assist.CustomOnMenuItemClickListener;
import com.elrilin.vgcollectiontracker.library.assist.ProgressInfo;
import com.elrilin.vgcollectiontracker.library.assist.RVEmptyObserver;
import com.elrilin.vgcollectiontracker.library.assist.WriteMode;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.fragments.MyDialogFragment;
import com.elrilin.vgcollectiontracker.library.utils.DialogUtils;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class GiantBombReleaseFragment extends MyDialogFragment {

    /**
     * These values serve as both item id and order in the popup menu, and handleOnMenuItemClick
     * switches on the order. initPopupMenu also indexes its table array with menuOrder - 1, so the
     * two add values must stay 1 and 2.
     */
    private static final int MENU_ADD_PRIMARY = 1;
    private static final int MENU_ADD_SECONDARY = 2;
    private static final int MENU_DELETE = 3;
    /**
     * Set only by newInstance and never read from arguments, so a fragment the system rebuilds
     * through the no-arg constructor has it null, and handleOnViewCreated then dismisses the
     * dialog.
     */
    private GiantBombReleaseAdapter.Config config;
    private GiantBombReleaseAdapter adapter;

    /**
     * In CREATE mode a click may add or open the menu. In any other mode it passes the base game
     * and the clicked release to the host activity, and nothing happens if the activity is not
     * attached.
     */
    BaseCursorAdapter.OnViewHolderClickListener mOnItemClickListener = new BaseCursorAdapter.OnViewHolderClickListener() {
        @Override
        public void onViewHolderClick(RecyclerView.ViewHolder view, int position, long id) {
            if (adapter.writeMode == WriteMode.CREATE) {
                handleOnItemClick(view.itemView, position, id, false);
            } else {
                final GiantBombReleaseFragmentListener listener = getListener();
                if (listener != null) {
                    listener.onReleaseSelected(GiantBombReleaseFragment.this, adapter.baseGame, (GiantBombListObject) adapter.getApiItem(position));
                }
            }
        }
    };



    /**
     * Registered only in CREATE mode. A long click always opens the menu, and returning true
     * consumes the event.
     */
    BaseCursorAdapter.OnViewHolderLongClickListener mOnItemLongClickListener = new BaseCursorAdapter.OnViewHolderLongClickListener() {
        @Override
        public boolean onViewHolderLongClick(RecyclerView.ViewHolder view, int position, long id) {
            handleOnItemClick(view.itemView, position, id, true);
            return true;
        }
    };

    public static GiantBombReleaseFragment newInstance(GiantBombReleaseAdapter.Config config) {
        GiantBombReleaseFragment frag = new GiantBombReleaseFragment();
        frag.config = config;
        return frag;
    }


    /**
     * Called while a save task runs. It is ignored until onCreateDialog has built the adapter.
     */
    public void onProgressUpdate(GiantBombListObject apiData) {
        if (adapter != null) {
            adapter.onProgressUpdate(apiData);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(true);

        // Retain instance on config change
        setRetainInstance(true);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The view is inflated with no parent because the AlertDialog supplies the container,
        // which is why the lint warning is suppressed.
        View root = requireActivity().getLayoutInflater().inflate(R.layout.giantbomb_release_list, null, false);

        handleOnViewCreated(root, savedInstanceState);

        AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
        dialog.setView(root);

        return dialog.create();
    }

    private boolean isAlreadyAdded(final int position) {
        GameTable alreadyAddedTable = getAlreadyAddedTable(position);
        return alreadyAddedTable != null;
    }

    /**
     * Missing positions count as not added.
     */
    private boolean isAdded(SparseArray<Boolean> b, int position) {
        return b.get(position, false);
    }

    /**
     * Primary is checked first, so a release flagged in both tables resolves to the primary table.
     * It returns null when the release is in neither table.
     */
    private GameTable getAlreadyAddedTable(int position) {
        boolean isAddedPrimary = isAdded(adapter.alreadyAddedBooleanArrayPrimary, position);

        boolean isAddedSecondary = false;
        if (!isAddedPrimary) {
            isAddedSecondary = isAdded(adapter.alreadyAddedBooleanArraySecondary, position);
        }

        return isAddedPrimary ? adapter.daoPrimary.getGameTable() :
                isAddedSecondary ? adapter.daoSecondary.getGameTable() : null;
    }

    /**
     * A cast of the host activity: it is null when the fragment is detached and throws if the
     * activity does not implement the interface.
     */
    private GiantBombReleaseFragmentListener getListener() {
        return (GiantBombReleaseFragmentListener) getActivity();
    }

    private void openMenu(View viewClicked, final int position, final long id) {

        PopupMenu popup = new PopupMenu(requireActivity(), viewClicked);
        // The listener captures position and id so the click handler receives the row that opened
        // the menu.
        popup.setOnMenuItemClickListener(new CustomOnMenuItemClickListener(position, id) {
            @Override
            public boolean onMenuItemClick(MenuItem item, int position, long id) {
                return handleOnMenuItemClick(item, position, id);
            }
        });

        initPopupMenu(popup.getMenu(), position, id);

        popup.show();
    }

    /**
     * For a table whose plural label is "Games", this gives "Add to Games", or "Add to Games
     * (again)" when the release is already stored there.
     */
    private String getContextMenuItemAddTitle(GameTable gameTable, boolean alreadyAdded) {
        String title = "Add to " + gameTable.getLabelPlural();
        if (alreadyAdded) {
            title = title + " (again)";
        }
        return title;
    }

    private GameTable getPrimaryTable() {
        return adapter.daoPrimary.getGameTable();
    }

    private GameTable getSecondaryTable() {
        return adapter.daoSecondary.getGameTable();
    }

    /**
     * Tables are compared by identity against the adapter's two DAOs. A table that is neither
     * gives false.
     */
    private boolean isAddedTo(int position, GameTable gameTable) {
        boolean alreadyAdded = false;
        if (gameTable == getPrimaryTable()) {
            alreadyAdded = isAdded(adapter.alreadyAddedBooleanArrayPrimary, position);
        } else if (gameTable == getSecondaryTable()) {
            alreadyAdded = isAdded(adapter.alreadyAddedBooleanArraySecondary, position);
        }
        return alreadyAdded;
    }

    /**
     * The loop always adds two entries, primary then secondary, and Delete follows only when
     * either table already holds the release. Example: a release stored only in secondary yields
     * "Add to <primary>", "Add to <secondary> (again)" and Delete.
     */
    private void initPopupMenu(Menu menu, final int position, long id) {
        GameTable[] gameTables = {getPrimaryTable(), getSecondaryTable()};
        boolean deleteMenu = false;
        for (int menuOrder = MENU_ADD_PRIMARY; menuOrder <= gameTables.length; menuOrder++) {
            GameTable gameTable = gameTables[menuOrder - 1];
            boolean alreadyAdded = isAddedTo(position, gameTable);
            if (alreadyAdded) {
                deleteMenu = true;
            }

            menu.add(1, menuOrder, menuOrder, getContextMenuItemAddTitle(gameTable, alreadyAdded));
        }

        if (deleteMenu) {
            menu.add(1, MENU_DELETE, MENU_DELETE, R.string.delete);
        }
    }

    /**
     * Always returns true, so the click counts as handled even for an order that matches no case.
     */
    private boolean handleOnMenuItemClick(MenuItem item, final int position, long id) {
        switch (item.getOrder()) {
            case MENU_ADD_PRIMARY:
                startFetchDataTask(position, getPrimaryTable());
                break;
            case MENU_ADD_SECONDARY:
                startFetchDataTask(position, getSecondaryTable());
                break;
            case MENU_DELETE:
                promptToDelete(position, (GiantBombListObject) adapter.getApiItem(position));
                break;
        }
        return true;
    }

    /**
     * The progress entry is put in progressMap before the task starts, so the refreshed row
     * already shows the loading state. A click made during the save then hits the "being saved"
     * toast.
     */
    private void startFetchDataTask(int position, GameTable gameTable) {
        GiantBombListObject releaseListObject = adapter.getApiItem(position);
        ProgressInfo savingProgressInfo = new ProgressInfo("Looking up game...");
        GiantBombSaveDataTask task = getNewTask(savingProgressInfo, gameTable);
        adapter.progressMap.put(releaseListObject.getId(), savingProgressInfo);
        //noinspection unchecked
        Utils.executeAsyncTask(task, releaseListObject, adapter.baseGame);
        //refresh the indicator on the already added state
        adapter.refresh(position);
    }

    /**
     * The listener is told about the base game only if the adapter was built, which
     * handleOnViewCreated skips when config is null.
     */
    @Override
    public void onDestroy () {
        super.onDestroy();

        GiantBombReleaseFragmentListener listener = getListener();
        if (listener != null && adapter != null) {
            listener.onDestroy(this, adapter.baseGame);
        }
    }

    /**
     * The save task comes from the host activity, which chooses its type for the given table.
     */
    private GiantBombSaveDataTask getNewTask(ProgressInfo progressInfo, GameTable gameTable) {
        if (getListener() != null) {
            return getListener().getNewTask(progressInfo, gameTable);
        } else {
            // it's scary if this happens
            return null;
        }
    }

    /**
     * The row to delete is looked up in whichever table getAlreadyAddedTable reports, preferring
     * primary. If the deletion succeeds, the release's progress entry is dropped so the row no
     * longer shows it as saved, and the row is redrawn.
     */
    private void promptToDelete(final int pos, final GiantBombListObject listObj) {
        GameTable gameTable = getAlreadyAddedTable(pos);
        long id = DAOFactory.createGameDAO(gameTable).findRowID(listObj);

        final String gameTitle = listObj.getTitle();

        DialogUtils.DeleteDialogListener listener = new DialogUtils.DeleteDialogListener() {
            @Override
            public void onDelete(boolean deleted) {
                MyToast.show(StringUtils.format(
                        deleted ?
                                R.string.deletedRow :
                                R.string.failedToDeleteRow, gameTitle));

                if (deleted) {
                    adapter.progressMap.remove(listObj.getId());
                    adapter.refresh(pos, true);
                }
            }
        };
        new DialogUtils(getActivity()).getDeletePromptDialog(getActivity(), id, gameTitle, gameTable, listener).show();
    }


    /**
     * Reads the "chkAddOnClick" preference, which is false when it was never set.
     */
    boolean isAddOnClick() {
        return VGCTApplication.getSharedPrefs().getBoolean("chkAddOnClick", false);
    }

    /**
     * The rules run in this order. A save in progress only shows a toast. A plain click, with
     * add-on-click on and no successful save recorded, adds to primary unless the release is
     * already in a table, and then it opens the menu instead. Every other case, long clicks
     * included, opens the menu.
     */
    private void handleOnItemClick(View viewClicked, int position, long id, boolean longClick) {
        GiantBombListObject item = (GiantBombListObject) adapter.getApiItem(position);
        ProgressInfo progressInfo = adapter.getProgressInfo(item);
        if (progressInfo != null && progressInfo.isLoading()) {
            MyToast.newInstance().showShort("This game is being saved. Please wait...");
        } else {
            if (!longClick && isAddOnClick() &&
                    (progressInfo == null || !progressInfo.isCompletedSuccess())) {

                boolean alreadyAdded = isAlreadyAdded(position);
                if (!alreadyAdded) { // add spontaneously
                    startFetchDataTask(position, getPrimaryTable());
                } else {
                    openMenu(viewClicked, position, id);
                }
            } else {
                openMenu(viewClicked, position, id);
            }
        }
    }

    /**
     * Builds the list into the already inflated root. It runs only from onCreateDialog, so the
     * adapter stays null until the dialog exists.
     */
    private void handleOnViewCreated(View root, @SuppressWarnings("unused") Bundle savedInstanceState) {
        if (config == null) {
            dismissAllowingStateLoss();
            return;
        }

        // The layout must use the framework list and empty ids, because RVEmptyObserver below also
        // looks up android.R.id.empty.
        RecyclerView list = root.findViewById(android.R.id.list);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        list.setHasFixedSize(true);

        //set layoutManager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL);
        list.addItemDecoration(dividerItemDecoration);

        // specify an adapter
        adapter = new GiantBombReleaseAdapter(requireActivity().getApplicationContext(), config);
        // The application context is given to the adapter, so the adapter does not hold the
        // activity.
        list.setAdapter(adapter);

        adapter.setListView(list);
        adapter.setOnViewHolderClickListener(mOnItemClickListener);
        if(adapter.getWriteMode() == WriteMode.CREATE) {
            adapter.setOnViewHolderLongClickListener(mOnItemLongClickListener);
        }

        // Observe Empty View
        RVEmptyObserver emptyObserver = new RVEmptyObserver(list, root.findViewById(android.R.id.empty));
        adapter.registerAdapterDataObserver(emptyObserver);
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //  Listener
    //
    ////////////////////////////////////////////////////////////////////////////
    public interface GiantBombReleaseFragmentListener {
        /**
         * Returns the task that stores a release in the given table and reports through
         * progressInfo.
         */
        GiantBombSaveDataTask getNewTask(ProgressInfo progressInfo, GameTable gameTable);

        /**
         * Called from the fragment's onDestroy with the base game it was showing.
         */
        void onDestroy(GiantBombReleaseFragment fragment, GiantBombBaseGame1 baseGame);

        /**
         * Called on a plain click when the adapter is not in CREATE mode.
         */
        void onReleaseSelected(GiantBombReleaseFragment fragment, GiantBombBaseGame1 baseGame, GiantBombListObject releaseListObj);
    }

}
