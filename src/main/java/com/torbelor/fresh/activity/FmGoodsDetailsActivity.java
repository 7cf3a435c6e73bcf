/*
 * Shows one goods item's details under a title bar. onCreate takes the optional SkuGoodsItem and
 * SkuStoreItem extras and uses the store name as the title. It then binds and sets up the title
 * bar and starts loadData, whose success and error callbacks are given this activity. Analytics
 * page timing opens in onResume and closes in onPause under the same page name.
 */
package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.fresh.view.FmTitleBarView;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

/**
 * 商品详情
 *
 */
public class FmGoodsDetailsActivity extends Activity {

	/** 商品 */
	SkuGoodsItem goodsItem;
	/** 商店 */
	SkuStoreItem storeItem;
	/** 标题 */
	private String title = "";

	/**
	 * 标题栏
	 */
	private FmTitleBarView titleBar;
	/**
	 * 上下文
	 */
	Context context;
	GwtKeyApp app;

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Runs the details request through CustomRunnable. What the screen shows when the request
		// ends is left to these two callbacks, which hold this activity.
		GoodsDetailsLoadSuccessCallback success = new GoodsDetailsLoadSuccessCallback(this);
		GoodsDetailsLoadErrorCallback error = new GoodsDetailsLoadErrorCallback(this);
		new CustomRunnable(success, error).startAction();
	}

	/**
	 * 标题栏返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new GoodsBackClickListener(this);

	// ///////////////////////////////////////////////////////////////////////////////
	/********************
	 * 控件
	 **********************/
	/**
	 * 绑定控件
	 */
	private void bindViews() {
		titleBar = (FmTitleBarView) findViewById(R.id.title_bar);
	}

	/**
	 * 设置标题栏
	 */
	private void setupTitleBar() {
		// The four flags set the visibility of the title bar's parts: the third is hidden and the
		// other three are shown.
		titleBar.setVisibleUi(View.VISIBLE,
				View.VISIBLE,
				View.INVISIBLE,
				View.VISIBLE);
		titleBar.setTitleText(title);
		titleBar.setIvBackClick(backClickListener); // 监听返回

	}

	// ///////////////////////////////////////////////////////////////////////////////
	/*****************************************
	 * 以下为Activity生命周期回调
	 ****************************************/
	@Override
	public void finish() {
		super.finish();
		// The close animations are applied after super.finish, so they replace the default exit
		// transition.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed() {
		FmGoodsDetailsActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_goods_details);
		app = GwtKeyApp.getInstance();
		context = this;
		// Both extras are optional. Without SkuStoreItem, storeItem stays null and the title stays
		// the empty string.
		if (getIntent().getSerializableExtra("SkuGoodsItem") != null) {
			goodsItem = (SkuGoodsItem) getIntent().getSerializableExtra("SkuGoodsItem");
		}
		if (getIntent().getSerializableExtra("SkuStoreItem") != null) {
			storeItem = (SkuStoreItem) getIntent().getSerializableExtra("SkuStoreItem");
			title = storeItem.getName();
		}
		// bindViews must run before setupTitleBar, which uses titleBar. The extras must be read
		// before both, because the title comes from them.
		bindViews();
		setupTitleBar();
		loadData(); // 加载数据
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmGoodsDetailsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmGoodsDetailsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}
}
