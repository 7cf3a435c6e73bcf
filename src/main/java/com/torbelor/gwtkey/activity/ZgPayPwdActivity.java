/*
 * Sets a six-digit payment password after the user enters the login password and the new payment
 * password twice. The activity is the one TextWatcher for all three fields, toggling each field's
 * clear button and enabling the confirm button only when all three hold non-blank text. On
 * confirm, the stored token is DES-decrypted from "GwkeyPref", the two payment entries are checked
 * for spaces, length and equality, and only then PayPwdTask sends token, login password and
 * payment password off the main thread. The task's result leads to a success dialog that closes
 * the screen, a re-login for code "-1", the server's reason for "0", or a failure or network
 * message when no result came back.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

//设置支付密码界面
public class ZgPayPwdActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	private TitleBarView mTitleBarView;
	private EditText mEtLoginPwd;// 登录密码
	private EditText mEtPayPwd;// 支付密码
	private EditText mEtPwdConfirm;// 确认支付密码
	private Context mContext;// context
	/**
	 * Each clear button is visible only while its field has non-blank text, and clicking it
	 * empties that field.
	 */
	private ImageButton mClearLogPwd, mClearPayPwd, mClearPayConfirm;// 清空密码
	/**
	 * Enabled by setBtnEnable only while all three fields are non-blank after trimming.
	 */
	private Button mBtnEter;// 确定
	/**
	 * Assigned on the background thread from the task's third parameter.
	 */
	private String mPayPwd = "";// 支付密码
	private GwtKeyApp mGwtKeyApp;

	/** 返回 */
	private View.OnClickListener mBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zgpaypwd);
		mContext = this;
		mGwtKeyApp = GwtKeyApp.getInstance();
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mEtLoginPwd = (EditText) findViewById(R.id.zgpaypwd_fl_et_login_pwd);
		mEtPayPwd = (EditText) findViewById(R.id.zgpaypwd_fl_et_pay_pwd);
		mEtPwdConfirm = (EditText) findViewById(R.id.zgpaypwd_fl_et_pay_pwd_comfirm);
		mBtnEter = (Button) findViewById(R.id.zgpaypwd_fl_btn_enter);
		mClearLogPwd = (ImageButton) findViewById(R.id.zgpaypwd_fl_ibtn_clear_login_pwd);
		mClearPayPwd = (ImageButton) findViewById(R.id.zgpaypwd_fl_ibtn_clear_paypwd_pwd);
		mClearPayConfirm = (ImageButton) findViewById(R.id.zgpaypwd_fl_ibtn_clear_paycomfirm_pwd);
		// Both payment fields take hidden numeric input; the login password keeps the input type
		// from the layout.
		mEtPayPwd.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_NUMBER);
		mEtPwdConfirm.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_NUMBER);

	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.zgpaypwd_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		// One watcher serves all three fields, so onTextChanged re-checks every field rather than
		// only the one that changed.
		mEtLoginPwd.addTextChangedListener(this);
		mEtPayPwd.addTextChangedListener(this);
		mEtPwdConfirm.addTextChangedListener(this);
		mBtnEter.setOnClickListener(this);
		mClearLogPwd.setOnClickListener(this);
		mClearPayConfirm.setOnClickListener(this);
		mClearPayPwd.setOnClickListener(this);

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The text is trimmed, so a field holding only spaces counts as empty, hides its clear
		// button and keeps confirm disabled.
		if (!TextUtils.isEmpty(mEtLoginPwd.getText().toString().trim())) {
			mClearLogPwd.setVisibility(View.VISIBLE);
		} else {
			mClearLogPwd.setVisibility(View.GONE);
		}
		setBtnEnable();
		if (!TextUtils.isEmpty(mEtPayPwd.getText().toString().trim())) {
			mClearPayPwd.setVisibility(View.VISIBLE);
		} else {
			mClearPayPwd.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(mEtPwdConfirm.getText().toString().trim())) {
			mClearPayConfirm.setVisibility(View.VISIBLE);
		} else {
			mClearPayConfirm.setVisibility(View.GONE);
		}

	}

	private void setBtnEnable() {
		String logpwd = mEtLoginPwd.getText().toString().trim();
		String paypwd = mEtPayPwd.getText().toString().trim();
		String paycof = mEtPwdConfirm.getText().toString().trim();
		// Example: login "abc", pay "123456" and an empty confirm field leave the button disabled;
		// typing one character into confirm enables it.
		if (!TextUtils.isEmpty(logpwd) && !TextUtils.isEmpty(paypwd)
				&& !TextUtils.isEmpty(paycof)) {
			mBtnEter.setEnabled(true);
		} else {
			mBtnEter.setEnabled(false);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgpaypwd_fl_btn_enter:
			try {
				// Read without trimming, so spaces that setBtnEnable ignored are still caught by
				// isContainSpace below.
				String paypwd = mEtPayPwd.getText().toString();
				String confrimPwd = mEtPwdConfirm.getText().toString();
				String loginpwd = mEtLoginPwd.getText().toString();
				// 解密TokenID
				String token = DesUtil
						.decryptDES(
								PreferenceUtils.getPrefString(mContext,
										"GwkeyPref",
										"token", ""),
								"20140506");
				// Checks run in order spaces, length, equality, and the first failure shows its
				// toast; "12345" twice gives the length message, "123456" and "123465" give the
				// mismatch message.
				if (StringUtils.isContainSpace(paypwd)
						|| StringUtils.isContainSpace(confrimPwd)) {// 判断空格
					ToastDialog.show(ZgPayPwdActivity.this,
							getString(R.string.toast_zgpaypwd_set_pwd_containspace),
							Toast.LENGTH_SHORT);
				} else if (paypwd.length() != 6 || confrimPwd.length() != 6) {// 判断密码长度
					ToastDialog.show(ZgPayPwdActivity.this,
							getString(R.string.toast_zgpaypwd_set_pwd_length),
							Toast.LENGTH_SHORT);
				} else if (!TextUtils.equals(paypwd, confrimPwd)) {// 判断密码是否相同
					ToastDialog.show(ZgPayPwdActivity.this,
							getString(R.string.toast_zgpaypwd_set_pwd_fail),
							Toast.LENGTH_SHORT);
				} else {
					// Parameter order token, login password, payment password matches the indexes
					// doInBackground reads.
					new PayPwdTask().execute(token, loginpwd, paypwd);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.zgpaypwd_fl_ibtn_clear_login_pwd:
			mEtLoginPwd.setText("");
			break;
		case R.id.zgpaypwd_fl_ibtn_clear_paypwd_pwd:
			mEtPayPwd.setText("");
			break;
		case R.id.zgpaypwd_fl_ibtn_clear_paycomfirm_pwd:
			mEtPwdConfirm.setText("");
			break;
		default:
			break;
		}

	}

	// 提交设置支付密码请求
	private class PayPwdTask extends AsyncTask<String, Void, ResultBean> {
		// 准备启动前执行
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Dismissed at the start of onPostExecute for every outcome.
			DialogUtils.popRemindDialog(mContext,
					R.string.zgpaypwd_rl_pop_dialog_text);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			String token = params[0];
			String pwd = params[1];
			mPayPwd = params[2];

			ResultBean result = NetTransPort.newInstance(mContext).setPayPwd(
					token, pwd, mPayPwd);
			return result;
		}

		// 返回结果在主线程用于更新UI
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			if (result != null) {
				// Codes are compared as strings; a code other than "1", "-1" or "0" shows nothing.
				if (TextUtils.equals("1", result.getResultCode())) {
					try {
						// The shared DialogUtils instance is configured step by step and then
						// shown; its confirm button closes the dialog and finishes this screen.
						final DialogUtils dialogUtils = DialogUtils
								.getInstance();
						dialogUtils.initSubmitDialog(ZgPayPwdActivity.this);
						dialogUtils.setTitleVisibility(View.GONE);
						dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
						dialogUtils
								.setSubmitContent(R.string.toast_zgpaypwd_set_succeed);
						dialogUtils
								.setSubTvCenter(ZgPayPwdActivity.this);
						dialogUtils.setSubCancel(false);
						dialogUtils
								.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
						dialogUtils
								.setSubConfirmClick(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dialogUtils.disMissDialog();
										finish();
									}
								});
						dialogUtils.showDialog();
					} catch (Exception e) {
						// Any exception while building the dialog falls back to a failure toast
						// and an error log entry.
						ToastDialog.show(ZgPayPwdActivity.this,
								getString(R.string.toast_zgpaypwd_set_fail),
								Toast.LENGTH_LONG);

						LogManager.writeErrorLog(e.getMessage());
					}
				} else if (TextUtils.equals("-1", result.getResultCode())) {
					mGwtKeyApp.doReLogin(ZgPayPwdActivity.this);
				} else if (TextUtils.equals("0", result.getResultCode())) {
					ToastDialog.show(ZgPayPwdActivity.this,
							result.getReason(), Toast.LENGTH_LONG);
				}
			} else {
				// With no result, a reported connection means the request itself failed, otherwise
				// the network error message is shown.
				if (NetWorkUtils.checkMobileNet(mContext)
						|| NetWorkUtils.checkMobileWifi(mContext)) {

					ToastDialog.show(ZgPayPwdActivity.this,
							getString(R.string.toast_zgpaypwd_set_fail),
							Toast.LENGTH_LONG);

				} else {
					ToastDialog.show(ZgPayPwdActivity.this,
							getString(R.string.toast_login_network_err),
							Toast.LENGTH_LONG);
				}
			}
		}
	}
}
