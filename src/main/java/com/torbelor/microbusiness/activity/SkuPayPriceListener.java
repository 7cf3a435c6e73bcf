package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.view.PriceChangeListener;

/**
 * The points amount typed: the card pays the rest of the order.
 */
class SkuPayPriceListener implements PriceChangeListener {
	private final SkuPayActivity activity;

	SkuPayPriceListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPriceChange(String price) {
		activity.payView.setTextViewCardPay(activity.amount, Double.parseDouble(price));
	}
}
