/*
 * Reads the stored token and GW number, decrypts them through the fragment and asks the server for
 * the user's details, returning the ResultBean that MineTaskFailCallback shows.
 */
package com.torbelor.fresh.fragment;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the signed-in user's details; MineTaskFailCallback shows the name, balance and ratio.
 */
class MineTaskCallback implements IDataAction {
	private final FmMineFragment fragment;

	MineTaskCallback(FmMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Object actionExecute(Object obj) {
		return load(fragment);
	}

	/**
	 * Static so that MineUserRunnable can make the same call on its own thread and post the result
	 * to mineHandler; the request blocks, so keep it off the main thread.
	 */
	static ResultBean load(FmMineFragment fragment) {
		String token = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "token", "");
		String gwNumber = PreferenceUtils.getPrefString(fragment.activity, PreferenceConst.PRE_NAME, "gwNumber", "");
		return NetTransPort.newInstance(fragment.activity).getUserInfo(fragment.decryptText(token),
				fragment.decryptText(gwNumber));
	}
}
