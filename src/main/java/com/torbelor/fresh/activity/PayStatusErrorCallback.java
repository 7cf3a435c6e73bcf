package com.torbelor.fresh.activity;

/**
 * A paid order leaves the pay page for the orders; an unpaid one stays, to be paid again.
 */
class PayStatusErrorCallback extends PayInfoErrorCallback {

	PayStatusErrorCallback(FmPayActivity activity) {
		super(activity);
	}

	@Override
	void done(boolean paid) {
		if (paid) {
			activity.returnToPrevious();
		}
	}
}
