package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The position screen's back button: the store tab keeps its position.
 */
class BackClickListener implements View.OnClickListener {
	private final SkuPositionActivity activity;

	BackClickListener(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
