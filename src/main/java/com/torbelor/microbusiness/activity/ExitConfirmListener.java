package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * "Leave" on the store page's question: the page closes, and its cart with it.
 */
class ExitConfirmListener implements View.OnClickListener {
	private final SkuStoreDetailsActivity activity;
	private final DialogUtils dialog;

	ExitConfirmListener(SkuStoreDetailsActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		activity.finish();
	}
}
