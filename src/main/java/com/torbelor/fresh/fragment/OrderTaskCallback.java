/*
 * Reads the stored token and GW number, decrypts them and asks the server to check them, returning
 * the ResultBean that OrderTaskFailCallback turns into a reload or the login screen.
 */
package com.torbelor.fresh.fragment;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server whether the stored login still holds; OrderTaskFailCallback takes the answer.
 */
class OrderTaskCallback implements IDataAction {
	private final FmOrderFragment fragment;

	OrderTaskCallback(FmOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		String token = PreferenceUtils.getPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "token", "");
		String gwNumber = PreferenceUtils.getPrefString(fragment.hostActivity, PreferenceConst.PRE_NAME, "gwNumber", "");
		// checkToken takes the GW number first and the token second, the reverse of the
		// getUserInfo call in MineTaskCallback.
		return NetTransPort.newInstance(fragment.hostActivity).checkToken(fragment.decryptText(gwNumber),
				fragment.decryptText(token));
	}
}
