package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.uitl.DeliveryTimeDialog;

/**
 * Shows the time the user chose in the order panel.
 */
class TimePickCallback implements DeliveryTimeDialog.OnTimeSelectedListener {
	private final SkuStoreSubmitActivity activity;

	TimePickCallback(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSelected(String time) {
		activity.selectedTime = time;
		activity.headView.setTimeTv("", time);
	}
}
