package com.torbelor.fresh.fragment;

import android.view.View;

/**
 * The title's search button: the first tap puts the keyword field in the title's place; the next
 * takes its text as the keyword (empty: all machines), brings the title back and loads the
 * machines again from the first page.
 */
class StoreAccountClickListener implements View.OnClickListener {
	private final FmStoreFragment fragment;

	StoreAccountClickListener(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.titleBar.editText.getVisibility() != View.VISIBLE) {
			fragment.titleBar.setVisibleUi(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
			fragment.titleBar.setVisibleEtInfo(View.VISIBLE, 16, fragment.keyword);
			return;
		}
		fragment.keyword = fragment.titleBar.editText.getText().toString().trim();
		fragment.titleBar.setVisibleEtInfo(View.GONE, 16, fragment.keyword);
		fragment.titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
		fragment.refreshStores();
	}
}
