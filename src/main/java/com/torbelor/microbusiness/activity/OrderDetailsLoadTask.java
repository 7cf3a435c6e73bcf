package com.torbelor.microbusiness.activity;

import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * Loads the order of the order's page and shows it there.
 */
class OrderDetailsLoadTask extends OrderDetailTask {
	private final SkuOrderDetailsActivity activity;

	OrderDetailsLoadTask(SkuOrderDetailsActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(SkuOrderItem order) {
		activity.orderItem = order;
		activity.orderStatus = order.getState();
		activity.bindOrderInfo();
	}
}
