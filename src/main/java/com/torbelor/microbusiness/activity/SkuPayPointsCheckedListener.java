package com.torbelor.microbusiness.activity;

import android.widget.CompoundButton;

/**
 * The points box: the split between points and card, and whether the pay button may be pressed.
 */
class SkuPayPointsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final SkuPayActivity activity;

	SkuPayPointsCheckedListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.paymentItem);
	}
}
