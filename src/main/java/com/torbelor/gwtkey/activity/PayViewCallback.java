package com.torbelor.gwtkey.activity;

import android.view.View;

/**
 * When the points field loses the focus, the pay button and tip follow the typed split.
 */
class PayViewCallback implements View.OnFocusChangeListener {
	private PhoneRechargeActivity activity;

	PayViewCallback(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.payView.updatePayButton(activity.paymentItem);
		}
	}
}
