/*
 * Shows a store's details as three tabs (goods, points, store info) that share one container.
 * onCreate reads the store and goods items from the intent, binds the views and calls
 * loadGoodsInfo, which shows a loading dialog and runs a CustomRunnable with a success and a
 * failure callback. initView later builds the tabs from storeDetail and opens the goods tab. The
 * radio buttons drive switchFragment, which hides the visible fragment and adds or shows the
 * chosen one, so currentFragment must always name the fragment on screen. pageIndex, set through
 * PageIndexListener, decides whether back asks before closing.
 */
package com.torbelor.microbusiness.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.view.SkuTitleBarView;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.fragment.PageIndexListener;
import com.torbelor.microbusiness.fragment.SkuStoreDetailsGoodsFragment;
import com.torbelor.microbusiness.fragment.SkuStoreDetailsPointsFragment;
import com.torbelor.microbusiness.fragment.SkuStoreDetailsStoreInfoFragment;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

/**
 * 点货详情
 */
public class SkuStoreDetailsActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, PageIndexListener {

	GwtKeyApp app;
	Context context;

	private SkuTitleBarView titleBar;

	private RadioGroup radioGroup;
	private RadioButton goodsRadio;
	private RadioButton pointsRadio;
	private RadioButton storeInfoRadio;
	private View pointsDivider;

	private LinearLayout contentLayout;

	private FragmentManager fragmentManager;

	/**
	 * The fragment last passed to switchFragment. It is null until the first switch, which makes
	 * that switch a plain add with nothing to hide.
	 */
	private Fragment currentFragment;
	private Fragment goodsFragment;
	private Fragment storeInfoFragment;
	private Fragment pointsFragment;

	/**
	 * Read from the intent but never handed to the tabs; switchFragment passes storeDetail to them
	 * instead.
	 */
	SkuStoreItem storeItem;
	// 加载得到的门店详情
	SkuStoreItem storeDetail;
	private SkuGoodsItem goodsItem;

	// 记录当前Fragment级别
	int pageIndex = 0;

	private View.OnClickListener backClickListener = new SkuDetailsBackListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The translucent pixel format is set on the window before super.onCreate and
		// setContentView build the views.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_store_details);

		app = GwtKeyApp.getInstance();
		context = this;
		// Both extras are optional. When one is absent its field stays null, and the goods tab
		// then receives a null goodsItem.
		if ((SkuStoreItem) getIntent().getSerializableExtra("storeItem") != null) {
			storeItem = (SkuStoreItem) getIntent().getSerializableExtra("storeItem");
		}
		if (getIntent().getSerializableExtra("goodsItem") != null) {
			goodsItem = (SkuGoodsItem) getIntent().getSerializableExtra("goodsItem");
		}

