/*
 * ViewPager that reports a view whose class name is exactly com.baidu.mapapi.map.TextureMapView as
 * scrollable, so drags over that map move the map instead of turning pages.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerForMap extends ViewPager {

	public ViewPagerForMap(Context context) {
		super(context);
	}

	public ViewPagerForMap(Context context, AttributeSet atr) {
		super(context, atr);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v.getClass().getName().equals("com.baidu.mapapi.map.TextureMapView")) {
			return true;
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}
}
