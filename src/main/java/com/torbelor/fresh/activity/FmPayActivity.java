/*
 * Pays for a shop order with points, vouchers, UnionPay or WeChat Pay. onCreate reads the
 * PayOrderInfo and SkuStoreItem extras, fills the pay view with the order amount and store name,
 * and starts loading payment methods. The pay button leads to onPayClicked: a pure points payment
 * goes through OrderTask, and a pure voucher payment goes to dispatchPayment, which picks the
 * channel. Channel requests report back through the shared PayHandler. UnionPay outcomes come back
 * through onActivityResult and WeChat outcomes through a PayReslutEvent on EventBus; both can end
 * in showResultDialog.
 */
package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbelor.fresh.FreshMachineActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.data.util.BalanceLoader;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.data.util.WeChatPayParser;
import com.torbelor.gwtkey.event.PayReslutEvent;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.OrderTask;
import com.torbelor.gwtkey.uitl.PayStatistics;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.GWKeyPayView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.pay.channel.UnionPayHelper;
import com.torbelor.pay.channel.WeChatPayHelper;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * 商品支付
 */
@SuppressWarnings({ "rawtypes" })
public class FmPayActivity extends Activity {

	/**
	 * 订单
	 */
	PayOrderInfo orderInfo;
	/**
	 * 商店
	 */
	SkuStoreItem storeInfo;
	// Order total, parsed from PayOrderInfo in setupPayView. onPayClicked compares the points and
	// voucher amounts against it.
	double amount;
	/**
	 * 标题栏
	 */
	private TitleBarView titleBar;
	/**
	 * 支付版块
	 */
	GWKeyPayView payView;
	/**
	 * 上下文
	 */
	Context context;
	GwtKeyApp app;

	// Created in onCreate and handed to the UnionPay and WeChat helpers, so their replies reach
	// this activity. Its pending messages are dropped in onDestroy.
	private PayHandler handler;
	private final String successCode = "00";

	// ///////////////////////////////////////////////////////////////
	/******************** 数据 data **********************/

	/** 支付方式列表 */
	LinkedList paymentList;
	/** 选中的支付方式 */
	PaymentItem selectedPayment;

	/**
	 * 支付方式加载请求回调
	 */
	private void loadPaymentMethods() {
		// Shows a loading dialog, then starts the payment-method query with success and error
		// callbacks bound to this activity.
		DialogUtils.popRemindDialog(context, R.string.tint_loading);
		PaymentQuerySuccessCallback success = new PaymentQuerySuccessCallback(this);
		PayErrorCallback error = new PayErrorCallback(this);
		new CustomRunnable(success, error).startAction();
	}

	/**
	 * 请求支付信息请求回调
	 */
	final void loadPayInfo() {
		PayInfoSuccessCallback success = new PayInfoSuccessCallback(this);
		PayInfoErrorCallback error = new PayInfoErrorCallback(this);
		new CustomRunnable(success, error).startAction();
	}

	/**
	 * 提交支付方法
	 * 
	 * @param paymentID
	 */
	final void submitPayment(String paymentID) {
		// A null or empty paymentID submits nothing and shows no dialog.
		if (!TextUtils.isEmpty(paymentID)) {
			DialogUtils.popRemindDialog(context, R.string.order_detail_order_paying);
			PaymentRequestCallback success = new PaymentRequestCallback(this, paymentID);
			PaymentRequestErrorCallback error = new PaymentRequestErrorCallback(this);
			new CustomRunnable(success, error).startAction();
		}
	}

