package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.view.LoadListener;

/**
 * Scrolling to the statement's end loads its next page.
 */
class SkuPointsLoadMoreListener implements LoadListener {
	private final SkuPointsDetailsActivity activity;

	SkuPointsLoadMoreListener(SkuPointsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoad() {
		new SkuPointsLoadTask(activity).execute(1);
	}
}
