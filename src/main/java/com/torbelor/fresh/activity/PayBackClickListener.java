package com.torbelor.fresh.activity;

import android.view.View;

/**
 * The title's back button: leaves the pay page as back does.
 */
class PayBackClickListener implements View.OnClickListener {
	private final FmPayActivity activity;

	PayBackClickListener(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnToPrevious();
	}
}
