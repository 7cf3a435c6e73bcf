/*
 * Handles the pull on the store list by restarting its paging from the top.
 */
package com.torbelor.microbusiness.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.or.android.action.CustomRunnable;

/**
 * Pulling the store list down loads its first page again.
 */
class ShopRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final SkuShopListActivity activity;

	ShopRefreshListener(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Resetting before the load makes ShopLoadCallback ask for page 1; the next load-more then
		// asks for page 2.
		activity.pageIndex = 1;
		new CustomRunnable(new ShopLoadCallback(activity), new ShopLoadErrorCallback(activity)).startAction();
	}
}
