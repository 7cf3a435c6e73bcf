package com.torbelor.microbusiness.fragment;

/**
 * Shows the mine tab's refresh spinner once the tab is laid out.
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
