/*
 * Deletes a set of game rows from one game table off the main thread, behind a non-cancelable
 * progress dialog. execute records the table, the ids and whether image files are deleted too,
 * then starts the task. The result reaches the activity through DeleteTaskListener, and a short
 * toast reports either success or a generic error.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;
import com.elrilin.vgcollectiontracker.library.views.MyToast;

public class DeleteMulitpleGamesTask extends SpecialAsyncTask<Void,Object,Boolean> {
	private final static String deleteTaskMessage = "Games are being deleted...Please wait";
	private long[] row_ids = null;
	private GameTable gameTable;
	private boolean deleteImageFiles;
	
	public DeleteMulitpleGamesTask(TaskFragment f){
		super(f);
	}
	@Override
	public ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setMessage(deleteTaskMessage);
		d.setCancelable(false);
		return d;
	}

	/**
	 * The cast throws ClassCastException if the activity does not implement DeleteTaskListener.
	 */
	private DeleteTaskListener getListener(){
		return (DeleteTaskListener)getActivity();
	}
	public static interface DeleteTaskListener {
		void onDeleteTaskFinished(boolean success);
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		return DAOFactory.createGameDAO(gameTable).deleteGames(row_ids, deleteImageFiles);
	}

	@Override
	protected void onTaskCompleted(Activity a, Boolean success) {
		// The listener is called before the toast, whatever the outcome.
		getListener().onDeleteTaskFinished(success);	
		if(success)
			MyToast.newInstance().showShort("Delete task completed successfully!");
		else
			MyToast.newInstance().showShort(R.string.error_unknown);
	}
	public void execute(GameTable gameTable,long[] row_ids, boolean deleteImageFiles) {
		this.gameTable = gameTable;
		this.row_ids = row_ids;
		this.deleteImageFiles = deleteImageFiles;
		// The explicit (Void) null passes a single null parameter, which doInBackground ignores.
		Utils.executeAsyncTask(this,(Void)null);		
	}	

	@Override
	protected void onPreExecute() {}
}
