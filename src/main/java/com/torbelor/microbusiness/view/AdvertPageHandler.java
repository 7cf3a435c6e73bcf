package com.torbelor.microbusiness.view;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * Turns the adverts to the next one, after the last back to the first.
 */
class AdvertPageHandler extends Handler {
	private final SkuAdvertView view;

	AdvertPageHandler(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		next(view.viewPager);
	}

	static void next(ViewPager pager) {
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count > 0) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
		}
	}
}
