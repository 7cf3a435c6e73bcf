/*
 * Keeps the chosen time string in timeText for the order and shows it beside the receive-time
 * label in the header view, replacing any earlier choice.
 */
package com.torbelor.fresh.activity;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DeliveryTimeDialog;

/**
 * Shows the time the user chose in the order panel.
 */
class TimePickListener implements DeliveryTimeDialog.OnTimeSelectedListener {
	private final FmStoreSubmitActivity activity;

	TimePickListener(FmStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSelected(String time) {
		activity.timeText = time;
		activity.headView.setTimeTv(activity.getString(R.string.receive_goods_time), time);
	}
}
