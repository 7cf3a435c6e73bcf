package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The title bar's back button of an order does what the back key does.
 */
class OrderBackClickListener implements View.OnClickListener {
	private final SkuOrderDetailsActivity activity;

	OrderBackClickListener(SkuOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
