package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Asks the server to send the code to the phone given for the bank card; AuthenticateHandler
 * takes the reply.
 */
class SendCodeRunnable implements Runnable {
	private final SkuAuthenticateActivity activity;

	SendCodeRunnable(SkuAuthenticateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Object resultBean = NetTransPort.newInstance(activity.context).sendAuthCode(
				AccountPrefs.getToken(activity.context), activity.phone);
		activity.handler.obtainMessage(1, resultBean).sendToTarget();
	}
}
