/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * types the code and a new password twice, then submits the reset. Clicks and text edits arrive
 * through onClick and the TextWatcher methods, while background work such as the code request and
 * the countdown ticks posts Message objects to SmsHandler, which updates buttons and text on the
 * main thread. SmsHandler also fills in a code delivered by SMS, but only once isSend is set.
 * ResetPwdTask's result either offers a login with the returned gateway number, lists candidate
 * gateway numbers in a popup whose choice reruns the reset, or shows a toast. A successful login
 * stores user fields, passed through encryptDes, in the GwkeyPref preferences and opens
 * GestureLockActivity.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.SIMUtil;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.receiver.SMSReceiver;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ForgotPwdActivity extends Activity implements OnClickListener , TextWatcher{
	/**
	 * 发送验证码成功
	 */
	private static final int RESULTSMS_SUCCEED = 1;
	/**
	 * 发送验证码失败
	 */
	private static final int RESULTSMS_FAIL = 0;
	/**
	 * 发送验证码异常
	 */
	private static final int RESULTSMS_UNKNOWN = 2; 
	/**
	 * 计时器
	 */
	private static final int TIMER_HANDLE = 3;	
	/**
	 * Public and passed to SMSReceiver as the message code, so the handler's RECEIVER_CODE branch
	 * can tell a received code apart from send results and timer ticks.
	 */
	public static final int RECEIVER_CODE = 4;
	// 发送验证码
	private Button mBtnSendSms;
	// 确定按钮
	private Button mBtnDetermine;
	// 重新发送验证码计时时间
	private TextView mTvSecound;
	// 手机号码
	private EditText mEtTel;
	// 验证码
	private EditText mEtCode;
	// 清除手机号码
	private ImageButton mIbTelClear;
	// 密码
	private EditText mEtPwd;
	// 再次输入密码
	private EditText mEtAgainPwd;
	// 清除密码
	private ImageButton mIbPwdClear;
	// 清除再次输入密码
	private ImageButton mIbAgainPwdClear;
	// 布局标题栏
	private TitleBarView mTitleBarView;

	/**
	 * Built fresh on each showPopupWindow call; the item and cancel listeners dismiss whichever
	 * instance is current.
	 */
	private PopupWindow mPopupWindow;
	// 网关编号
	private String mGwNum;
	// 发送验证码返回信息
	private ResultBean mResultSMS;
	// 发送验证码手机号码
	private String mPhoneNum;
	// 验证码
	private String mCode;
	// 密码
	private String mPwd;
	// 再次输入密码
	private String mAgainPwd;
	// 计时器
	private ScheduledExecutorService mTimerService;
	// 布局Handler
	private Handler smsHandler; 
	/**
	 * Stays null when no usable SIM was found in onCreate, which is why onDestroy checks it before
	 * unregistering.
	 */
	private SMSReceiver mSmsReceiver;
	private Context mContext;
	// 发送验证码线程
	private ExecutorService mWorkThread;
	// 用户信息
	private UserInfo mUserInfo;
	/**
	 * App-wide registry; onStart adds this activity to it so finishActivitys can close it on the
	 * back-to-login path.
	 */
	private GwtKeyApp mGwtKeyApp;
	//网关编号集合
	private List<HashMap<String, Object>> data;
	/**
	 * Set true only when a code send is started, so an SMS arriving before any request does not
	 * overwrite the code field.
	 */
	private boolean isSend = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mContext = this;
		mGwtKeyApp = GwtKeyApp.getInstance();
		setContentView(R.layout.activity_forgot_pwd);
		findView();
		// Created on the main thread in onCreate, so it is bound to the main looper and every
		// posted message is handled on the UI thread; it must exist before registerReceiver hands
		// it to SMSReceiver.
		smsHandler = new SmsHandler();
		initView();
		// The SMS receiver is registered only when SIMUtil reports a usable SIM; otherwise the
		// code must be typed by hand.
		if(new SIMUtil(mContext).isCanUseSim()){
			registerReceiver();
		}
		
	}
 
	/**
	 * 通过id找View
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mBtnSendSms = (Button) findViewById(R.id.forgotpwd_ll_btn_send_code);
		mBtnDetermine = (Button) findViewById(R.id.forgotpwd_ll_btn_determine);
		mTvSecound = (TextView) findViewById(R.id.forgotpwd_ll_tv_second_count);
		mEtTel = (EditText) findViewById(R.id.forgotpwd_fl_et_phone);
		mEtCode = (EditText) findViewById(R.id.forgotpwd_fl_et_code);
		mIbTelClear = (ImageButton) findViewById(R.id.forgotpwd_fl_et_phone_clear);
		mEtPwd = (EditText) findViewById(R.id.forgotpwd_fl_et_pwd);
		mEtAgainPwd = (EditText) findViewById(R.id.forgotpwd_fl_et_pwd_again);
		mIbPwdClear = (ImageButton) findViewById(R.id.forgotpwd_fl_et_pwd_clear);
		mIbAgainPwdClear = (ImageButton) findViewById(R.id.forgotpwd_fl_et_pwd_again_clear);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Every field listener is wired to this activity, so onClick and onTextChanged dispatch by
		// view id or by re-reading all fields.
		mTitleBarView.setVisibleUi(0, 0, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.forgotpwd_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		mBtnSendSms.setOnClickListener(this);
		mBtnDetermine.setOnClickListener(this);
		mIbTelClear.setOnClickListener(this);
		mIbPwdClear.setOnClickListener(this);
		mIbAgainPwdClear.setOnClickListener(this);
		mEtTel.addTextChangedListener(this);
		mEtCode.addTextChangedListener(this);
		mEtPwd.addTextChangedListener(this);
		mEtAgainPwd.addTextChangedListener(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when registration was skipped in onCreate.
		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered on every start, so the app-level finishActivitys call can close this screen
		// as well.
		mGwtKeyApp.addActivity(this);
	}
	

	@SuppressLint("HandlerLeak")
	public class SmsHandler extends Handler {
		/**
		 * Suffix appended to the remaining seconds in the countdown text.
		 */
		private String unit = " S";
		/**
		 * Null until the first successful send; TIMER_HANDLE messages only arrive after that,
		 * since secoundTimer is started from the same branch.
		 */
		private AtomicInteger secount = null;

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Each message dismisses the progress dialog, including timer ticks, where no dialog
			// is showing.
			DialogUtils.disMissRemind();
			switch (msg.what) {
			case RESULTSMS_SUCCEED:
				ToastDialog.show(ForgotPwdActivity.this,getString(R.string.toast_login_sand_code_succeed_simavai), Toast.LENGTH_SHORT);
				mBtnSendSms.setEnabled(false);
				mTvSecound.setVisibility(View.VISIBLE);
				// The first tick is scheduled with zero delay but is queued to this handler, so it
				// runs only after this branch returns and secount has been set to 60.
				secoundTimer();
				secount = new AtomicInteger(60);
				mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
				break;
			case RESULTSMS_FAIL:
				String reson = (String) msg.obj;
				mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(ForgotPwdActivity.this, reson,Toast.LENGTH_SHORT);
				break;
			case RESULTSMS_UNKNOWN:
				mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(ForgotPwdActivity.this,getString(R.string.toast_login_sand_code_error), Toast.LENGTH_SHORT);
				break;
			case TIMER_HANDLE:
				// Countdown trace: starting at 60, ticks 1 to 59 decrement and show 59 S down to 1
				// S; tick 60 finds 1, swaps it to 0, stops the executor and re-enables the send
				// button about 59 seconds after the first tick.
				if (secount.compareAndSet(1, 0)) {
					mTimerService.shutdown();
					mTvSecound.setVisibility(View.INVISIBLE);
						mBtnSendSms.setEnabled(true);
						mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
				} else {
					mTvSecound.setText(String.valueOf(secount.decrementAndGet()) +unit);
				}
				break;
			// Fills the code field from the message's "code" extra and ends any running countdown
			// so the user can request another code immediately.
			case ForgotPwdActivity.RECEIVER_CODE:
				if(isSend){
				mEtCode.setText("");
				mEtCode.setText(msg.getData().get("code")
						+"");
				mBtnSendSms.setText(getString(R.string.login_account_btn_resend_code));
				// The timer may never have started, or may already be shut down, when an SMS
				// arrives.
				if(mTimerService != null && !mTimerService.isShutdown()){
					mTimerService.shutdown();
					mTvSecound.setVisibility(View.INVISIBLE);
					mBtnSendSms.setEnabled(true);
				}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 返回视图确定
	 **/
	private OnClickListener mBack = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgotpwd_fl_et_phone_clear:
			if (!TextUtils.isEmpty(mEtTel.getText().toString())) {
				mEtTel.setText("");
				mIbTelClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.forgotpwd_ll_btn_send_code:
			// Stored before validation, so even an empty value makes mPhoneNum non-null, which is
			// what doResetPwd checks.
			mPhoneNum = mEtTel.getText().toString().trim();
			if (!TextUtils.isEmpty(mPhoneNum)) {
				// A network check (mobile data or Wi-Fi) comes after format validation; each
				// failed check shows its own toast.
				if (StringUtils.checkMobile(mPhoneNum)) {
					if (NetWorkUtils.checkMobileNet(mContext)
							|| NetWorkUtils.checkMobileWifi(mContext)) {
						try { 
							if(new SIMUtil(mContext).isCanUseSim()){
								// With a usable SIM the button is disabled while the request runs
								// and stays disabled through the countdown; failure branches in
								// SmsHandler re-enable it.
								isSend = true;
								mBtnSendSms.setEnabled(false);
								sendCheckCode();
							}else {
							// Without a usable SIM the user must confirm in a dialog first;
							// confirming sends the request with the button left enabled.
							final DialogUtils dialog = DialogUtils.getInstance();
								dialog.initSubmitDialog(mContext);
								dialog.setTitleVisibility(View.GONE);
								dialog.setSubmitContent(R.string.toast_login_sand_code_succeed_siminavai);
								dialog.setSubBtnConfirmText(R.string.dilog_submie_btn_gone);
								 dialog.setSubCancelClick(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.disMissDialog();
									}
								}); 
								 dialog.setSubConfirmClick(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											dialog.disMissDialog();
											isSend = true;
											mBtnSendSms.setEnabled(true);
											sendCheckCode();
										}
									});
								dialog.showDialog();
								return;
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
			} else {
				ToastDialog.show(this,
						getString(R.string.toast_sendcode_tv_num_null),
						Toast.LENGTH_LONG);
				return;
			}
			break;
		case R.id.forgotpwd_fl_et_pwd_clear:
			if (!TextUtils.isEmpty(mEtPwd.getText().toString())) {
				mEtPwd.setText("");
				mIbPwdClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.forgotpwd_fl_et_pwd_again_clear:
			if (!TextUtils.isEmpty(mEtAgainPwd.getText().toString())) {
				mEtAgainPwd.setText("");
				mIbAgainPwdClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.forgotpwd_ll_btn_determine:
			// Submitting while the countdown is visible stops the timer and re-enables the send
			// button so a new code can be requested if the reset fails.
			if (mTvSecound.getVisibility() == View.VISIBLE) {
				if (mTimerService != null && !mTimerService.isShutdown()) {
					mTimerService.shutdown();
				}
				mTvSecound.setVisibility(View.INVISIBLE);
				mBtnSendSms.setEnabled(true);
			}
			
			// The first attempt sends an empty gateway number; a "2" result then offers the
			// gateway numbers to choose from.
			doResetPwd("");
			break;
		default:
			break;
		}
	}
	
	private void doResetPwd(String gwNumStr){
		// mPhoneNum is set only by the send-code button, so submitting before any code request
		// shows the "no code" toast even if the phone field is filled.
		if (mPhoneNum != null) {
			mCode = mEtCode.getText().toString().trim();
			mPwd = mEtPwd.getText().toString().trim();
			mAgainPwd = mEtAgainPwd.getText().toString().trim();
			if (TextUtils.equals(mPwd,mAgainPwd)) {
				// Accepts passwords of 6 to 115 characters after trimming, for example 6 passes
				// and 5 fails.
				if((mPwd.length() < 116)&&(mPwd.length() > 5)){
				if(NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)){
					// Parameters are positional: phone, password, code, gateway number, matching
					// the order doInBackground passes to ResetLoginPwd.
					new ResetPwdTask().execute(mPhoneNum, mPwd, mCode,gwNumStr);
					}else{
						ToastDialog.show(this,
								getString(R.string.toast_login_network_err),
								Toast.LENGTH_SHORT);
					}
				}else {
					ToastDialog.show(this,
							getString(R.string.toast_password_size_err),
							Toast.LENGTH_SHORT);
				}
			} else {
				ToastDialog.show(this,
						getString(R.string.toast_forgotpwd_set_pwd_fail),
						Toast.LENGTH_SHORT);
				return;
			}
		} else {
			ToastDialog.show(this,
					getString(R.string.toast_forgotpwd_no_code_err),
					Toast.LENGTH_SHORT);
				return;
			}
	}
	/**
	 * 发送验证码
	 */
	private void sendCheckCode() {
		DialogUtils.popRemindDialog(mContext, R.string.dialog_sendcode_tv_msg);
		// A new single-thread executor is created per send and shuts itself down in the finally
		// block once its one job finishes.
		mWorkThread = Executors.newSingleThreadExecutor();
		mWorkThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Reads the mPhoneNum value captured at click time; the "2" argument is passed
					// as given.
					mResultSMS = NetTransPort.newInstance(mContext)
							.checkRegisterNum(mPhoneNum, "2");
					// An obtained Message starts with what 0, which equals RESULTSMS_FAIL, so a
					// result code other than "0" or "1" also takes the failure branch, with a null
					// reason.
					Message message = Message.obtain();
					
					if (mResultSMS == null) {
						message.what = RESULTSMS_UNKNOWN;
					} else {
						String resultCode = mResultSMS.getResultCode();
						if ("0".equals(resultCode)) {
							message.obj = mResultSMS.getReason();
							message.what = RESULTSMS_FAIL;
						} else if("1".equals(resultCode)){
							message.what = RESULTSMS_SUCCEED;
						}

					}
					// Sent even when an exception escapes, it is not; only the finally block runs
					// in that case, so the progress dialog stays until another message arrives.
					smsHandler.sendMessage(message);
				} finally {
					if (!mWorkThread.isShutdown()) {
						mWorkThread.shutdown();
					}
				}
			}
		});
	}
	/**
	 * 短信优先接收，当收到验证码短信时，将验证码填入验证码框内
	 */
	private void registerReceiver(){
		mSmsReceiver = new SMSReceiver(smsHandler,RECEIVER_CODE);
		IntentFilter ti = new IntentFilter();
		// The maximum priority places this receiver ahead of lower-priority SMS_RECEIVED receivers
		// in ordered delivery.
		ti.setPriority(Integer.MAX_VALUE);
		ti.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(mSmsReceiver, ti);
	}

	/**
	 * 显示网关编号弹出框
	 */
	public void showPopupWindow() {

		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_select_listview, null);

		// The popup is focusable so its list takes touches; data must already be filled, as
		// ResetPwdTask does before calling this method.
		mPopupWindow = new PopupWindow(view,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0xb0ff0000);
		mPopupWindow.setBackgroundDrawable(dw);

		LayoutParams lp = getWindow().getAttributes();
		// The activity window is dimmed while the popup shows; onDismissListener restores alpha 1
		// on every kind of dismissal.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		// 实例化控件
		ListView lvGwNum = (ListView) view
				.findViewById(R.id.dialog_view_listview);
		//取消选择网关编号按钮
		Button cancleBtn = (Button) view
				.findViewById(R.id.dialog_select_gwnum_btn_cancel);
		SimpleAdapter adapter = new SimpleAdapter(mContext,
				data, R.layout.dialog_select_listview_item,
				new String[] { "gwNum"}, new int[] {
						R.id.dialog_select_tv_gwnum});
		lvGwNum.setAdapter(adapter);

		// 动画效果
		mPopupWindow.setAnimationStyle(R.style.popupwindow_menu_animstyle);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOnDismissListener(onDismissListener);
		// 事件
		cancleBtn.setOnClickListener(mCancelSelGwNum);
		lvGwNum.setOnItemClickListener(mSelectGwNum);
		// 显示window
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
		}

	}

	/**
	 * 选择网关编号
	 */
	private android.widget.AdapterView.OnItemClickListener mSelectGwNum = new AdapterView.OnItemClickListener() {


		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// This local shadows the field of the same name; each row map holds the gateway number
			// under "gwNum".
			HashMap<String, Object> data = (HashMap<String, Object>) parent.getItemAtPosition(position);
			// The reset reruns with the chosen gateway number and rereads the current field
			// values, so edits made meanwhile are sent.
			doResetPwd(data.get("gwNum").toString());
			mPopupWindow.dismiss();
		}

	};
	/**
	 * 取消选择网关编号
	 */
	private OnClickListener mCancelSelGwNum = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
		}
	};
	/**
	 * PopupWindow消失事件
	 */
	private OnDismissListener onDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			// 设置背景颜色变化
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1f;
			getWindow().setAttributes(lp);
		}
	};
	/**
	 * 登录
	 */
	public void doLogin() {
		// 启动加载对话框
		DialogUtils.popRemindDialog(mContext, R.string.login_account_loging);
		IDataAction actionLogin = new IDataAction() {

			@Override
			public Object actionExecute(Object arg) {
				// 用户登录的唯一标识
				String imei = PreferenceUtils.creatAlias(mContext);
				// Defaults to "1" when the preference was never written.
				String isPush = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "isPush", "1");
				// Uses mGwNum from the successful reset result and mPwd from the last reset
				// attempt, so it is only meaningful after a "1" reset.
				ResultBean resultBean = NetTransPort.newInstance(mContext).Login(mGwNum, mPwd, imei,isPush);
				return resultBean;
			}

		};
		IDataAction completeAction = new IDataAction() {
			@Override
			public Object actionExecute(Object value) {
				DialogUtils.disMissRemind();
				// A null result only dismisses the progress dialog, without any toast.
				if (value != null) {
					ResultBean result = (ResultBean) value;
					if ("1".equals(result.getResultCode())) {
						mUserInfo = (UserInfo) result.getResultData();
						setIsFirstLogin();
						Intent intent = new Intent(mContext,
								GestureLockActivity.class);
						// Clearing the task means back navigation from the gesture lock screen
						// cannot return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						GwtKeyApp.getInstance().setLock(false);
						startActivity(intent);
						// The stored password error count is reset to an encrypted "0" after a
						// successful login.
						PreferenceUtils.setPrefString(mContext, "GwkeyPref", "pwdCountErr", encryptDes("0"));
					} else if ("0".equals(result.getResultCode())){
						ToastDialog.show(ForgotPwdActivity.this, result.getReason(),
							Toast.LENGTH_SHORT);
					}else{
						ToastDialog.show(ForgotPwdActivity.this,
							getString(R.string.toast_login_network_err),
							Toast.LENGTH_SHORT);
					}
				}
				return null;
			}
		};

		CustomRunnable run = new CustomRunnable(actionLogin, completeAction);
		run.startAction();
	}

	/**
	 * 保存登录用户信息
	 */
	@SuppressLint("SimpleDateFormat")
	protected void setIsFirstLogin() {
		// Called only after mUserInfo was set from a "1" login result; a null mUserInfo writes
		// nothing.
		if (mUserInfo != null) {
			// 存储用户名
			saveUserInfo("userName", encryptDes(mUserInfo.getUserName()));
			// 存储用户手机号码
			saveUserInfo("phone", encryptDes(mUserInfo.getMobile()));
			// 存储用户token
			saveUserInfo("token", encryptDes(mUserInfo.getToken()));
			// 存储余额信息
			saveUserInfo("balance", encryptDes(mUserInfo.getBalance()));
			// 存储用户网关编号
			saveUserInfo("gwNumber", encryptDes(mUserInfo.getGaiNumber()));
			// 保存用户比例
			saveUserInfo("ratio", encryptDes(mUserInfo.getRatio()));
			// 保存登录日期
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
			saveUserInfo("loginTime",
					encryptDes(formatter.format(mUserInfo.getDate())));
			if (TextUtils.isEmpty(mUserInfo.getHeadPortrait())) {
				// The head portrait is stored unencrypted, unlike the other fields; an empty value
				// is normalised to "".
				saveUserInfo("headPortrait", "");
			} else {
				saveUserInfo("headPortrait", mUserInfo.getHeadPortrait());
			}
			PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "isLogin",
					true);
			// Written last, after isLogin, together marking the session as logged in.
			saveUserInfo("loginSession", encryptDes("1"));
		}

	}

	/**
	 * 保存到SharedPreferences
	 */
	private void saveUserInfo(String key, String value) {
		PreferenceUtils.setPrefString(mContext, "GwkeyPref", key, value);
	}

	/**
	 * 将数据进行加密
	 */
	private String encryptDes(String str) {
		// Any encryption exception is printed and the empty string is returned, so that value is
		// what gets saved.
		String encryptStr = "";
		try {
			encryptStr = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return encryptStr;
	}

	/**
	 * 计时器
	 */
	public void secoundTimer() {
		// Each call creates a new executor and replaces the field; ticks run every second starting
		// at once, but only post messages, leaving all UI work to SmsHandler.
		mTimerService = Executors.newSingleThreadScheduledExecutor();
		mTimerService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.what = TIMER_HANDLE;
				smsHandler.sendMessage(message);
			}
		}, 0, 1, TimeUnit.SECONDS);
	}

	@Override
	public void finish() {

		super.finish();
		// Applies the closing transition for every finish, including the title bar back button and
		// the back-to-login path.
		overridePendingTransition(
				AnimationUtils.getCloseEnterAnimRes(ForgotPwdActivity.this),
				AnimationUtils.getCloseExitAnimRes(ForgotPwdActivity.this));
	}

	/**
	 * 重置登录密码异步
	 * 
	 */
	private class ResetPwdTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			// 显示等待对话框
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.forgotpwd_rl_pop_dialog_text);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			// params holds phone, password, code and gateway number in the order doResetPwd passes
			// them.
			return NetTransPort.newInstance(mContext).ResetLoginPwd(params[0], params[1], params[2],params[3]);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			// 取消等待视图
			DialogUtils.disMissRemind();
			// A null result only removes the wait dialog; no message is shown.
			if (result != null) {
				if ("1".equals(result.getResultCode())) {
					// For code "1", the result data is the gateway number string that doLogin
					// later sends.
					mGwNum = (String) result.getResultData();
					final DialogUtils dialog = DialogUtils.getInstance();
					dialog.initSubmitDialog(mContext);
					dialog.setTitleVisibility(View.GONE);
					dialog.setSubmitContent(R.string.toast_login_sand_code_succeed_login);
					dialog.setSubBtnCancelText(R.string.dilog_submie_btn_back);
					dialog.setSubCancelClick(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.disMissDialog();
							// All registered activities are closed before LoginActivity starts in
							// a fresh task.
							mGwtKeyApp.finishActivitys();
							Intent intent = new Intent(ForgotPwdActivity.this,LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
							finish();
						}
					});
					dialog.setSubConfirmClick(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.disMissDialog();
							doLogin();
						}
					});
					dialog.showDialog();
				}else if ("2".equals(result.getResultCode())) {
					// For code "2", the result data is a list of gateway number strings; each
					// becomes a row map keyed "gwNum" for the popup's SimpleAdapter.
					List<String> gwNum = (List<String>) result.getResultData();
					data = new ArrayList<HashMap<String,Object>>();
					for (int i = 0; i < gwNum.size(); i++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("gwNum", gwNum.get(i));
						data.add(item);
					}
					showPopupWindow();
				} else if ("0".equals(result.getResultCode())){
					ToastDialog.show(ForgotPwdActivity.this, result.getReason(),Toast.LENGTH_SHORT);
				}else {
					ToastDialog.show(ForgotPwdActivity.this,getString(R.string.toast_login_network_overtime), Toast.LENGTH_SHORT);
				}
			}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// All four fields share this watcher, so every edit rechecks each field's clear icon and
		// the confirm button instead of only the edited one.
		if (!TextUtils.isEmpty(mEtTel.getText().toString().trim())) {
			mIbTelClear.setVisibility(View.VISIBLE);
			setResetPwdBtn();
		} else {
			mIbTelClear.setVisibility(View.INVISIBLE);
		}
		if(!TextUtils.isEmpty(mEtCode.getText().toString().trim())){
			setResetPwdBtn();
		}
		if (!TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
			mIbPwdClear.setVisibility(View.VISIBLE);
			setResetPwdBtn();
		} else {
			mIbPwdClear.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(mEtAgainPwd.getText().toString().trim())) {
			mIbAgainPwdClear.setVisibility(View.VISIBLE);
			setResetPwdBtn();
		} else {
			mIbAgainPwdClear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Enables the confirm button only when phone, code, password and repeat are all non-empty
	 * after trimming; for example, a code of only spaces keeps it disabled.
	 */
	private void setResetPwdBtn(){
		String tel= mEtTel.getText().toString().trim();
		String code= mEtCode.getText().toString().trim();
		String pwd= mEtPwd.getText().toString().trim();
		String again= mEtAgainPwd.getText().toString().trim();
		if (!TextUtils.isEmpty(tel)&&!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(pwd)&&!TextUtils.isEmpty(again)) {
			mBtnDetermine.setEnabled(true);
		} else {
			mBtnDetermine.setEnabled(false);

		}
	}
}
