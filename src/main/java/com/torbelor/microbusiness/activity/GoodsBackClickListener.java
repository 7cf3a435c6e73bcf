package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The goods page's back button: back to the store with the cart as it is now.
 */
class GoodsBackClickListener implements View.OnClickListener {
	private final SkuGoodsDetailsActivity activity;

	GoodsBackClickListener(SkuGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResultAndFinish();
	}
}
