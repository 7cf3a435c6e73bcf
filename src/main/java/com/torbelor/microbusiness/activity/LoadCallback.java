package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Asks the server for page pageIndex of the rebates; LoadErrorCallback takes the reply.
 */
class LoadCallback implements IDataAction {
	private final SkuReturnPointActivity activity;

	LoadCallback(SkuReturnPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getRebates(AccountPrefs.getToken(activity.context),
				AccountPrefs.getAccount(activity.context), String.valueOf(activity.pageIndex));
	}
}
