package com.torbelor.fresh.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.PayOrderFormatter;

/**
 * Off the main thread: asks the server for the card payment of the order by the way given
 * (UnionPay's trade number, WeChat's pay parameters).
 */
class PaymentRequestCallback implements IDataAction {
	private final FmPayActivity activity;
	private final String paymentID;

	PaymentRequestCallback(FmPayActivity activity, String paymentID) {
		this.activity = activity;
		this.paymentID = paymentID;
	}

	@Override
	public Object actionExecute(Object obj) {
		String orderNum = activity.orderInfo.getOrderNum();
		String orderString = PayOrderFormatter.format(orderNum, "", activity.orderInfo.getStore_name(),
				activity.orderInfo.getAmount(), paymentID, orderNum);
		return NetTransPort.newInstance(activity).requestSkuPay(AccountPrefs.getToken(activity),
				orderString);
	}
}
