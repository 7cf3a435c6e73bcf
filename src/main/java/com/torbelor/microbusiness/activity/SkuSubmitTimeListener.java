package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * Opens the choice of pickup or delivery times.
 */
class SkuSubmitTimeListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitTimeListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTimePicker();
	}
}
