package com.torbelor.gwtkey.uitl;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The month picker: a date dialog that opens on a month and offers no date after today.
 */
public class DatePickerHelper {
	private DatePickerDialog dialog;

	/**
	 * @param monthOfYear 0-11, as DatePicker counts
	 */
	public DatePickerHelper(Context context, DatePickerDialog.OnDateSetListener listener,
			int year, int monthOfYear) {
		dialog = new DatePickerDialog(context, listener, year, monthOfYear, 1);
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
	}

	public DatePickerDialog show() {
		dialog.show();
		return dialog;
	}
}
