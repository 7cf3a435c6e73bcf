/*
 * Lets OrderTask drive a points payment: OrderTask supplies the symbol, amount and pay password to
 * submit, which sends the request, and then hands its reply to onResult.
 */
package com.torbelor.microbusiness.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.OrderTask;

/**
 * Pays the order with points (pay type "1"), with the pay password OrderTask asked for.
 */
class SkuPayPointsListener implements OrderTask.OrderListener {
	private final SkuPayActivity activity;
	private final String payType;

	SkuPayPointsListener(SkuPayActivity activity, String payType) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public ResultBean submit(String symbol, String amount, String payPwd) {
		// The order number comes from the activity's orderInfo, so that must be set before submit
		// runs; payType is sent exactly as given.
		return NetTransPort.newInstance(activity).paySkuOrder(AccountPrefs.getToken(activity),
				AccountPrefs.getAccount(activity), payPwd, activity.orderInfo.getOrderNum(), amount,
				symbol, payType);
	}

	@Override
	public void onResult(ResultBean result) {
		// Every reply goes to the activity as is; handleSubmitResult decides what it means.
		activity.handleSubmitResult(result);
	}
}
