/*
 * Inherits SkuBackListener's click, so back simply finishes the official points screen.
 */
package com.torbelor.microbusiness.activity;

/**
 * SkuOfficialPointsActivity's back button.
 */
class PointsBackClickListener extends SkuBackListener {

	PointsBackClickListener(SkuOfficialPointsActivity activity) {
		super(activity);
	}
}
