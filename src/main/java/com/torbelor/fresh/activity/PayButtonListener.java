package com.torbelor.fresh.activity;

import android.view.View;

/**
 * The pay button: pays as the points and card boxes say.
 */
class PayButtonListener implements View.OnClickListener {
	private final FmPayActivity activity;

	PayButtonListener(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onPayClicked();
	}
}
