/*
 * Sets pay mode 1, restyles both header buttons, then redraws the price and copies displayPrice
 * into the total.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.R;

/**
 * Pickup chosen: the pickup panel, and the total without delivery fee.
 */
class SkuSubmitLeftBtnListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitLeftBtnListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.payMode = 1;
		activity.showPickupInfo();
		activity.headView.setBtnLeftBg(R.drawable.sku_btn_selected);
		// When the store can't deliver, the right button keeps a look of its own.
		activity.headView.setBtnRightBg(activity.isDeliverable ? R.drawable.sku_btn_normal : R.drawable.sku_left_btn_pressed);
		activity.updatePriceText();
		// displayPrice is read only after updatePriceText has run.
		activity.totalText.setText(activity.displayPrice);
	}
}
