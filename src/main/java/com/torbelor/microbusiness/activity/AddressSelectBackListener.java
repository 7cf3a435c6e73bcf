/*
 * Adds nothing to SkuBackListener; it only ties the constructor to AddressSelectActivity.
 */
package com.torbelor.microbusiness.activity;

/**
 * AddressSelectActivity's back button.
 */
class AddressSelectBackListener extends SkuBackListener {

	AddressSelectBackListener(AddressSelectActivity activity) {
		super(activity);
	}
}
