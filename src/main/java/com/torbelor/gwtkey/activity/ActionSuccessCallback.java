/*
 * Decrypts the stored GW number and fetches the top-up amounts for it, returning the ResultBean
 * that ActionFailCallback shows on the main thread.
 */
package com.torbelor.gwtkey.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.RequestBuilder;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Asks the server for the top-up amounts (off the main thread).
 */
class ActionSuccessCallback implements IDataAction {
	private PhoneRechargeActivity activity;

	ActionSuccessCallback(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		try {
			String gwNumber = DesUtil.decryptDES(PreferenceUtils.getPrefString(activity, "GwkeyPref", "gwNumber", ""), "20140506");
			return NetTransPort.newInstance(activity).getRechargeAmounts(RequestBuilder.buildRequest(activity), gwNumber);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
