package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * Leaving the points amount: whether the pay button may be pressed for the split typed.
 */
class SkuPayPriceFocusListener implements View.OnFocusChangeListener {
	private final SkuPayActivity activity;

	SkuPayPriceFocusListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.payView.updatePayButton(activity.paymentItem);
		}
	}
}
