package com.torbelor.gwtkey.activity;

/**
 * The title bar's back closes the services screen.
 */
class MenuBackClickListener extends BackClickListener {

	MenuBackClickListener(GwServicesActivity activity) {
		super(activity);
	}
}
