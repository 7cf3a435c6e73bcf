/*
 * A click only finishes the store list screen; it sets no result and cancels no pending load.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The store list's back button.
 */
class ShopBackListener implements View.OnClickListener {
	private final SkuShopListActivity activity;

	ShopBackListener(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
