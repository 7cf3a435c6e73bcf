package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on the authentication screen's message: closes it, and the screen too when the account's
 * status could not be had (there is nothing to show then).
 */
class SkuMessageDialogListener implements View.OnClickListener {
	private final SkuAuthenticateActivity activity;
	private final DialogUtils dialog;

	SkuMessageDialogListener(SkuAuthenticateActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		if (activity.result == null || !"1".equals(activity.result.getResultCode())) {
			activity.finish();
		}
	}
}
