package com.torbelor.gwtkey.view;

/**
 * Asks for the points the shop takes: the wallet's points balance.
 */
class SkuBalanceSuccessCallback extends GXBalanceSuccessCallback {

	SkuBalanceSuccessCallback(GWKeyPayView view) {
		super(view);
	}
}
