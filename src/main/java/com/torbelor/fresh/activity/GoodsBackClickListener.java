package com.torbelor.fresh.activity;

import android.view.View;

/**
 * The title's back button: closes the goods item.
 */
class GoodsBackClickListener implements View.OnClickListener {
	private final FmGoodsDetailsActivity activity;

	GoodsBackClickListener(FmGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
