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
		AdvertPageHandler.next(view.viewPager);
	}
}
