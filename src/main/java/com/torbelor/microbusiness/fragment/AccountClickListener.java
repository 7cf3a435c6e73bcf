/*
 * Holds one SkuStoreFragment and starts the search through that fragment, then applies the
 * push-left animation through the fragment's activity.
 */
package com.torbelor.microbusiness.fragment;

import android.content.Intent;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.activity.SkuSearchActivity;

/**
 * The title's right button: opens the store search.
 */
class AccountClickListener implements View.OnClickListener {
	private final SkuStoreFragment fragment;

	AccountClickListener(SkuStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The fragment's activity field is read at click time, so it must already be set by then.
		fragment.startActivity(new Intent(fragment.activity, SkuSearchActivity.class));
		fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
