/*
 * Adds nothing to SkuBackListener; it only ties the constructor to AddressModifyActivity.
 */
package com.torbelor.microbusiness.activity;

/**
 * AddressModifyActivity's back button.
 */
class AddressModifyBackListener extends SkuBackListener {

	AddressModifyBackListener(AddressModifyActivity activity) {
		super(activity);
	}
}
