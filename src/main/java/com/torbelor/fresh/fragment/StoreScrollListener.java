package com.torbelor.fresh.fragment;

import android.support.v7.widget.RecyclerView;

/**
 * Scrolled to the last machine shown, the list loads the next page while pages follow and none is
 * loading.
 */
class StoreScrollListener extends RecyclerView.OnScrollListener {
	private final FmStoreFragment fragment;

	StoreScrollListener(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy > 0 && fragment.hasMore && !fragment.loading
				&& fragment.layoutManager.findLastVisibleItemPosition() >= fragment.loadedCount - 1) {
			new StoreRefreshTask(fragment).execute(fragment.currentPage + 1);
		}
	}
}
