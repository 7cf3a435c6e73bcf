package com.torbelor.microbusiness.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches places as the text changes (a text searched last is not searched again), and enables
 * the clear button while there is text.
 */
class SearchTextWatcher implements TextWatcher {
	private final SkuPositionActivity activity;

	SearchTextWatcher(SkuPositionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.updateClearButton();
		String keyword = s.toString().trim();
		if (!keyword.equals(activity.lastKeyword)) {
			SearchClickListener.search(activity, keyword);
		}
	}
}
