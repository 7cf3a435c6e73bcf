package com.torbelor.gwtkey.view;

import android.view.View;

/**
 * Told about a tap (a touch released where it started) on an AdvertViewPagerView.
 */
public interface SingleTouchListener {
	void onSingleTouch(View v);
}
