/*
 * Only afterTextChanged acts: every edit passes the trimmed text to AccountClickListener.search,
 * so a search runs on each change, including one that empties the box.
 */
package com.torbelor.fresh.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches places as the title's text changes.
 */
class SearchTextWatcher implements TextWatcher {
	private final FmPositionActivity activity;

	SearchTextWatcher(FmPositionActivity activity) {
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
		AccountClickListener.search(activity, s.toString().trim());
	}
}