		bindViews();
		// A failure while starting the load is only written to the error log; the activity stays
		// open.
		try {
			loadGoodsInfo();
		} catch (Exception e) {
			LogManager.writeErrorLog("TAG" + "SkuStoreDetailsActivity-loadGoodsInfo-" + e.getMessage());
		}

	}

	private void bindViews() {
		titleBar = (SkuTitleBarView) findViewById(R.id.titlebar);
		radioGroup = (RadioGroup) findViewById(R.id.rg_sku_details);
		goodsRadio = (RadioButton) findViewById(R.id.rb_sku_details_goods);
		pointsRadio = (RadioButton) findViewById(R.id.rb_sku_details_points);
		storeInfoRadio = (RadioButton) findViewById(R.id.rb_sku_details_storeinfo);
		pointsDivider = findViewById(R.id.viwe_points_devider);
		contentLayout = (LinearLayout) findViewById(R.id.ll_sku_store_details_contents);
		titleBar.setIvBackClick(backClickListener);
	}

	// 切换Fragment
	private void switchFragment(Fragment fragment, String name) {
		// Each call commits one transaction. Arguments are attached only before a fragment's first
		// add, so a tab keeps the storeDetail it saw on first display.
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (fragment != null && !fragment.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("storeItem", storeDetail);
			// Only the goods tab also receives goodsItem.
			if (fragment == goodsFragment) {
				bundle.putSerializable("goodsItem", goodsItem);
			}

			fragment.setArguments(bundle);

		}

		// On the first switch there is nothing to hide, so the fragment is only added to the
		// container.
		if (currentFragment == null && fragment != null) {
			transaction.add(R.id.fl_sku_store_details_container, fragment, name);
		} else if (currentFragment != fragment) {

			// Later switches hide the old fragment rather than remove it, so every tab keeps its
			// view while it is not shown. Picking the tab that is already current commits an empty
			// transaction.
			if (!fragment.isAdded()) {

				transaction.hide(currentFragment).add(R.id.fl_sku_store_details_container, fragment, name);

			} else {

				transaction.hide(currentFragment).show(fragment);

			}

		}
		transaction.commit();
		currentFragment = fragment;
	}

	// 加载商品详情数据
	private void loadGoodsInfo() {
		// 显示加载进度框
		DialogUtils.popRemindDialog(context, R.string.dialog_loading);
		LoadSuccessCallback successback = new LoadSuccessCallback(this);
		LoadFailureCallback failBack = new LoadFailureCallback(this);
		CustomRunnable runner = new CustomRunnable(successback, failBack);
		runner.startAction();
	}

	// 初始化显示信息
	final void initView() {
		// Expects storeDetail to be filled before it runs: its name titles the bar and its points
		// list decides the points tab. Any exception is logged and the screen is left as it was.
		try {
			titleBar.setVisibleUi(0, 0, View.INVISIBLE, View.GONE);
			titleBar.setTitleText(storeDetail.getName());

			contentLayout.setVisibility(View.VISIBLE);
			// 给RadioGroup绑定事件
			radioGroup.setOnCheckedChangeListener(this);

			// The manager is first obtained here, so switchFragment must not run before initView.
			fragmentManager = getSupportFragmentManager();

			goodsFragment = new SkuStoreDetailsGoodsFragment();
			storeInfoFragment = new SkuStoreDetailsStoreInfoFragment();

			// The points tab and its divider appear only when the list has at least one entry;
			// otherwise pointsFragment stays null. If pointsInfo or its list is null, neither
			// branch runs and both views keep the visibility set by the layout.
			if (storeDetail != null && storeDetail.getPointsInfo() != null && storeDetail.getPointsInfo().getPointsItems() != null) {
				if (storeDetail.getPointsInfo().getPointsItems().size() > 0) {
					pointsRadio.setVisibility(View.VISIBLE);
					pointsDivider.setVisibility(View.VISIBLE);
					pointsFragment = new SkuStoreDetailsPointsFragment();

				} else {
					pointsRadio.setVisibility(View.GONE);
					pointsDivider.setVisibility(View.GONE);

				}
			}
			// The radio listener is bound before this line, so checking the goods radio may itself
			// trigger a switch. The direct call makes sure the goods tab is shown either way.
			goodsRadio.setChecked(true);
			switchFragment(goodsFragment, "SkuStoreDetailsGoodsFragment");

		} catch (Exception e) {
			LogManager.printErrorLog("TAG", "SkuStoreDetailsActivity-initView-" + e.getMessage());
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to one tab. The points case passes pointsFragment, which initView
		// creates only when points exist.
		switch (checkedId) {
		case R.id.rb_sku_details_goods:// 点击商品
			switchFragment(goodsFragment, "SkuStoreDetailsGoodsFragment");
			break;
		case R.id.rb_sku_details_points: // 点击优惠

			switchFragment(pointsFragment, "SkuStoreDetailsPointsFragment");
			break;
		case R.id.rb_sku_details_storeinfo:// 点击店家

			switchFragment(storeInfoFragment, "SkuStoreDetailsStoreInfoFragment");
			break;
		default:
			break;
		}
	}

	// 弹框退出提示
	final void showExitDialog() {
		// DialogUtils shares its dialog; initSubmitDialog rebinds it to this activity before each use.
		DialogUtils dialog = DialogUtils.getInstance();
		dialog.initSubmitDialog(context);
		// 设置提示框的类型
		dialog.setTitleVisibility(View.GONE);
		// 设置提示框的标题
		dialog.setSubmitContent(R.string.dialog_exit_title);
		dialog.setSubTvCenter(context);
		// 设置提示框的取消按钮的文字
		dialog.setSubBtnCancelText(R.string.dialog_cancle);

		// 设置提示框的确认按钮的文字
		dialog.setSubBtnConfirmText(R.string.dialog_exit);

		// 设置提示框的确认按钮的点击事件
		dialog.setSubConfirmClick(new ExitConfirmListener(this, dialog));
		// 设置提示框的取消按钮的点击事件
		dialog.setSubCancelClick(new ExitCancelListener(this, dialog));

		// 显示出提示框对话框
		dialog.showDialog();
	}

	@Override
	public void setPageIndex(int index) {
		// The stored level is read only by onBackPressed.
		this.pageIndex = index;
	}

	@Override
	public void finish() {
		super.finish();
		// 我们可以在此设置自己的Activity退出效果
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed() {
		// At level 0 back closes the screen at once; any higher level first asks through
		// showExitDialog.
		if (pageIndex > 0) {
			showExitDialog();
		} else {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause and resume are reported in pairs from onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
