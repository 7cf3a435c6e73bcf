package com.torbelor.microbusiness.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows a page of the user's orders: the first page replaces the list, a later one is added below;
 * loading on stops after the last page, and the empty picture shows when there are none. The
 * server's reason, or a network error, goes in a toast.
 */
class OrderHandler extends AttachedHandler {
	private final SkuOrderFragment fragment;

	OrderHandler(SkuOrderFragment fragment, Fragment owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	protected void handle(Message msg) {
		fragment.swipeRefreshView.setRefreshing(false);
		fragment.swipeRefreshView.setLoading(false);
		ResultBean resultBean = (ResultBean) msg.obj;
		if (!ServerReply.isOk(fragment.activity, resultBean)) {
						return;
		}
		StockKeepingUnit page = (StockKeepingUnit) resultBean.getResultData();
		if (page.getPage() == 1) {
			fragment.orderList.clear();
		}
		fragment.orderList.addAll(page.getItems());
		fragment.orderAdapter.notifyDataSetChanged();
		fragment.swipeRefreshView.setMoreData(page.hasMore());
		fragment.emptyImage.setVisibility(fragment.orderList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
