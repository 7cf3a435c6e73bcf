/*
 * Registration screen where the user enters a phone number, an SMS verification code, a password
 * and an optional referrer number, asks for a code, then submits. Tapping send-code validates the
 * phone and the network and runs sendCheckCode on a one-off worker thread. Its result, the
 * one-second ticks from secoundTimer and the codes passed in by SMSReceiver all arrive as Messages
 * on SmsHandler, which updates the UI on the main thread. Register validates the fields, stops any
 * running countdown and posts the form through RegisterTask, which opens the success screen on
 * result code "1". mPhoneNum is captured only when a code is requested, so a code request must
 * come before registering.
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.RegisterInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.SIMUtil;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.receiver.SMSReceiver;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RegisterActivity extends Activity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Message.what values handled by SmsHandler. RESULTSMS_FAIL is 0, which is also the default
	 * what of Message.obtain(), so an unrecognized send result is handled as a failure.
	 */
	private static final int RESULTSMS_FAIL = 0;
	private static final int RESULTSMS_SUCCEED = 1;
	private static final int RESULTSMS_UNKNOWN = 2;
	private static final int TIMER_HANDLE = 3;
	/**
	 * Public because registerReceiver hands it to SMSReceiver; SmsHandler treats messages with
	 * this what as a received code.
	 */
	public static final int RECEIVER_CODE = 4;
	private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	private Context mContext;

	private String mCode;// 验证码

	private RegisterInfo registerInfo;
	private TitleBarView mTitleBarView;// 标题
	private TextView mTvService;// 服务协议
	private Button mBtnRegister;// 注册

	private EditText mEtTel;// 手机号
	private EditText mEtCode;// 验证码
	private EditText mEtPwd;// 密码
	private EditText mEtRec;// 推荐人飞天号
	private Button mBtnSendSms;// 发送验证码按钮

	private ImageButton mIbTelClear;// 清空编辑框按钮
	private ImageButton mIbRecClear;// 清空编辑框按钮
	private ImageButton mIbPwdClear;// 清空编辑框按钮
	private ImageButton mIbPwdState;// 是否明文显示密码

	/**
	 * Toggled by isPwdshow; false means the password field is currently masked.
	 */
	private boolean isShowPwd = false;

	private String mPwd;// 密码
	/**
	 * Set only in the send-code branch of onClick. doRegister uses this value, not the current
	 * text, so editing the phone field after requesting a code does not change the number that is
	 * registered.
	 */
	private String mPhoneNum;// 手机号
	private String mGwNum;// 飞天号
	private String mRecommend;// 推荐人飞天号

	private TextView mTvSecound;// 验证码重发倒计时

	private Handler smsHandler;// 更新UI的handler
	private SMSReceiver mSmsReceiver;
	/**
	 * Set to true just before a code request is sent; until then SmsHandler ignores RECEIVER_CODE
	 * messages, so an SMS that arrives before any request leaves the code field alone.
	 */
	private boolean isSend = false;
	/**
	 * Replaced by a new single-thread executor on every sendCheckCode call; the submitted task
	 * shuts it down itself.
	 */
	private ExecutorService mWorkThread;// 线程池
	/**
	 * Created anew by secoundTimer after each successful send; shut down when the countdown ends,
	 * when a code arrives or when Register is tapped.
	 */
	private ScheduledExecutorService mTimerService;// 定时器

	/**
	 * Written and read only on the worker thread in sendCheckCode, before the outcome is posted to
	 * the handler.
	 */
	private ResultBean mResultSMS;// 验证码发送结果

	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_register);
		findView();
		// Built here on the main thread, so its messages run on the main looper; it must exist
		// before registerReceiver passes it to SMSReceiver.
		smsHandler = new SmsHandler();
		initView();
		// 检测SIM卡是否可用，不可用则不添加接受短信的广播
		if (new SIMUtil(mContext).isCanUseSim()) {
			registerReceiver();
		}

	}

	/**
	 * 查找id
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTvService = (TextView) findViewById(R.id.register_service_agreement);
		mBtnRegister = (Button) findViewById(R.id.register_ll_btn_register);

		mEtTel = (EditText) findViewById(R.id.register_fl_et_tel_num);
		mEtCode = (EditText) findViewById(R.id.register_fl_et_code);
		mEtPwd = (EditText) findViewById(R.id.register_fl_et_login_pwd);
		mEtRec = (EditText) findViewById(R.id.register_fl_et_recommend);
		mBtnSendSms = (Button) findViewById(R.id.register_ll_btn_send_code);

		mTvSecound = (TextView) findViewById(R.id.register_ll_tv_second_count);

		mIbTelClear = (ImageButton) findViewById(R.id.register_fl_et_tel_clear);
		mIbRecClear = (ImageButton) findViewById(R.id.register_fl_et_recommend_clear);
		mIbPwdClear = (ImageButton) findViewById(R.id.register_fl_et_pwd_clear);
		mIbPwdState = (ImageButton) findViewById(R.id.register_fl_et_pwd_state);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.register_pager_title);
		mTitleBarView.setIvBackClick(mBack);

		mTvService.setOnClickListener(this);
		mBtnRegister.setOnClickListener(this);

		mEtTel.addTextChangedListener(this);
		mEtCode.addTextChangedListener(this);
		mEtPwd.addTextChangedListener(this);
		mEtRec.addTextChangedListener(this);

		mBtnSendSms.setOnClickListener(this);

		mIbTelClear.setOnClickListener(this);
		mIbRecClear.setOnClickListener(this);
		mIbPwdClear.setOnClickListener(this);
		mIbPwdState.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mSmsReceiver stays null when onCreate found no usable SIM, and unregistering a receiver
		// that was never registered would throw.
		if (mSmsReceiver != null) {
			unregisterReceiver(mSmsReceiver);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(RegisterActivity.this);
	}

	private void registerReceiver() {
		mSmsReceiver = new SMSReceiver(smsHandler, RECEIVER_CODE);
		IntentFilter filter = new IntentFilter();
		// SMS_RECEIVED is an ordered broadcast, so the maximum priority asks for delivery ahead of
		// lower-priority receivers.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");// 添加广播接受的消息
		this.registerReceiver(mSmsReceiver, filter);
	}

	/**
	 * 处理各个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		Intent mIntent = null;
		switch (v.getId()) {
		case R.id.register_service_agreement:
			mIntent = new Intent(mContext, RegisterAgreementActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.register_ll_btn_register:
			// A visible countdown means an earlier request is still running; it is stopped and the
			// send button re-enabled so that a failed registration can request a new code at once.
			if (mTvSecound.getVisibility() == View.VISIBLE) {
				if (mTimerService != null && !mTimerService.isShutdown()) {
					mTimerService.shutdown();
				}
				mTvSecound.setVisibility(View.INVISIBLE);
				mBtnSendSms.setEnabled(true);
			}
			doRegister();
			break;

		case R.id.register_ll_btn_send_code:
			mPhoneNum = mEtTel.getText().toString().trim();
			// Checks run in order: non-empty, format via StringUtils.checkMobile, then mobile data
			// or Wi-Fi; each failure shows its own toast and sends nothing.
			if (!TextUtils.isEmpty(mPhoneNum)) {
				if (StringUtils.checkMobile(mPhoneNum)) {
					if (!NetWorkUtils.checkMobileNet(mContext)
							&& !NetWorkUtils.checkMobileWifi(mContext)) {
						ToastDialog.show(
								RegisterActivity.this,
								getString(R.string.toast_login_network_err),
								0);
					} else {
						try {
							// With no usable SIM no SMS receiver was registered, so the user must
							// confirm a dialog first; confirming sends with the button left
							// enabled, and cancelling sends nothing.
							if (!new SIMUtil(mContext).isCanUseSim()) {
								final DialogUtils dialog = DialogUtils
										.getInstance();
								dialog.initSubmitDialog(mContext);
								dialog.setTitleVisibility(View.GONE);
								dialog.setSubmitContent(R.string.toast_login_sand_code_succeed_siminavai);
								dialog.setSubBtnConfirmText(R.string.dilog_submie_btn_gone);
								dialog.setSubCancelClick(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.disMissDialog();
									}
								});
								dialog.setSubConfirmClick(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.disMissDialog();
										isSend = true;
										mBtnSendSms.setEnabled(true);
										sendCheckCode();
									}
								});
								dialog.showDialog();
							} else {
								isSend = true;
								// Stays disabled until SmsHandler gets the result. A failure
								// re-enables it at once; a success re-enables it when the
								// countdown ends or the code arrives by SMS.
								mBtnSendSms.setEnabled(false);
								sendCheckCode();
							}
						} catch (Exception e) {
							LogManager.writeErrorLog(e.toString());
							e.printStackTrace();
						}

					}
				} else {
					ToastDialog.show(
							RegisterActivity.this,
							getString(R.string.toast_sendcode_tv_num_err),
							1);
				}
			} else {
				ToastDialog.show(
						RegisterActivity.this,
						getString(R.string.toast_sendcode_tv_num_null),
						1);
			}
			break;
		// Each clear button empties its field only when it has text, then hides itself.
		case R.id.register_fl_et_tel_clear:
			if (!TextUtils.isEmpty(mEtTel.getText().toString())) {
				mEtTel.setText("");
				mIbTelClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.register_fl_et_pwd_clear:
			if (!TextUtils.isEmpty(mEtPwd.getText().toString())) {
				mEtPwd.setText("");
				mIbPwdClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.register_fl_et_recommend_clear:
			if (!TextUtils.isEmpty(mEtRec.getText().toString())) {
				mEtRec.setText("");
				mIbRecClear.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.register_fl_et_pwd_state:
			isPwdshow();
			break;

		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCheckCode() {
		// The remind dialog opened here is closed by SmsHandler on the first message it handles.
		DialogUtils.popRemindDialog(mContext,
				R.string.dialog_sendcode_tv_msg);
		// A fresh executor for each request; the finally block shuts it down once its single task
		// ends, even if checkRegisterNum throws.
		mWorkThread = Executors.newSingleThreadExecutor();
		mWorkThread.execute(new Runnable() {

			@Override
			public void run() {
				try {
					mResultSMS = NetTransPort.newInstance(mContext)
							.checkRegisterNum(mPhoneNum, "1");
					Message message = Message.obtain();
					// Mapping: a null result gives RESULTSMS_UNKNOWN, "0" gives RESULTSMS_FAIL
					// carrying the server's reason, "1" gives RESULTSMS_SUCCEED; any other code
					// leaves what at 0 with no obj, so the handler shows a failure with a null
					// reason.
					if (mResultSMS == null) {
						message.what = RESULTSMS_UNKNOWN;
					} else {
						String resultCode = mResultSMS.getResultCode();
						// 发送失败
						if ("0".equals(resultCode)) {
							message.obj = mResultSMS.getReason();
							message.what = RESULTSMS_FAIL;
						}
						// 发送成功
						else if ("1".equals(resultCode)) {
							message.what = RESULTSMS_SUCCEED;
						}
					}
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
	 * 用于倒计时，主要用于控制验证码发送时间
	 */
	public void secoundTimer() {
		// The first tick fires at once and then one every second; each tick only posts
		// TIMER_HANDLE, and the counting happens in SmsHandler on the main thread.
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

	/**
	 * 进行注册操作
	 */
	private void doRegister() {
		// mPhoneNum is null until send-code has been tapped with a non-empty number, so tapping
		// Register first shows the no-code toast.
		if (mPhoneNum != null) {
			mPwd = mEtPwd.getText().toString().trim();
			mCode = mEtCode.getText().toString().trim();
			mRecommend = mEtRec.getText().toString().trim();
			// 对推荐人飞天号进行过滤
			if (StringUtils.checkGW(mRecommend) || mRecommend == null
					|| "".equals(mRecommend)) {
				// Accepts trimmed passwords of 6 to 115 characters; for example a 5-character or a
				// 116-character password gets the size-error toast.
				if (mPwd.length() < 116 && mPwd.length() > 5) {
					if (!NetWorkUtils.checkMobileNet(mContext)
							&& !NetWorkUtils.checkMobileWifi(mContext)) {
						ToastDialog.show(
								RegisterActivity.this,
								getString(R.string.toast_login_network_err),
								0);
					} else {
						// The order phone, password, code, referrer matches the order in which
						// doInBackground passes them to UserRegister.
						new RegisterTask().execute(new String[] { mPhoneNum,
								mPwd, mCode, mRecommend });
					}
				} else {
					ToastDialog.show(
							RegisterActivity.this,
							getString(R.string.toast_password_size_err),
							0);
				}
			} else {
				ToastDialog.show(RegisterActivity.this,
						getString(R.string.toast_register_err_gwnum),
						0);
			}
		} else {
			ToastDialog.show(RegisterActivity.this,
					getString(R.string.toast_register_no_code_err),
					0);
		}
	}

	/**
	 * 注册信息上传服务器
	 */
	private class RegisterTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.register_rl_pop_dialog_text);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			// Runs off the main thread. If it returns null, onPostExecute only dismisses the
			// progress dialog and shows nothing else.
			return NetTransPort.newInstance(mContext).UserRegister(params[0],
					params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			if (result != null) {
				String resultCode = result.getResultCode();
				// 注册成功
				if ("1".equals(resultCode)) {
					// On success the result data is cast to RegisterInfo, and the new number plus
					// the password the user typed go to RegisterSucActivity as the "GwNum" and
					// "Pwd" extras; this activity is not finished.
					registerInfo = (RegisterInfo) result.getResultData();
					mGwNum = registerInfo.getGwnum();
					Intent mIntent = new Intent(RegisterActivity.this,
							RegisterSucActivity.class);
					mIntent.putExtra("GwNum", mGwNum);
					mIntent.putExtra("Pwd", mPwd);
					startActivity(mIntent);
					overridePendingTransition(R.anim.main_menu_pop_in,
							R.anim.main_set_stay);
				}
				// 注册失败
				else if ("0".equals(resultCode)) {
					ToastDialog.show(RegisterActivity.this, result.getReason(),
							0);
				}
				// 网络异常
				else {
					ToastDialog.show(
							RegisterActivity.this,
							getString(R.string.toast_login_network_overtime),
							0);
				}
			}
		}
	}

	/**
	 * 更新UI的Handler
	 */
	@SuppressLint("HandlerLeak")
	public class SmsHandler extends Handler {
		private String unit = " S";
		/**
		 * Seconds left on the countdown; null until a code is sent successfully, then reset to 60
		 * on each success.
		 */
		private AtomicInteger secount = null;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, timer ticks included, so the sendCheckCode dialog closes on
			// whichever message comes first.
			DialogUtils.disMissRemind();
			switch (msg.what) {
			// 短信验证码发送失败
			case RESULTSMS_FAIL:
				String reson = (String) msg.obj;
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(RegisterActivity.this, reson,
						0);
				break;
			// 短信验证码发送成功
			case RESULTSMS_SUCCEED:
				ToastDialog
						.show(RegisterActivity.this,
								getString(R.string.toast_login_sand_code_succeed_simavai),
								0);
				mBtnSendSms.setEnabled(false);
				mTvSecound.setVisibility(View.VISIBLE);
				// The timer thread can only queue its first tick, which is handled after this
				// message returns, so secount below is already set when TIMER_HANDLE reads it.
				secoundTimer();
				secount = new AtomicInteger(60);
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				break;
			// 未知异常发送失败
			case RESULTSMS_UNKNOWN:
				mBtnSendSms
						.setText(getString(R.string.login_account_btn_resend_code));
				mBtnSendSms.setEnabled(true);
				ToastDialog.show(RegisterActivity.this,
						getString(R.string.toast_login_sand_code_error),
						0);
				break;
			case TIMER_HANDLE:
				// Worked count: starting from 60, each tick decrements and shows the new value (59
				// S, 58 S … 1 S); the tick that finds 1 sets it to 0, stops the timer and restores
				// the send button, about 59 seconds after the first tick.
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
			// 自动将短信验证码填入编辑框
			case RECEIVER_CODE:
				// Received codes are used only after a request; the field is cleared and then set
				// to the bundle's "code" value turned into text.
				if (isSend) {
					mEtCode.setText("");
					mEtCode.setText(msg.getData().get("code")
							+ "");
					mBtnSendSms
							.setText(getString(R.string.login_account_btn_resend_code));
					// A received code ends any running countdown early and re-enables the send
					// button.
					if (mTimerService != null && !mTimerService.isShutdown()) {
						mTimerService.shutdown();
						mTvSecound.setVisibility(View.INVISIBLE);
						mBtnSendSms.setEnabled(true);
					}
				}

				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Plays the close animation pair after every finish, including the one triggered by the
		// title-bar back button through mBack.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	@SuppressLint("NewApi")
	private void isPwdshow() {
		// The transformation and the icon change together, then isShowPwd flips, so the flag
		// matches the state just applied.
		if (!isShowPwd) {
			// 明文显示密码
			mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
			mIbPwdState.setBackground(mContext.getResources().getDrawable(
					R.drawable.icon_pwd_on));
		} else {
			// 隐藏密码
			mEtPwd.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
			mIbPwdState.setBackground(mContext.getResources().getDrawable(
					R.drawable.icon_pwd_off));
		}
		isShowPwd = !isShowPwd;
		mEtPwd.postInvalidate();
		// 切换后将EditText光标置于末尾
		mEtPwd.setSelection(mEtPwd.getText().toString().length());
	}

	/**
	 * 使按钮可以使用
	 */
	private void setRegisterBtn() {
		final String tel = mEtTel.getText().toString().trim();
		final String code = mEtCode.getText().toString().trim();
		final String pwd = mEtPwd.getText().toString().trim();

		// Register is enabled only when phone, code and password are all non-empty after trimming;
		// the referrer is optional.
		if (TextUtils.isEmpty(tel) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(pwd)) {
			mBtnRegister.setEnabled(false);
		} else {
			mBtnRegister.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// One watcher serves all four fields, so each change rechecks every field no matter which
		// one changed, and setRegisterBtn may run up to three times per keystroke.
		if (!TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
			setRegisterBtn();
		}
		if (!TextUtils.isEmpty(mEtTel.getText().toString().trim())) {
			mIbTelClear.setVisibility(View.VISIBLE);
			setRegisterBtn();
		} else {
			mIbTelClear.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(mEtPwd.getText().toString().trim())) {
			mIbPwdClear.setVisibility(View.VISIBLE);
			setRegisterBtn();
		} else {
			mIbPwdClear.setVisibility(View.INVISIBLE);
		}
		if (!TextUtils.isEmpty(mEtRec.getText().toString().trim())) {
			mIbRecClear.setVisibility(View.VISIBLE);
		} else {
			mIbRecClear.setVisibility(View.INVISIBLE);
		}
	}

}
