package com.torbelor.microbusiness.activity;

/**
 * The order being paid, as the server has it: its result page, paid or not.
 */
class SkuPayResultQueryCallback extends SkuPayVerifyCallback {

	SkuPayResultQueryCallback(SkuPayActivity activity) {
		super(activity);
	}
}
