package com.torbelor.microbusiness.fragment;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server for the signed-in user's data (name, phone, balance, ratio, points, avatar).
 */
class UserDataCallback implements IDataAction {
	private final SkuMineFragment fragment;

	UserDataCallback(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		String token = fragment.decryptValue(PreferenceUtils.getPrefString(fragment.activity, "GwkeyPref", "token", ""));
		String gwNumber = fragment.decryptValue(PreferenceUtils.getPrefString(fragment.activity, "GwkeyPref", "gwNumber", ""));
		return NetTransPort.newInstance(fragment.activity).getUserInfo(token, gwNumber);
	}
}
