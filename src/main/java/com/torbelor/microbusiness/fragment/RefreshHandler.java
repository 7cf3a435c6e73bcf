package com.torbelor.microbusiness.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.data.bean.StockKeepingUnit;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows the stores RefreshTask got: the nearest ones in the list, "more" when other pages follow,
 * the sad face when there are none; the server's reason, or a network error, in a toast.
 */
class RefreshHandler extends AttachedHandler {
	private final SkuStoreFragment fragment;

	RefreshHandler(SkuStoreFragment fragment, Fragment owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	protected void handle(Message msg) {
		fragment.refreshLayout.setRefreshing(false);
		ResultBean resultBean = (ResultBean) msg.obj;
		if (ServerReply.isOk(fragment.activity, resultBean)) {
			StockKeepingUnit page = (StockKeepingUnit) resultBean.getResultData();
			fragment.dataList.clear();
			fragment.dataList.addAll(page.getItems());
			fragment.adapter.notifyDataSetChanged();
			fragment.moreText.setVisibility(page.hasMore() ? View.VISIBLE : View.GONE);
		}
		fragment.footerImage.setVisibility(fragment.dataList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
