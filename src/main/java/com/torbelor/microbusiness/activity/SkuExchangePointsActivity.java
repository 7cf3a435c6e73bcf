/*
 * Lets the user buy a points package and pay for it online. onCreate takes the BuyPointsItem from
 * the intent, shows its name, unit price, count, gift points and total, loads the balance through
 * BalanceLoader and wires the pay button, then registers on EventBus. The selected payment, the
 * order info and the result handler are package-visible fields, and the listener, task and
 * callback objects are each given this activity. pay routes to UnionPay or WeChat by the payment
 * name; UnionPay outcomes come back through onActivityResult and WeChat outcomes as a
 * PayReslutEvent, and both end in showResultDialog.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.torbelor.gwtkey.uitl.PayStatistics;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.GWKeyPayView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.StockKeepingUnitActivity;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;
import com.torbelor.pay.channel.UnionPayHelper;
import com.torbelor.pay.channel.WeChatPayHelper;
import com.or.android.action.CustomRunnable;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class SkuExchangePointsActivity extends Activity {
	private GwtKeyApp gwtKeyApp;

	Context context;

	private TitleBarView titleBar;
	GWKeyPayView payView;

	private TextView nameView;
	private TextView priceView;
	private TextView numView;
	private TextView giftPointsView;
	private TextView totalAmountView;
	private TextView infoView;
	private LinearLayout infoLayout;
	
	PaymentItem selectedPayment;
    BuyPointsItem buyPointsItem;
    PayOrderInfo payOrderInfo;

	private PayResultHandler handler;
	LinkedList pendingRequests = new LinkedList();
	/**
	 * Passed as the last argument of UPPayAssistEx.startPayByJAR in startUnionPay.
	 */
	private final String successCode = "00";

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.main_top_layout);
		payView = (GWKeyPayView) findViewById(R.id.sku_exchange_points_pay_view);
		nameView = (TextView) findViewById(R.id.sku_exchange_points_buy_name);
		priceView = (TextView) findViewById(R.id.sku_exchange_points_buy_price);
		numView = (TextView) findViewById(R.id.sku_exchange_points_buy_num);
		giftPointsView = (TextView) findViewById(R.id.sku_exchange_points_buy_giftpoints);
		totalAmountView = (TextView) findViewById(R.id.sku_exchange_points_buy_totalamount);
		infoView = (TextView) findViewById(R.id.sku_exchange_points_buy_info);
		infoLayout = (LinearLayout) findViewById(R.id.sku_exchange_points_buy_info_layout);
	}

	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * Launches the UnionPay payment activity over this one for the given tn; the outcome is read
	 * in onActivityResult.
	 */
	final void startUnionPay(String tn) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, successCode);
	}

	/**
	 * A new API object is created and registered on each call; when WeChatPayHelper reports
	 * payment unsupported nothing is sent and no message is shown.
	 */
	final void startWeChatPay(String orderId) {
		IWXAPI weixinApi;
		weixinApi = WXAPIFactory.createWXAPI(this, null);
		weixinApi.registerApp("YOUR_WX_APP_ID");
		if (WeChatPayHelper.isPaySupported(context, weixinApi)) {
			weixinApi.sendReq(WeChatPayParser.parse(orderId));
		}
	}

	private void showOrderInfo() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.GONE);
		titleBar.setTitleText(R.string.sku_exchange_points_title_text);
		titleBar.setIvBackClick(backListener);
        nameView.setText(buyPointsItem.getName());
        // Amount must parse as a double, and count and gift points as integers, or these lines
        // throw.
        priceView.setText(CityPrefs.formatAmount(Double.parseDouble(buyPointsItem.getAmount())) + "");
        numView.setText(buyPointsItem.getNum());
		// Gift points are per unit times count, e.g. 10 per unit with count 3 shows 30; the total
		// is price times count, e.g. 9.9 times 3 gives 29.7 before formatting.
		giftPointsView.setText(Integer.parseInt(buyPointsItem.getGiftPoints()) * Integer.parseInt(buyPointsItem.getNum()) + "");
		totalAmountView.setText(CityPrefs.formatAmount(Double.parseDouble(buyPointsItem.getAmount())*Integer.parseInt(buyPointsItem.getNum())) + "");
		// The info row is only made visible for non-null, non-empty info.
		if (buyPointsItem.getInfo() != null && !"".equals(buyPointsItem.getInfo())) {
			infoView.setText(buyPointsItem.getInfo());
			infoLayout.setVisibility(View.VISIBLE);
		}
		payView.setVisiSingleCardLayout(View.VISIBLE, View.GONE, View.VISIBLE);
		BalanceLoader.load(context, new BalanceLoadListener(this), 0);
		// The pay button's listener receives this activity and starts the purchase flow from
		// there.
		payView.setPayBtnEvent(View.VISIBLE, new PayButtonClickListener(this));
	}

	/**
	 * The pay button stays disabled until a payment method is selected.
	 */
	final void updatePayButton() {
		if (selectedPayment != null) {
			payView.setPayBtnEnabled(true);
		} else {
			payView.setPayBtnEnabled(false);
		}
	}
	
	/**
	 * The reminder dialog is raised before BuyPointsTask starts, with SubmitOrderCallback
	 * receiving its result.
	 */
	final void submitOrder() {
		DialogUtils.popRemindDialog(context, R.string.check_order_info);
		BuyPointsTask submitTask = new BuyPointsTask(this);
		SubmitOrderCallback submitCallback = new SubmitOrderCallback(this);
        new CustomRunnable(submitTask, submitCallback).startAction();
	}

	/**
	 * Only the names "UNION_PAY" and "WX_PAY" start a payment; any other name dismisses the
	 * reminder dialog, shows an error and returns before statistics are recorded.
	 */
	final void pay(){
        if (TextUtils.equals(selectedPayment.getName(), "UNION_PAY")) {
            payWithUnionPay();
        }else if (TextUtils.equals(selectedPayment.getName(), "WX_PAY")) {
            payWithWeChat();
        }else {
        	DialogUtils.disMissRemind();
        	ToastDialog.show(SkuExchangePointsActivity.this, context.getString(R.string.gwt_pay_no_online_payment_method_error), 1);
        	return;
        }
        // The amount is recorded in cents, e.g. "12.50" becomes 1250, with the int cast dropping
        // any fraction; this runs right after the request starts, before any result is known.
        PayStatistics.record(context, "", (int)(Double.parseDouble(payOrderInfo.getAmount())*100), "", "guadanPay", selectedPayment.getName(), "remote");
	}
	
	private void payWithUnionPay() {
		// The helper reports back through handler, the PayResultHandler created in onCreate.
		UnionPayHelper.getInstance(context).requestTn(
				payOrderInfo, handler);
	}

	private void payWithWeChat() {
		WeChatPayHelper.getInstance(context).requestPrepayId(
				payOrderInfo, handler);
	}
	
	protected void returnToSkuList() {
		try {
			// Closes the activities held by the application object, then opens the SKU list with
			// TAG naming this screen and a zoom animation before finishing.
			gwtKeyApp.finishActivitys();
			Intent intent = new Intent(this, StockKeepingUnitActivity.class);
			intent.putExtra("TAG", "SkuExchangePointsActivity");
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("SkuExchangePointsActivity-getSubmitClassBackStyle-"
					+ e.getMessage());
		}
	}

	/**
	 * One-button dialog with no title; the confirm listener is given the raw result so its action
	 * can depend on it.
	 */
	public void showResultDialog(final String result, String extraMsg) {
		final DialogUtils toast = DialogUtils.getInstance();
		toast.initSubmitDialog(this);
		toast.setTitleVisibility(View.GONE);
		toast.setBtnDiderVisi(View.GONE, View.GONE);
		toast.setSubmitContent(extraMsg);
		toast.setSubTvCenter(this);
		toast.setSubCancel(false);
		toast.setSubBtnConfirmText(R.string.ok);
		toast.setSubConfirmClick(new PayResultDialogListener(this, toast, result));
		toast.showDialog();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10 with data is handled; "pay_result" values success, fail and cancel
		// pick the message, any other value leaves it empty while the raw value still reaches the
		// dialog.
		if (requestCode == 10 && data != null) {
			String str = data.getExtras().getString("pay_result");
			String msg = "";
			if (str.equalsIgnoreCase("success")) {
				msg = context.getString(R.string.gw_card_union_pay_result_success);
			} else if (str.equalsIgnoreCase("fail")) {
				msg = context.getString(R.string.gw_card_union_pay_result_fail);
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = context.getString(R.string.gw_card_union_pay_result_cancel);
			}
			showResultDialog(str, msg);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_exchange_points);
		// Created before the views so it exists before any payment request can use it.
		handler = new PayResultHandler(this, this);
		gwtKeyApp = GwtKeyApp.getInstance();
		context = SkuExchangePointsActivity.this;
		if (getIntent().getSerializableExtra("BuyPointsItem") != null) {
            buyPointsItem = (BuyPointsItem) getIntent().getSerializableExtra("BuyPointsItem");
		}
		initViews();
		showOrderInfo();
		// Registered after the views are set up and unregistered in onDestroy; EventBus delivers
		// onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Passing null drops every pending callback and message, so no result reaches the activity
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	public void onEventMainThread(PayReslutEvent wxpayevent) {
		String payResult = wxpayevent.getResult();
		// "0" queries the server for the final result by order number with a reminder dialog, "-1"
		// shows the failure message, "-2" the cancel message, and any other value is ignored.
		if (TextUtils.equals("0", payResult)) {
			DialogUtils.popRemindDialog(context, R.string.generating_pay_order_num);
			WeChatPayHelper.getInstance(context).queryPayResult(
					payOrderInfo.getOrderNum(), handler);
		} else if (TextUtils.equals("-1", payResult)) {
			showResultDialog(payResult,
					context.getString(R.string.gw_card_union_pay_result_fail));
		} else if (TextUtils.equals("-2", payResult)) {
			showResultDialog(payResult,
					context.getString(R.string.gw_card_union_pay_result_cancel));
		}
	}
	
//	=============================Activity生命周期=============================
    @Override
    protected void onStart() {
    	super.onStart();
    	gwtKeyApp.addActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics page name must match the one in onResume so start and end pair up.
        com.umeng.analytics.MobclickAgent.onPageEnd("SkuExchangePointsActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SkuExchangePointsActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
