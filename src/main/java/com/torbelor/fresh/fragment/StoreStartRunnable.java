package com.torbelor.fresh.fragment;

/**
 * Shows the machine list's refresh spinner once the list is laid out.
 */
class StoreStartRunnable implements Runnable {
	private final FmStoreFragment fragment;

	StoreStartRunnable(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
}
