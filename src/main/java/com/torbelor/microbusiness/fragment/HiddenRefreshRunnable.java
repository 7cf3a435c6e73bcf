package com.torbelor.microbusiness.fragment;

/**
 * Shows the mine page's refresh spinner when the page shows again and reloads.
 */
class HiddenRefreshRunnable extends LoadUserTask {

	HiddenRefreshRunnable(SkuMineFragment fragment) {
		super(fragment);
	}
}
