/*
 * Shows the outcome of an SKU order. It reads an optional SkuOrderItem under "orderInfo" and a
 * "result" extra: "1" shows success and the goods code, "0" shows failure and the reason, and any
 * other value shows only the order details. fillOrderInfo fills the header from the order's type
 * and shipping type. The continue button closes the tracked activities and opens the fresh-machine
 * page for app role "3", or the SKU store page otherwise.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.fresh.FreshMachineActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.view.SkuHeadView;
import com.umeng.analytics.MobclickAgent;

/**
 * 下单结果页面
 *
 */
public class SkuPayResultActivity extends Activity implements View.OnClickListener{

	private Context context;
	GwtKeyApp app;
	
	private TitleBarView titleBar;
	
	private SkuHeadView headView;
	
	private TextView resultTitleView;
	private TextView goodsCodeView;
	private TextView reasonView;
	
	private ImageView statusIcon;
	
	private LinearLayout goodsCodeLayout;
	private LinearLayout reasonLayout;
	
	private Button continueButton;
	private Button doneButton;
	
	/**
	 * Taken from the order on success and shown in brackets, e.g. "abc" is shown as "[abc]".
	 */
	private String goodsCode;
	/**
	 * 上一级传递过来的订单信息
	 */
	private SkuOrderItem orderItem; 
	/**
	 * 识别是来自于购物车还是订单详情
	 */
	boolean fromOrder = false;
	/**
	 * 是否包含订单信息
	 */
	private boolean hasOrderItem = false;
	
	private void bindViews()
	{
		titleBar = (TitleBarView) findViewById(R.id.title);
		headView = (SkuHeadView) findViewById(R.id.skuHead);
		resultTitleView = (TextView) findViewById(R.id.resultTitle);
		statusIcon = (ImageView) findViewById(R.id.statusIcon);
		goodsCodeLayout = (LinearLayout) findViewById(R.id.goodsCodeLayout);
		reasonLayout = (LinearLayout) findViewById(R.id.reasonLayout);
		goodsCodeView = (TextView) findViewById(R.id.goodsCode);
		reasonView = (TextView) findViewById(R.id.reason);
		continueButton = (Button) findViewById(R.id.continueBuy);
		doneButton = (Button) findViewById(R.id.done);
	}
	
	/**
	 * 下单成功
	 */
	private void showSuccess()
	{
		fillOrderInfo();
		resultTitleView.setText(context.getString(R.string.pay_success));
		statusIcon.setBackground(getResources().getDrawable(R.drawable.sku_ok));
		// The goods code row stays hidden when the code is null or empty.
		if (goodsCode!=null&&!goodsCode.isEmpty()) {
			goodsCodeLayout.setVisibility(View.VISIBLE);
			goodsCodeView.setText("["+goodsCode+"]");
		}
		continueButton.setVisibility(View.VISIBLE);
		continueButton.setOnClickListener(this);
	}
	
	/**
	 * 下单失败
	 */
	private void showFailure()
	{
		fillOrderInfo();
		resultTitleView.setText(context.getString(R.string.pay_fail));
		statusIcon.setBackground(getResources().getDrawable(R.drawable.sku_fail));
		reasonLayout.setVisibility(View.VISIBLE);
		// Without a "reason" extra, the fixed unknown-reason text follows the label instead.
		String reason = getIntent().getStringExtra("reason");
		if (reason!=null) {
			reasonView.setText(getString(R.string.sku_order_reason)+reason);
			
		}else {
			reasonView.setText(getString(R.string.sku_order_reason)+getString(R.string.sku_order_reason_unknown));
		}
		doneButton.setVisibility(View.VISIBLE);
		doneButton.setOnClickListener(this);
	}
	
