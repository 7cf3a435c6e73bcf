package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Off the main thread: asks the server to start the card payment the order string says.
 */
class SkuPayRequestAction implements IDataAction {
	private final SkuPayActivity activity;
	private final String orderString;

	SkuPayRequestAction(SkuPayActivity activity, String orderString) {
		this.activity = activity;
		this.orderString = orderString;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).requestSkuPay(AccountPrefs.getToken(activity), orderString);
	}
}
