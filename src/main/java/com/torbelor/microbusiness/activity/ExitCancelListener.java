package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * "Cancel" on the store page's question: the user stays.
 */
class ExitCancelListener implements View.OnClickListener {
	private final DialogUtils dialog;

	ExitCancelListener(SkuStoreDetailsActivity activity, DialogUtils dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
	}
}