	/**
	 * 填充订单信息
	 */
	private void fillOrderInfo()
	{
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE,
				View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.tint_submit_result);
		titleBar.setIvBackClick(backClickListener);
		// Starts with all six header sections visible; the shipping type below may hide one.
		headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE,
				View.VISIBLE, View.VISIBLE, View.VISIBLE);
		if (hasOrderItem) {
			// Type "1" shows the store phone, while types "2" and "3" put the goods-code label in
			// that slot. Other types leave the store info unset.
			if (TextUtils.equals("1", orderItem.getType())) {
				headView.setTextStoreInfo(orderItem.getStoreName(),
						orderItem.getCity_name() +
						orderItem.getDistrict_name() + orderItem.getStoreAdd(), orderItem.getStoreTel());
			}else if (TextUtils.equals("2", orderItem.getType())||TextUtils.equals("3", orderItem.getType())) {
				headView.setTextStoreInfo(orderItem.getStoreName(), orderItem.getCity_name() +
						orderItem.getDistrict_name() + orderItem.getStoreAdd(), getString(R.string.sku_order_goods_code));
			}
		
			headView.setVisibleMainInfo(View.VISIBLE);
			// Shipping type "1" hides the fifth order section; type "2" shows the consumer's name,
			// phone and district plus address.
			if (TextUtils.equals("1",orderItem.getShippingType())) {
				headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
			}else if (TextUtils.equals("2",orderItem.getShippingType())) {
				headView.setVisibleConsumeInfo(View.VISIBLE, View.GONE);
				headView.setTextConsumeInfo(getString(R.string.sku_order_consume)+orderItem.getConsumeName(), orderItem.getConsumeTel(),
						getString(R.string.sku_consume_address)+orderItem.getDistrict_name()+orderItem.getConsumeAdd());
				headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE,
						View.VISIBLE, View.VISIBLE, View.VISIBLE);
			}
			headView.setTextOrderInfo(orderItem.getCode(),orderItem.getShippingType(),
					orderItem.getSendTime(), orderItem.getOrderTime(),
					"" + orderItem.getMoneyTotal(),
					orderItem.getRemark(), orderItem.getSeller_remark());
		}
	}

	@Override
	public void finish()
	{
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed()
	{
		// After a successful order, back clears every tracked activity; otherwise only this page
		// closes.
		if(fromOrder)
			app.finishActivitys();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.continueBuy:
				// Clears the tracked activities before starting the next page, so back does not
				// return to the order flow.
				app.finishActivitys();
				Intent actionIntent ;
				// App role "3" goes to the fresh-machine page; every other role goes to the SKU
				// store page.
				if (TextUtils.equals(app.getAppRole(), "3")) {
					actionIntent = new Intent(SkuPayResultActivity.this,
							FreshMachineActivity.class);
				}else {
					actionIntent = new Intent(SkuPayResultActivity.this,
							StockKeepingUnitActivity.class);
				}
				//设置跳转标志位
				actionIntent.putExtra("TAG", "SkuPayResultActivity");
				startActivity(actionIntent);
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
				finish();
				break;
			case R.id.done:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sku_pay_result);
		
		context = this;
		app = GwtKeyApp.getInstance();
		bindViews();
		try {
			// The extra is read twice, once to test for null and once to store; hasOrderItem
			// records that it was present.
			if ((SkuOrderItem) getIntent().getSerializableExtra("orderInfo") != null) {
				orderItem = (SkuOrderItem)getIntent().getSerializableExtra("orderInfo");
				hasOrderItem = true;
			}
			if ("1".equals(getIntent().getStringExtra("result"))) {
				if (orderItem != null) {
					goodsCode = orderItem.getGoods_code();
				}
				fromOrder = true;
				showSuccess();
			} else if ("0".equals(getIntent().getStringExtra("result"))) {
				showFailure();
			} else
				fillOrderInfo();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuPayResultActivity-onCreate -"
					+ e.getMessage());
		}
	}
	
	/**
	 * 返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			finish();
		}
	};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SkuPayResultActivity");
		MobclickAgent.onPause(this);  //友盟统计代码
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SkuPayResultActivity");
		MobclickAgent.onResume(this);  //友盟统计代码
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// Registers with the app so that finishActivitys elsewhere can close this page.
		app.addActivity(this);
	}
}
