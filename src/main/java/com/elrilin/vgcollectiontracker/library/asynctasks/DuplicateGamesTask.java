/*
 * Copies a set of game rows within one game table in the background, optionally with their box
 * art, and returns details of the new copies. execute stores the table, the ids and the copy flag,
 * then starts the task. onTaskCompleted passes the resulting list to the activity, which must
 * implement DuplicatedListener.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.assist.SmallGameDetail;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.ArrayList;

public class DuplicateGamesTask extends SpecialAsyncTask<Void,Object,ArrayList<SmallGameDetail>>{
	private final static String taskMessage = "Games are getting duplicated... Please wait.";
	private GameTable gameTable;
	private long []row_ids = null;
	private boolean copyBoxArt;
	public DuplicateGamesTask(TaskFragment f){
		super(f);
	}
	public static interface DuplicatedListener {
		public abstract void onDuplicated(ArrayList<SmallGameDetail> newGameDetails);
	}
	private DuplicatedListener getListener(){
		return (DuplicatedListener)getActivity();
	}
	@Override
	public
	ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setCancelable(false);
		d.setMessage(taskMessage);
		return d;
	}

	@Override
	protected
	ArrayList<SmallGameDetail> doInBackground(Void... params) {
		// The DAO performs the copy, and the list it returns is delivered to the listener
		// unchanged.
		return DAOFactory.createGameDAO(gameTable).duplicateGames(row_ids, copyBoxArt);
	}

	@Override
	protected
	void onTaskCompleted(Activity a, ArrayList<SmallGameDetail> result) {
		getListener().onDuplicated(result);
	}
	/**
	 * The fields are set before the task starts, because doInBackground reads them on the worker
	 * thread.
	 */
	public void execute(GameTable gameTable, long[] row_ids, boolean copyBoxArt) {
		this.row_ids = row_ids;
		this.gameTable = gameTable;
		this.copyBoxArt = copyBoxArt;
		Utils.executeAsyncTask(this);
	}

	@Override
	protected void onPreExecute() {}
}
