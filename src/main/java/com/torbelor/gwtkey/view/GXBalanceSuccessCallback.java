/*
 * Reads the token and the gwNumber from the GwkeyPref preferences, passes each through the pay
 * view's decryptDes and asks NetTransPort for the user info; the ResultBean it returns is this
 * action's result.
 */
package com.torbelor.gwtkey.view;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server for the signed-in account's points balance (off the main thread).
 */
class GXBalanceSuccessCallback implements IDataAction {
	private GWKeyPayView view;

	GXBalanceSuccessCallback(GWKeyPayView view) {
		this.view = view;
	}

	@Override
	public Object actionExecute(Object obj) {
		String token = view.decryptDes(PreferenceUtils.getPrefString(view.context, "GwkeyPref", "token", ""));
		String gwNumber = view.decryptDes(PreferenceUtils.getPrefString(view.context, "GwkeyPref", "gwNumber", ""));
		return NetTransPort.newInstance(view.context).getUserInfo(token, gwNumber);
	}
}
