package com.torbelor.microbusiness.activity;

import com.or.android.action.CustomRunnable;
import com.torbelor.gwtkey.view.LoadListener;

/**
 * Reaching the end of the store list loads its next page.
 */
class ShopLoadMoreListener implements LoadListener {
	private final SkuShopListActivity activity;

	ShopLoadMoreListener(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.pageIndex++;
		new CustomRunnable(new ShopLoadCallback(activity), new ShopLoadErrorCallback(activity)).startAction();
	}
}
