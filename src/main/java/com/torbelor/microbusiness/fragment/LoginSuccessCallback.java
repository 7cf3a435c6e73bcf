/*
 * Reads the stored token and gwNumber on each call, decrypts both with the fragment's
 * decryptValue, and returns checkToken's result as the action's value.
 */
package com.torbelor.microbusiness.fragment;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server whether the stored login still holds; LoginFailCallback takes the answer.
 */
class LoginSuccessCallback implements IDataAction {
	private final SkuOrderFragment fragment;

	LoginSuccessCallback(SkuOrderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		// A missing preference is read as "" and still goes through decryptValue.
		String token = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "token", "");
		String gwNumber = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "gwNumber", "");
		// checkToken takes the gwNumber first and the token second, the reverse of the order
		// getSkuOrders uses.
		return NetTransPort.newInstance(fragment.activity).checkToken(fragment.decryptValue(gwNumber),
				fragment.decryptValue(token));
	}
}
