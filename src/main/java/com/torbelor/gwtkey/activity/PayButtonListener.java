/*
 * Sends a tap on the pay button to the activity's pay().
 */
package com.torbelor.gwtkey.activity;

import android.view.View;

/**
 * The pay button pays the top-up.
 */
class PayButtonListener implements View.OnClickListener {
	private PhoneRechargeActivity activity;

	PayButtonListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pay();
	}
}
