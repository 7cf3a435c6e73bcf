package com.torbelor.microbusiness.activity;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pulling the statement down loads the month shown again.
 */
class SkuPointsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final SkuPointsDetailsActivity activity;

	SkuPointsRefreshListener(SkuPointsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.loadMonth(activity.year, activity.month);
	}
}
