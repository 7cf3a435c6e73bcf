/*
 * Closes the given DialogUtils dialog through disMissDialog when its view is clicked.
 */
package com.torbelor.fresh.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on a message: closes it.
 */
class DialogCancelCallback implements View.OnClickListener {
	final FmPayActivity activity;
	final DialogUtils dialog;

	DialogCancelCallback(FmPayActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
	}
}
