package com.torbelor.fresh.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on a payment's result: checks with the server whether the order is paid now (a paid one goes
 * on to the orders).
 */
class ResultDialogCallback extends DialogCancelCallback {

	ResultDialogCallback(FmPayActivity activity, DialogUtils dialog) {
		super(activity, dialog);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		activity.refreshOrderStatus();
	}
}
