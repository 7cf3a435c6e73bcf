/*
 * Adds load-more paging to a pull-to-refresh layout whose first child is a ListView. On the first
 * layout that finds that child, the view becomes the list's scroll listener and adds a hidden,
 * non-selectable footer. dispatchTouchEvent records the raw Y of down and move events, and on
 * finger-up or any scroll callback canLoadMore checks them with the list position and flags before
 * triggerLoad calls the listener. Callers must call setLoading(false) when a load ends, or no
 * later load can start.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SwipeRefreshLayoutView extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	private LoadListener loadListener;
	private View footerView;
	private ListView listView;
	private int touchSlop;
	private int touchDownY, touchMoveY = -1;

	private boolean loading = false;
	private boolean moreData = true;
	private boolean showFooter = true;

	public SwipeRefreshLayoutView(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		footerView = LayoutInflater.from(context).inflate(R.layout.footview, null, false);
	}

	private boolean canLoadMore(boolean hasMore) {
		// All four conditions must hold; isAtBottom fails while no ListView has been found, so a
		// layout without a ListView child never loads.
		return isAtBottom() && !loading && isScrolledEnough() && hasMore;
	}

	private void findListView() {
		// Only the first child is checked; if it is not a ListView, listView stays null and
		// onLayout repeats this search on later layouts.
		if (getChildCount() > 0) {
			View view = getChildAt(0);
			if (view instanceof ListView) {
				this.listView = (ListView) view;
				this.listView.setOnScrollListener(this);
				this.listView.setFooterDividersEnabled(false);
				addFooter();
			}
		}
	}

	private void addFooter() {
		if (listView != null) {
			listView.addFooterView(footerView, null, false);
		}
		footerView.setVisibility(View.GONE);
	}

	private boolean isAtBottom() {
		// With a footer added, getAdapter returns the footer-wrapping adapter, so its count
		// includes the footer: with 20 data rows the count is 21 and the last visible position
		// must be 20.
		return listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
	}

	private boolean isScrolledEnough() {
		// Positive when the finger moved up: a down at 800 and a last move at 760 give 40, which
		// passes with a slop of 24.
		return touchDownY - touchMoveY >= touchSlop;
	}

	private void triggerLoad() {
		if (loadListener != null) {
			// loading is set before onLoad runs so scroll events during the load fail canLoadMore.
			setLoading(true);
			loadListener.onLoad();
		}
	}

	/**
	 * 通过反射调用SwipeRefreshLayout的setRefreshing(boolean, boolean)
	 * @param swipeRefreshLayout
	 * @param refreshing
	 * @param animate
	 */
	public static void setRefreshing(SwipeRefreshLayout swipeRefreshLayout, boolean refreshing, boolean animate) {
		Class swipeRefreshClass = SwipeRefreshLayout.class;
		if (swipeRefreshClass != null) {
			try {
				// Looks up the two-boolean setRefreshing declared on SwipeRefreshLayout itself and
				// opens its access; any reflection failure is printed and swallowed, so the call
				// then does nothing.
				Method method = swipeRefreshClass.getDeclaredMethod("setRefreshing", Boolean.TYPE, Boolean.TYPE);
				method.setAccessible(true);
				method.invoke(swipeRefreshLayout, refreshing, animate);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

		}
	}

	public boolean hasMoreData() {
		return moreData;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = (int) ev.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			if (canLoadMore(moreData)) {
				triggerLoad();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			touchMoveY = (int) ev.getRawY();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (listView == null)
			findListView();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (canLoadMore(moreData)) {
			triggerLoad();

			if (footerView.getVisibility() == View.VISIBLE) {
				footerView.setVisibility(View.GONE);
			}
		} else {
			if (!moreData) {
				if (showFooter && footerView.getVisibility() == View.GONE) {
					footerView.setVisibility(View.VISIBLE);
				}
			}

		}
	}

	/*
	 * PUBLIC
	 */
	public void setLoading(boolean b) {
		loading = b;

		if (!loading) {
			// Zeroing both makes their difference 0, so a new upward drag of at least touchSlop
			// must be recorded before the next load.
			touchDownY = 0;
			touchMoveY = 0;
		}
	}

	public void setMoreData(boolean hasMore) {
		moreData = hasMore;
	}

	public void setMoreData(boolean hasMore, boolean showFooter) {
		moreData = hasMore;
		this.showFooter = showFooter;
	}

	public void setOnLoadListener(LoadListener loadListener) {
		this.loadListener = loadListener;
	}

}
