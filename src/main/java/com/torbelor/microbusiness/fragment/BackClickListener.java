package com.torbelor.microbusiness.fragment;

import android.view.View;

/**
 * The title's back button: leaves the shop.
 */
class BackClickListener implements View.OnClickListener {
	private final SkuStoreFragment fragment;

	BackClickListener(SkuStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.activity.finish();
	}
}
