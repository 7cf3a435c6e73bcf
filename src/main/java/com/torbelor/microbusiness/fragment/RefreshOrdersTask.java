package com.torbelor.microbusiness.fragment;

/**
 * Reaching the end of the order list loads the page after those it shows.
 */
class RefreshOrdersTask extends InitOrdersTask {

	RefreshOrdersTask(SkuOrderFragment fragment) {
		super(fragment);
	}

	@Override
	int page() {
		return fragment.orderList.size() / 10 + 1;
	}
}
