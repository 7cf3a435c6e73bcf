package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The title bar's back button: returns the cart as it now is to the store's page.
 */
class SkuSubmitBackListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitBackListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult();
	}
}
