package com.torbelor.microbusiness.fragment;

/**
 * Shows the order list's refresh spinner once the list is laid out.
 */
class LoadOrdersRunnable implements Runnable {
	private final SkuOrderFragment fragment;

	LoadOrdersRunnable(SkuOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.swipeRefreshView.setRefreshing(true);
	}
}
