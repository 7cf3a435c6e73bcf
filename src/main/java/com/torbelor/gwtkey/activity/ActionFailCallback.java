package com.torbelor.gwtkey.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.RechargeItem;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;

import java.util.LinkedList;

/**
 * On the main thread: closes the notice shown while loading, fills the amounts grid and sets up the
 * pay panel; without amounts it shows why.
 */
class ActionFailCallback implements IDataAction {
	private PhoneRechargeActivity activity;

	ActionFailCallback(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean result = (ResultBean) obj;
		if (result == null || !TextUtils.equals("1", result.getResultCode())) {
			ToastDialog.show(activity, result == null ? activity.getString(R.string.toast_login_network_err)
					: result.getReason(), Toast.LENGTH_LONG);
			return null;
		}
		activity.rechargeItems.clear();
		activity.rechargeItems.addAll((LinkedList<RechargeItem>) result.getResultData());
		activity.rechargeAdapter.notifyDataSetChanged();
		activity.setupPayView();
		return null;
	}
}
