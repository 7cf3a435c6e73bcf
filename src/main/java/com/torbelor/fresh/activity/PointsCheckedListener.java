package com.torbelor.fresh.activity;

import android.widget.CompoundButton;

/**
 * The points box: the split between points and card, and whether the pay button may be pressed.
 */
class PointsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final FmPayActivity activity;

	PointsCheckedListener(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.selectedPayment);
	}
}
