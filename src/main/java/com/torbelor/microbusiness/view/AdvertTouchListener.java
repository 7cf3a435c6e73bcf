package com.torbelor.microbusiness.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * The adverts stop turning while a finger is on them.
 */
class AdvertTouchListener implements View.OnTouchListener {
	private final SkuAdvertView view;

	AdvertTouchListener(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.autoPlay = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
		return false;
	}
}
