package com.torbelor.fresh.fragment;

/**
 * Shows the mine tab's refresh spinner once the tab is laid out.
 */
class MineRefreshRunnable implements Runnable {
	private final FmMineFragment fragment;

	MineRefreshRunnable(FmMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshLayout.setRefreshing(true);
	}
}
