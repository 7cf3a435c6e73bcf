package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on the pay result: paid, back to the shop's mine tab; otherwise the exchange page stays.
 */
class PayResultDialogListener implements View.OnClickListener {
	private final SkuExchangePointsActivity activity;
	private final DialogUtils dialog;
	private final String result;

	PayResultDialogListener(SkuExchangePointsActivity activity, DialogUtils dialog, String result) {
		this.activity = activity;
		this.dialog = dialog;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		dialog.disMissDialog();
		if ("success".equalsIgnoreCase(result)) {
			activity.returnToSkuList();
		}
	}
}
