package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The exchange page's pay button: orders the package, then pays it.
 */
class PayButtonClickListener implements View.OnClickListener {
	private final SkuExchangePointsActivity activity;

	PayButtonClickListener(SkuExchangePointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitOrder();
	}
}
