/*
 * A view pager that sets its height to that of its tallest page and reports short taps to a
 * single-touch listener. On touch down it records the point. When it holds more than one page, it
 * also stops the parent from intercepting, so swipes stay with the pager. A release within 5
 * pixels of the down point counts as a tap: the tap is forwarded to the listener and consumed
 * instead of going to the pager.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AdvertViewPagerView extends ViewPager {

	PointF downPoint = new PointF();
	SingleTouchListener touchListener;

	public AdvertViewPagerView(Context context) {
		super(context);
	}

	public AdvertViewPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with an unspecified height so it reports its natural height. The
		// largest becomes an exact height spec: pages of 120 and 180 px give 180. With no children
		// the height is 0.
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height)
				height = h;
		}
		int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (getChildCount() > 1) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Straight-line distance from the down point: moving 3 px right and 3 px down gives
			// about 4.24, which is under 5 and so counts as a tap.
			if (PointF.length(event.getX() - downPoint.x, event.getY()
					- downPoint.y) < 5.0f) {
				notifySingleTap(this);
				// Returning here skips super.onTouchEvent, so the pager never sees the up event of
				// a tap.
				return true;
			}
			break;

		}
		ret = super.onTouchEvent(event);
		return ret;
	}

	public void notifySingleTap(View v) {
		if (touchListener != null) {
			touchListener.onSingleTouch(v);

		}
	}

	public void setOnSingleTouchListener(SingleTouchListener l) {
		this.touchListener = l;
	}

}
