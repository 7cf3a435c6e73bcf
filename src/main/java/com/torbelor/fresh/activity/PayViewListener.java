package com.torbelor.fresh.activity;

import android.view.View;

/**
 * Leaving the points amount: whether the pay button may be pressed for the split typed.
 */
class PayViewListener implements View.OnFocusChangeListener {
	private final FmPayActivity activity;

	PayViewListener(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.payView.updatePayButton(activity.selectedPayment);
		}
	}
}
