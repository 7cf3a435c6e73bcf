package com.torbelor.microbusiness.activity;

/**
 * Shows the statement's refresh spinner while a month loads.
 */
class SkuPointsRefreshRunnable implements Runnable {
	private final SkuPointsDetailsActivity activity;

	SkuPointsRefreshRunnable(SkuPointsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
	}
}
