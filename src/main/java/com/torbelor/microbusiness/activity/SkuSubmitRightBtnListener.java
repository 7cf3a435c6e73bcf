package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Delivery chosen, where the store delivers: the receiver, time, fee and notes, and the total with
 * the fee where it applies.
 */
class SkuSubmitRightBtnListener implements View.OnClickListener {
	private final SkuStoreSubmitActivity activity;

	SkuSubmitRightBtnListener(SkuStoreSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isDeliverable) {
			ToastDialog.show(activity, activity.getString(R.string.sku_order_no_delivery), 0);
			return;
		}
		activity.payMode = 2;
		activity.updateDeliveryInfo();
		activity.headView.setTimeTv(activity.getString(R.string.sku_order_delivery_time), activity.selectedTime);
		activity.headView.setBtnLeftBg(R.drawable.sku_btn_normal);
		activity.headView.setBtnRightBg(R.drawable.sku_btn_selected);
		activity.updatePriceText();
		activity.totalText.setText(activity.displayPrice);
	}
}
