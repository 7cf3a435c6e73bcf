/*
 * Builds one long toast from the balance reply: the network error text for null, the points label
 * followed by the balance for code "1", and otherwise the server's reason.
 */
package com.torbelor.gwtkey.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * Tells the points balance the server gave (when no card channel can pay), or why it gave none.
 */
class BalanceLoadListener implements IDataAction {
	private PhoneRechargeActivity activity;

	BalanceLoadListener(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean result = (ResultBean) obj;
		String text;
		if (result == null) {
			text = activity.getString(R.string.toast_login_network_err);
		} else if (TextUtils.equals("1", result.getResultCode())) {
			// For example, a balance of "120.00" shows as the pay_text_points string with "120.00"
			// appended directly; no separator is added here.
			text = activity.getString(R.string.pay_text_points) + ((UserInfo) result.getResultData()).getBalance();
		} else {
			text = result.getReason();
		}
		ToastDialog.show(activity, text, Toast.LENGTH_LONG);
		return null;
	}
}
