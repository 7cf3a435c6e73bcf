package com.torbelor.fresh.activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.OrderTask;

/**
 * Pays the order with points (the pay type given), with the pay password OrderTask asked for; the
 * order's state is then checked with the server.
 */
class PointsPayCallback implements OrderTask.OrderListener {
	private final FmPayActivity activity;
	private final String payType;

	PointsPayCallback(FmPayActivity activity, String payType) {
		this.activity = activity;
		this.payType = payType;
	}

	@Override
	public ResultBean submit(String symbol, String amount, String payPwd) {
		return NetTransPort.newInstance(activity).paySkuOrder(AccountPrefs.getToken(activity),
				AccountPrefs.getAccount(activity), payPwd, activity.orderInfo.getOrderNum(), amount,
				symbol, payType);
	}

	@Override
	public void onResult(ResultBean result) {
		activity.queryPayResult(result);
	}
}
