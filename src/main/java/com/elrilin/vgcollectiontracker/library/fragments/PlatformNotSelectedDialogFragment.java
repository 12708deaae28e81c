/*
 * Shows a cancelable warning dialog that urges the user to pick a platform. It has a single OK
 * button and a "don't show again" checkbox stored in the shared preferences. The dialog is built
 * from a layout with one message view and one checkbox; the empty listener interface declares no
 * callbacks.
 */
package com.elrilin.vgcollectiontracker.library.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.VGCTApplication;

public class PlatformNotSelectedDialogFragment extends MyDialogFragment {
    public static interface PlatformNotSelectedListener {
        
    }
    public static PlatformNotSelectedDialogFragment newInstance() {
    	PlatformNotSelectedDialogFragment f = new PlatformNotSelectedDialogFragment();
        return f;
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }
    
	@NonNull
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws when the fragment is not attached, so the builder always gets a
        // real activity.
        return getPlatformNotSelectedDialog(requireActivity());
    }
	@SuppressLint("InflateParams")
	private static Dialog getPlatformNotSelectedDialog(final Activity activity) {
	    final LayoutInflater inflater = activity.getLayoutInflater();
	    // Passing a null parent is allowed here because the dialog supplies the container; the
	    // lint warning is suppressed for this.
	    final View view = inflater.inflate(R.layout.message_with_checkbox, null);
	
		TextView textView = (TextView) view.findViewById(R.id.tv1);
		textView.setText("It's strongly recommended that you select a platform.");
		
	    CheckBox chk = (CheckBox)view.findViewById(R.id.chk1);
	    chk.setText(R.string.chkDontShowAgain);
	    // The preference is stored inverted: checking "don't show again" writes
	    // showWarningPlatformNotSelected = false, and unchecking it writes true. It is written on
	    // each toggle, not when the dialog closes.
	    chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				VGCTApplication.getSharedPrefs().edit()
					.putBoolean("showWarningPlatformNotSelected", !isChecked)
					.apply();
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
	    	.setTitle("Platform not Selected")
	    	.setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton(R.string.ok, null);
		builder.setView(view);
	    return builder.create();
	}
	
}
