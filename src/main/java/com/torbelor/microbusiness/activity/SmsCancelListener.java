package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * Cancel on the question whether to type the code by hand (the app may not read text messages):
 * no code is sent.
 */
class SmsCancelListener extends DialogCallback {

	SmsCancelListener(SkuAuthenticateActivity activity, DialogUtils dialog) {
		super(activity, dialog);
	}
}
