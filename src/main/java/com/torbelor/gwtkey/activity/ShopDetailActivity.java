/*
 * Hosts five fragments behind a horizontally scrolling row of radio buttons and shows one at a
 * time in the content container. Each fragment is looked up by a fixed tag so that instances the
 * FragmentManager restored are reused, and the one still visible becomes mCurrFragment. Checking a
 * button calls switchFragment, which adds the target on first use and afterwards hides the current
 * fragment and shows the target. The scroll row is then moved to the checked button's offset minus
 * one 100 step, so the button before it stays in view.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.fragment.EarnFragment;
import com.torbelor.gwtkey.fragment.GiftFragment;
import com.torbelor.gwtkey.fragment.HotelFragment;
import com.torbelor.gwtkey.fragment.OfflineFragment;
import com.torbelor.gwtkey.fragment.OnlineFragment;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.TitleBarView;

@SuppressLint("NewApi")public class ShopDetailActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	/** 标题栏 */
	private TitleBarView mTitleBarView;
	/** single选择按钮组 */
	private RadioGroup mRadioGroup;
	/** 选择按钮 */
	private RadioButton mOnline, mOffline,mInflate,mGift,mEarn;
	/** 选择按钮的水平滚动容器 */
	private HorizontalScrollView mHorizontalScrollView;
	/** 选中按钮的坐标 */
	private float mCurrentCheckedRadio;

	/**
	 * Each holds either the instance found by tag in the FragmentManager or a new one that is
	 * added on its first selection.
	 */
	private Fragment mOnlineFragment;
	private Fragment mOfflineFragment;
	private Fragment mHotelFragment;
	private Fragment mGiftFragment;
	private Fragment mEarnFragment;
	/** 当前显示的Fragment */
	private Fragment mCurrFragment;
	/** Fragment管理对象 */
	private FragmentManager mFManager;
	/** 返回 */
	private View.OnClickListener mBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		findView();
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mRadioGroup = (RadioGroup) findViewById(R.id.shopdetail_rl_colnum_radiogroup);
		mOnline = (RadioButton) findViewById(R.id.shopdetail_rl_colnum_btn_online);
		mOffline = (RadioButton) findViewById(R.id.shopdetail_rl_colnum_btn_offline);
		mInflate = (RadioButton) findViewById(R.id.shopdetail_rl_colnum_btn_inflate);
		mGift = (RadioButton) findViewById(R.id.shopdetail_rl_colnum_btn_gift);
		mEarn = (RadioButton) findViewById(R.id.shopdetail_rl_colnum_btn_earn);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.shopdetail_ll_colnum_hs);

		mFManager = getSupportFragmentManager();

		// These tags must match the ones passed to switchFragment, or restored fragments would not
		// be found and a second copy would be added.
		mOnlineFragment = restoreFragment("OnlineFragment", new OnlineFragment());
		mOfflineFragment = restoreFragment("OfflineFragment", new OfflineFragment());
		mHotelFragment = restoreFragment("HotelFragment", new HotelFragment());
		mGiftFragment = restoreFragment("GiftFragment", new GiftFragment());
		mEarnFragment = restoreFragment("EarnFragment", new EarnFragment());
	}
	private Fragment restoreFragment(String tag, Fragment fallback) {
		Fragment f = mFManager.findFragmentByTag(tag);
		// Only a fragment that is attached and not hidden becomes current, so after recreation the
		// tab that was showing is the one hidden on the next switch.
		if (f != null && f.isAdded() && !f.isHidden()) {
			mCurrFragment = f;
		}
		return f != null ? f : fallback;
	}
	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.shopdetail_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		mRadioGroup.setOnCheckedChangeListener(this);
		// If the button was not already checked, this fires onCheckedChanged through the listener
		// set above, and the next call then finds the online fragment current and changes nothing.
		mOnline.setChecked(true);
		switchFragment(mOnlineFragment, "OnlineFragment");
		mCurrentCheckedRadio = getCurrentCheckedRadio();
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.shopdetail_rl_colnum_btn_online:
			switchFragment(mOnlineFragment, "OnlineFragment");
			break;
		case R.id.shopdetail_rl_colnum_btn_offline:
			switchFragment(mOfflineFragment, "OfflineFragment");
			break;
		case R.id.shopdetail_rl_colnum_btn_inflate:
			switchFragment(mHotelFragment, "HotelFragment");
			break;
		case R.id.shopdetail_rl_colnum_btn_gift:
			switchFragment(mGiftFragment, "GiftFragment");
			break;
		case R.id.shopdetail_rl_colnum_btn_earn:
			switchFragment(mEarnFragment, "EarnFragment");
			break;
		default:
			break;
		}
		// Example: checking gift scrolls to the size_300 value minus the size_100 value; for
		// online, size_0 minus size_100 is negative and the scroll view stops at its start.
		mCurrentCheckedRadio = getCurrentCheckedRadio();
		mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadio
				- (int) getResources().getDimension(R.dimen.shopdetails_banner_size_100),
				0);
		
	}
	/**
	 * The buttons are tested in order online, offline, inflate, gift, earn, and the first checked
	 * one decides the offset.
	 */
	private float getCurrentCheckedRadio() {
		return mOnline.isChecked() ? getResources().getDimension(
				R.dimen.shopdetails_banner_size_0) : mOffline.isChecked() ? getResources()
				.getDimension(R.dimen.shopdetails_banner_size_100) :  mInflate.isChecked() ? getResources()
				.getDimension(R.dimen.shopdetails_banner_size_200) :	mGift.isChecked() ? getResources()//getDimension() 用于返回资源名称为name的尺寸类型的值。
				.getDimension(R.dimen.shopdetails_banner_size_300):mEarn.isChecked() ? getResources()
				.getDimension(R.dimen.shopdetails_banner_size_400):0f;
	}
	/**
	 * 切换Fragment
	 * 
	 * @param to
	 *            待显示的Fragment
	 */
	private void switchFragment(Fragment to, String tag) {
		
		// A transaction is begun and committed on every call, even when nothing changes.
		FragmentTransaction ft = mFManager.beginTransaction();
		/*
		 * 如果前后两个Fragment为空或相同，则不切换
		 */
		if (null == mCurrFragment && null != to) {// 如果mCurrFragment等于空，跳转ft.add 添加控件
			// 容器的ID。
			ft.add(R.id.shopdetail_rl_colnum_fl_content, to, tag);
		} else if (mCurrFragment != to) {
			// Fragments are hidden rather than removed, so once added each keeps its views and
			// later switches only toggle visibility.
			if (!to.isAdded()) {
				ft.hide(mCurrFragment).add(R.id.shopdetail_rl_colnum_fl_content, to, tag);
			} else {
				ft.hide(mCurrFragment).show(to);
			}
		}
		ft.commit();

		// Updated even when the target was already current; the next switch hides whatever is
		// stored here.
		mCurrFragment = to;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

}
