package com.torbelor.microbusiness.view;

import android.support.v4.view.ViewPager;

/**
 * The dot of the goods picture shown is orange, the others grey.
 */
class GoodsAdvertPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final SkuGoodsAdvertView view;

	GoodsAdvertPageChangeListener(SkuGoodsAdvertView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		view.position = position;
		AdvertPageChangeListener.select(view.indicators, position);
	}
}
