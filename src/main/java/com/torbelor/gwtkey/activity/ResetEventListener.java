package com.torbelor.gwtkey.activity;

import android.view.View;

/**
 * Reset clears the choice of points and card.
 */
class ResetEventListener implements View.OnClickListener {
	private PhoneRechargeActivity activity;

	ResetEventListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payView.setCheckPoints(false);
		activity.payView.setCheckCard(false);
	}
}
