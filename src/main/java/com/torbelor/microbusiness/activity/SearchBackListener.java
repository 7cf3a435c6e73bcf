/*
 * A click finishes the store search screen; nothing is saved or passed back to the screen beneath
 * it.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The search's back button.
 */
class SearchBackListener implements View.OnClickListener {
	private final SkuSearchActivity activity;

	SearchBackListener(SkuSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
