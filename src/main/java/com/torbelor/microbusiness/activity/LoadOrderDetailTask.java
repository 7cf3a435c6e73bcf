package com.torbelor.microbusiness.activity;

import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * Loads the order being cancelled and shows it with the reasons to choose from.
 */
class LoadOrderDetailTask extends OrderDetailTask {
	private final SkuCancleOrderActivity activity;

	LoadOrderDetailTask(SkuCancleOrderActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	void show(SkuOrderItem order) {
		activity.orderItem = order;
		activity.showOrderDetail();
	}
}
