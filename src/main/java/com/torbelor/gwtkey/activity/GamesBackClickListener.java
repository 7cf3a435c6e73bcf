package com.torbelor.gwtkey.activity;

/**
 * The title bar's back closes the game centre.
 */
class GamesBackClickListener extends BackClickListener {

	GamesBackClickListener(GamesActivity activity) {
		super(activity);
	}
}
