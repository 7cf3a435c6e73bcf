/*
 * Reads the stored token and gwNumber preferences, decrypts each with DesUtil, and asks
 * NetTransPort for the addresses on a background thread. Back on the main thread, the result is
 * appended to the activity's list and the adapter redraws.
 */
package com.torbelor.fresh.activity;

import android.os.AsyncTask;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.microbusiness.util.ServerReply;

import java.util.LinkedList;

/**
 * Loads the signed-in user's delivery addresses into the list; without them the server's reason, or
 * a network error.
 */
class ShippingAddressTask extends AsyncTask<Void, Void, ResultBean> {
	private final FmShippingAddressActivity activity;

	ShippingAddressTask(FmShippingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ResultBean doInBackground(Void... params) {
		try {
			String token = DesUtil.decryptDES(PreferenceUtils.getPrefString(activity, PreferenceConst.PRE_NAME, "token", ""), "20140506");
			String gwNumber = DesUtil.decryptDES(PreferenceUtils.getPrefString(activity, PreferenceConst.PRE_NAME, "gwNumber", ""), "20140506");
			return NetTransPort.newInstance(activity).getAddresses(token, gwNumber);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResultBean resultBean) {
		if (!activity.isFinishing() && ServerReply.isOk(activity, resultBean)) {
			// Appends to whatever the list already holds rather than replacing it.
			activity.addresses.addAll((LinkedList) resultBean.getResultData());
			activity.adapter.notifyDataSetChanged();
		}
	}
}
