/*
 * Starts the address list for a result, under request code 1, with this screen's name under "TAG"
 * on the intent.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.view.View;

import com.torbelor.gwtkey.R;

/**
 * Opens the user's addresses to choose the receiver from (result 1 with "AddressInfo").
 */
class SkuSubmitArrowListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitArrowListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddressManageActivty.class);
		intent.putExtra("TAG", "SkuStoreSubmitActivity");
		activity.startActivityForResult(intent, 1);
		// Must come right after startActivityForResult so that the slide applies to that
		// transition.
		activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}
}
