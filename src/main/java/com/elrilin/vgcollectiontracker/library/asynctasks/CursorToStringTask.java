/*
 * Loads the given game rows from one game table in the background and joins them into a single
 * bulleted text, with the hosting activity converting each row. execute stores the table, ids,
 * columns and order, then starts the task. doInBackground builds the string, and onTaskCompleted
 * hands it back to the activity together with the task id, so one activity can tell several of
 * these tasks apart.
 */
package com.elrilin.vgcollectiontracker.library.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;

import com.elrilin.vgcollectiontracker.library.database.DAOFactory;
import com.elrilin.vgcollectiontracker.library.database.table.GameTable;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class CursorToStringTask extends SpecialAsyncTask<Void,Object,String>{
	private final static String deleteTaskMessage = "Loading... Please wait";
	
	long[] row_ids;
	GameTable gameTable;
	String orderBy;
	String[] columns;
	int taskId;
	public interface CursorToStringTaskListener{
		String convertRowToString(int taskId, Cursor cursor);
		void onCursorToStringFinished(int taskId, String converted);
	}
	private CursorToStringTaskListener getListener(){
		return (CursorToStringTaskListener)getActivity();
	}
	public CursorToStringTask(TaskFragment f, int taskId) {
		super(f);
		this.taskId = taskId;
	}

	@Override
	public ProgressDialog createDialog() {
		ProgressDialog d = new ProgressDialog(getActivity());
		d.setMessage(deleteTaskMessage);
		d.setCancelable(false);
		return d;
	}
	Cursor createCursor(){
		return DAOFactory.createGameDAO(gameTable).getGameListCursor(row_ids, columns, orderBy);
	}
	@Override
	protected String doInBackground(Void... params) {
		Cursor c = createCursor();
		StringBuilder sb = null;
		try {
			if( c != null) {
				if(c.moveToFirst()) { 
					// Capacity guess of about 30 chars per row: 10 rows reserve 300 chars, and the
					// builder still grows past that if needed.
					sb = new StringBuilder(c.getCount() * 30); 
					boolean isFirst = true;
					do{
						// On cancel the task returns null, and the finally block still closes the
						// cursor.
						if(isCancelled())
							return null;	
						// A newline goes only between rows, so rows A and B give "- A\n- B" with
						// no trailing newline.
						if(isFirst)
							isFirst = false;
						else
							sb.append("\n");
						// This runs on the worker thread. The activity must implement
						// CursorToStringTaskListener, or the cast throws ClassCastException.
						String s = getListener().convertRowToString(taskId, c);
						sb.append("- ").append(s);
						
					}while(c.moveToNext());
				}
			}
		} finally {
			Utils.closeCursorIfOpen(c);
		}
		// A null or empty cursor gives an empty string, not null.
		return sb != null ? sb.toString() : "";
	}

	
	@Override
	protected void onTaskCompleted(Activity a, String result) {
		getListener().onCursorToStringFinished(taskId, result);
	}
	/**
	 * The fields must be set before the task starts, because doInBackground reads them on the
	 * worker thread.
	 */
	public void execute(GameTable gameTable, long[] row_ids, String[] columns, String orderBy){
		this.gameTable = gameTable;
		this.row_ids = row_ids;
		this.orderBy = orderBy;
		this.columns = columns;
		Utils.executeAsyncTask(this);
	}

	@Override
	protected void onPreExecute() {}
}
