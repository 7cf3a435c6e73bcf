package com.torbelor.gwtkey.view;

/**
 * Shows the points the shop takes, as the wallet's points balance.
 */
class SkuBalanceFailureCallback extends GXBalanceFailureCallback {

	SkuBalanceFailureCallback(GWKeyPayView view) {
		super(view);
	}
}
