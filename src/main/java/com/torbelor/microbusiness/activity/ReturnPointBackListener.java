/*
 * Inherits SkuBackListener's click, so back simply finishes the rebate screen.
 */
package com.torbelor.microbusiness.activity;

/**
 * SkuReturnPointActivity's back button.
 */
class ReturnPointBackListener extends SkuBackListener {

	ReturnPointBackListener(SkuReturnPointActivity activity) {
		super(activity);
	}
}
