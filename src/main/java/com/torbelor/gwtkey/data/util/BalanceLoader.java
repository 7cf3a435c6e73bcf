package com.torbelor.gwtkey.data.util;

import android.content.Context;

import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the signed-in account's user info (its points balance) from the server off the main thread,
 * and hands the reply (a ResultBean with UserInfo, null when the server could not be reached) to the
 * listener on the main thread.
 */
public class BalanceLoader {

	/**
	 * @param arg2 调用者传0，未使用
	 */
	public static void load(final Context context, IDataAction listener, int arg2) {
		IDataAction load = new IDataAction() {
			@Override
			public Object actionExecute(Object obj) {
				try {
					String token = DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""), "20140506");
					String gwNumber = DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""), "20140506");
					return NetTransPort.newInstance(context).getUserInfo(token, gwNumber);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
		};
		new CustomRunnable(load, listener).startAction();
	}
}
