package com.torbelor.fresh.activity;

import android.widget.CompoundButton;

/**
 * The card box: the split between points and card; checked with no way to pay by card chosen yet,
 * the ways load to choose one.
 */
class CardCheckedListener extends PointsCheckedListener {

	CardCheckedListener(FmPayActivity activity) {
		super(activity);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		super.onCheckedChanged(buttonView, isChecked);
		if (isChecked && activity.selectedPayment == null) {
			activity.loadPaymentOptions();
		}
	}
}
