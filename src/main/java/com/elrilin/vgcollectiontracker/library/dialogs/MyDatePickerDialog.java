/*
 * Extends the platform date picker dialog with optional minimum and maximum bounds, enforced as
 * the user scrolls, and a neutral "Year Only" button. Both constructors pass the listener to init,
 * which keeps it, obtains the dialog's DatePicker through Utils and registers this dialog as the
 * neutral button's handler. onClick then reports only the year for that button and sends every
 * other button to the platform handler. Bounds stay null, meaning unchecked, until setMinDate or
 * setMaxDate is called.
 */
package com.elrilin.vgcollectiontracker.library.dialogs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.elrilin.vgcollectiontracker.library.AddEditGame;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Does some stuff:
 * 
 * 1. onDateChanged() -> has capability to check min or max date of the range
 * 2. onClick() -> has ability to return year only
 */
public class MyDatePickerDialog extends DatePickerDialog{
	
	private MyDatePickerDialog.OnDateSetListener mDateSetListener;
	private DatePicker mDatePicker;
	

	private Calendar mMinDate;
	private Calendar mMaxDate;
	
	/** Creates the dialog with the given theme.
	 * @param context
	 * @param themeResId
	 * @param listener
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 */
	public MyDatePickerDialog(Context context, int themeResId,
			OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) 
	{
		super(context, themeResId, listener, year, monthOfYear, dayOfMonth);
		
		init(listener);
	}

	
	public MyDatePickerDialog(Context context, OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);

		init(listener);
	}

	public void setMinDate(GregorianCalendar nowCalendar){
		mMinDate = nowCalendar;
	}
	
	public void setMaxDate(GregorianCalendar gc){
		mMaxDate = gc;
	}
	
	private void init(MyDatePickerDialog.OnDateSetListener dateSetListener) {
		mDateSetListener = dateSetListener;
        mDatePicker = Utils.getDatePicker(this);
        
        // Passing this as the click listener routes the neutral button into onClick below.
        setButton(DialogInterface.BUTTON_NEUTRAL, "Year Only", this);
	}

	@Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        // With no bounds set, the platform's own handling runs unchanged.
        if(mMinDate == null && mMaxDate == null) {
        	super.onDateChanged(view, year, month, day);
        	return;
        }
        // calDate keeps the current time of day, and after and before compare full timestamps, not
        // just dates.
        Calendar calDate = Calendar.getInstance();
        calDate.set(year, month, day);

        // A date before the minimum resets the picker to AddEditGame.MIN_YEAR with the chosen
        // month and day; a date past the maximum resets it to CURRENT_YEAR with the maximum's
        // month and day. Passing this keeps the dialog as the change listener.
        if(mMinDate != null && mMinDate.after(calDate)) {
            view.init(AddEditGame.MIN_YEAR, month, day, this); /* reset */
        } else if(mMaxDate != null && mMaxDate.before(calDate)) {
            view.init(AddEditGame.CURRENT_YEAR, mMaxDate.get(Calendar.MONTH), 
            		mMaxDate.get(Calendar.DAY_OF_MONTH), this); /* reset */
        }
        else {
            super.onDateChanged(view, year, month, day);
        }

    }	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the neutral button is handled here; positive and negative clicks keep the
		// platform's behaviour.
		if (which == DialogInterface.BUTTON_NEUTRAL){
	        if(mDateSetListener != null && mDatePicker != null) {
	            // year only: month and day are reported as -1
	            mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(), -1, -1);
	        }		
		} else {
			super.onClick(dialog, which);
		}
	}

}
