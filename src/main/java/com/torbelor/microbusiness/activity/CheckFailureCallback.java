package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.AuthenticateInfo;

/**
 * Shows what the status check found: the masked data of an authenticated account, the form for
 * one that is not, or the server's reason (a network error when no reply came).
 */
class CheckFailureCallback implements IDataAction {
	private final SkuAuthenticateActivity activity;

	CheckFailureCallback(SkuAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		if (activity.isFinishing()) {
			return null;
		}
		activity.result = (ResultBean) obj;
		if (activity.result == null || !"1".equals(activity.result.getResultCode())) {
			activity.showMessageDialog(activity.result == null ? activity
					.getString(R.string.toast_login_network_err2) : activity.result.getReason());
		} else if (activity.result.getResultData() != null) {
			activity.showAuthenticateInfo((AuthenticateInfo) activity.result.getResultData());
		} else {
			activity.initInputViews();
		}
		return null;
	}
}
