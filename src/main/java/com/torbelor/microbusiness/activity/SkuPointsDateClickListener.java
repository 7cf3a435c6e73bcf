package com.torbelor.microbusiness.activity;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.torbelor.gwtkey.uitl.DatePickerHelper;

/**
 * Tapping the month opens the month picker on the month shown, its day column hidden where the
 * picker has one.
 */
class SkuPointsDateClickListener implements View.OnClickListener {
	private final SkuPointsDetailsActivity activity;

	SkuPointsDateClickListener(SkuPointsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.datePickerHelper = new DatePickerHelper(activity, activity.dateSetListener, activity.year,
				activity.month - 1);
		DatePickerDialog dialog = activity.datePickerHelper.show();
		DatePicker datePicker = activity.findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
		if (datePicker != null) {
			activity.hideDayPicker(datePicker);
		}
	}
}
