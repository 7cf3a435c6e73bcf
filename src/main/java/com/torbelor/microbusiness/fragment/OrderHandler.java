package com.torbelor.microbusiness.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;

/**
 * Shows a page of the user's orders: the first page replaces the list, a later one is added below;
 * loading on stops after the last page, and the empty picture shows when there are none. The
 * server's reason, or a network error, goes in a toast. A reply after the tab left its screen is
 * dropped.
 */
class OrderHandler extends Handler {
	private final SkuOrderFragment fragment;
	private final Fragment owner;

	OrderHandler(SkuOrderFragment fragment, Fragment owner) {
		this.fragment = fragment;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!owner.isAdded()) {
			return;
		}
		fragment.swipeRefreshView.setRefreshing(false);
		fragment.swipeRefreshView.setLoading(false);
		ResultBean resultBean = (ResultBean) msg.obj;
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			ToastDialog.show(fragment.activity, resultBean == null ? fragment.activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason(), 0);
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
