package com.torbelor.microbusiness.view;

import android.os.Handler;
import android.os.Message;

/**
 * Turns the goods pictures to the next one, after the last back to the first.
 */
class GoodsAdvertPageHandler extends Handler {
	private final SkuGoodsAdvertView view;

	GoodsAdvertPageHandler(SkuGoodsAdvertView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		int count = view.viewPager.getAdapter() == null ? 0 : view.viewPager.getAdapter().getCount();
		if (count > 0) {
			view.viewPager.setCurrentItem((view.viewPager.getCurrentItem() + 1) % count);
		}
	}
}
