/*
 * Submits the phone top-up order and reports its result. submit decrypts the stored account, sends
 * the number in the phone field with the amount, symbol, password and this pay type, and turns any
 * exception into null. onResult shows the outcome; on success it unticks points and asks for the
 * balance again.
 */
package com.torbelor.gwtkey.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.RequestBuilder;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.OrderTask;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * The top-up order of the number in the field, paid the given way (type "1": points). Shows the
 * server's answer; after a top-up the pay panel starts over with the new balance.
 */
class PayCallback implements OrderTask.OrderListener {
	private PhoneRechargeActivity activity;
	private String type;

	PayCallback(PhoneRechargeActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public ResultBean submit(String symbol, String amount, String payPwd) {
		try {
			// Decryption, a missing token in buildRequest and a failing request all end in the
			// catch, which onResult then reports as a network error.
			String gwNumber = DesUtil.decryptDES(PreferenceUtils.getPrefString(activity, "GwkeyPref", "gwNumber", ""), "20140506");
			return NetTransPort.newInstance(activity).phoneRecharge(RequestBuilder.buildRequest(activity), gwNumber,
					payPwd, activity.phone, amount, symbol, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onResult(ResultBean result) {
		if (result == null) {
			ToastDialog.show(activity, activity.getString(R.string.toast_login_network_err), Toast.LENGTH_LONG);
			return;
		}
		// The server's reason is shown on both success and refusal.
		ToastDialog.show(activity, result.getReason(), Toast.LENGTH_LONG);
		// Only result code "1" resets the points choice and reloads the balance.
		if (TextUtils.equals("1", result.getResultCode())) {
			activity.payView.setCheckPoints(false);
			activity.payView.getGXBalance();
		}
	}
}
