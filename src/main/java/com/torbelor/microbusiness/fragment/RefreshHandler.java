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
 * Shows the stores RefreshTask got: the nearest ones in the list, "more" when other pages follow,
 * the sad face when there are none; the server's reason, or a network error, in a toast. A reply
 * that comes after the fragment left its screen is dropped.
 */
class RefreshHandler extends Handler {
	private final SkuStoreFragment fragment;
	private final Fragment owner;

	RefreshHandler(SkuStoreFragment fragment, Fragment owner) {
		this.fragment = fragment;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!owner.isAdded()) {
			return;
		}
		fragment.refreshLayout.setRefreshing(false);
		ResultBean resultBean = (ResultBean) msg.obj;
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			StockKeepingUnit page = (StockKeepingUnit) resultBean.getResultData();
			fragment.dataList.clear();
			fragment.dataList.addAll(page.getItems());
			fragment.adapter.notifyDataSetChanged();
			fragment.moreText.setVisibility(page.hasMore() ? View.VISIBLE : View.GONE);
		} else {
			ToastDialog.show(fragment.activity, resultBean == null ? fragment.activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason(), 0);
		}
		fragment.footerImage.setVisibility(fragment.dataList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
