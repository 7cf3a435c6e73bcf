package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.AuthenticateInfo;

/**
 * Shows the masked data once the server authenticated the account, else its reason (a network
 * error when no reply came); the form stays for another try.
 */
class SubmitFailureCallback implements IDataAction {
	private final SkuAuthenticateActivity activity;

	SubmitFailureCallback(SkuAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		if (activity.isFinishing()) {
			return null;
		}
		ResultBean resultBean = (ResultBean) obj;
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			activity.showAuthenticateInfo((AuthenticateInfo) resultBean.getResultData());
		} else {
			activity.showMessageDialog(resultBean == null ? activity
					.getString(R.string.toast_login_network_err2) : resultBean.getReason());
		}
		return null;
	}
}
