package com.torbelor.microbusiness.fragment;

/**
 * Shows the store list's refresh spinner once the list is laid out.
 */
class RefreshRunnable implements Runnable {
	private final SkuStoreFragment fragment;

	RefreshRunnable(SkuStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
}
