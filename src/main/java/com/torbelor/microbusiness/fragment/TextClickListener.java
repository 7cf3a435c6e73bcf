package com.torbelor.microbusiness.fragment;

import android.content.Intent;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.activity.SkuPositionActivity;

/**
 * The title (the current address): opens the position screen, whose pick comes back to the store
 * tab.
 */
class TextClickListener implements View.OnClickListener {
	private final SkuStoreFragment fragment;

	TextClickListener(SkuStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.activity, SkuPositionActivity.class), 1);
		fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
