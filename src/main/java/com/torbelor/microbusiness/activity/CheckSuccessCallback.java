/*
 * Reads the saved token and account through the activity's context and sends both in one status
 * request; the reply is simply returned, and nothing is stored here.
 */
package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Asks the server whether the account is authenticated; CheckFailureCallback takes the reply.
 */
class CheckSuccessCallback implements IDataAction {
	private final SkuAuthenticateActivity activity;

	CheckSuccessCallback(SkuAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		// The token goes first, then the account; the argument obj is not used.
		return NetTransPort.newInstance(activity.context).getAuthInfo(AccountPrefs.getToken(activity.context),
				AccountPrefs.getAccount(activity.context));
	}
}
