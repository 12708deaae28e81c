/*
 * Removes a managed Activity dialog, named by the id given at construction, as soon as it is
 * dismissed, so the Activity rebuilds it on the next show.
 */
package com.elrilin.vgcollectiontracker.library.assist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class MyOnDismissListener implements DialogInterface.OnDismissListener{


	private int dialog_id;
		
		Context mContext;
		
		
		public MyOnDismissListener(Context c, int id) {

			this.mContext = c;
			this.dialog_id = id;

		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// dialog- dismissed;
			try {
				((Activity) mContext).removeDialog(dialog_id);
			} catch (Exception e) {			
				Utils.MyLog.e(getClass().getSimpleName(), null, e);
			}
		}


	
}
