package com.torbelor.fresh.activity;

import android.view.View;

/**
 * The title's back button: leaves the position as it was.
 */
class PositionBackClickListener implements View.OnClickListener {
	private final FmPositionActivity activity;

	PositionBackClickListener(FmPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
