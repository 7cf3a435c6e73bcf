/*
 * Adds nothing to SkuBackListener; it only ties the constructor to AddressManageActivty.
 */
package com.torbelor.microbusiness.activity;

/**
 * AddressManageActivty's back button.
 */
class AddressBackClickListener extends SkuBackListener {

	AddressBackClickListener(AddressManageActivty activity) {
		super(activity);
	}
}
