package com.torbelor.fresh.fragment;

/**
 * Shows the order list's refresh spinner once the list is laid out.
 */
class OrderLoadRunnable implements Runnable {
	private final FmOrderFragment fragment;

	OrderLoadRunnable(FmOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
}
