package com.torbelor.microbusiness.activity;

import android.view.View;

/**
 * The title's right button clears the search text, which brings the keyword history back.
 */
class ClearAccountListener implements View.OnClickListener {
	private final SkuSearchActivity activity;

	ClearAccountListener(SkuSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleBar.searchInput.setText("");
	}
}
