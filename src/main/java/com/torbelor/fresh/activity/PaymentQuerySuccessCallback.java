package com.torbelor.fresh.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Off the main thread: the ways the server lets the order be paid by card; PayErrorCallback keeps
 * them.
 */
class PaymentQuerySuccessCallback implements IDataAction {
	private final FmPayActivity activity;

	PaymentQuerySuccessCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getSkuPayments(AccountPrefs.getToken(activity));
	}
}
