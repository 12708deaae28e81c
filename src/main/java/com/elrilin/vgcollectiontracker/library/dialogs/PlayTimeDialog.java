/*
 * Shows an hours-and-minutes picker dialog for entering time played and reports the chosen pair to
 * a PlayTimeDialogListener when Apply is pressed. The constructor inflates the layout, sets the
 * picker ranges and wires the buttons, after which setPlayTime can preload a value. The private
 * getters read the pickers both for the Apply callback and for saved state. Picker values survive
 * recreation through a bundle that also nests the superclass state.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.elrilin.vgcollectiontracker.library.R;
import com.elrilin.vgcollectiontracker.library.assist.VGCTConstants;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PlayTimeDialog extends AlertDialog {
	
	private static final String KEY_STATE = "state";
	private static final String KEY_HOUR_STATE = "hour_state";
	private static final String KEY_MINUTE_STATE = "minute_state";
	
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	
	public interface PlayTimeDialogListener {
		public void onPlayTimeSet(int hours, int minutes);
	}
	
	public PlayTimeDialog(Context context, final PlayTimeDialogListener listener) {
		super(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.time_played_dialog, null);
		this.hourPicker = (NumberPicker) view.findViewById(R.id.hoursPicker);
		this.minutePicker = (NumberPicker) view.findViewById(R.id.minutesPicker);
		
		// Hours run from 0 to the MAX_HOURS constant and minutes stop at 59, because whole hours
		// are carried by the other picker.
		this.hourPicker.setMinValue(0);
		this.hourPicker.setMaxValue(VGCTConstants.AddEditGameConstants.MAX_HOURS);
		this.minutePicker.setMinValue(0);
		this.minutePicker.setMaxValue(59);

		this.setTitle("Time Played");
		
		this.setButton(AlertDialog.BUTTON_POSITIVE, this.getContext().getString(R.string.apply), new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The pickers are read at click time, so any edits made after setPlayTime are what
				// the listener receives.
				listener.onPlayTimeSet(getHours(), getMinutes());
			}
		});
		
		this.setView(view);
		// A null listener means Cancel only dismisses the dialog and never calls the listener.
		this.setButton(AlertDialog.BUTTON_NEGATIVE, this.getContext().getString(R.string.cancel), (OnClickListener)null);
		this.setCanceledOnTouchOutside(false);
	}
	
	private int getHours() {
		// Clearing focus first commits any number still being typed into the picker's text field,
		// so getValue returns what the user sees.
		this.hourPicker.clearFocus();
		return this.hourPicker.getValue();
	}
	
	private int getMinutes() {
		this.minutePicker.clearFocus();
		return this.minutePicker.getValue();
	}
	
	public PlayTimeDialog setPlayTime(int minutes) {
		// Splits a total in minutes with integer division and remainder; for example, 135 becomes
		// 2 hours and 15 minutes.
		return this.setPlayTime(minutes / 60, minutes % 60);
	}
	
	public PlayTimeDialog setPlayTime(int hours, int minutes) {
		this.hourPicker.setValue(hours);
		this.minutePicker.setValue(minutes);
		return this;
	}
	
	@Override
	@NonNull
    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The superclass state is nested under its own key so the two picker ints can sit beside
        // it without key clashes.
        bundle.putBundle(KEY_STATE, super.onSaveInstanceState());
        bundle.putInt(KEY_HOUR_STATE, this.getHours());
        bundle.putInt(KEY_MINUTE_STATE, this.getMinutes());
        return bundle;
    }
        
    @Override
    public void onRestoreInstanceState(Bundle bundle)
    {
        // Reads the same keys onSaveInstanceState wrote, then hands the nested bundle back to the
        // superclass.
        this.hourPicker.setValue(bundle.getInt(KEY_HOUR_STATE));
        this.minutePicker.setValue(bundle.getInt(KEY_MINUTE_STATE));
        
        super.onRestoreInstanceState(bundle.getBundle(KEY_STATE));
    }
}
