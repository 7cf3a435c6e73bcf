package com.torbelor.gwtkey.activity;

/**
 * Ticking the card works as ticking points: the amount is split anew.
 */
class CardCheckedListener extends PointsCheckedListener {

	CardCheckedListener(PhoneRechargeActivity activity) {
		super(activity);
	}
}
