package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Off the main thread: the signed-in account as the server has it (its points balance).
 */
class SkuPayLoadBalanceAction implements IDataAction {
	final SkuPayActivity activity;

	SkuPayLoadBalanceAction(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity).getUserInfo(AccountPrefs.getToken(activity), AccountPrefs.getAccount(activity));
	}
}
