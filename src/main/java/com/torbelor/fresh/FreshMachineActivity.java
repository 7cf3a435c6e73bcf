/*
 * Hosts the shop's store, order and mine tabs as three fragments in one container, switched by a
 * bottom radio group. onCreate reads the caller's "TAG" extra and binds the radio buttons.
 * initTabs then reuses the fragments the FragmentManager kept across recreation or makes new ones,
 * checks the starting tab and shows its fragment. switchFragment treats currentFragment as the one
 * visible fragment and hides it before it adds or shows the next one, so restoreFragment must run
 * before the first switch.
 */
package com.torbelor.fresh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbelor.fresh.fragment.FmMineFragment;
import com.torbelor.fresh.fragment.FmOrderFragment;
import com.torbelor.fresh.fragment.FmStoreFragment;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.umeng.analytics.MobclickAgent;

public class FreshMachineActivity extends FragmentActivity {

	private FragmentManager fragmentManager;

	/**
	 * 底部导航条
	 */
	private RadioGroup tabGroup;
	private RadioButton storeRadio;
	private RadioButton orderRadio;
	private RadioButton mineRadio;

	/**
	 * 微商城首页
	 */
	Fragment storeFragment;
	/**
	 * 我的商城订单
	 */
	Fragment orderFragment;
	/**
	 * 我的
	 */
	Fragment mineFragment;

	/**
	 * The fragment now shown in the container. It is null until the first switchFragment, unless
	 * restoreFragment has found a visible fragment.
	 */
	private Fragment currentFragment;

	private Context context;
	private GwtKeyApp app;
	/**
	 * Caller name from the "TAG" extra, used by initTabs to pick the first tab. It is null when no
	 * extra was sent, and then every comparison fails and the store tab opens.
	 */
	private String sourceTag = "";

	private void bindViews() {
		tabGroup = (RadioGroup) findViewById(R.id.fm_tab_group);
		storeRadio = (RadioButton) findViewById(R.id.fm_tab_store);
		orderRadio = (RadioButton) findViewById(R.id.fm_tab_order);
		mineRadio = (RadioButton) findViewById(R.id.fm_tab_mine);
	}

	private void initTabs() {
		fragmentManager = getSupportFragmentManager();
		storeFragment = restoreFragment("FmStoreFragment", new FmStoreFragment());
		orderFragment = restoreFragment("FmOrderFragment", new FmOrderFragment());
		mineFragment = restoreFragment("FmMineFragment", new FmMineFragment());

		// Callers coming back from a payment or order screen open on the order tab; for example,
		// FmPayActivity sends "FmPayActivity". MainActivity, any other tag and a missing tag open
		// the store tab.
		if (TextUtils.equals(sourceTag, "MainActivity")) {
			storeRadio.setChecked(true);
			switchFragment(storeFragment, "FmStoreFragment");
		} else if (TextUtils.equals(sourceTag, "CardPayResultActivity")
				|| TextUtils.equals(sourceTag, "SkuOrderDetailsActivity")
				|| TextUtils.equals(sourceTag, "FmPayActivity")
				|| TextUtils.equals(sourceTag, "SkuPayResultActivity")) {
			orderRadio.setChecked(true);
			switchFragment(orderFragment, "FmOrderFragment");
		}
		else {
			storeRadio.setChecked(true);
			switchFragment(storeFragment, "FmStoreFragment");
		}
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
	}

	/**
	 * Prefers a fragment already registered under the tag, so a recreated activity does not add a
	 * second copy. If that fragment is added and visible, it becomes currentFragment so the first
	 * switch hides it.
	 */
	private Fragment restoreFragment(String tag, Fragment fallback) {
		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f != null && f.isAdded() && !f.isHidden()) {
			currentFragment = f;
		}
		return f != null ? f : fallback;
	}

	final void switchFragment(Fragment target, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// On the first switch nothing is shown yet, so the target is only added. Switching to the
		// fragment that is already current commits an empty transaction.
		if (currentFragment == null && target != null) {
			transaction.add(R.id.fm_fragment_container, target, tag);
		} else if (currentFragment != target) {
			if (!target.isAdded()) {
				// 隐藏当前的fragment，add下一个到Activity中
				transaction.hide(currentFragment).add(R.id.fm_fragment_container, target, tag);
			} else {
				// 隐藏当前的fragment，显示下一个
				transaction.hide(currentFragment).show(target);
			}
		}
		transaction.commit();
		currentFragment = target;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fresh_machine);
		app = GwtKeyApp.getInstance();

		context = this;
		sourceTag = getIntent().getStringExtra("TAG");
		bindViews();
		initTabs();
		StockKeepingUnitActivity.initCallbacks();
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

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}
}
