/*
 * Unchecks the points and card boxes, then redraws the split for the order amount and refreshes
 * the pay button for the payment way now chosen.
 */
package com.torbelor.fresh.activity;

import android.view.View;

/**
 * Reset: neither points nor card, nothing to pay with yet.
 */
class PayResetEventListener implements View.OnClickListener {
	private final FmPayActivity activity;

	PayResetEventListener(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payView.setCheckPoints(false);
		activity.payView.setCheckCard(false);
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.selectedPayment);
	}
}
