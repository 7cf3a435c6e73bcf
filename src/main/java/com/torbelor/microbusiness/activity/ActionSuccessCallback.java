package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Asks the server for the official points packages; ActionFailureCallback takes the reply.
 */
class ActionSuccessCallback implements IDataAction {
	private final SkuOfficialPointsActivity activity;

	ActionSuccessCallback(SkuOfficialPointsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).getPointsPackages(AccountPrefs.getToken(activity.context));
	}
}
