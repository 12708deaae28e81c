/*
 * Moves a set of game rows from one game table to another in the background, behind a
 * non-cancelable dialog. The tables are fixed at construction and the ids are supplied to execute.
 * The outcome, along with both tables, goes to the activity through MoveGamesListener.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.StringUtils;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class MoveGamesTask extends SpecialAsyncTask<Void,Object,Boolean>{
	
	private final static String TAKS_MSG = "Games are being moved from %s to %s... Please wait.";
	private GameTable moveFrom;
	private GameTable moveTo;
	private long[] row_ids = null;
	public MoveGamesTask(TaskFragment f, GameTable moveFrom, GameTable moveTo) {
		super(f);		
		this.moveFrom = moveFrom;
		this.moveTo = moveTo;
	}
	public static interface MoveGamesListener {
		public abstract void onMovedGames(boolean success, GameTable gt1, GameTable gt2);
	}
	private MoveGamesListener getListener(){
		return (MoveGamesListener)getActivity();
	}	
	@Override
	public
	ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setCancelable(false);
		// The message uses the two tables' string forms, e.g. "Games are being moved from X to
		// Y... Please wait."
		d.setMessage(StringUtils.format(TAKS_MSG, moveFrom, moveTo));
		return d;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// The source table's DAO drives the move; it receives a DAO for the target table and the
		// ids.
		return DAOFactory.createGameDAO(moveFrom).moveTo(DAOFactory.createGameDAO(moveTo), row_ids);
	}

	@Override
	protected void onTaskCompleted(Activity a, Boolean success) {
		getListener().onMovedGames(success, moveFrom, moveTo);
	}
	public void execute(long[] row_ids) {
		this.row_ids = row_ids;
		Utils.executeAsyncTask(this);
	}

	@Override
	protected void onPreExecute() {}
}
