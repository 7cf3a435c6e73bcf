package com.torbelor.gwtkey.activity;

import android.widget.CompoundButton;

/**
 * Ticking points (or the card) splits the amount anew and updates the pay button and tip.
 */
class PointsCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private PhoneRechargeActivity activity;

	PointsCheckedListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.paymentItem);
	}
}