	/**
	 * 返回上一页，从提交订单页进入时回到微商城
	 */
	final void returnToPrevious() {
		try {
			// Going back resets the screen stack only when this screen was opened from the order
			// submit screen. In that case finishActivitys is called and the shop is reopened with
			// TAG "FmPayActivity", which FreshMachineActivity maps to its order tab. Every other
			// caller simply finishes.
			if (TextUtils.equals("FmStoreSubmitActivity",getIntent().getStringExtra("TAG"))) {
				app.finishActivitys();
				Intent intent = new Intent(FmPayActivity.this, FreshMachineActivity.class);
				intent.putExtra("TAG", "FmPayActivity");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_from_left, 2130968594);
			}
			finish();
		} catch (Exception e) {
			// An exception thrown before finish leaves this screen open; the exception is only
			// logged.
			e.printStackTrace();
			LogManager.writeErrorLog("FmPayActivity-getSubmitClassBackStyle-" + e.getMessage());
		}
	}

	/**
	 * 查询支付结果
	 * 
	 * @param bean
	 */
	void queryPayResult(ResultBean bean) {
		// Uses the same success callback as loadPayInfo, but the error callback keeps the earlier
		// result bean.
		PayInfoSuccessCallback success = new PayInfoSuccessCallback(this);
		QueryResultErrorCallback error = new QueryResultErrorCallback(this, bean);
		new CustomRunnable(success, error).startAction();
	}

	/**
	 * 积分支付
	 * 
	 * @param payType
	 */
	private void payByBalance(String payType) {
		// Pays the points amount from the pay view as the whole payment. The outcome goes to
		// PointsPayCallback along with the pay type, for example "1" from onPayClicked.
		new OrderTask(context, null).submit("", CityPrefs.formatAmount(payView.pointsAmount),
				new PointsPayCallback(this, payType));
	}

	// ///////////////////////////////////////////////////////////////

	/****************** 标题栏 title bar ********************/
	/**
	 * 标题栏返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new PayBackClickListener(this);

	private void bindViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		payView = (GWKeyPayView) findViewById(R.id.skuPayView);
		
	}

	/**
	 * 弹出提示框
	 * 
	 */
	final void showAlert(Context context, String msg) {
		DialogUtils toast = DialogUtils.getInstance();
		toast.initSubmitDialog(context);
		toast.setTitleVisibility(View.GONE);
		toast.setSubmitContent(msg);
		toast.setSubTvCenter(context);
		toast.setBtnDiderVisi(View.GONE, View.GONE);
		toast.setSubBtnConfirmText(R.string.enter);
		toast.setSubConfirmClick(new DialogCancelCallback(this, toast));
		toast.showDialog();
	}

	private void setupPayView() {
		titleBar.setVisibleUi(View.VISIBLE,
				View.VISIBLE,
				View.INVISIBLE,
				View.VISIBLE);
		titleBar.setTitleText(R.string.order_detail_order_pay);// 标题栏
		titleBar.setIvBackClick(backClickListener);// 返回按钮监听

		// 设定支付信息
		amount = Double.parseDouble(orderInfo.getAmount());
		// amount has just been parsed from the order's amount string, so "12.50" gives 12.5.
		// orderInfo and storeInfo must have been set in onCreate, so this screen relies on being
		// opened by one of the three callers handled there.
		payView.setOrderInfoEvent(View.VISIBLE, CityPrefs.readString(context, ""), CityPrefs.formatAmount(amount), storeInfo.getName());

		payView.setVisiPayLayout(View.VISIBLE, View.VISIBLE);
		payView.setPriceLimit(amount, new PayDialogCallback(this));// 支付信息
		payView.updatePayButton(selectedPayment);

		// 获取券墙和积分余额
		try {
			// A failure while loading the balance is only logged, so the rest of the pay view is
			// still set up.
			payView.getSKUBalance();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.printErrorLog("TAG","FmPayActivity getSKUBalance exception");
		}

		payView.setResetEvent(View.VISIBLE, new PayResetEventListener(this));

		// 积分选择改变监听
		payView.setPointsCheckedChangeListener(new PointsCheckedListener(this));
		// 等额券选择改变监听
		payView.setCardCheckedChangeListener(new CardCheckedListener(this));
		//修改POS支付状态
		payView.setPriceFocusListener(new PayViewListener(this));
		// 设置支付按钮事件
		payView.setPayBtnEvent(View.VISIBLE, new PayButtonListener(this));
		
		//加载广告图
		payView.loadAdvertData();
	}

	// /////////////////////////////////////////////////////////

	/**
	 * 点击支付按钮
	 */
	final void onPayClicked() {
		// 积分全部支付
		if (payView.pointsAmount == amount
				&& payView.cardAmount == 0) {
			// Uses exact double comparison. This branch is reached only when points equal the
			// whole amount and no voucher is used; for example, an amount of 12.5 records 1250 in
			// cents.
			payByBalance("1");
			PayStatistics.record(context, "", (int) (amount * 100), "", "repay", "point", "remote");
		}
		// 等额券全部支付
		else if (payView.cardAmount == amount
				&& payView.pointsAmount == 0) {
			// Reached when a voucher covers the whole amount and no points are used;
			// dispatchPayment then picks the channel.
			dispatchPayment();
			PayStatistics.record(context, "", (int) (amount * 100), "", "repay",
					selectedPayment != null ? selectedPayment.getName() : "", "remote");
		}
		// 积分加等额券混合支付
		else if (payView.pointsAmount > 0
				&& payView.cardAmount > 0) {
			// A split other than the three tested here does nothing on click. Examples are points
			// covering only part of the amount with no voucher, or both amounts being zero.
			ToastDialog.show(this, context.getString(R.string.message_mixed_pay_error), 1);
		}
	}

	/**
	 * 按所选支付方式分发支付
	 */
	private void dispatchPayment() {
		// 确定待支付
		if (selectedPayment != null) {
			// 银联
			if (TextUtils.equals(selectedPayment.getName(), "UNION_PAY")) {
				// The channel is chosen by name. A name other than "UNION_PAY" or "WX_PAY" only
				// shows a toast asking for a payment method.
				payByUnionPay();
			}
			// 微信支付
			else if (TextUtils.equals(selectedPayment.getName(), "WX_PAY")) {
				payByWeChat();
			}
			// 不支持支付方式
			else {
				ToastDialog.show(this,
						context.getString(R.string.message_select_pay_way),
						1);
			}
		}
		// 未选中支付方式，自动触发支付方式加载与选择过程
		else {
			// With nothing selected yet, this click loads payment options through BalanceLoader
			// and pays nothing.
			loadPaymentOptions();
		}
	}

	// /////////////////////////////////////////////////////////
	/*************** 银联支付 **************/

	private void payByUnionPay() {
		DialogUtils.popRemindDialog(context, R.string.tint_get_tn_code);
		// Requests a transaction number for the order. The reply goes to the handler, not to a
		// return value.
		UnionPayHelper.getInstance(context).requestTn(orderInfo, handler);
	}

	final void startUnionPay(String tn) {
		String devMode = successCode;
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, devMode);
	}

	// /////////////////////////////////////////////////////////
	/*************** 微信支付 **************/
	private void payByWeChat() {
		DialogUtils.popRemindDialog(context, R.string.tint_get_tn_code);
		WeChatPayHelper.getInstance(context).requestPrepayId(orderInfo, handler);
	}

	/**
	 * 刷新微商城订单
	 */
	final void refreshOrderStatus() {
		// Follows the same flow as loadPayInfo, but shows a loading dialog first and uses
		// PayStatusErrorCallback for failures.
		DialogUtils.popRemindDialog(context, R.string.tint_loading);
		PayInfoSuccessCallback success = new PayInfoSuccessCallback(this);
		PayStatusErrorCallback error = new PayStatusErrorCallback(this);
		new CustomRunnable(success, error).startAction();
	}

	/**
	 * 调用微信支付接口
	 */
	final void startWeChatPay(String tn) {
		String devMode = "YOUR_WX_APP_ID";
		// A new API object is created and registered for each payment. If the installed WeChat
		// cannot pay, no request is sent and no message is shown.
		com.tencent.mm.sdk.openapi.IWXAPI mWXapp = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, null);
		mWXapp.registerApp(devMode);
		// 检查微信支持
		if (WeChatPayHelper.isPaySupported(context, mWXapp)) {
			mWXapp.sendReq(WeChatPayParser.parse(tn));// 进行支付
		}
	}

	/**
	 * 加载支付方式
	 */
	protected void loadPaymentOptions() {
		// The loaded options go to PaymentOptionsCallback, which receives this activity.
		BalanceLoader.load(context, new PaymentOptionsCallback(this), 0);
	}

	// /////////////////////////////////////////////////////////

	/**
	 * 弹出支付结果提示框
	 * 
	 * @param msg
	 */
	public void showResultDialog(String msg) {
		DialogUtils toast = DialogUtils.getInstance();
		toast.initSubmitDialog(this);
		toast.setTitleVisibility(View.GONE);
		toast.setBtnDiderVisi(View.GONE, View.GONE);
		toast.setSubmitContent(msg);
		toast.setSubTvCenter(this);
		// Touching outside does not dismiss the result dialog; the confirm click is handled by
		// ResultDialogCallback.
		boolean canceledOnTouchOutside = false;
		toast.setSubCancel(canceledOnTouchOutside);
		toast.setSubBtnConfirmText(R.string.enter);
		toast.setSubConfirmClick(new ResultDialogCallback(this, toast));
		toast.showDialog();
	}

	// /////////////////////////////////////////////////////////
	/************* 返回 back ***************/
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*************************************************
		 * 当银联支付后查询支付结果：返回请求码10
		 *************************************************/
		if (requestCode == 10 && data != null) {
			// UnionPay results come back under request code 10 with a "pay_result" extra of
			// "success", "fail" or "cancel", matched ignoring case. Any other value shows the
			// dialog with an empty message.
			String result = data.getExtras().getString("pay_result");
			String msg = "";
			if (result.equalsIgnoreCase("success")) {
				msg = context.getString(R.string.pay_success);
			} else if (result.equalsIgnoreCase("fail")) {
				msg = context.getString(R.string.pay_fail);
			} else if (result.equalsIgnoreCase("cancel")) {
				msg = context.getString(R.string.pay_cancel);
			}
			showResultDialog(msg);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through returnToPrevious, so a pay screen opened from order submit returns to
		// the shop rather than to the submit screen.
		returnToPrevious();
	}

	// /////////////////////////////////////////////////////////
	/*****************************************
	 * 以下为Activity生命周期回调
	 ****************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_pay);
		context = this;
		app = GwtKeyApp.getInstance();
		// The handler must exist before any channel request, because every such request reports to
		// it.
		handler = new PayHandler(this, this);
		try {
			// All three accepted callers send the same two extras. Any other TAG leaves orderInfo
			// and storeInfo null.
			if (TextUtils.equals("FmStoreSubmitActivity",getIntent().getStringExtra("TAG"))) {
				orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
				storeInfo = (SkuStoreItem) getIntent().getSerializableExtra("storeInfo");
			} else if (TextUtils.equals("SkuOrderDetailsActivity",getIntent().getStringExtra("TAG"))) {
				orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
				storeInfo = (SkuStoreItem) getIntent().getSerializableExtra("storeInfo");
			} else if (TextUtils.equals("SkuOrderAdapter",getIntent().getStringExtra("TAG"))) {
				orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
				storeInfo = (SkuStoreItem) getIntent().getSerializableExtra("storeInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("FmPayActivity-onCreate-" + e.getMessage());
		}
		// bindViews must come before setupPayView, which uses titleBar and payView. EventBus
		// registration comes last and is undone in onDestroy.
		bindViews();
		setupPayView();
		loadPaymentMethods();
		EventBus.getDefault().register(this);// 注册EventBus事件
	}

	@Override
	protected void onDestroy() {
		// After unregistering, every pending handler message is removed, so channel replies that
		// are still queued are not handled after destruction.
		super.onDestroy();
		// 反注册EventBus消息监听器
		EventBus.getDefault().unregister(this);
		// 消除可Pending状态消息
		handler.removeCallbacksAndMessages(null);
	}

	// /////////////////////////////////////////////////////////
	/******************** EventBus ***********************/
	public void onEventMainThread(PayReslutEvent event) {
		// Result code carried by the WeChat event: "0" starts a pay result query for the order
		// number, "-1" reports failure and "-2" reports cancellation. Any other code is ignored.
		String msgApp = event.getResult();
		if (TextUtils.equals("0", msgApp)) {
			DialogUtils.popRemindDialog(context, R.string.tint_query_pay_result);
			WeChatPayHelper.getInstance(context).queryPayResult(orderInfo.getOrderNum(), handler);
		} else if (TextUtils.equals("-1", msgApp)) {
			showResultDialog(context.getString(R.string.pay_fail));
		} else if (TextUtils.equals("-2", msgApp)) {
			showResultDialog(context.getString(R.string.pay_cancel));
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FmPayActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmPayActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}
}
