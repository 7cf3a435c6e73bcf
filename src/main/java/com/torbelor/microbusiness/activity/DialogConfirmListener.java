package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on the official points screen's message: the packages could not be had, so the screen
 * closes with it.
 */
class DialogConfirmListener implements View.OnClickListener {
	private final SkuOfficialPointsActivity activity;
	private final DialogUtils dialog;

	DialogConfirmListener(SkuOfficialPointsActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		activity.finish();
	}
}
