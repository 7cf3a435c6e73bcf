package com.torbelor.microbusiness.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Shows the user's details UserDataRunnable got; otherwise the server's reason, or a network
 * error. A reply after the tab left its screen is dropped.
 */
class RefreshHandler2 extends Handler {
	private final SkuMineFragment fragment;
	private final Fragment owner;

	RefreshHandler2(SkuMineFragment fragment, Fragment owner) {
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
		if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
			ToastDialog.show(fragment.activity, resultBean == null ? fragment.activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason(), 0);
			return;
		}
		fragment.resultBean = resultBean;
		fragment.refreshUi();
	}
}
