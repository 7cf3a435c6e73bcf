/*
 * Receives the result of the token check that LoginSuccessCallback runs and decides between
 * reloading the orders and opening the login screen.
 */
package com.torbelor.microbusiness.fragment;

import android.content.Intent;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.activity.LoginActivity;

/**
 * With a login that holds the orders load again; otherwise the login screen opens.
 */
class LoginFailCallback implements IDataAction {
	private final SkuOrderFragment fragment;

	LoginFailCallback(SkuOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		// Only result code "1" counts as a valid login; a null result or any other code opens the
		// login screen.
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			// The 0 passed here is ignored, because InitOrdersTask always loads page() = 1.
			new InitOrdersTask(fragment).execute(0);
		} else {
			fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
		}
		return null;
	}
}
