/*
 * Opens the dialer filled in with the order's store phone number; ACTION_DIAL only shows the
 * number and does not place the call, so no call permission is used.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The order's right button: dials the store.
 */
class OrderRightClickListener implements View.OnClickListener {
	private final SkuOrderDetailsActivity activity;

	OrderRightClickListener(SkuOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.orderItem.getStoreTel())));
	}
}
