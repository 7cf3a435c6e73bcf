package com.torbelor.fresh.activity;

/**
 * Off the main thread: the order as the server has it, once a payment's result was seen.
 */
class PayStatusSuccessCallback extends PayInfoSuccessCallback {

	PayStatusSuccessCallback(FmPayActivity activity) {
		super(activity);
	}
}
