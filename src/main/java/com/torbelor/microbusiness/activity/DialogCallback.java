package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on a shop screen's message (the rebates' one): closes the message; the screen stays.
 */
class DialogCallback implements View.OnClickListener {
	private final DialogUtils dialog;

	DialogCallback(Activity activity, DialogUtils dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
	}
}
