package com.torbelor.fresh.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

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
		return NetTransPort.newInstance(activity).getSkuOrderDetail(AccountPrefs.getToken(activity),
				activity.orderInfo.getOrderNum());
	}
}
