/*
 * Shows the user's bound bank cards and, depending on the "TGA" intent extra, either manages them
 * (binding a new card, toggling edit mode) or lets the user pick one to pay the order carried in
 * the "qrBean" extra. Loading the list pairs a fetch action with a completion action that reads a
 * server result code and posts a message to mHandler, which rebuilds the adapter. Paying runs
 * BankPayTask to prepay on the server, then either opens CardPayCodeActivity for a chosen card or
 * hands the trade to UmpayQuickPay. The SDK's answer comes back through onActivityResult, which
 * reloads the list and may set paySucc; paySucc then decides whether leaving also finishes the
 * app's other activities.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.MyCardInfoAdapter;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.QrBean;
import com.torbelor.gwtkey.data.bean.UmTrade;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.SignEncodeUtil;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.umpay.quickpay.UmpPayInfoBean;
import com.umpay.quickpay.UmpayQuickPay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 我的银行卡页面
 */
public class MyCardActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private GwtKeyApp mGwtKeyApp;
	private TitleBarView mTitleBarView;
	private RelativeLayout mAddCard;
	private ListView mListView;
	private MyCardInfoAdapter mAdapter;
	private List<BankCardInfo> mBankCards;
	private QrBean mQrBean;
	private UmTrade mUmTrade;

	/**
	 * Request codes that tell apart the two UmpayQuickPay screens in onActivityResult; a "0000"
	 * result from either one reloads the list, but only PAYREQUESTCODE sets paySucc.
	 */
	private static final int PAYREQUESTCODE = 10000;
	private static final int BINDEQUESTCODE = 10001;
	private final String TAGONE = "AccountActivity";
	private final String TAGTWO = "ZgPayActivity";
	private final String TAG = "MyCardActivity";
	/**
	 * Holds the "TGA" extra: equal to TAGONE selects card-management mode, and any other value,
	 * null included, selects pay-selection mode, the only mode that reaches payWithBind.
	 */
	private String mClassTitle;
	private boolean mIsEditState = false;

	/**
	 * Written by the fetch action in doLoadCard and read afterwards by its completion action, so
	 * the two actions share their result through this field rather than through a return value.
	 */
	private ResultBean mResultBean;
	/**
	 * Set when a reload was started by the "update_bank_card" broadcast, and reset when that
	 * reload reports no cards.
	 */
	private boolean isReceiver = false;
	/**
	 * Message codes for mHandler; PAYFAIL, PAYSUCC and INVALID correspond to the server result
	 * codes "0", "1" and "-1" read in doLoadCard.
	 */
	private static final int CONNERR = 2;
	private static final int PAYFAIL = 0;
	private static final int PAYSUCC = 1;
	private static final int INVALID = -1;
	/**
	 * Becomes true only after a PAYREQUESTCODE result of "0000"; both back paths read it.
	 */
	private boolean paySucc = false;

	/** 接受数据，进行处理 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every message closes the loading dialog first, whatever its code.
			DialogUtils.disMissRemind();

			switch (msg.what) {
			case CONNERR: {// 连接错误
				ToastDialog.show(MyCardActivity.this,
						getString(R.string.zgpay_fail), 0);
				break;
			}
			case PAYFAIL: {// 没有银行卡
				if (isReceiver) {
					isReceiver = !isReceiver;
				}
				break;
			}
			case PAYSUCC: {// 银行卡列表加载成功
				// A new adapter is built on each success, so the old one's contents are dropped;
				// row clicks are wired only in pay-selection mode, and each click pays with the
				// clicked card.
				if (mBankCards != null) {
					mAdapter = new MyCardInfoAdapter(MyCardActivity.this,
							mBankCards);
					mListView.setAdapter(mAdapter);

					if (!TextUtils.equals(mClassTitle, TAGONE)) {
						mListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> adapter, View arg1,
											int position, long arg3) {

										BankCardInfo bankCardInfo = (BankCardInfo) adapter
												.getItemAtPosition(position);

										payWithBind(bankCardInfo);
									}
								});
					}
				}
				break;
			}
			case INVALID: {
				// 清空信息
				mGwtKeyApp.doReLogin(MyCardActivity.this);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		mQrBean = (QrBean) getIntent().getSerializableExtra("qrBean");
		mContext = this;
		mClassTitle = getIntent().getStringExtra("TGA");

		// findView must run first: initView uses the views it looks up, and it also fetches
		// mGwtKeyApp, which the handler and back paths need.
		findView();
		initView();
		loadBindCard();
	}

	private void findView() {
		mGwtKeyApp = GwtKeyApp.getInstance();
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mAddCard = (RelativeLayout) findViewById(R.id.mycard_rl_card);
		mListView = (ListView) findViewById(R.id.mycard_ll_listview);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The receiver registered here is removed only in onDestroy.
		mGwtKeyApp.addActivity(this);
		IntentFilter filter = new IntentFilter("update_bank_card");
		registerReceiver(mReceiver, filter);

	}

	// GwtKey自己定义的Title栏
	private void initView() {
		// Management mode shows the right-hand text as an Edit/Done toggle driven by mCard; pay
		// mode hides that fourth title element and shows a selection title.
		if (TextUtils.equals(mClassTitle, TAGONE)) {

			mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
					View.VISIBLE);
			mTitleBarView.setTitleText(R.string.mycard_rl_mycard_pager_title);
			mTitleBarView
					.setRightText(R.string.mycard_rl_mycard_pager_right_text_edit);
			mTitleBarView.setIvMycardClick(mCard);
		} else {
			mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
					View.GONE);
			mTitleBarView
					.setTitleText(R.string.mycard_rl_select_mycard_pager_title);
		}

		mAddCard.setOnClickListener(this);
		mTitleBarView.setIvBackClick(mBack);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void loadBindCard() {
		boolean isNetOk = NetWorkUtils.checkMobileNet(mContext);
		boolean isWifiOk = NetWorkUtils.checkMobileWifi(mContext);
		// Without mobile data or Wi-Fi nothing happens and no message is shown; with a connection
		// the loading dialog stays up until mHandler or the completion action closes it.
		if (isNetOk || isWifiOk) {
			DialogUtils.popRemindDialog(mContext, R.string.mycard_init_load_txt);
			doLoadCard();// 加载银行卡列表
		}
	}

	private void doLoadCard() {
		// The network is checked again because the broadcast receiver calls this method directly,
		// skipping loadBindCard.
		boolean isNetOk = NetWorkUtils.checkMobileNet(mContext);
		boolean isWifiOk = NetWorkUtils.checkMobileWifi(mContext);

		if (isNetOk || isWifiOk) {
			IDataAction action = new IDataAction() {

				@Override
				public Object actionExecute(Object obj) {
					// Token and gwNumber are stored DES-encrypted in the "GwkeyPref" preferences;
					// a failed decryption yields "" rather than an exception.
					String token = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref", "token", "");
					String gwNumber = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref",
							"gwNumber", "");
					token = decryptStr(token);
					gwNumber = decryptDes(gwNumber);
					mResultBean = NetTransPort.newInstance(mContext)
							.getBankSigned(gwNumber, token, "0");
					return mResultBean;
				}
			};
			IDataAction completeAction = new IDataAction() {

				@Override
				public Object actionExecute(Object obj) {

					DialogUtils.disMissRemind();
					// A null value is treated as a connection failure. A result code other than
					// "1", "0" or "-1" sends no message, so the list is left as it was.
					if (obj != null) {
						if (TextUtils.equals("1",
								mResultBean.getResultCode())) {
							// 状态码为"1"
							if (mAdapter != null) {
								// The old adapter is emptied before the new data arrives, so a
								// failed reload ("0") leaves an empty list instead of stale cards.
								mAdapter.cleanAdapter();
							}
							mBankCards = (List<BankCardInfo>) mResultBean
									.getResultData();
							mHandler.sendEmptyMessage(PAYSUCC);
						} else if (TextUtils.equals("0",
								mResultBean.getResultCode())) {
							if (mAdapter != null) {
								mAdapter.cleanAdapter();
							}
							mHandler.sendEmptyMessage(PAYFAIL);
						} else if (TextUtils.equals("-1",
								mResultBean.getResultCode())) {
							// 清空信息
							mHandler.sendEmptyMessage(INVALID);
						}
					} else {
						mHandler.sendEmptyMessage(CONNERR);
					}
					return null;
				}
			};
			CustomRunnable runnable = new CustomRunnable(action, completeAction);
			runnable.startAction();

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mycard_rl_card: {
			// In management mode the add-card row binds a new card. In pay mode it pays with no
			// card chosen, so BankPayTask later goes to UmpayQuickPay instead of
			// CardPayCodeActivity.
			if (TextUtils.equals(mClassTitle, TAGONE)) {
				// 添加绑卡
				bindBankCard();
			} else {
				// 调用支付
				payWithBind(null);
			}
			break;
		}
		default:
			break;
		}
	}

	/** 添加绑卡 */
	private void bindBankCard() {

		UmpPayInfoBean bean = new UmpPayInfoBean();
		bean.setCardHolder(null);
		bean.setEditFlag(null);
		bean.setIdentityCode(null);
		bean.setMobileId(null);

		String gwNum = PreferenceUtils.getPrefString(mContext,
				"GwkeyPref", "gwNumber", "");
		String merCustId = decryptDes(gwNum);
		// The signed string is "merCustId=" plus the decrypted gwNumber, then "&merId=9690". A
		// gwNumber of "123" gives "merCustId=123&merId=9690".
		String merId = "9690";
		StringBuffer encStr = new StringBuffer();
		encStr.append("merCustId=").append(merCustId);
		encStr.append("&merId=").append(merId);
		String sign = SignEncodeUtil.Sign2(encStr.toString(), MyCardActivity.this);

		UmpayQuickPay.requestSign(MyCardActivity.this, merId, merCustId, null, null,
				sign, bean, BINDEQUESTCODE);
	}

	private void payWithBind(Object object) {

		boolean isNetOk = NetWorkUtils.checkMobileNet(mContext);
		boolean isWifiOk = NetWorkUtils.checkMobileWifi(mContext);
		if (isNetOk || isWifiOk) {

			String gwNum = PreferenceUtils.getPrefString(mContext,
					"GwkeyPref", "gwNumber", "");
			gwNum = decryptDes(gwNum);

			String token = PreferenceUtils.getPrefString(mContext,
					"GwkeyPref", "token", "");
			token = decryptDes(token);

			// The record type decides how the arguments are laid out. "gwt", "gwsk" and "gwp" pass
			// 7 strings, or 9 with the shop id and "1" when the tag is "shop"; "vm" passes 9
			// strings built from the order id and goods fields. Any other record type starts no
			// task.
			if (TextUtils.equals(mQrBean.getRecordType(), "gwt")
					|| TextUtils.equals(mQrBean.getRecordType(),
							"gwsk")
					|| TextUtils.equals(mQrBean.getRecordType(),
							"gwp")) {// 转账

				String sn;
				if (mQrBean.getSN() == null) {
					// With no SN supplied, one is made from gwNumber, a 14-digit yyyyMMddHHmmss
					// local time and 6 random digits, so it is 20 characters longer than gwNumber.
					sn = gwNum + getPayTime() + getRandom();
				} else {
					sn = mQrBean.getSN();
				}

				if (TextUtils.equals(mQrBean.getTag(), "shop")) {// 商家
					new BankPayTask(object).execute(gwNum, token,
							mQrBean.getAmount(), mQrBean.getSymbol(), sn,
							mQrBean.getRecordType(), mQrBean.getCode(),
							mQrBean.getShopId(), "1");
				} else {
					new BankPayTask(object).execute(gwNum, token,
							mQrBean.getAmount(), mQrBean.getSymbol(), sn,
							mQrBean.getRecordType(), mQrBean.getCode());
				}

			} else if (TextUtils.equals(mQrBean.getRecordType(),
					"vm")) {// 送卡券
				new BankPayTask(object).execute(gwNum, token,
						mQrBean.getAmount(), mQrBean.getSymbol(),
						mQrBean.getOrderId(), mQrBean.getRecordType(),
						mQrBean.getCode(), mQrBean.getGoodsId(),
						mQrBean.getGoodsNum());

			}

		} else {
			// 网络不通
			ToastDialog.show(MyCardActivity.this,
					getString(R.string.toast_login_network_err), 0);
		}
	}

	/**
	 * 调用联动优势快捷支付
	 */
	public void umPay(String tradeNo, String orderId, String gwNum) {

		UmpPayInfoBean bean = new UmpPayInfoBean();
		bean.setCardHolder(null);
		bean.setEditFlag(null);
		bean.setMobileId(null);
		bean.setIdentityCode(null);
		UmpayQuickPay.requestPayWithBind(this, tradeNo, gwNum, null, null, bean,
				PAYREQUESTCODE);
	}

	/**
	 * 获取当前的本地时间
	 * */
	@SuppressLint("SimpleDateFormat")
	private String getPayTime() {
		DateFormat payTime = new SimpleDateFormat("yyyyMMddHHmmss");
		return payTime.format(new Date());
	}

	/** 支付异步 */
	private class BankPayTask extends AsyncTask<String, Void, ResultBean> {
		/**
		 * Null means the pay-without-card path; only a BankCardInfo passed to the constructor
		 * leads to the bar-code screen.
		 */
		private BankCardInfo mBankCardInfo = null;

		public BankPayTask(Object object) {
			if (object != null) {
				this.mBankCardInfo = (BankCardInfo) object;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext, R.string.zgpay_rl_pop_dialog_load);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			ResultBean resultBean;
			// These branches must match the argument counts from payWithBind: the "shop" tag is
			// checked first and reads 9 parameters, "vm" reads 9, and every other case reads 7.
			if (TextUtils.equals(mQrBean.getTag(), "shop")) {// 商家
				resultBean = NetTransPort.newInstance(mContext).umPrepay(
						params[0], params[1], params[2], params[3], params[4],
						params[5], params[6], params[7], params[8]);
			} else {
				if (TextUtils.equals(mQrBean.getRecordType(),
						"vm")) {// 送卡券
					resultBean = NetTransPort.newInstance(mContext).umPrepay(
							params[0], params[1], params[2], params[3],
							params[4], params[5], params[6], params[7],
							params[8]);
				} else {
					resultBean = NetTransPort.newInstance(mContext).umPrepay(
							params[0], params[1], params[2], params[3],
							params[4], params[5], params[6]);
				}

			}

			return resultBean;
		}

		@Override
		protected void onPostExecute(ResultBean resultBean) {
			super.onPostExecute(resultBean);
			DialogUtils.disMissRemind();

			// A null result is reported as a network error. Result code "1" needs a non-null
			// UmTrade to go further, "0" shows the server's reason, and "-1" starts re-login.
			if (resultBean != null) {
				if ("1".equals(resultBean.getResultCode())) {
					mUmTrade = (UmTrade) resultBean.getResultData();

					String gwNumber = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref",
							"gwNumber", "");
					if (mUmTrade != null) {
						// With a chosen card, the trade number, order id, card and QR bean go to
						// CardPayCodeActivity. Otherwise umPay opens the SDK's bound-card payment
						// with PAYREQUESTCODE, and its result returns through onActivityResult.
						if (mBankCardInfo != null) {
							// 跳转到条码页面
							Intent intent = new Intent(mContext,
									CardPayCodeActivity.class);

							if (mBankCardInfo != null) {
								intent.putExtra("bankCardInfo", mBankCardInfo);
							}

							intent.putExtra("qrBean", mQrBean);
							intent.putExtra("tradeNo", mUmTrade.getTradeNo());
							intent.putExtra("orderId", mUmTrade.getOrderId());
							((Activity) mContext).startActivity(intent);
							MyCardActivity.this.overridePendingTransition(R.anim.main_menu_pop_in,
									R.anim.main_menu_pop_out);
						} else {
							umPay(mUmTrade.getTradeNo(), mUmTrade.getOrderId(),
									decryptDes(gwNumber));
						}

					}

				} else if ("0".equals(resultBean
						.getResultCode())) {
					// 失败
					ToastDialog.show(MyCardActivity.this, resultBean.getReason(), 0);

				} else if ("-1"
						.equals(resultBean.getResultCode())) {
					// 清空信息
					mGwtKeyApp.doReLogin(MyCardActivity.this);
				}

			} else {
				// 网络不通
				ToastDialog.show(MyCardActivity.this,
						getString(R.string.toast_login_network_err), 0);
			}
		}
	}

	/** 确保支付完成 */
	private class ResponesTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected ResultBean doInBackground(String... params) {
			// Sends the first two parameters to checkOrderToPay and hands the ResultBean to
			// onPostExecute.
			ResultBean resultBean = NetTransPort.newInstance(mContext)
					.checkOrderToPay(params[0], params[1]);
			return resultBean;
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);

			if (result != null) {
				TextUtils.equals("1", result.getResultCode());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data, or with a code other than "0000", are ignored. Success reloads the
		// card list for both request codes.
		if (((requestCode == PAYREQUESTCODE)
				|| (requestCode == BINDEQUESTCODE)) && data != null) {
			String resultStr = data.getStringExtra("umpResultCode");
			if ("0000".equals(resultStr)) {
				loadBindCard();// 加载银行卡列表

				if (requestCode == PAYREQUESTCODE) {
					paySucc = true;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// paySucc is set only by a completed payment, so only then is the app object asked to
		// finish its activities; onStart added this one to it.
		if (paySucc) {
			mGwtKeyApp.finishActivitys();
		}

		finish();
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast reload shows no loading dialog, because it bypasses loadBindCard.
			isReceiver = true;
			doLoadCard();

		}
	};

	/** 获取6位随机数 */
	private String getRandom() {
		StringBuilder builder = new StringBuilder(6);
		Random random = new Random();
		// The loop limit is the starting capacity of 6, which stays 6 while at most 6 characters
		// are appended. nextInt(9) gives digits 0 to 8, so "374810" is a possible result.
		for (int i = 0; i < builder.capacity(); i++) {
			builder.append(random.nextInt(9));
		}
		return builder.toString();
	}

	private String decryptDes(String text) {
		// Returns "" and logs the error if decryption throws, so callers get an empty string
		// instead of an exception; decryptStr below does the same without logging.
		String decrypText = "";
		try {
			decrypText = DesUtil.decryptDES(text, "20140506");// 解密
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decrypText;
	}

	private String decryptStr(String text) {
		String str = "";
		try {
			str = DesUtil.decryptDES(text, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);
	}

    @Override
    public void finish() {
        // Every close path, including onBackPressed and mBack, goes through here, so each one
        // plays the close animations chosen by AnimationUtils.
        super.finish();
        overridePendingTransition(com.torbelor.gwtkey.uitl.AnimationUtils.getCloseEnterAnimRes(this),
                com.torbelor.gwtkey.uitl.AnimationUtils.getCloseExitAnimRes(this));
    }
	
	private View.OnClickListener mCard = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Edit mode can only be toggled after a list has loaded; before that the user gets a
			// toast. The flag and the title text flip together, and the adapter is told the new
			// state.
			if (mBankCards != null) {
				if (mIsEditState) {
					mTitleBarView
							.setRightText(R.string.mycard_rl_mycard_pager_right_text_edit);
					mIsEditState = false;
				} else {
					mTitleBarView
							.setRightText(R.string.mycard_rl_mycard_pager_right_text_complete);
					mIsEditState = true;
				}
				mAdapter.isEditState(mIsEditState);
			} else {
				ToastDialog.show(MyCardActivity.this, getString(R.string.mycard_tv_toast),
						0);
			}
		}
	};
	private View.OnClickListener mBack = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Mirrors onBackPressed so the title-bar back button and the system back key end the
			// same way after a successful payment.
			if(paySucc){
				mGwtKeyApp.finishActivitys();
			}
			finish();
		}
		
	};
}
