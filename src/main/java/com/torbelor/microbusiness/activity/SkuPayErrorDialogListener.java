package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on an error: the dialog closes and the order stays to be paid.
 */
class SkuPayErrorDialogListener implements View.OnClickListener {
	private final DialogUtils dialog;

	SkuPayErrorDialogListener(SkuPayActivity activity, DialogUtils dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
	}
}
