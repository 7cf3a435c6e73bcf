package com.torbelor.fresh.fragment;

import android.view.View;

/**
 * Opens the position screen, whose pick comes back to the machines tab.
 */
class StorePositionClickListener implements View.OnClickListener {
	final FmStoreFragment fragment;

	StorePositionClickListener(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openPositionPicker();
	}
}
