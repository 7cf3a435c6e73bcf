/*
 * Reads the saved token and number from the shop's preferences, passes each through the fragment's
 * decryptValue, and asks the server for the user's details. The static load is shared with
 * UserDataRunnable, so both paths send the same request.
 */
package com.torbelor.microbusiness.fragment;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the signed-in user's details; OrderCountCallback shows the points balance and ratio.
 */
class UserDataCallback implements IDataAction {
	private final SkuMineFragment fragment;

	UserDataCallback(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		return load(fragment);
	}

	/**
	 * Returns the server's reply directly, so callers run it off the main thread, as
	 * UserDataRunnable does.
	 */
	static ResultBean load(SkuMineFragment fragment) {
		String token = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "token", "");
		String gwNumber = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "gwNumber", "");
		return NetTransPort.newInstance(fragment.activity).getUserInfo(fragment.decryptValue(token),
				fragment.decryptValue(gwNumber));
	}
}
