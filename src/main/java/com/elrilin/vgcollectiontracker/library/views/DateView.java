/*
 * A clearable spinner view that holds a date string. A tap opens a date picker through
 * DatePickerHelper, and the picked date, formatted by the helper, becomes the view's value.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

import com.elrilin.vgcollectiontracker.library.assist.MyDate;

public class DateView extends ClearableSpinnerTextView {
	DatePickerDialog.OnDateSetListener mOnReleaseDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker pDatePicker, int pYear, int pMonth,
				int pDay) {
			// The picker's tag marks the first callback, so later onDateSet calls for the same
			// picker are ignored and the date is set once per dialog.
			if (pDatePicker.getTag() == null) {
				pDatePicker.setTag("TAGGED");
				String date = datePickerHelper.getDate(pYear, pMonth, pDay);

				setDate(date);
			}
		}
	};

	private DatePickerHelper datePickerHelper;

	public DateView(Context context) {
		this(context, null);
	}

	public DateView(Context context, AttributeSet attrs) {
		super(context, attrs);

		datePickerHelper = new DatePickerHelper(context);
		// The "Select" placeholder is set only if no default is already present.
		if (this.defaultValue == null) {
			setDefaultValue("Select");
		}
		setSaveValueEnabled(true);

		setListener(new ClearableSpinnerTextViewListener() {
			
			@Override
			public void onShowView(ClearableSpinnerTextView tv) {
				showDatePicker();
			}
		});
	}

	private void showDatePicker() {
		// The current value seeds the picker, so an empty value opens on today.
		datePickerHelper.showDatePicker(getValue(),
				mOnReleaseDateSetListener);
	}

	public String getDate() {
		return getValue();
	}

	public void setDate(MyDate date) {
		// A null date clears the value.
		this.setValue((date != null) ? date.toString() : null);
	}

	public void setDate(String date) {
		this.setValue(date);
	}
}
