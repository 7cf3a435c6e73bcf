package com.torbelor.gwtkey.activity;

import com.torbelor.gwtkey.view.PriceChangeListener;

/**
 * The points part typed into the pay panel: the card pays the rest.
 */
class AmountCallback implements PriceChangeListener {
	private PhoneRechargeActivity activity;

	AmountCallback(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPriceChange(String price) {
		activity.payView.setTextViewCardPay(activity.amount, Double.parseDouble(price));
		activity.payView.updatePayButton(activity.paymentItem);
	}
}
