package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on what the card channel answered: checks with the server whether the order is paid now.
 */
class SkuPayResultDialogListener implements View.OnClickListener {
	private final SkuPayActivity activity;
	private final DialogUtils dialog;

	SkuPayResultDialogListener(SkuPayActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		activity.queryOrderStatus();
	}
}
