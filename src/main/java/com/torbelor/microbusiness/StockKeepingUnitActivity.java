/*
 * Hosts three tab fragments under radio buttons with a sliding cursor beneath them. onCreate binds
 * views and sizes the cursor, then initTabs reuses fragments the fragment manager still holds by
 * tag or creates new ones and picks the starting tab from the intent's TAG extra. Checking a
 * button leads to switchFragment, which adds or shows the chosen fragment, hides the previous one
 * and slides the cursor. currentFragment and cursorOffset are shared by these steps and must track
 * what is on screen.
 */
package com.torbelor.microbusiness;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.microbusiness.fragment.SkuMineFragment;
import com.torbelor.microbusiness.fragment.SkuOrderFragment;
import com.torbelor.microbusiness.fragment.SkuStoreFragment;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

public class StockKeepingUnitActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {

	private GwtKeyApp app;

	private RadioButton storeTab, orderTab, mineTab;
	private FragmentManager fragmentManager;
	private Fragment storeFragment, orderFragment, mineFragment, currentFragment;
	private ImageView cursor;
	/** 来源标识 */
	private String sourceTag = "";
	private int tabWidth = 0;
	private int cursorOffset = 0;
	private Animation cursorAnimation = null;
	static Context activityContext;

	public static void initCallbacks() {
		CustomRunnable runner = new CustomRunnable(new SkuAction(), new SkuActionCallback());
		runner.startAction();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(StockKeepingUnitActivity.this), AnimationUtils.getCloseExitAnimRes(StockKeepingUnitActivity.this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button switches; the one losing its check is ignored.
		if (isChecked) {
			int id = buttonView.getId();
			onTabSelected(id);
		}
	}

	private void onTabSelected(int id) {
		switch (id) {
		case R.id.sku_tab_store:
			switchFragment(storeFragment, "SkuStoreFragment");
			break;
		case R.id.sku_tab_order:
			switchFragment(orderFragment, "SkuOrderFragment");
			break;
		case R.id.sku_tab_mine:
			switchFragment(mineFragment, "SkuMineFragment");
			break;
		}
	}

	/**
	 * 移动游标，选项卡改变时执行
	 * @param flag
	 */
	private void moveCursorTo(Fragment flag) {
		int to = 0; // 0表示店铺，1表示订单，2表示我的
		if (flag == storeFragment) {
			to = 0;
		} else if (flag == orderFragment) {
			to = 1;
		} else if (flag == mineFragment) {
			to = 2;
		}

		// Animates from the last cursor position to the target slot: with tabWidth 360, going from
		// store to mine slides from 0 to 720; setFillAfter keeps the cursor there because its
		// layout position never changes.
		cursorAnimation = new TranslateAnimation(cursorOffset, tabWidth * to, 0, 0);
		cursorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		cursorAnimation.setFillAfter(true);
		cursorAnimation.setDuration(150);
		cursor.startAnimation(cursorAnimation);
		// Saved so the next animation starts where this one ended; a fragment matching none of the
		// three maps to slot 0.
		cursorOffset = tabWidth * to;
	}

	/**
	 * 切换页面
	 * @param showFragment 要显示的fragment，FragmentTransaction#show(Fragment)。
	 * @param fragmentTag 标记，FragmentTransaction#add(int, Fragment, String)
	 */
	private void switchFragment(Fragment showFragment, String fragmentTag) {
		FragmentTransaction fTransaction = fragmentManager.beginTransaction();

		// The first switch only adds, as there is nothing to hide yet.
		if (currentFragment == null && showFragment != null) {
			fTransaction.add(R.id.sku_fragment_container, showFragment, fragmentTag);
		} else if (currentFragment != showFragment) {
			// Fragments not yet added are added once under their tag; later visits only toggle
			// visibility, so their state stays.
			if (!showFragment.isAdded()) {
				fTransaction.hide(currentFragment).add(R.id.sku_fragment_container, showFragment, fragmentTag);
			} else {
				fTransaction.hide(currentFragment).show(showFragment);
			}
		}
		fTransaction.commit();
		currentFragment = showFragment;
		moveCursorTo(currentFragment);
	}

	private void bindViews() {
		storeTab = (RadioButton) findViewById(R.id.sku_tab_store);
		orderTab = (RadioButton) findViewById(R.id.sku_tab_order);
		mineTab = (RadioButton) findViewById(R.id.sku_tab_mine);
		cursor = (ImageView) findViewById(R.id.cursor_sku_main_bg);
	}

	private void initTabs() {
		storeTab.setOnCheckedChangeListener(this);
		orderTab.setOnCheckedChangeListener(this);
		mineTab.setOnCheckedChangeListener(this);

		fragmentManager = getSupportFragmentManager();
		storeFragment = restoreFragment("SkuStoreFragment", new SkuStoreFragment());
		orderFragment = restoreFragment("SkuOrderFragment", new SkuOrderFragment());
		mineFragment = restoreFragment("SkuMineFragment", new SkuMineFragment());

		// A missing extra leaves sourceTag null, which TextUtils.equals treats as unequal, so the
		// default branch picks the store tab. If setChecked changes a button's state, its listener
		// has already switched, and the explicit call then finds the fragment current, commits an
		// empty transaction and replays the cursor move.
		if (TextUtils.equals(sourceTag, "MainActivity")) {
			storeTab.setChecked(true);
			switchFragment(storeFragment, "SkuStoreFragment");
		} else if (TextUtils.equals(sourceTag, "CardPayResultActivity") || TextUtils.equals(sourceTag, "SkuOrderDetailsActivity")
				|| TextUtils.equals(sourceTag, "SkuPayActivity") || TextUtils.equals(sourceTag, "SkuPayResultActivity")) {
			orderTab.setChecked(true);
			switchFragment(orderFragment, "SkuOrderFragment");
		} else if (TextUtils.equals(sourceTag, "SkuExchangePointsActivity")) {
			mineTab.setChecked(true);
			switchFragment(mineFragment, "SkuMineFragment");
		} else {
			// 默认
			storeTab.setChecked(true);
			switchFragment(storeFragment, "SkuStoreFragment");
		}
	}

	private Fragment restoreFragment(String tag, Fragment fallback) {
		Fragment f = fragmentManager.findFragmentByTag(tag);
		// A restored fragment that is still added and visible becomes currentFragment, so the
		// first switch hides it instead of leaving two fragments shown.
		if (f != null && f.isAdded() && !f.isHidden()) {
			currentFragment = f;
		}
		return f != null ? f : fallback;
	}

	/**
	 * 设置游标长度
	 */
	private void initCursor() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab gets a third of the screen width, e.g. 1080 pixels gives 360, used as the
		// cursor width and as the step in moveCursorTo.
		tabWidth = dm.widthPixels / 3;
		cursor.getLayoutParams().width = tabWidth;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sku_activity_main);
		app = GwtKeyApp.getInstance();
		activityContext = this;
		sourceTag = getIntent().getStringExtra("TAG");

		// bindViews must run before initCursor, which resizes the cursor view, and initCursor
		// before initTabs, whose first switch moves the cursor by tabWidth.
		bindViews();
		initCursor();
		initTabs();
		initCallbacks();
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
