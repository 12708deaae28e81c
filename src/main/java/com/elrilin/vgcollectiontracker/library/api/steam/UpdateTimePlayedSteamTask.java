/*
 * Raises the stored time played of collection games to the values in a list of Steam items, doing
 * the database work off the UI thread behind a progress dialog that cannot be cancelled.
 * doInBackground loads the linked Steam cache entries first, reads each collection game joined to
 * the Steam cache, and maps it back to a Steam item through its cache entry's app id. Stored
 * values are only ever raised. The shared somethingUpdated flag carries the outcome to
 * onTaskCompleted, which picks the toast.
 */
package com.elrilin.vgcollectiontracker.library.api.steam;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.VGCTApplication;
import com.elrilin.vgcollectiontracker.library.asynctasks.SpecialAsyncTask;
import com.elrilin.vgcollectiontracker.library.asynctasks.TaskFragment;
import com.elrilin.vgcollectiontracker.library.database.BaseGameDAO;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.DatabaseConnector;
import com.elrilin.vgcollectiontracker.library.database.SteamCacheDAOImpl;
import com.elrilin.vgcollectiontracker.library.database.table.CacheTable;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.database.util.JoinType;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

import java.util.List;

public class UpdateTimePlayedSteamTask extends SpecialAsyncTask<Void, Void, Boolean> {
		
	List<SteamListObject> items;
	/**
	 * Linked cache entries, filled at the start of doInBackground; getCache reads this list, so it
	 * must not be called before then.
	 */
	List<SteamCacheObject> cache;
	private boolean somethingUpdated;

	public UpdateTimePlayedSteamTask(TaskFragment taskFragment, List<SteamListObject> items) {
		super(taskFragment);
		this.items = items;
	}

	@Override
	public ProgressDialog createDialog() {
	    ProgressDialog pDialog = new ProgressDialog(getActivity());
	    pDialog.setCancelable(false);
	    pDialog.setMessage("Updating time played... Please wait.");
	    return pDialog;
	}
	
	/**
	 * A null entry or no matching app id gives null, which makes the caller skip the row.
	 */
	protected SteamListObject getItem(SteamCacheObject steam_cache_object) {
		if(steam_cache_object == null) return null;
		for(SteamListObject item : items){
			if(item.getAppId() == steam_cache_object.steamAppId)
				return item;
		}
		return null;
	}
	
	protected SteamCacheObject getCache(long game_id) {
		for(SteamCacheObject item : cache) {
			if(item.collGameId == game_id)
				return item;
		}
		return null;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
    	
    	cache = new SteamCacheDAOImpl().fetchLinkedEntries();
    	
		GameTable gameTable = GameTable.GAME_COLLECTION_TABLE;
		CacheTable cacheTable = CacheTable.STEAM_CACHE_TABLE;
		
		// Selects the game id as column 0 and time_played as column 1 of an inner join, so only
		// games with a Steam cache row are read.
		String steamTimePlayedQuery = StringUtils.format("SELECT %s, %s from %s%s", 
				gameTable.getIdColumnRef(),
				"time_played",
				gameTable.getTableWithAlias(), 
				gameTable.generateJoinQuery(cacheTable, JoinType.INNER));
		
		BaseGameDAO<?> dao = DAOFactory.createGameDAO(gameTable);
		
		Cursor c = null;
		
		try {
    		
    		DatabaseConnector db = DatabaseConnector.getInstance();
    		c = db.rawQuery(steamTimePlayedQuery, null);       
	        if(c.getCount() > 0){
	        	while(c.moveToNext()) {
					int timePlayed = c.getInt(1);
	        		long collectionGameId = c.getLong(0);
	        		SteamCacheObject cacheObj = getCache(collectionGameId);
	        		SteamListObject item = getItem(cacheObj);
	        		// Writes only when Steam reports more time: stored 120 and Steam 150 writes
	        		// 150, while Steam 100 leaves 120 untouched.
	        		if(item != null && item.getTimePlayed() > timePlayed) {
	        			
	        			boolean updated = dao.updateGameColumnValues(
	        					new long[] { collectionGameId }, 
	                			new String[] { "time_played" },
	                			new Integer[] { item.getTimePlayed() });
	        			
	        			// Once true the flag stays true, so a later failed write cannot hide an
	        			// earlier success.
	        			if(!somethingUpdated)
	        				somethingUpdated = updated;
	        		}
	        	}
	        }
    	}finally {
    		Utils.closeCursorIfOpen(c);
    	}
		
		//only want to reload the list if we actually updated something
		if(somethingUpdated) {
			VGCTApplication.getListener().onFilesModified(null);
		}
		
		// Always true here; onTaskCompleted then tells the outcomes apart by somethingUpdated.
		return true;
	}

	@Override
	protected void onTaskCompleted(Activity a, Boolean result) {
    	if(result){
    		if(somethingUpdated)
    			MyToast.show("Succesfully updated 1 or more games");
    		else
    			MyToast.show("All games are up-to-date");
    	} else {
    		MyToast.newInstance().showLong("Task failed");
    	}		
	}
}
