/*
 * Runs payment for an SKU store order, where the order total can be covered by points or by a card
 * or third-party channel. onCreate reads the order and store from the intent, sets up GWKeyPayView
 * with the total and its listeners, loads the balance and registers on EventBus. The pay button
 * path goes through checkPayMode, which picks the points route (OrderTask) or the channel route;
 * the channel route requests a UnionPay TN or a WeChat prepay id through the shared SkuPayHandler.
 * UnionPay results come back in onActivityResult, and WeChat results arrive as PayReslutEvent.
 * Each server call pairs an action with a callback in a CustomRunnable.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.data.util.BalanceLoader;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.data.util.PayOrderFormatter;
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
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.pay.channel.UnionPayHelper;
import com.torbelor.pay.channel.WeChatPayHelper;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class SkuPayActivity extends Activity{
	Context context;
	GwtKeyApp app;
	private TitleBarView titleBar;
	
	/**
	 * Fixed mode string passed as the last argument when startUnionPay launches the UnionPay
	 * plugin.
	 */
	private final String defaultCode = "00";
	/**
	 * Order total parsed in initPayView; checkPayMode compares the points and card splits against
	 * it, so it must be set before the pay button is used.
	 */
	public double amount;
	
	PayOrderInfo orderInfo;
	SkuStoreItem storeItem;
	//支付视图
	GWKeyPayView payView;
	/**
	 * Receives TN, prepay id and query results from the UnionPay and WeChat helpers; its pending
	 * messages are cleared in onDestroy.
	 */
	SkuPayHandler handler;
	
	/*
	 * 订单列表
	 */
	LinkedList orderItems;
	
	/**
	 * Selected payment channel; when it is null, payByType falls back to startPayment instead of a
	 * named channel.
	 */
	PaymentItem paymentItem;
	
	/**
	 * 初始化支付视图 
	 */
	private void initPayView()
	{
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE,
				View.INVISIBLE, View.VISIBLE);
		titleBar.setTitleText(R.string.order_detail_order_pay);
		titleBar.setIvBackClick(backClickListener);
		
		// Turns the order's amount string into the total, e.g. "12.50" becomes 12.5, and the view
		// shows it formatted by CityPrefs.
		amount =  Double.parseDouble(orderInfo.getAmount());
		payView.setOrderInfoEvent(View.VISIBLE, CityPrefs.readString(context, ""), CityPrefs.formatAmount(amount), storeItem.getName());
		payView.setVisiPayLayout(View.VISIBLE, View.VISIBLE);
		// The price limit is the order total, and SkuPayPriceListener is notified against it.
		payView.setPriceLimit(amount, new SkuPayPriceListener(this));
		//更新支付方式
		payView.updatePayButton(paymentItem);
		// A failure while fetching the SKU balance is only logged, so the remaining listeners
		// below are still attached.
		try{
			payView.getSKUBalance();
		}catch (Exception e) {
			e.printStackTrace();
			LogManager.printErrorLog("TAG", "SkuPayActivity getSKUBalance exception");
		}
		//重置价格，取消点券与商户积分
		payView.setResetEvent(View.VISIBLE, new SkuPayResetListener(this));
		//点券选择开关事件
		payView.setPointsCheckedChangeListener(new SkuPayPointsCheckedListener(this));
		//刷卡支付开关事件
		payView.setCardCheckedChangeListener(new SkuPayCardCheckedListener(this));
		//价格输入框监听
		payView.setPriceFocusListener(new SkuPayPriceFocusListener(this));
		//支付按钮事件
		payView.setPayBtnEvent(View.VISIBLE, new SkuPayButtonListener(this));
		//加载广告
		payView.loadAdvertData();
	}
	
	/**
	 * 返回按钮监听器
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			backToSubmitPage();
		}
	};

	/**
	 * 银联服务获取TN码
	 */
	private void payByUnionPay()
	{
		// Shows a waiting dialog; the TN reply reaches the handler, which can then call
		// startUnionPay.
		DialogUtils.popRemindDialog(context, R.string.tint_get_tn_code);
		UnionPayHelper.getInstance(context).requestTn(orderInfo, handler);
	}
	
	/**
	 * 微信支付获取prepayId，并调用支付接口
	 */
	private void payByWeChat(){
		DialogUtils.popRemindDialog(context, R.string.tint_get_tn_code);
		WeChatPayHelper.getInstance(context).requestPrepayId(orderInfo, handler);
	}
	
	/**
	 * 开始支付
	 */
	protected void startPayment()
	{
		// Starts payment through a balance load, with SkuPayStartListener continuing the flow once
		// the balance is known.
		BalanceLoader.load(context, new SkuPayStartListener(this), 0);
	}
	
	/**
	 * 银联支付
	 * @param tn
	 */
	final void startUnionPay(String tn) {
		// Opens the UnionPay plugin activity with the TN; its result returns to onActivityResult
		// under the "pay_result" extra.
		com.unionpay.UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, defaultCode);
	}
	
	/**
	 * 展示支付结果对话框
	 * @param message
	 */
	public void showResultDialog(String message)  
	{  
		// DialogUtils is a shared instance, so it is re-initialised with this activity before each
		// use.
		DialogUtils dialog = DialogUtils.getInstance();
		dialog.initSubmitDialog(this);
		dialog.setTitleVisibility(View.GONE);
		dialog.setBtnDiderVisi(View.GONE, View.GONE);
		dialog.setSubmitContent(message);
		dialog.setSubTvCenter(this);
		dialog.setSubCancel(false);
		dialog.setSubBtnConfirmText(R.string.enter);
		// The listener gets the dialog so it can close it when the user confirms the result.
		dialog.setSubConfirmClick(new SkuPayResultDialogListener(this, dialog));
		dialog.showDialog();
	}

	/**
	 * 下单页面
	 */
	public void backToSubmitPage() {
		try {
			// Only when opened from the submit page are the tracked activities closed and the SKU
			// store page reopened, tagged with this class; other callers just finish.
			if (TextUtils.equals("SkuStoreSubmitActivity", getIntent()
					.getStringExtra("TAG"))) {
				app.finishActivitys();
				Intent submitIntent = new Intent(SkuPayActivity.this,
						StockKeepingUnitActivity.class);
				submitIntent.putExtra("TAG", "SkuPayActivity");
				startActivity(submitIntent);
				overridePendingTransition(R.anim.slide_from_left,
						R.anim.slide_to_right);
			}
			// Runs after the branch, so every caller leaves this page and gets the close animation
			// from the overridden finish.
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuPayActivity-getSubmitClassBackStyle-"
					+ e.getMessage());
		}
	}
	
	/**
	 * 显示错误对话框
	 * @param message
	 */
	void showErrorDialog(Context context, String message)
	{
		DialogUtils dialog = DialogUtils.getInstance();
		dialog.initSubmitDialog(context);
		dialog.setTitleVisibility(View.GONE);
		dialog.setSubmitContent(message);
		dialog.setSubTvCenter(context);
		dialog.setBtnDiderVisi(View.GONE, View.GONE);
		dialog.setSubBtnConfirmText(R.string.enter);
		dialog.setSubConfirmClick(new SkuPayErrorDialogListener(this, dialog));
		dialog.showDialog();
	}
	
	/**
	 * 处理积分支付提交订单结果
	 * @param result
	 */
	void handleSubmitResult(ResultBean result)
	{
		// The submit result is handed to the callback, which runs after SkuPaySubmitResultAction
		// completes.
		SkuPaySubmitResultAction doSomething = new SkuPaySubmitResultAction(this);
		SkuPaySubmitResultCallback then = new SkuPaySubmitResultCallback(this, result);
		new CustomRunnable(doSomething, then).startAction();
	}
		
	/**
	 * 提交订单并获取支付参数
	 */
	void requestPayment(String orderNum, String payType)
	{
		// Builds the request string from the order's own number, store name and amount, plus the
		// pay type and the orderNum argument; the second field is passed empty.
		String orderString = PayOrderFormatter.format(orderInfo.getOrderNum(), "", orderInfo.getStore_name(), orderInfo.getAmount(),payType, orderNum);
		SkuPayRequestAction doSomething = new SkuPayRequestAction(this, orderString);
		SkuPayRequestCallback then = new SkuPayRequestCallback(this);
		new CustomRunnable(doSomething, then).startAction();
	}
	
	/**
	 * 调起微信支付
	 */
	final void sendWeChatPay(String weChatParams)
	{
		//获取一个微信支付容器对象，并向其注册APP ID
		com.tencent.mm.sdk.openapi.IWXAPI wxPayAPI = com.tencent.mm.sdk.openapi.WXAPIFactory.createWXAPI(this, null);
		// The app must be registered with the WeChat API before any request is sent.
		wxPayAPI.registerApp("YOUR_WX_APP_ID");
		//判断当前版本手机是否支持微信支付
		if(WeChatPayHelper.isPaySupported(context, wxPayAPI))
		{
			wxPayAPI.sendReq(WeChatPayParser.parse(weChatParams));
		}
	}
	/**
	 * 查询支付结果
	 */
	final void queryPayResult()
	{
		SkuPayVerifyAction doSomething = new SkuPayVerifyAction(this, orderInfo.getOrderNum());
		SkuPayResultQueryCallback then = new SkuPayResultQueryCallback(this);
		new CustomRunnable(doSomething, then).startAction();
	}

	/**
	 * 加载账户余额
	 */
	private void loadBalance()
	{
		DialogUtils.popRemindDialog(context, R.string.tint_loading);
        SkuPayLoadBalanceAction doSomething = new SkuPayLoadBalanceAction(this);
        SkuPayLoadBalanceCallback then = new SkuPayLoadBalanceCallback(this);
		new CustomRunnable(doSomething, then).startAction();
	}
	
	/**
	 * 检查支付方式
	 */
	final void checkPayMode()
	{
		// Uses exact double equality. With amount 20.0, points 20.0 and card 0, the points route
		// is taken; with card 20.0 and points 0, the channel route is taken. A split such as
		// points 5 and card 0 matches no branch, so nothing happens.
		if(payView.pointsAmount == amount && payView.cardAmount == 0)
		{
			requestPointsPayment("1");
			// Records the amount in hundredths, e.g. 12.5 becomes 1250.
			PayStatistics.record(context,"", (int)(amount*100), "", "", "point", "remote");
		}
		else if(payView.cardAmount == amount && payView.pointsAmount == 0)
		{
			payByType();
			PayStatistics.record(context,"", (int)(amount*100), "", "", paymentItem != null ? paymentItem.getName() : "", "remote");
		}
		else if(payView.pointsAmount > 0 && payView.cardAmount > 0)
			ToastDialog.show(SkuPayActivity.this, context.getString(R.string.message_mixed_pay_error), 1);
	}

	/**
	 * 根据支付类型进行支付
	 */
	private void payByType()
	{
		if(paymentItem != null)
		{
			// The channel is chosen by name. An empty name does nothing, and any other unknown
			// name shows the "select a pay way" toast.
			if(TextUtils.equals(paymentItem.getName(), "UNION_PAY")) 
				payByUnionPay();
			else if(TextUtils.equals(paymentItem.getName(), "WX_PAY")) 
				payByWeChat();
			else if(!TextUtils.equals(paymentItem.getName(), "")) 
				ToastDialog.show(SkuPayActivity.this, context.getString(R.string.message_select_pay_way), 1);
		}
		else
		{
			// With no channel chosen, payment continues through the balance-load path.
			startPayment();
		}
	}
	
	/**
	 * 积分支付
	 */
	private void requestPointsPayment(final String paymentItem)
	{
		OrderTask orderTask = new OrderTask(context, null);
		// Submits only the points part of the split, formatted by CityPrefs; SkuPayPointsListener
		// receives the pay type string ("1" from checkPayMode).
		orderTask.submit("",  CityPrefs.formatAmount(payView.pointsAmount), new SkuPayPointsListener(this, paymentItem));
	}

	/**
	 * 更新支付状态
	 * @param outTradeNo
	 */
	final void verifyPayment(String outTradeNo)
	{
		// A null or empty trade number is ignored, with no dialog and no request.
		if(!TextUtils.isEmpty(outTradeNo))
		{
			DialogUtils.popRemindDialog(context, R.string.message_pay_verifing);
			SkuPayVerifyAction doSomething = new SkuPayVerifyAction(this, outTradeNo);
			SkuPayVerifyCallback then = new SkuPayVerifyCallback(this);
			new CustomRunnable(doSomething, then).startAction();
		}
	}
	/**
	 * 初始化自定义View
	 * 
	 */
    private void bindViews()
    {
    	titleBar = (TitleBarView) findViewById(R.id.title);
		payView = (GWKeyPayView) findViewById(R.id.skuPayView);
    }

    /**
     * 查询订单支付状态
     */
    final void queryOrderStatus()
    {
    	// Shares SkuPayVerifyAction with queryPayResult, but SkuPayOrderStatusCallback handles the
    	// reply differently and a loading dialog is shown first.
    	DialogUtils.popRemindDialog(context, R.string.tint_loading);
        SkuPayVerifyAction doSomething = new SkuPayVerifyAction(this, orderInfo.getOrderNum());
        SkuPayOrderStatusCallback then = new SkuPayOrderStatusCallback(this);
		new CustomRunnable(doSomething, then).startAction();
    }

	/**
     * 容器关闭结果处理
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//获取银联服务返回的结果
		if(requestCode == 10 && data != null)
		{
			// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			String str = data.getExtras().getString("pay_result");
			String tint = "";
			if (str.equalsIgnoreCase("success")) 
				tint = context.getString(R.string.pay_success);
			else if (str.equalsIgnoreCase("fail")) 
				tint =  context.getString(R.string.pay_fail);
			else if (str.equalsIgnoreCase("cancel")) 
				tint =  context.getString(R.string.pay_cancel);
			showResultDialog(tint);
		}
	}

    @Override
	public void finish()
	{
		super.finish();
		// All exits, including backToSubmitPage and the result dialogs, play the close animation
		// because finish is overridden here.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onBackPressed()
	{
		backToSubmitPage();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sku_pay);
		app = GwtKeyApp.getInstance();
		context = this;
		
		// Created before the intent is read and the view is set up, so the helpers always have a
		// handler to post to.
		handler = new SkuPayHandler(this, this);
		//接受返回参数
		if(TextUtils.equals("SkuStoreSubmitActivity", getIntent().getStringExtra("TAG"))){
			orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
			storeItem = (SkuStoreItem)getIntent().getSerializableExtra("storeInfo");
		}else if(TextUtils.equals("SkuOrderDetailsActivity", getIntent().getStringExtra("TAG"))){
			orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
			storeItem = (SkuStoreItem)getIntent().getSerializableExtra("storeInfo");
		}else if(TextUtils.equals("SkuOrderAdapter",getIntent().getStringExtra("TAG"))){
			orderInfo = (PayOrderInfo) getIntent().getSerializableExtra("PayOrderInfo");
			storeItem = (SkuStoreItem)getIntent().getSerializableExtra("storeInfo");
		}
		
		// Views must be bound before initPayView uses them; the balance is loaded only after the
		// view is configured.
		bindViews();
		initPayView();
		loadBalance();
		// Enables delivery of PayReslutEvent to onEventMainThread; it is unregistered in
		// onDestroy.
		EventBus.getDefault().register(this);
	}

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	// Drops queued handler messages so no payment callback runs against a destroyed activity.
    	handler.removeCallbacksAndMessages(null);
    }
    /**
     * eventbus返回结果处理
     * @param event
     */
	public void onEventMainThread(PayReslutEvent event)
    {
		String tint = event.getResult();
		// "0" triggers a server-side check of the WeChat result, "-1" shows failure and "-2" shows
		// cancel; any other code is ignored.
		if(TextUtils.equals("0", tint))
		{
			DialogUtils.popRemindDialog(context, R.string.tint_query_pay_result);
    		//向服务器请求验证客户端返回的结果
			WeChatPayHelper.getInstance(context).queryPayResult(orderInfo.getOrderNum(), handler);
		}
		else if(TextUtils.equals("-1", tint))
			showResultDialog(context.getString(R.string.pay_fail));
		else if(TextUtils.equals("-2", tint)){
			showResultDialog(context.getString(R.string.pay_cancel));
		}
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("SkuPayActivity");
		MobclickAgent.onPause(this);  //友盟统计代码
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SkuPayActivity");
		MobclickAgent.onResume(this);  //友盟统计代码
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Registers with the app so that finishActivitys in backToSubmitPage can close it.
		app.addActivity(this);
	}
}
