package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * Closes the loading dialog; an account the server refuses (its reason), or no network, is said in
 * a dialog.
 */
class SkuPayLoadBalanceCallback implements IDataAction {
	final SkuPayActivity activity;

	SkuPayLoadBalanceCallback(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean result = (ResultBean) obj;
		if (activity.isFinishing()) {
			return null;
		}
		if (result == null || !"1".equals(result.getResultCode())) {
			activity.showErrorDialog(activity, result == null ? activity.getString(R.string.net_disable) : result.getReason());
		} else {
			done(result);
		}
		return null;
	}

	/** What follows a reply the server accepted; here nothing more. */
	void done(ResultBean result) {
	}
}
