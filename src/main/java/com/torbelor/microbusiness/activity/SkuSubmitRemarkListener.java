package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * Tapping the notes brings the keyboard up; the page then scrolls to keep them in view.
 */
class SkuSubmitRemarkListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitRemarkListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startCountdown();
	}
}
