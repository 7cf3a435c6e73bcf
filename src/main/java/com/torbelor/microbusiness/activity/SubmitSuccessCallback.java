package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Sends the form (name, ID number, bank, card, the phone the code went to, the code);
 * SubmitFailureCallback takes the reply.
 */
class SubmitSuccessCallback implements IDataAction {
	private final SkuAuthenticateActivity activity;

	SubmitSuccessCallback(SkuAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		return NetTransPort.newInstance(activity.context).submitAuth(AccountPrefs.getToken(activity.context),
				activity.realName, activity.idNumber, activity.bankName, activity.bankCardNumber,
				activity.phone, activity.verifyCode);
	}
}
