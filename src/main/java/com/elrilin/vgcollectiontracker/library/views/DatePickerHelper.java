/*
 * Opens a date picker seeded from a yyyy-MM-dd string and turns the picked fields back into a date
 * string. showDatePicker parses the string through Utils. An empty string opens on today, and an
 * unparseable one on January 1 of AddEditGame.MIN_YEAR. The dialog's earliest date is
 * AddEditGame's minimum date.
 */
package com.elrilin.vgcollectiontracker.library.views;

import android.app.DatePickerDialog;
import android.content.Context;

import com.elrilin.vgcollectiontracker.library.AddEditGame;
import com.elrilin.vgcollectiontracker.library.assist.DateValidator;
import com.elrilin.vgcollectiontracker.library.assist.MyDate;
import com.elrilin.vgcollectiontracker.library.dialogs.MyDatePickerDialog;
import com.elrilin.vgcollectiontracker.library.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerHelper {

	private Context context;

	public DatePickerHelper(Context context) {
		this(context, false);
	}

	public DatePickerHelper(Context context, boolean debugMode) {
		super();
		this.context = context;
	}

	public void showDatePicker(String selectedDate,
			DatePickerDialog.OnDateSetListener mOnReleaseDateSetListener) {
		Calendar cal;
		int mYear;
		int mMonth;
		int mDay;
		if (!Utils.isEmpty(selectedDate)) {
			MyDate obj = Utils.getReleaseDateObj(selectedDate,
					new DateValidator(), "yyyy-MM-dd");
			if (obj != null) {
				int[] fields = obj.toFields();
				mYear = fields[0];
				mMonth = fields[1];
				mDay = fields[2];
			}
			else {
				mYear = AddEditGame.MIN_YEAR;
				// Calendar months are zero-based, so 0 means January.
				mMonth = 0;
				mDay = 1;
			}
		}
		else {
			// Get today's date
			cal = Calendar.getInstance();
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DAY_OF_MONTH);
		}

		MyDatePickerDialog dialog = new MyDatePickerDialog(context,
				mOnReleaseDateSetListener, mYear, mMonth, mDay);
		dialog.setMinDate(new GregorianCalendar(AddEditGame.MIN_YEAR, AddEditGame.MIN_MONTH, AddEditGame.MIN_DAY));
		dialog.show();

	}

	public String getDate(int year, int monthOfYear, int dayOfMonth) {
		// -1 in the day or month means only the year is known, so (1998, -1, -1) gives "1998".
		if (dayOfMonth == -1 || monthOfYear == -1) {
			return String.valueOf(year);
		}
		// GregorianCalendar takes a zero-based month, the same numbering DatePickerDialog reports.
		GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear,
				dayOfMonth);
		return Utils.DATE_FORMATTER.format(calendar.getTime());
	}
}
