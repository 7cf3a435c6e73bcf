/*
 * An advert carousel: a pager with indicator dots, plus a placeholder shown in place of adverts.
 * initView inflates the layout into this frame. getAdvertData starts a success and a failure
 * callback through CustomRunnable. showAdverts sets up the adapter, the dots and the page and
 * touch listeners, and starts timed auto-play when there are at least two adverts. Auto-play runs
 * AutoPlayTask on a single-thread scheduler until stopPlay shuts it down. currentIndex is an
 * AtomicInteger that advanceIndex steps forward and wraps at the number of dots.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.or.android.action.CustomRunnable;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MainAdvertView extends FrameLayout {

	Context context;
	AdvertViewPagerView advertPager;

	RelativeLayout placeholderLayout;
	private RelativeLayout advertLayout;

	ImageView[] indicatorDots;
	private ViewGroup indicatorContainer;
	private GwtKeyApp app = GwtKeyApp.getInstance();
	AtomicInteger currentIndex = new AtomicInteger(0);
	boolean autoScroll = true;
	private ScheduledExecutorService scheduler = null;

	Handler advertHandler = new AdvertSlideHandler(this);

	public MainAdvertView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public MainAdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	private String decryptDes(String str) {
		String result = "";
		try {
			result = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Dot size comes from the screen width. With a 1080 px screen, size is 36 and margin is 18, so
	 * each dot is 18 by 18 px with 6 px on each side. The dot at the pager's current page is then
	 * highlighted. With a count of 0 that index is out of range; the exception is caught and
	 * logged, and the container is left empty.
	 */
	private void initCirclePoints(int count) {
		try {
			if (count >= 1) {
				indicatorContainer.setVisibility(View.VISIBLE);
			}
			indicatorContainer.removeAllViews();
			indicatorDots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				ImageView imageView = new ImageView(context);
				// 设置图片默认宽高
				int size = app.getScreenWidth() / 30;
				int margin = size * 1 / 2;

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						size - margin, size - margin);
				params.setMargins(margin / 3, 0, margin / 3, 0);
				imageView.setLayoutParams(params);
				imageView.setBackgroundResource(R.drawable.ic_advert_dot_normal);

				indicatorContainer.addView(imageView);

				indicatorDots[i] = imageView;
			}
			indicatorDots[advertPager.getCurrentItem()]
					.setBackgroundResource(R.drawable.ic_advert_dot_active);

		} catch (Exception e) {
			LogManager.writeErrorLog("MainAdvertView-initCirclePoint-" + e.getMessage());
			e.printStackTrace();
		}

	}

	private void initView(Context context) {
		try {
			LayoutInflater inflater = LayoutInflater.from(this.context);
			// Inflated with no root, so the layout params are set explicitly before the layout is
			// added to this frame.
			ViewGroup layout = (ViewGroup) inflater.inflate(
					R.layout.main_advert_view, null);

			placeholderLayout = (RelativeLayout) layout
					.findViewById(R.id.main_advert_placeholder);

			advertLayout = (RelativeLayout) layout
					.findViewById(R.id.main_advert);

			advertPager = (AdvertViewPagerView) layout
					.findViewById(R.id.main_advert_pager);
			indicatorContainer = (ViewGroup) layout
					.findViewById(R.id.main_advert_indicator);

			LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);

			this.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("MainAdvertView-initView-" + e.getMessage());
		}
	}

	private void showAdverts(LinkedList adverts) {
		advertLayout.setVisibility(View.VISIBLE);
		advertPager.setAdapter(new AdvertPagerAdapter(this, adverts));
		// Setting the offscreen limit to the advert count keeps every page alive, so no page is
		// rebuilt while scrolling.
		advertPager.setOffscreenPageLimit(adverts.size());

		initCirclePoints(adverts.size());

		advertPager.setOnPageChangeListener(new PageChangeListener(this));

		advertPager.setOnTouchListener(new PagerTouchListener(this));

		// With a single advert there is nothing to rotate, so auto-play starts only for two or
		// more.
		if (adverts != null && adverts.size() > 1) {
			startPlay();
		}
	}

	/**
	 * Wraps at the number of dots. With 3 dots, index 2 becomes 3, which is greater than 2, so 3
	 * is subtracted to give 0. indicatorDots must already have been set by initCirclePoints.
	 */
	final void advanceIndex() {
		currentIndex.incrementAndGet();
		if (currentIndex.get() > indicatorDots.length - 1) {
			currentIndex.getAndAdd(-indicatorDots.length);
		}
	}

	final void showPlaceholder() {
		advertLayout.setVisibility(View.GONE);

		// The fade-in runs only when the placeholder was GONE, so repeated calls do not restart
		// the animation.
		if (placeholderLayout.getVisibility() == View.GONE) {
			placeholderLayout.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.fade_in_center);
			placeholderLayout.startAnimation(anim);
		}
	}

	/**
	 * AutoPlayTask first runs after 1 second and then every 3 seconds, on one background thread.
	 * Each call creates a new executor, and stopPlay shuts down only the most recent one.
	 */
	public void startPlay() {
		try {
			scheduler = Executors.newSingleThreadScheduledExecutor();
			scheduler.scheduleAtFixedRate(new AutoPlayTask(this), 1, 3,
					TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("MainAdvertView-startPlay-" + e.getMessage());
		}
	}

	public void stopPlay() {
		if (scheduler != null) {
			// shutdown stops further scheduled runs. The null check covers the case where
			// startPlay never ran.
			scheduler.shutdown();
		}
	}

	public void getAdvertData() {

		AdvertSuccessCallback sc = new AdvertSuccessCallback(this);
		AdvertFailureCallback fc = new AdvertFailureCallback(this);
		new CustomRunnable(sc, fc).startAction();
	}
}
