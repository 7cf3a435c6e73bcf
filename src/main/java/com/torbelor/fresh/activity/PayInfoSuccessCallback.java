package com.torbelor.fresh.activity;

import android.content.Context;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Off the main thread: the order being paid as the server has it now (whether it is paid).
 */
class PayInfoSuccessCallback implements IDataAction {
	final FmPayActivity activity;

	PayInfoSuccessCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getSkuOrderDetail(account(activity, "token"),
				activity.orderInfo.getOrderNum());
	}

	/** The account's token or GW number as the app keeps it (DES in GwkeyPref), "" when unreadable. */
	static String account(Context context, String key) {
		try {
			return DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", key, ""), "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog("FmPayActivity-" + key + "-" + e.getMessage());
			return "";
		}
	}
}
