/*
 * Closes the reminder dialog, then on result code "1" starts a fresh load of the first page of
 * orders, and on a null reply or any other code opens LoginActivity.
 */
package com.torbelor.fresh.fragment;

import android.content.Intent;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.activity.LoginActivity;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * With a login that holds the orders load again; otherwise the login screen opens.
 */
class OrderTaskFailCallback implements IDataAction {
	private final FmOrderFragment fragment;

	OrderTaskFailCallback(FmOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			// A new task each time, since an AsyncTask runs only once; the 0 argument is ignored
			// because the page comes from page().
			new OrderInitTask(fragment).execute(0);
		} else {
			fragment.startActivity(new Intent(fragment.hostActivity, LoginActivity.class));
		}
		return null;
	}
}
