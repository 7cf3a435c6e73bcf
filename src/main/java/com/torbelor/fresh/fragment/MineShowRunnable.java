package com.torbelor.fresh.fragment;

/**
 * Shows the mine tab's refresh spinner as the tab comes back into view.
 */
class MineShowRunnable extends MineRefreshRunnable {

	MineShowRunnable(FmMineFragment fragment) {
		super(fragment);
	}
}
