/*
 * Collects an SMS verification code and a payment password for one bank-card payment and submits
 * them. onCreate reads the card, QR bean, trade number and order id from the launching intent and
 * decrypts the stored device number and token. The send-code button runs checkPayNum on a
 * single-thread executor, and the SMS receiver delivers incoming codes. Both post messages to
 * SmsHandler, which was created on the main thread, so every UI change happens there; a one-second
 * scheduler drives its countdown. The pay button runs PayProductTask, which calls submitPay in the
 * background and then opens CardPayResultActivity or triggers a re-login.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.BankInfo;
import com.torbelor.gwtkey.data.bean.QrBean;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.SIMUtil;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.receiver.SMSReceiver;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is its own click listener for every button and its own TextWatcher for both edit
 * fields, so one onTextChanged serves the code and the password.
 */
public class CardPayCodeActivity extends Activity implements OnClickListener,
		TextWatcher {
	/**
	 * Message codes read in SmsHandler: the RESULTSMS values come from sendCheckCode, TIMER_HANDLE
	 * from secoundTimer, and RECEIVER_CODE is handed to SMSReceiver so its messages can be told
	 * apart.
	 */
	private static final int TIMER_HANDLE = 3;
	private static final int RESULTSMS_FAIL = 0;// 验证码返回错误
	private static final int RESULTSMS_SUCCEED = 1;// 验证码发送成功
	private static final int RESULTSMS_UNKNOWN = 2;// 未知错误
	public static final int RECEIVER_CODE = 4;
	private TitleBarView mTitleBarView;
	private Button mBtPay;
	private EditText mEtChckCode;
	private EditText mEtPayPwd;
	private ImageButton mPwdClear;
	private TextView mTvSetPayPwd;
	private TextView mTvBankName;
	private TextView mTvLastFourNum;
	private TextView mTvCardType;
	private TextView mTvSecound;
	private TextView mTvTel;
	private TextView mTvAmount;
	private Button mBtnSendSms;
	private BankCardInfo mBankCardInfo;
	private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	private Context mContext;
	private ResultBean mResultSMS;
	private ScheduledExecutorService mTimerService;
	private ExecutorService mWorkThread;
	private Handler smsHandler;
	private SMSReceiver mSmsReceiver;
	/**
	 * Set true only once the user asks for a code; until then, codes reported by the receiver are
	 * not written into the field.
	 */
	private boolean isSend = false;
	private String mPhoneNum;
	/**
	 * Holds the decrypted value, or "" when decryptDes fails.
	 */
	private String gwNumber;// 移动设备编号
	private String mToken;
	private QrBean mQrBean;
	private String mTradeNo;
	private String mOrderId;

	// App的返回键监听
	private OnClickListener mBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			CardPayCodeActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.pay_code);
		Intent intent = getIntent();
		// The card extra must be present, since the next line dereferences it directly.
		mBankCardInfo = (BankCardInfo) intent.getSerializableExtra("bankCardInfo");
		mPhoneNum = mBankCardInfo.getPhoneNumber();
		mQrBean = (QrBean) intent.getSerializableExtra("qrBean");
		smsHandler = new SmsHandler();
		// Both stored preferences are encrypted and are decrypted before any request uses them.
		gwNumber = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
		gwNumber = decryptDes(gwNumber);
		mToken = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", "");
		mToken = decryptDes(mToken);
		mTradeNo = getIntent().getStringExtra("tradeNo");
		mOrderId = getIntent().getStringExtra("orderId");
		findView();
		initView();
		initData();
		// The SMS receiver is registered only when a SIM is usable; onDestroy's null check matches
		// this.
		if(new SIMUtil(mContext).isCanUseSim()){
			registerReceiver();
		}
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mBtPay = (Button) findViewById(R.id.paycode_btn_pay);
		mTvBankName = (TextView) findViewById(R.id.paycode_tv_bank_name);
		mTvLastFourNum = (TextView) findViewById(R.id.paycode_tv_card_num);
		mTvCardType = (TextView) findViewById(R.id.paycode_tv_card_type);
		mTvTel = (TextView) findViewById(R.id.paycode_tv_tel_num);
		mTvAmount = (TextView) findViewById(R.id.paycode_tv_amount);
		mBtnSendSms = (Button) findViewById(R.id.paycode_ll_btn_send_code);
		mTvSecound = (TextView) findViewById(R.id.paycode_ll_tv_second_count);
		mEtChckCode = (EditText) findViewById(R.id.paycode_fl_et_code);
		mEtPayPwd = (EditText) findViewById(R.id.paycode_fl_et_pay_pwd);
		mPwdClear = (ImageButton) findViewById(R.id.paycode_ibtn_new_pwd_clear);
		
		mTvSetPayPwd = (TextView) findViewById(R.id.zgpay_ll_tv_paypwd);
		mBtnSendSms = (Button) findViewById(R.id.paycode_ll_btn_send_code);
		mTvSecound = (TextView) findViewById(R.id.paycode_ll_tv_second_count);
		mEtChckCode = (EditText) findViewById(R.id.paycode_fl_et_code);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.payresult_pager_title);
		// 返回键
		mTitleBarView.setIvBackClick(mBack);
		mBtPay.setOnClickListener(this);
		mTvSetPayPwd.setOnClickListener(this);
		mBtnSendSms.setOnClickListener(this);
		mEtChckCode.addTextChangedListener(this);
		mEtPayPwd.addTextChangedListener(this);
		mPwdClear.setOnClickListener(this);
	}

	private void initData() {
		BankInfo bankInfo = StringUtils.paserBankCode(mBankCardInfo
				.getCardType());
		// If either the bank lookup or the QR bean is missing, no card field is filled, not even
		// the phone number.
		if (bankInfo != null && mQrBean != null) {
			mTvBankName.setText(bankInfo.getBankName());
			mTvLastFourNum.setText(getString(R.string.mycard_last_four_num)
					+ mBankCardInfo.getCardNumber());
			// A pay type of "1" is shown as debit and any other value as credit.
			mTvCardType.setText(TextUtils.equals("1",
					mBankCardInfo.getPayType()) ? getString(R.string.mycard_type_debit)
					: getString(R.string.mycard_type_credit));
			mTvAmount.setText(mQrBean.getAmount());
			if (!TextUtils.isEmpty(mPhoneNum)) {
				mTvTel.setText(StringUtils.replaceMobileNum(mPhoneNum));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSmsReceiver stays null when no SIM was usable, and unregistering a receiver that was
		// never registered would throw.
		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 添加当前Activity到Activity集合
		mGwtKeyApp.addActivity(this);
	}

	// 注册广播接收器
	private void registerReceiver() {
		// 注册广播接收器
		mSmsReceiver = new SMSReceiver(smsHandler, RECEIVER_CODE);
		IntentFilter filter = new IntentFilter();
		// With the highest priority, this receiver is among the first to see the ordered SMS
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE); // 设置最高优先级
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(mSmsReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paycode_ibtn_new_pwd_clear:
			// Clearing only has an effect when there is text, and it also hides the clear icon.
			if (!TextUtils.isEmpty(mEtPayPwd.getText().toString())) {
				mEtPayPwd.setText("");
				mPwdClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.paycode_btn_pay:
			// A visible countdown means a code request is still running; pressing pay stops the
			// timer and re-enables the send button before submitting.
			if (mTvSecound.getVisibility() == View.VISIBLE) {
				if (mTimerService != null && !mTimerService.isShutdown()) {
					mTimerService.shutdown();
				}
				mTvSecound.setVisibility(View.INVISIBLE);
				mBtnSendSms.setEnabled(true);
			}
			doPayProduct();
			break;
		case R.id.paycode_ll_btn_send_code:
			// An empty phone number does nothing, an invalid one shows a long toast, and having no
			// mobile or Wi-Fi network shows a short toast.
			if (!TextUtils.isEmpty(mPhoneNum)) {
				if (StringUtils.checkMobile(mPhoneNum)) {
					if (NetWorkUtils.checkMobileNet(mContext)
							|| NetWorkUtils.checkMobileWifi(mContext)) {
						try {
							// Without a usable SIM, the user must confirm a dialog before the code
							// is sent, and the send button stays enabled. With a SIM, the button
							// is disabled until SmsHandler handles the result.
							if(!new SIMUtil(mContext).isCanUseSim()){
								final DialogUtils dialogUtils = DialogUtils.getInstance();
								dialogUtils.initSubmitDialog(mContext);
								dialogUtils.setTitleVisibility(View.GONE);
								dialogUtils.setSubmitContent(R.string.toast_login_sand_code_succeed_siminavai);
								dialogUtils
										.setSubBtnConfirmText(R.string.dilog_submie_btn_gone);
								dialogUtils
										.setSubCancelClick(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogUtils.disMissDialog();
											}
										});
								dialogUtils
										.setSubConfirmClick(new OnClickListener() {
											@Override
											public void onClick(View v) {
												dialogUtils.disMissDialog();
												isSend = true;
												mBtnSendSms.setEnabled(true);
												sendCheckCode();
											}
										});
								dialogUtils.showDialog();
							}else{
								isSend = true;
								mBtnSendSms.setEnabled(false);
								sendCheckCode();
							}
						} catch (Exception e) {
							LogManager.writeErrorLog(e.toString());
							e.printStackTrace();
						}
					} else {
						ToastDialog.show(this,
								getString(R.string.toast_login_network_err),
								Toast.LENGTH_SHORT);
					}
				} else {
					ToastDialog.show(this,
							getString(R.string.toast_sendcode_tv_num_err),
							Toast.LENGTH_LONG);
				}

			}

			break;
		case R.id.zgpay_ll_tv_paypwd:
			startActivity(new Intent(mContext, ZgPayPwdActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in,
					R.anim.main_set_stay);
			break;
		}
	}

	private void doPayProduct() {
		if (NetWorkUtils.checkMobileNet(mContext)
				|| NetWorkUtils.checkMobileWifi(mContext)) {
			// The seven arguments go to submitPay in this order: device number, token, order id,
			// trade number, trimmed code, trimmed password and card pay number.
			new PayProductTask().execute(gwNumber, mToken, mOrderId, mTradeNo,
					mEtChckCode.getText().toString().trim(), mEtPayPwd
							.getText().toString().trim(), mBankCardInfo
							.getPayNumber());
		} else {
			ToastDialog.show(this,
					getString(R.string.toast_login_network_err),
					Toast.LENGTH_SHORT);
		}
	}

	@SuppressLint("HandlerLeak")
	public class SmsHandler extends Handler {
		private String unit = " S";
		/**
		 * Countdown value. It is reset to 60 on each successful send and read only on the main
		 * thread.
		 */
		private AtomicInteger secount = null;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtils.disMissRemind();
			switch (msg.what) {
			case RESULTSMS_FAIL:
				String reson = (String) msg.obj;
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(CardPayCodeActivity.this, reson,
						Toast.LENGTH_SHORT);
				break;
			case RESULTSMS_SUCCEED:
				ToastDialog.show(CardPayCodeActivity.this,
						getString(R.string.toast_login_sand_code_succeed_simavai),
						Toast.LENGTH_SHORT);
				mBtnSendSms.setEnabled(false);
				mTvSecound.setVisibility(View.VISIBLE);
				secoundTimer();
				// The timer's first tick is posted immediately, but it is handled only after this
				// message finishes, so the counter is already set by then.
				secount = new AtomicInteger(60);
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				break;
			case RESULTSMS_UNKNOWN:
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(CardPayCodeActivity.this,
						getString(R.string.toast_login_sand_code_error),
						Toast.LENGTH_SHORT);
				break;
			case TIMER_HANDLE:
				// The counter counts down from 60. The first tick shows "59 S" and the 59th shows
				// "1 S". On the 60th tick, compareAndSet turns 1 into 0, stops the timer and
				// restores the send button.
				if (secount.compareAndSet(1, 0)) {
					mTimerService.shutdown();
					mTvSecound.setVisibility(View.INVISIBLE);
					mBtnSendSms.setEnabled(true);
					mBtnSendSms
							.setText(getString(R.string.login_account_btn_resend_code));
				} else {
					mTvSecound.setText(secount.decrementAndGet() + unit);
				}
				break;
			case RECEIVER_CODE:
				// Ignored unless a code was requested here. The field is emptied before the
				// received code is written, and a running countdown is stopped.
				if (isSend) {
					mEtChckCode.setText("");
					mEtChckCode.setText(msg.getData().get("code") + "");
					mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
					if (mTimerService != null && !mTimerService.isShutdown()) {
						mTimerService.shutdown();
						mTvSecound.setVisibility(View.INVISIBLE);
					}
				}
				break;
			}

		}
	}

	/**
	 * 提交支付
	 * 
	 */
	private class PayProductTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.zgpay_rl_pop_dialog_text);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			return NetTransPort.newInstance(mContext).submitPay(params[0],
					params[1], params[2], params[3], params[4], params[5],
					params[6]);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			// Result "1" sends the amount, card number and phone; "0" sends the reason; "-1"
			// starts a re-login and opens no result screen. Any other code opens it with only the
			// result code, and a null result shows a timeout toast.
			if (result != null) {
				Intent intent = new Intent(mContext,
						CardPayResultActivity.class);
				intent.putExtra("result", result.getResultCode());
				if ("1".equals(result
						.getResultCode())) {
					intent.putExtra("amount", mQrBean.getAmount());
					intent.putExtra("cardNum",
							mBankCardInfo.getCardNumber());
					intent.putExtra("phoneNum",
							mBankCardInfo.getPhoneNumber());
				} else if ("0".equals(result
						.getResultCode())) {
					intent.putExtra("reason", result.getReason());
				} else if ("-1".equals(result
						.getResultCode())) {
					mGwtKeyApp.doReLogin(CardPayCodeActivity.this);
					return;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.main_menu_pop_in,
						R.anim.main_set_stay);
			} else {
				ToastDialog.show(CardPayCodeActivity.this,
						getString(R.string.toast_login_network_overtime),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCheckCode() {
		DialogUtils.popRemindDialog(mContext, R.string.dialog_sendcode_tv_msg);
		// Each request makes its own executor, which shuts itself down after its single task.
		mWorkThread = Executors.newSingleThreadExecutor();
		mWorkThread.execute(new Runnable() {

			@Override
			public void run() {
				try {
					mResultSMS = NetTransPort.newInstance(mContext)
							.checkPayNum(gwNumber, mToken, mTradeNo,
									mBankCardInfo.getPayNumber());
					Message msg = Message.obtain();
					// A result code other than "0" or "1" leaves what at the obtained message's
					// default of 0, so it is handled as RESULTSMS_FAIL with no reason.
					if (mResultSMS == null) {
						msg.what = RESULTSMS_UNKNOWN;
					} else {
						String result = mResultSMS.getResultCode();
						if ("0".equals(result)) {// 返回错误
							msg.obj = mResultSMS.getReason();
							msg.what = RESULTSMS_FAIL;
						} else if ("1".equals(result)) {// 发送成功
							msg.what = RESULTSMS_SUCCEED;
						}
					}
					smsHandler.sendMessage(msg);
				} finally {
					// Shutting down in finally ends the thread even when checkPayNum throws.
					if (!mWorkThread.isShutdown()) {
						mWorkThread.shutdown();
					}
				}
			}
		});
	}

	/**
	 * 倒计时定时器
	 */
	public void secoundTimer() {
		// Each call makes a new scheduler. The first tick fires at once and then one fires every
		// second; ticks only post TIMER_HANDLE, and SmsHandler does the counting.
		mTimerService = Executors.newSingleThreadScheduledExecutor();
		mTimerService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = TIMER_HANDLE;
				smsHandler.sendMessage(msg);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Returns "" when decryption throws, so later requests are sent with an empty value.
	 */
	private String decryptDes(String string) {
		String data = "";
		try {
			data = DesUtil.decryptDES(string, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return data;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The clear icon follows whether the password has text, and setPayBtn re-checks both
		// fields whenever either one has text.
		if (!TextUtils.isEmpty(mEtChckCode.getText().toString().trim())) {
			setPayBtn();
		}
		if (!TextUtils.isEmpty(mEtPayPwd.getText().toString().trim())) {
			mPwdClear.setVisibility(View.VISIBLE);
			setPayBtn();
		} else {
			mPwdClear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Pay is enabled only when both the trimmed code and the trimmed password are non-empty.
	 */
	private void setPayBtn() {
		String etCode = mEtChckCode.getText().toString().trim();
		String etNewPwd = mEtPayPwd.getText().toString().trim();
		if (!TextUtils.isEmpty(etCode) && !TextUtils.isEmpty(etNewPwd)) {
			mBtPay.setEnabled(true);
		} else {
			mBtPay.setEnabled(false);
		}
	}
}
