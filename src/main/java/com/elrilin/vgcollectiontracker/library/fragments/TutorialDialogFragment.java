/*
 * A message dialog whose button clicks go to the hosting activity. Each click reports the dialog
 * id given to newInstance along with the button that was pressed.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.elrilin.vgcollectiontracker.library.utils.Utils;

public class TutorialDialogFragment extends MessageDialogFragment {
	public interface TutorialDialogFragmentListener {
		void onTutorialClick(TutorialDialogFragment fragment, int id, int which);
	}
	public static TutorialDialogFragment newInstance(int checkId) {
		TutorialDialogFragment f = new TutorialDialogFragment();
		// setDialogId stores the id that handleOnClick later reads from the "dialog_id" argument.
		f.setDialogId(checkId);
		return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }
	
    @Override
	protected void handleOnClick(int which) {
		// The base handleOnClick is not called here, so all button handling is left to the
		// activity.
		Utils.MyLog.d(getClass(), "handleOnClick");
		FragmentActivity activity = getActivity();
		// If the activity does not implement the listener, the click is silently ignored.
		if ((activity instanceof TutorialDialogFragmentListener)) {
			((TutorialDialogFragmentListener) activity).onTutorialClick(this, getOrCreateArgs().getInt("dialog_id"), which);
		}
	}
}
