/*
 * Finishes the whole host activity on a tap, not only this fragment, which leaves the shop screen.
 */
package com.torbelor.fresh.fragment;

import android.view.View;

/**
 * Leaves the fresh machines' shop.
 */
class StoreBackClickListener implements View.OnClickListener {
	private final FmStoreFragment fragment;

	StoreBackClickListener(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hostActivity.finish();
	}
}
