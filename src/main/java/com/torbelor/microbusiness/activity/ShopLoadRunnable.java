package com.torbelor.microbusiness.activity;

/**
 * Shows the store list's refresh spinner once the list is laid out.
 */
class ShopLoadRunnable implements Runnable {
	private final SkuShopListActivity activity;

	ShopLoadRunnable(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
	}
}
