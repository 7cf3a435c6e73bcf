package com.torbelor.fresh.fragment;

/**
 * Reaching the end of the order list loads the page after those it shows.
 */
class OrderLoadMoreTask extends OrderInitTask {

	OrderLoadMoreTask(FmOrderFragment fragment) {
		super(fragment);
	}

	@Override
	int page() {
		return fragment.orders.size() / 10 + 1;
	}
}
