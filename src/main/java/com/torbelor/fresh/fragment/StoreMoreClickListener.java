package com.torbelor.fresh.fragment;

import android.content.Intent;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.MainMenuItem;
import com.torbelor.microbusiness.activity.SkuShopListActivity;

/**
 * The title's left button: opens the list of all the stores near the position, of every kind.
 */
class StoreMoreClickListener implements View.OnClickListener {
	private final FmStoreFragment fragment;

	StoreMoreClickListener(FmStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.hostActivity, SkuShopListActivity.class);
		intent.putExtra("MenuItem", new MainMenuItem("0", fragment.hostActivity.getString(R.string.store_out)));
		fragment.startActivity(intent);
		fragment.hostActivity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
	}
}
