package com.torbelor.fresh.activity;

import com.torbelor.gwtkey.view.PriceChangeListener;

/**
 * The points amount typed: the card pays the rest of the order.
 */
class PayDialogCallback implements PriceChangeListener {
	private final FmPayActivity activity;

	PayDialogCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPriceChange(String price) {
		activity.payView.setTextViewCardPay(activity.amount, Double.parseDouble(price));
	}
}
