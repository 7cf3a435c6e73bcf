package com.torbelor.microbusiness.fragment;

/**
 * Shows the mine page's refresh spinner while its data loads.
 */
class LoadUserTask implements Runnable {
	private final SkuMineFragment fragment;

	LoadUserTask(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
}
