/*
 * Wraps TimerDialog in a non-cancelable dialog fragment whose callbacks go to the hosting
 * activity.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.app.Dialog;
import android.os.Bundle;

import com.elrilin.vgcollectiontracker.library.dialogs.TimerDialog;

public class TimerDialogFragment extends MyDialogFragment {

	public static TimerDialogFragment newInstance() {
		return new TimerDialogFragment();
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot dismiss the timer; the dialog itself must close it.
        setCancelable(false);
    }
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		TimerDialog timerDialog = new TimerDialog(getActivity());
		// The host activity must implement TimerDialog.TimerDialogListener, or this cast throws
		// ClassCastException.
		timerDialog.setListener((TimerDialog.TimerDialogListener) getActivity());
 		return timerDialog;
    }

}
