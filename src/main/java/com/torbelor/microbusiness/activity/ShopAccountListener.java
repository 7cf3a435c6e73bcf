/*
 * Opens the category screen over the store list with a left push animation, handing it the list's
 * whole category menu when there is one.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.view.View;

import com.torbelor.gwtkey.R;

import java.io.Serializable;

/**
 * The title's right button: every category, to pick another one.
 */
class ShopAccountListener implements View.OnClickListener {
	private final SkuShopListActivity activity;

	ShopAccountListener(SkuShopListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SkuClassificationActivity.class);
		// With no menu loaded yet, the extra is left out and the category screen gets no
		// mMenuItems.
		if (activity.allMenuItems != null) {
			// The cast relies on the menu's runtime type being Serializable.
			intent.putExtra("mMenuItems", (Serializable) activity.allMenuItems);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
