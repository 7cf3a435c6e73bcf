/*
 * Empties the place search field by setting its text to an empty string; the tapped view is not
 * used.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * Clears the place search's text.
 */
class ClearClickListener implements View.OnClickListener {
	private final SkuPositionActivity activity;

	ClearClickListener(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
	}
}
