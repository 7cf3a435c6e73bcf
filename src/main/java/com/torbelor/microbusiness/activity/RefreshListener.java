package com.torbelor.microbusiness.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling the rebates down loads their first page again.
 */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final SkuReturnPointActivity activity;

	RefreshListener(SkuReturnPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.pageIndex = 1;
		activity.loadData();
	}
}
