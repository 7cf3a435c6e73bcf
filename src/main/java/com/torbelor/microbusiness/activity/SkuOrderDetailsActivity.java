/*
 * Shows one order's details: status-dependent buttons, a countdown for unpaid orders, store and
 * recipient info, and the goods list. onCreate reads the TAG, Code and Type extras and calls
 * loadOrderDetails before binding the views. loadOrderDetails starts OrderDetailsLoadTask with the
 * decrypted token and order code when a network is available, and onRestart repeats it.
 * bindOrderInfo fills headView from orderItem and orderStatus, which nothing in this class
 * assigns. Back navigation depends on which screen the TAG extra names.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ScrollView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.OnTimeCompleteListener;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.view.SkuTitleBarView;
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.torbelor.microbusiness.adapter.OrderGoodsAdapter;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.view.SkuHeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SkuOrderDetailsActivity extends Activity {
	private SkuTitleBarView 			titleBar;			// 标题条
	private ListViewForScrollView 	goodsListView;		// 菜品列表
	private ScrollView 				scrollView;

	SkuHeadView headView;
	private LayoutInflater inflater;
	private OrderGoodsAdapter goodsAdapter;
	private List goodsItems;
	String orderStatus;
	String tag;
	SkuOrderItem orderItem;
	/**
	 * Stays "" unless both the Code and Type extras are present.
	 */
	String orderCode = "";
	private String orderType = "";
	/**
	 * Kept across reloads. When neither the order type nor the shipping type matches a known case,
	 * bindOrderInfo leaves the previous value in place.
	 */
	private boolean isExpressDelivery = false;
	GwtKeyApp app;
	Context context;
	
	/**
	 * Returns "" when decryption throws, after logging the exception.
	 */
	final String decrypt(String string) {
		String orig = "";
		try {
			orig = DesUtil.decryptDES(string, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return orig;
	}
	
	/** 初始化控件 */
	private void initViews() {
		// The inflater is fetched only on the first call.
		if(inflater == null) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		titleBar = (SkuTitleBarView) findViewById(R.id.sku_order_list_top_bar);
		goodsListView = (ListViewForScrollView) findViewById(R.id.take_out_order_details_good_list);
		scrollView = (ScrollView) findViewById(R.id.take_out_my_order_scroll);
		headView = (SkuHeadView) findViewById(R.id.take_out_order_details_head_view);
	}
	
	/** 初始化标题条 */
	private void initTitleBar() {
		// Resets the scroll position to the top on each setup.
		scrollView.smoothScrollTo(0, 0);
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.take_out_order_details_title);
		titleBar.setIvBackClick(backClickListener);
	}

	/** 获取订单详情 */
	final void loadOrderDetails() {
		try {
			// Either a wifi or a mobile connection is enough. With neither, a toast is shown and
			// no task starts. Exceptions while reading the token or starting the task are only
			// logged.
			if ((NetWorkUtils.checkMobileWifi(context) || NetWorkUtils.checkMobileNet(context))) {
				// 获取Token
				String gwkeyToken = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
				OrderDetailsLoadTask task = new OrderDetailsLoadTask(this);
				// Task arguments are positional: the token first, then the order code.
				task.execute(gwkeyToken, orderCode);
			} else {
				ToastDialog.show(SkuOrderDetailsActivity.this, getString(R.string.sku_no_internet_connection_text), 1);
				return;
			}
		} catch (Exception e) {
			LogManager.writeErrorLog("SkuOrderDetailsActivity-getOrderDetails-" + e.getMessage());
		} 
	}
	
	/** 返回UI切换界面 */
	final void backToStockKeepingUnit(){
		// Other tracked activities are finished before the unit screen starts, tagged so it knows
		// it came from order details.
		app.finishActivitys();
		Intent intent = new Intent(this, StockKeepingUnitActivity.class);
		intent.putExtra("TAG", "SkuOrderDetailsActivity");
		startActivity(intent);
		overridePendingTransition(R.anim.right_in_alpha, R.anim.alpha_out);
		finish();
	}

	/** 给UI赋值 */
	public void bindOrderInfo() {
		try {
			// An unpaid order counts down from create_time + 600 - server_time. With create_time
			// 1000 and server_time 1300, that is 1600 - 1300 = 300. A non-numeric time throws
			// here, and binding stops at this line.
			if(TextUtils.equals(orderStatus, "0")) { // 未支付
				headView.setLeftBtn(getString(R.string.sku_order_adapter_to_pay));
				headView.setBtnLeftBg(R.drawable.error_btn);
				headView.setServerTimeShow((Long.parseLong(orderItem.getCreate_time())+600)-Long.parseLong(orderItem.getServer_time()));
				headView.setServerTimeListener(serverTimeListener);
			} else if(TextUtils.equals(orderStatus, "2") || TextUtils.equals(orderStatus, "3")) { // 已取消、已完成
				titleBar.setVisiRightText(View.VISIBLE);
				headView.setLeftBtn(getString(R.string.sku_order_adapter_delete));
				headView.setBtnLeftBg(R.drawable.error_btn);
				headView.setVisibleServerTime(View.GONE);
			} else {
				// Any other status puts the order's own state text on the left button, styled as a
				// link.
				headView.setLeftBtn(orderItem.getOrderState());
				headView.setBtnLeftBg(R.drawable.text_link_btn);
				headView.setVisibleServerTime(View.GONE);
			}
			// Type "1" shows the store phone. Types "2" and "3" show the express-delivery label in
			// its place. Any other type leaves the store info unset.
			if(TextUtils.equals("1", orderItem.getType())) { // 小区外卖配送
				headView.setTextStoreInfo(orderItem.getStoreName(), orderItem.getCity_name()+orderItem.getDistrict_name()+orderItem.getStoreAdd(), orderItem.getStoreTel());
			} else if(TextUtils.equals("2", orderItem.getType()) || TextUtils.equals("3", orderItem.getType())) { // 商品快递配送、自动下单快递配送
				headView.setTextStoreInfo(orderItem.getStoreName(), orderItem.getCity_name()+orderItem.getDistrict_name()+orderItem.getStoreAdd(), getString(R.string.sku_store_details_express_delivery));
			}
			headView.setVisibleMainInfo(View.VISIBLE);
			headView.setRightBtn(R.string.sku_order_adapter_call_phone);
			headView.setBtnLeftClick(leftClickListener);
			headView.setBtnRightClick(rightClickListener);
			headView.setBtnRightBg(R.drawable.error_btn);
			headView.setVisibleBtnLinearLayout(View.VISIBLE, View.VISIBLE);
			
			// Express delivery is decided from the intent's Type extra, not from
			// orderItem.getType(). For type "1", the shipping type then picks between "1" (not
			// express) and "2" (express).
			if(TextUtils.equals(orderType, "1")) { // 小区外卖
				if(TextUtils.equals(orderItem.getShippingType(), "1")) {
					isExpressDelivery = false;
				} else if(TextUtils.equals(orderItem.getShippingType(), "2"))  {
					isExpressDelivery = true;
				}
			} else if(TextUtils.equals(orderType, "2") || TextUtils.equals(orderType, "3")){ // 商品快递
				isExpressDelivery = true;
			}
			if(isExpressDelivery) { // 显示整个收货人信息栏
				headView.setVisibleConsumeInfo(View.VISIBLE, View.INVISIBLE);
				headView.setTextConsumeInfo(getString(R.string.sku_order_details_info) + orderItem.getConsumeName(), orderItem.getConsumeTel(), getString(R.string.sku_order_details_detail_address) + orderItem.getDistrict_name()+orderItem.getConsumeAdd());
				// Express orders show all six order-info rows. Otherwise the fifth row is removed
				// (GONE).
				headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
			} else {
				headView.setVisibleConsumeInfo(View.GONE, View.GONE);
				headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
			}
			// The total is shown as the raw money string prefixed with the yen sign.
			headView.setTextOrderInfo(orderItem.getCode(), orderItem.getShippingType(), orderItem.getSendTime(), orderItem.getOrderTime(), "¥" + orderItem.getMoneyTotal(), orderItem.getRemark(), orderItem.getSeller_remark());

			// The adapter is rebuilt on each bind, so every reload replaces the list's adapter.
			goodsItems = orderItem.getGoodsItem();
			goodsAdapter = new OrderGoodsAdapter(context, goodsItems);
			goodsListView.setAdapter(goodsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuOrderDetailsActivity-initData-" + e.getMessage());
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(SkuOrderDetailsActivity.this),
				AnimationUtils.getCloseExitAnimRes(SkuOrderDetailsActivity.this));
	}
	
	/** 返回键处理 */
	@Override
	public void onBackPressed() {
		// TAG "SkuOrderAdapter" just finishes, and "SkuPayActivity" returns to the unit screen.
		// Any other TAG, including null, makes back do nothing.
		if(TextUtils.equals(tag, "SkuOrderAdapter")) {
			finish();
		} else if(TextUtils.equals(tag, "SkuPayActivity")) {
			backToStockKeepingUnit();
		}
	}

	/** 标题条回退按钮 */
	private OnClickListener backClickListener = new OrderBackClickListener(this);

	/** 列表项左按钮 */
	private OnClickListener leftClickListener = new OrderLeftClickListener(this);

	/** 列表项右按钮 */
	private OnClickListener rightClickListener = new OrderRightClickListener(this);
	
	/** 倒计时监听 */
	private OnTimeCompleteListener serverTimeListener = new OrderServerTimeListener(this);

	/** 页面入口 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_order_details);
		
		app = GwtKeyApp.getInstance();
		context = this;
		tag = getIntent().getStringExtra("TAG");
		if(getIntent().getStringExtra("Code") != null && getIntent().getStringExtra("Type") != null){
			orderCode = getIntent().getStringExtra("Code");
			orderType = getIntent().getStringExtra("Type");
		}
		// The load starts before initViews looks up the views, so anything the task touches on
		// completion must run after onCreate has finished.
		loadOrderDetails();
		initViews();
		initTitleBar();
	}

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Reloads the order each time the activity comes back from the stopped state.
    	loadOrderDetails();
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuOrderDetailsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuOrderDetailsActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with the application on every onStart.
		app.addActivity(SkuOrderDetailsActivity.this);
	}
}
