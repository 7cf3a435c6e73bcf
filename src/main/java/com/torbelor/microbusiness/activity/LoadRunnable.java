package com.torbelor.microbusiness.activity;

/**
 * Shows the rebates' refresh spinner while the first page loads.
 */
class LoadRunnable implements Runnable {
	private final SkuReturnPointActivity activity;

	LoadRunnable(SkuReturnPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshLayout.setRefreshing(true);
	}
}
