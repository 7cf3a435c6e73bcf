package com.torbelor.microbusiness.activity;

import android.content.Context;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Off the main thread: the signed-in account as the server has it (its points balance).
 */
class SkuPayLoadBalanceAction implements IDataAction {
	final SkuPayActivity activity;

	SkuPayLoadBalanceAction(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getUserInfo(account(activity, "token"), account(activity, "gwNumber"));
	}

	/** The account's token or GW number as the app keeps it (DES in GwkeyPref), "" when unreadable. */
	static String account(Context context, String key) {
		try {
			return DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", key, ""), "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog("SkuPayActivity-" + key + "-" + e.getMessage());
			return "";
		}
	}
}
