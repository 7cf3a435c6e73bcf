package com.torbelor.gwtkey.view;

import android.text.TextUtils;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.UserInfo;

/**
 * Shows the points balance on the pay panel (on the main thread), or why the server gave none.
 */
class GXBalanceFailureCallback implements IDataAction {
	private GWKeyPayView view;

	GXBalanceFailureCallback(GWKeyPayView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean result = (ResultBean) obj;
		if (result == null) {
			view.pointsLabelView.setText(R.string.toast_login_network_err);
		} else if (TextUtils.equals("1", result.getResultCode())) {
			view.pointsLabelView.setText(view.context.getString(R.string.pay_text_points)
					+ ((UserInfo) result.getResultData()).getBalance());
		} else {
			view.pointsLabelView.setText(result.getReason());
		}
		return null;
	}
}
