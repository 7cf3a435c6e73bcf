/*
 * Closes the confirmation dialog, then starts DeleteAddressTask with the saved token and the id of
 * the address being edited.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * OK on "delete this address?": the address is deleted on the server.
 */
class ConfirmDeleteListener implements View.OnClickListener {
	private final AddressModifyActivity activity;
	private final DialogUtils dialog;

	ConfirmDeleteListener(AddressModifyActivity activity, DialogUtils dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is gone before the network call begins.
		dialog.disMissDialog();
		// The order matters: DeleteAddressTask reads params[0] as the token and params[1] as the
		// address id.
		new DeleteAddressTask(activity).execute(AccountPrefs.getToken(activity.context), activity.addressInfo.getId());
	}
}
