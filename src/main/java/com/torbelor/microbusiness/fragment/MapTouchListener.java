package com.torbelor.microbusiness.fragment;

import android.view.MotionEvent;

import com.baidu.mapapi.map.BaiduMap;

/**
 * While a finger is on the store's map, the page around it does not scroll, so the finger moves the
 * map.
 */
class MapTouchListener implements BaiduMap.OnMapTouchListener {
	private final SkuStoreDetailsStoreInfoFragment fragment;

	MapTouchListener(SkuStoreDetailsStoreInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTouch(MotionEvent event) {
		int action = event.getAction();
		fragment.scrollView.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
				&& action != MotionEvent.ACTION_CANCEL);
	}
}
