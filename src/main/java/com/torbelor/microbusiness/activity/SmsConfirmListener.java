package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * "Type it in" on that question: the code is sent, to be typed from the text message.
 */
class SmsConfirmListener implements View.OnClickListener {
	private final SkuAuthenticateActivity activity;
	private final DialogUtils dialog;

	SmsConfirmListener(SkuAuthenticateActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		activity.codeSent = true;
		activity.sendCodeButton.setEnabled(false);
		activity.startSendCode();
	}
}
