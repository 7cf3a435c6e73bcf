package com.torbelor.microbusiness.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * The goods pictures stop turning while a finger is on them.
 */
class GoodsAdvertTouchListener implements View.OnTouchListener {
	private final SkuGoodsAdvertView view;

	GoodsAdvertTouchListener(SkuGoodsAdvertView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.autoPlay = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
		return false;
	}
}
