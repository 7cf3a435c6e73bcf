package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.uitl.OnTimeCompleteListener;

/**
 * When the time to pay the order runs out, loads it again: the server has closed it by then.
 */
class OrderServerTimeListener implements OnTimeCompleteListener {
	private final SkuOrderDetailsActivity activity;

	OrderServerTimeListener(SkuOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeComplete() {
		activity.loadOrderDetails();
	}
}
