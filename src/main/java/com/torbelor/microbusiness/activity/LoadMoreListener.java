package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.view.LoadListener;

/**
 * Scrolling to the end of the rebates loads their next page.
 */
class LoadMoreListener implements LoadListener {
	private final SkuReturnPointActivity activity;

	LoadMoreListener(SkuReturnPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		activity.pageIndex++;
		activity.loadData();
	}
}
