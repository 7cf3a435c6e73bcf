package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Off the main thread: the order (by its trade number) as the server has it, paid or not.
 */
class SkuPayVerifyAction implements IDataAction {
	private final SkuPayActivity activity;
	private final String outTradeNo;

	SkuPayVerifyAction(SkuPayActivity activity, String outTradeNo) {
		this.activity = activity;
		this.outTradeNo = outTradeNo;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getSkuOrderDetail(AccountPrefs.getToken(activity), outTradeNo);
	}
}
