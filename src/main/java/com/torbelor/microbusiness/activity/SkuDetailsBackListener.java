package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The store page's back button does what the back key does: it asks first when the cart holds goods.
 */
class SkuDetailsBackListener implements View.OnClickListener {
	private final SkuStoreDetailsActivity activity;

	SkuDetailsBackListener(SkuStoreDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
