/*
 * Main activity that replaces several base features with a locked-feature dialog and runs an
 * export hand-off. When it is launched with the shouldExportDataForProVersion extra, it defers an
 * export prompt until creation has finished. It sets needToGoBackToPro so the screen closes once
 * the export is done, and it keeps that flag across recreation through the saved-state bundle. A
 * successful onExportCompleted then clears the flag, sets RESULT_OK and finishes.
 * executeVersionCodeBasedActions separately migrates stored preferences according to the previous
 * version code.
 */
package com.elrilin.vgcollectiontrackergratis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import com.elrilin.vgcollectiontracker.library.assist.HightlightedItemManager;
import com.elrilin.vgcollectiontracker.library.assist.gamelist.ListHolder;
import com.elrilin.vgcollectiontracker.library.importdata.AbstractImportTask;
import com.elrilin.vgcollectiontrackergratis.utils.DialogUtils;

public class GameListPager extends com.elrilin.vgcollectiontracker.library.GameListPager implements AbstractImportTask.ImportTaskListener {


	/**
	 * Bundle key under which needToGoBackToPro survives activity recreation.
	 */
	private static final String KEY_SHOULD_GO_BACK_TO_PRO = "shouldGoBackToProVersion";

	/**
	 * True while an export started by the launch extra is pending; only a successful
	 * onExportCompleted clears it again.
	 */
	private boolean needToGoBackToPro = false;

	private DialogUtils freeDialogUtils = new DialogUtils(this);

    @Override
    public void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);

        // Defaults to false, so a normal launch without the extra skips the export flow entirely.
        boolean shouldExportDataForProVersion = getIntent().getBooleanExtra("com.elrilin.vgcollectiontracker.shouldExportDataForProVersion", false);

        if (shouldExportDataForProVersion) {
            // Posting to the handler delays setting the flag and prompting until after
            // onBaseCreate returns and the current main-thread message finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    needToGoBackToPro = true;
                    promptToExportDatabase();
                }
            });
            // A recreated activity gets this same intent back, so removing the extra stops it from
            // prompting a second time; recreation then takes the else branch and restores the flag
            // instead.
            getIntent().removeExtra("com.elrilin.vgcollectiontracker.shouldExportDataForProVersion");
        } else if (savedInstanceState != null) {
            needToGoBackToPro = savedInstanceState.getBoolean(KEY_SHOULD_GO_BACK_TO_PRO);
        }
    }

    @Override
    protected void startActivityCustom(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the flag under KEY_SHOULD_GO_BACK_TO_PRO so that onBaseCreate can restore it.
        outState.putBoolean(KEY_SHOULD_GO_BACK_TO_PRO, needToGoBackToPro);
    }

    @Override
	public boolean onNavigationItemSelected(android.view.MenuItem item) {
        // This runs before the switch, so the drawer closes for locked items as well as for items
        // passed to the base class.
        closeDrawerPost();

        switch (item.getItemId()) {
            // export to html
            case R.id.exportToHtml:
                // Each locked item shows its dialog and returns true, so the base handler never
                // runs for it.
                freeDialogUtils.getLockedFeatureDialog("Export to HTML").show();
                return true;
            case R.id.exportToCSV:
                freeDialogUtils.getLockedFeatureDialog("Export to CSV").show();
                return true;
            case R.id.importFromCSV:
                freeDialogUtils.getLockedFeatureDialog("Import from CSV").show();
                return true;

            case R.id.downloadFromDropbox:
                freeDialogUtils.getLockedFeatureDialog(R.string.dropboxsync_synclocalwithdropbox_title).show();
                return true;
            case R.id.uploadToDropbox:
                freeDialogUtils.getLockedFeatureDialog(R.string.dropboxsync_syncdropboxwithlocal_title).show();
                return true;
            case R.id.theGamesDBDownloader:
                freeDialogUtils.getLockedFeatureDialog("TheGamesDB Downloader").show();
                return true;
            default:
                return super.onNavigationItemSelected(item);
        }
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
	protected void executeVersionCodeBasedActions(int oldVersionCode) {
	   // Every case ends in break, so only the case equal to oldVersionCode runs; a code with no
	   // case, such as 125, changes nothing.
	   switch(oldVersionCode) {
	        case 124: {
	        	
	        	// Example: a stored gridMode of true gives 1, and false or a missing key gives 0.
	        	int gameListViewMode = prefs.getBoolean("gridMode", false) ? 1 : 0; 
	        	
	        	SharedPreferences.Editor prefsEditor = prefs.edit();
	        	prefsEditor.putInt("game_list_view_mode", gameListViewMode);
	        	// Removing the old key after copying it leaves only game_list_view_mode, and
	        	// apply() writes both changes in one asynchronous commit.
	        	prefsEditor.remove("gridMode");
	        	prefsEditor.apply();
	        	
	            break;
	        }
            case 126: {
                changeOrderBy();
                break;
            }
            case 130: {
                update20150309();
                break;
            }
            case 132: {
                update20150323();
                break;
            }
            case 134: {
                update20150326();
                break;
            }
            case 137: {
                update20150422();
                break;
            }
            case 148: {
                // This version code runs two updates, in this order.
                update20151006();
                update20151012();
                break;
            }
            case 177: {
                update20151213();
                break;
            }
            case 185: {
                update20161003();
                break;
            }
            case 217: {
                update20171204();
                break;
            }
            case 219: {
                update20180128();
                break;
            }
            case 220: {
                update20180227();
                update20180308();
                break;
            }
	    }
	}

	@Override
	protected void handleBulkDownloadInfo(HightlightedItemManager hightlightedItemManager, ListHolder listHolder) {
		// Both arguments are ignored; only the dialog is shown and no download takes place.
		freeDialogUtils.getLockedFeatureDialog("bulk download info").show();
	}

	@Override
	public void onExportCompleted(boolean success) {
		// A failed export leaves the flag set, so a later successful export still closes the
		// screen; the flag is cleared before finish so the close happens only once.
		if (success && needToGoBackToPro) {
			needToGoBackToPro = false;
			setResult(RESULT_OK);
			finish();
		}
	}
}
