/*
 * Unchecks both pay boxes, then refreshes the split and the button; paymentItem is kept, so a
 * chosen card channel survives a reset.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * Reset: neither points nor card, nothing to pay with yet.
 */
class SkuPayResetListener implements View.OnClickListener {
	private final SkuPayActivity activity;

	SkuPayResetListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payView.setCheckPoints(false);
		activity.payView.setCheckCard(false);
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.paymentItem);
	}
}
