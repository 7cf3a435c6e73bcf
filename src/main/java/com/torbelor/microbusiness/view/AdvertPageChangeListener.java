/*
 * On each page change, records the position in the view and repaints its indicator dots. The
 * static select is reused by the goods picture listener.
 */
package com.torbelor.microbusiness.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.torbelor.gwtkey.R;

/**
 * The dot of the advert shown is orange, the others grey.
 */
class AdvertPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final SkuAdvertView view;

	AdvertPageChangeListener(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public void onPageSelected(int position) {
		view.position = position;
		select(view.indicators, position);
	}

	/**
	 * Expects one dot per page; a position past the array leaves every dot grey.
	 */
	static void select(ImageView[] indicators, int position) {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setBackgroundResource(i == position ? R.drawable.indicator_orange : R.drawable.indicator_gray);
		}
	}
}
