package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.view.View;

/**
 * A shop screen's back button: closes the screen.
 */
class SkuBackListener implements View.OnClickListener {
	private final Activity activity;

	SkuBackListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
