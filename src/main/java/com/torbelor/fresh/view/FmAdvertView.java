/*
 * Shows a paged advert banner with a row of page-indicator dots and optional timed auto-advance.
 * The inflated layout is held in rootView and is only added to this view by setViewRatio, which
 * also sizes it from a width:height ratio. bindAdvertList then fills the pager, builds one dot per
 * page and starts a single-thread timer when there is more than one page. The timer is stopped on
 * detach and restarted on re-attach. getAdvertData starts a CustomRunnable with a data callback
 * and an error callback.
 */
package com.torbelor.fresh.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.AdvertViewPagerView;
import com.or.android.action.CustomRunnable;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FmAdvertView extends LinearLayout {
	private RelativeLayout advertContainer;
	AdvertViewPagerView viewPager;
	private ViewGroup pointContainer;
	ImageView[] pointViews;
	private ViewGroup rootView;
	Context context;
	private GwtKeyApp app = GwtKeyApp.getInstance();

	/**
	 * Page counter stepped by advanceIndex and kept within 0 to pointViews.length - 1.
	 */
	AtomicInteger currentIndex = new AtomicInteger(0);

	boolean autoPlay = true;

	/**
	 * Holds the current auto-play timer. It is null until startPlay first runs and is a shut-down
	 * instance after a detach, which onAttachedToWindow uses as its restart signal.
	 */
	private ScheduledExecutorService scheduler = null;

	public FmAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public FmAdvertView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * Returns the decrypted text, or an empty string if decryption throws, so a failure never
	 * yields null.
	 */
	private String decodeText(String text) {
		String str = "";
		try {
			str = DesUtil.decryptDES(text, "");
			return str;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Rebuilds one dot per page and marks the pager's current item as selected once all dots
	 * exist. The container is made visible only when there is at least one page. Any exception is
	 * written to the error log instead of propagating.
	 */
	private void initCirclePoints(int pageSize) {
		try {
			if (pageSize >= 1) {
				this.pointContainer.setVisibility(View.VISIBLE);
			}

			this.pointContainer.removeAllViews();
			this.pointViews = new ImageView[pageSize];

			// The loop has no condition; it exits through the return once every dot is created,
			// after highlighting the current page.
			for (int i = 0;; i++) {

				if (i >= pageSize) {

					this.pointViews[this.viewPager.getCurrentItem()]
							.setBackgroundResource(R.drawable.pager_point_selected);
					return;
				}

				ImageView image = new ImageView(this.context);

				// point size is derived from the screen width
				int imageWidth = (this.app.getScreenWidth())
						/ 10 / 3;
				// Worked example: a 1080-pixel-wide screen gives imageWidth 1080/10/3 = 36, so
				// each dot is 36 - 18 = 18 pixels square with 6-pixel margins on the left and
				// right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						imageWidth - (int) (1.0F * imageWidth * 0.5F),
						imageWidth - (int) (1.0F * imageWidth * 0.5F));
				params.setMargins((int) (1.0F * imageWidth * 0.5F / 3), 0,
						(int) (1.0F * imageWidth * 0.5F / 3), 0);
				image.setLayoutParams(params);

				image.setBackgroundResource(R.drawable.pager_point_unselected);
				this.pointContainer.addView(image);
				this.pointViews[i] = image;
			}
		} catch (Exception e) {
			LogManager.writeErrorLog("SkuAdvertView-initCirclePoint-" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Inflates with no parent, so rootView is not attached yet; setViewRatio must be called before
	 * anything appears.
	 */
	private void initView(Context context) {

		this.rootView = ((ViewGroup) LayoutInflater.from(this.context).inflate(
				R.layout.fm_advert, null));
		this.advertContainer = ((RelativeLayout) this.rootView
				.findViewById(R.id.advert_containter));

		this.viewPager = ((AdvertViewPagerView) this.rootView
				.findViewById(R.id.advert_viewpager));

		this.pointContainer = ((ViewGroup) this.rootView
				.findViewById(R.id.advert_points_containter));
	}

	/**
	 * Sizes rootView from a width:height ratio and adds it to this view. Removing all children of
	 * rootView's current parent first lets the method run again without addView throwing for a
	 * view that already has a parent. With width 16 and height 9 on a 1080-pixel screen, the
	 * height is 9*1080/16 = 607 by integer division. A non-positive value falls back to
	 * wrap-content height, and non-numeric strings make parseInt throw out of this method.
	 */
	final void setViewRatio(String paramString1, String paramString2) {
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null)
			parent.removeAllViews();
		int i = Integer.parseInt(paramString1);
		int j = Integer.parseInt(paramString2);
		if ((i > 0) && (j > 0)) {
			int k = j * this.app.getScreenWidth() / i;
			this.rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, k));
		} else {
			this.rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		addView(this.rootView);

	}

	/**
	 * Wires a new adapter, dot row and listeners for the given list. The offscreen limit equals
	 * the list size, so every page stays built. Auto-play starts only when there are at least two
	 * pages.
	 */
	private void bindAdvertList(LinkedList list) {

		this.advertContainer.setVisibility(View.VISIBLE);

		this.viewPager.setAdapter(new AdvertPagerAdapter(this, list));

		this.viewPager.setOffscreenPageLimit(list.size());

		initCirclePoints(list.size());

		this.viewPager
				.setOnPageChangeListener(new AdvertPageChangeListener(this));

		this.viewPager.setOnTouchListener(new AdvertTouchListener(this));

		if ((list != null) && (list.size() > 1))
			startPlay();
	}

	// moves to the next page index, wrapping around after the last one
	final void advanceIndex() {

		// Example with three pages: index 2 becomes 3, which exceeds the last index 2, so
		// subtracting 3 wraps it to 0. Requires pointViews to have been built by initCirclePoints.
		this.currentIndex.incrementAndGet();

		if (this.currentIndex.get() > -1 + this.pointViews.length)
			this.currentIndex.getAndAdd(-this.pointViews.length);
	}

	Handler handler = new AdvertHandler(this);

	/**
	 * Shuts down any previous timer before creating a new one, so only one auto-play task runs at
	 * a time. The task first fires after one second and then every three seconds. Failures are
	 * printed and logged, not thrown.
	 */
	public void startPlay() {
		try {
			if (this.scheduler != null)
				this.scheduler.shutdownNow();
			this.scheduler = Executors.newSingleThreadScheduledExecutor();

			this.scheduler.scheduleAtFixedRate(
					new AutoPlayTask(this), 1L, 3L,
					TimeUnit.SECONDS);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuAdvertView-startPlay-" + e.getMessage());
		}
	}

	/**
	 * Restarts auto-play only if a timer existed and was shut down, which happens after a detach;
	 * it never starts the first run.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (this.scheduler != null && this.scheduler.isShutdown())
			startPlay();
	}

	/**
	 * Stops the timer so it does not keep firing while the view is off-window; shutdownNow also
	 * interrupts a tick that is running.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (this.scheduler != null)
			this.scheduler.shutdownNow();
		super.onDetachedFromWindow();
	}

	/**
	 * Starts a CustomRunnable with one callback for data and one for errors, each holding a
	 * reference to this view.
	 */
	public void getAdvertData() {
		AdvertDataCallback dataCallback = new AdvertDataCallback(
				this);
		AdvertErrorCallback errorCallback = new AdvertErrorCallback(
				this);
		new CustomRunnable(dataCallback, errorCallback)
				.startAction();
	}
}
