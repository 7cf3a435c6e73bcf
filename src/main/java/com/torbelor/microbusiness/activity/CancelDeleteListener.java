package com.torbelor.microbusiness.activity;

import com.torbelor.gwtkey.uitl.DialogUtils;

/**
 * Cancel on "delete this address?": the address stays.
 */
class CancelDeleteListener extends DialogCallback {

	CancelDeleteListener(AddressModifyActivity activity, DialogUtils dialog) {
		super(activity, dialog);
	}
}
