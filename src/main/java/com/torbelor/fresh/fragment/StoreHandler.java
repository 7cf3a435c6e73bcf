package com.torbelor.fresh.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.fragment.AttachedHandler;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows a page of machines StoreRefreshTask got: the first page replaces the list, a later one is
 * added below, and loading on stops after the last. The server's reason, or a network error, goes
 * in a toast.
 */
class StoreHandler extends AttachedHandler {
	private final FmStoreFragment fragment;

	StoreHandler(FmStoreFragment fragment, Fragment owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	protected void handle(Message msg) {
		fragment.refreshLayout.setRefreshing(false);
		fragment.loading = false;
		ResultBean resultBean = (ResultBean) msg.obj;
		if (!ServerReply.isOk(fragment.hostActivity, resultBean)) {
			return;
		}
		StockKeepingUnit page = (StockKeepingUnit) resultBean.getResultData();
		if (page.getPage() == 1) {
			fragment.stores.clear();
		}
		fragment.stores.addAll(page.getItems());
		fragment.loadedCount = fragment.stores.size();
		fragment.currentPage = page.getPage();
		fragment.hasMore = page.hasMore();
		fragment.storeAdapter.notifyDataSetChanged();
	}
}
