/*
 * Runs the bank-card identity verification screen. onCreate shows a checking dialog and starts a
 * CustomRunnable whose success and failure callbacks decide the next view: showAuthenticateInfo
 * hides the form and shows the stored details masked, and initInputViews shows the form for name,
 * ID, bank, card, phone and SMS code. Tapping send code validates the phone and network, then
 * either explains the missing SMS permission or runs SendCodeRunnable on a new executor. Submit
 * stops any running countdown and starts another CustomRunnable for the request. The handler built
 * in onCreate goes to the SMS receiver and is cleared in onDestroy.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.AccountPrefs;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.util.PermissionUtil;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.receiver.SMSReceiver;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.data.bean.AuthenticateInfo;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 微商平台 sms authenticate.
 */
public class SkuAuthenticateActivity extends Activity implements
		TextWatcher, View.OnClickListener {
	/**
	 * Recreated by each startSendCode call.
	 */
	ExecutorService executor;
	/**
	 * Created by startCountdown; submit shuts it down if the countdown label is still visible.
	 */
	ScheduledExecutorService scheduler;
	ResultBean result;
	Handler handler;
	GwtKeyApp app;
	Context context;
	private TitleBarView titleBar;
	private LinearLayout inputLayout;
	private LinearLayout infoLayout;

	private TextView accountText;
	private TextView accountNameText;
	private TextView maskedNameText;
	private TextView maskedIdText;
	private TextView bankNameText;
	private TextView maskedCardText;
	private TextView maskedPhoneText;
	private TextView statusText;

	private EditText realNameEdit;
	private EditText idNumberEdit;
	private EditText bankNameEdit;
	private EditText bankCardEdit;
	private EditText phoneEdit;
	TextView countdownText;
	Button sendCodeButton;

	private Button submitButton;

	/**
	 * In this class it is assigned only when send code is tapped, so until then updateSubmitButton
	 * keeps submit disabled and checkPhoneAndSend refuses with a toast.
	 */
	String phone;
	String realName;
	String idNumber;
	String bankName;
	String bankCardNumber;
	EditText verifyCodeEdit;
	String verifyCode;
	
	/**
	 * Set to true once a code request starts.
	 */
	boolean codeSent = false;
	private SMSReceiver smsReceiver;
	private View.OnClickListener backClickListener = new SkuBackListener(this);

	// Builds a run of '*' used to hide the leading characters of a value
	private String maskString(int len) {
		// For a len of 0 or less the loop does not run and the result is empty.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append("*");
		}
		return sb.toString();
	}

	/**
	 * Switches to the read-only view: hides the form and submit button and shows the stored
	 * details masked so that only their tail stays visible. Values at or below the threshold
	 * length are shown unmasked. Example: an 18-character ID becomes 14 asterisks plus its last 4,
	 * and an 11-digit phone becomes 7 asterisks plus its last 4.
	 */
	void showAuthenticateInfo(AuthenticateInfo authInfo) {
		accountNameText = (TextView) findViewById(R.id.account_name);
		maskedNameText = (TextView) findViewById(R.id.account_real_name);
		maskedIdText = (TextView) findViewById(R.id.account_id_number);
		bankNameText = (TextView) findViewById(R.id.account_bank_name);
		maskedCardText = (TextView) findViewById(R.id.account_bank_card);
		maskedPhoneText = (TextView) findViewById(R.id.account_bank_phone);
		statusText = (TextView) findViewById(R.id.account_authentication_status);

		submitButton.setVisibility(View.GONE);

		infoLayout.setVisibility(View.VISIBLE);
		inputLayout.setVisibility(View.GONE);

		try {
			accountNameText.setText(AccountPrefs.getAccount(context));
			// A name keeps only its last character; a 3-character name shows as two asterisks and
			// its final character, and a 1-character name is shown as is.
			if (authInfo.getRealName().length() > 1) {
				maskedNameText.setText(maskString(authInfo.getRealName().length() - 1)
						+ authInfo
								.getRealName()
								.substring(authInfo.getRealName().length() - 1,
										authInfo.getRealName().length()));
			} else {
				maskedNameText.setText(authInfo.getRealName());
			}
			if (authInfo.getIdNumber().length() > 4) {
				maskedIdText.setText(maskString(authInfo.getIdNumber().length() - 4)
						+ authInfo.getIdNumber().substring(authInfo.getIdNumber().length() - 4,
								authInfo.getIdNumber().length()));
			} else {
				maskedIdText.setText(authInfo.getIdNumber());
			}
			bankNameText.setText(authInfo.getBankName());
			if (authInfo.getCardNumber().length() > 4) {
				maskedCardText.setText(maskString(authInfo.getCardNumber().length() - 4)
						+ authInfo.getCardNumber().substring(authInfo.getCardNumber().length() - 4,
								authInfo.getCardNumber().length()));
			} else {
				maskedCardText.setText(authInfo.getCardNumber());
			}
			if (authInfo.getPhone().length() > 4) {
				maskedPhoneText.setText(maskString(authInfo.getPhone().length() - 4)
						+ authInfo.getPhone().substring(authInfo.getPhone().length() - 4,
								authInfo.getPhone().length()));
			} else {
				maskedPhoneText.setText(authInfo.getPhone());
			}
			statusText.setText(authInfo.getStatus());
		} catch (NullPointerException e) {
			LogManager.printDebugLog("TAG",
					"SkuAuthenticateActivity-initAuthenticateInfo NullPointerException");
		}
	}

	/**
	 * Shows a single-button dialog with the divider and cancel hidden; the confirm listener gets
	 * the helper so it can act on it.
	 */
	void showMessageDialog(String msg) {
		DialogUtils toastHelper = DialogUtils.getInstance();
		toastHelper.initSubmitDialog(context);
		toastHelper.setTitleVisibility(View.GONE);
		toastHelper.setSubmitContent(msg);
		toastHelper.setSubTvCenter(context);
		toastHelper.setBtnDiderVisi(View.GONE, View.GONE);
		toastHelper.setSubBtnConfirmText(R.string.microbusiness_btn_ok);
		toastHelper.setSubConfirmClick(new SkuMessageDialogListener(this, toastHelper));
		toastHelper.showDialog();
	}

	private void bindViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		inputLayout = (LinearLayout) findViewById(R.id.sku_authenticate_input_layout);
		infoLayout = (LinearLayout) findViewById(R.id.sku_authenticate_info_layout);

		submitButton = (Button) findViewById(R.id.account_authentication_submit);
	}

	private void initTitleBar() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.GONE);
		titleBar.setTitleText(R.string.microbusiness_authenticate_title);
		titleBar.setIvBackClick(backClickListener);
	}

	/**
	 * The success and failure callbacks decide whether the form or the stored details are shown.
	 */
	final void checkAuthStatus() {
		DialogUtils.popRemindDialog(context,
				R.string.microbusiness_checking_authentication_status);
		CheckSuccessCallback checkSuccess = new CheckSuccessCallback(this);
		CheckFailureCallback checkFailure = new CheckFailureCallback(this);

		new CustomRunnable(checkSuccess, checkFailure).startAction();
	}

	/**
	 * Registers the SMS receiver only when SMS permission is held, which is why onDestroy
	 * unregisters only a non-null smsReceiver. Every input edit reports to this activity, so
	 * updateSubmitButton runs on each change.
	 */
	final void initInputViews() {
		if (PermissionUtil.hasSmsPermission(context)) {
			registerSmsReceiver();
		}

		accountText = (TextView) findViewById(R.id.account_phone);
		realNameEdit = (EditText) findViewById(R.id.account_name_edit);
		idNumberEdit = (EditText) findViewById(R.id.id_number_edit);
		bankNameEdit = (EditText) findViewById(R.id.bank_name_edit);
		bankCardEdit = (EditText) findViewById(R.id.bank_card_edit);
		phoneEdit = (EditText) findViewById(R.id.account_phone_edit);
		verifyCodeEdit = (EditText) findViewById(R.id.account_verify_code_edit);
		sendCodeButton = (Button) findViewById(R.id.account_get_verify_code);

		countdownText = (TextView) findViewById(R.id.get_Countdown_authentication_limit);

		infoLayout.setVisibility(View.GONE);
		inputLayout.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		submitButton.setVisibility(View.VISIBLE);

		accountText.setText(AccountPrefs.getAccount(context));

		realNameEdit.addTextChangedListener(this);
		idNumberEdit.addTextChangedListener(this);
		bankNameEdit.addTextChangedListener(this);
		bankCardEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		verifyCodeEdit.addTextChangedListener(this);
		sendCodeButton.setOnClickListener(this);
	}

	private void registerSmsReceiver() {
		// The receiver is given the activity's handler, which onCreate builds before
		// checkAuthStatus starts.
		smsReceiver = new SMSReceiver(handler, 4);
		IntentFilter filter = new IntentFilter();
		// Integer.MAX_VALUE is the highest priority, so this receiver is offered the SMS broadcast
		// before lower-priority receivers.
		filter.setPriority(2147483647);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
	}

	/**
	 * Shows a progress notice and runs SendCodeRunnable off the main thread.
	 */
	final void startSendCode() {
		DialogUtils.popRemindDialog(context, R.string.microbusiness_verifying_code);
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new SendCodeRunnable(this));
	}

	/**
	 * Reached only from submit; it refuses when no code was requested yet (phone is null) or when
	 * neither wifi nor mobile data is connected.
	 */
	private void checkPhoneAndSend() {
		if (phone != null) {
			if (!NetWorkUtils.checkMobileWifi(context) && !NetWorkUtils.checkMobileNet(context)) {
				ToastDialog.show(this,
						getString(R.string.microbusiness_login_nonet), 0);
			} else {
				submitAuthentication();
			}
		} else {
			ToastDialog.show(this,
					getString(R.string.microbusiness_register_tips_phoneNull),
					0);
		}
	}

	/**
	 * Starts the authentication request with its own success and failure callbacks, in the same
	 * way as checkAuthStatus.
	 */
	private void submitAuthentication() {
		DialogUtils.popRemindDialog(context,
				R.string.microbusiness_submitting_for_authentication);
		SubmitSuccessCallback submitSuccess = new SubmitSuccessCallback(this);
		SubmitFailureCallback submitFailure = new SubmitFailureCallback(this);

		new CustomRunnable(submitSuccess, submitFailure).startAction();
	}

	/**
	 * Caches the trimmed inputs in the fields and enables submit only when all six values,
	 * including the phone captured at send-code time, are non-empty.
	 */
	private void updateSubmitButton() {
		realName = realNameEdit.getText().toString().trim();
		idNumber = idNumberEdit.getText().toString().trim();
		bankName = bankNameEdit.getText().toString().trim();
		bankCardNumber = bankCardEdit.getText().toString().trim();
		verifyCode = verifyCodeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(realName)
				|| TextUtils.isEmpty(idNumber) || TextUtils.isEmpty(bankName)
				|| TextUtils.isEmpty(bankCardNumber)
				|| TextUtils.isEmpty(verifyCode)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	/**
	 * Runs AuthCountdownTask at once and then every second on a background thread; submit shuts it
	 * down while the countdown label is visible.
	 */
	public void startCountdown() {
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleAtFixedRate(new AuthCountdownTask(this), 0, 1,
				TimeUnit.SECONDS);
	}

	public void afterTextChanged(Editable s) {

	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	public void onBackPressed() {
		finish();
	}

	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		// Checks run in this order: phone present, phone format, network; each failure shows its
		// own toast.
		case R.id.account_get_verify_code:
			phone = phoneEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(phone)) {
				if (StringUtils.checkMobile(phone)) {
					// 未连接wifi或移动网络
					if (!NetWorkUtils.checkMobileWifi(context) && !NetWorkUtils.checkMobileNet(context)) {
						ToastDialog
								.show(this,
										getString(R.string.microbusiness_login_nonet),
										0);
					} else {
						try {
							// Without SMS permission the code cannot be picked up automatically,
							// so a dialog offers manual entry and the method returns before any
							// code is sent.
							if (!PermissionUtil.hasSmsPermission(context)) {

								DialogUtils toastHelper = DialogUtils.getInstance();
								toastHelper.initSubmitDialog(context);
								toastHelper.setTitleVisibility(View.GONE);
								toastHelper
										.setSubmitContent(R.string.microbusiness_automatically_fill_verification_code);
								toastHelper
										.setSubBtnConfirmText(R.string.microbusiness_btn_mannul_fill);
								toastHelper
										.setSubCancelClick(new SmsCancelListener(this, toastHelper));
								toastHelper
										.setSubConfirmClick(new SmsConfirmListener(this, toastHelper));
								toastHelper.showDialog();
								return;
							} else {
								// Disabling the button blocks a second request while one is
								// running; break leaves the switch from inside the try.
								codeSent = true;
								sendCodeButton.setEnabled(false);
								startSendCode();
								break;
							}
						} catch (Exception e) {
							LogManager.writeErrorLog(e.toString());
							e.printStackTrace();
						}
					}
				} else {
					ToastDialog
							.show(this,
									getString(R.string.microbusiness_register_phone_mis),
									1);
				}
			} else {
				ToastDialog
						.show(this,
								getString(R.string.microbusiness_address_phone_empty),
								1);
			}
			break;
		case R.id.account_authentication_submit:
			// A running countdown is stopped and the send button re-enabled before submitting, so
			// a new code can be requested afterwards.
			if (countdownText.getVisibility() == View.VISIBLE) {
				if (scheduler != null && !scheduler.isShutdown()) {
					scheduler.shutdown();
				}
				countdownText.setVisibility(View.INVISIBLE);
				sendCodeButton.setEnabled(true);
			}
			checkPhoneAndSend();
			break;
		}

	}

	/**
	 * The handler must be created before checkAuthStatus, because registerSmsReceiver passes it to
	 * the receiver.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microbusiness_sku_authenticate);

		app = GwtKeyApp.getInstance();
		context = this;
		handler = new AuthenticateHandler(this, this);

		bindViews();
		initTitleBar();
		checkAuthStatus();
	}

	/**
	 * Clears pending handler messages and unregisters the receiver only if it was registered,
	 * since unregistering one that was never registered throws IllegalArgumentException.
	 */
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkuAuthenticateActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuAuthenticateActivity");
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	/**
	 * Recomputes the submit state on each change in any of the six watched edits.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateSubmitButton();
	}

}
