package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The pay button: pays as the points and card boxes say.
 */
class SkuPayButtonListener implements View.OnClickListener {
	private final SkuPayActivity activity;

	SkuPayButtonListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.checkPayMode();
	}
}
