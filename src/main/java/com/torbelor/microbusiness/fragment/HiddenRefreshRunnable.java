package com.torbelor.microbusiness.fragment;

/**
 * Shows the mine tab's refresh spinner as the tab comes back into view.
 */
class HiddenRefreshRunnable extends LoadUserTask {

	HiddenRefreshRunnable(SkuMineFragment fragment) {
		super(fragment);
	}
}
