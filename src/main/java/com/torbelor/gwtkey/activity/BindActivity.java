/*
 * Binds a new phone number to the account in three steps: the user requests an SMS code for the
 * entered number, types the code, and confirms in a dialog before a background task calls
 * SecurityUtil.reBindPhone. The SMS request runs on a one-off executor and reports back through
 * mHandler using the RESULTSMS_ codes, while the rebind runs in ReBindTask. Text changes in either
 * field re-evaluate which buttons are enabled. Phone, token, gateway number and pending new phone
 * live DES-encrypted in the "GwkeyPref" preferences and are decrypted through decryptDes.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.util.SecurityUtil;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 绑定手机建 */
public class BindActivity extends Activity implements TextWatcher,
		View.OnClickListener {

	/**
	 * Message.what values sent from the sendCheckCode worker to mHandler.
	 */
	private static final int RESULTSMS_FAIL = 0;// 验证码获取失败
	private static final int RESULTSMS_SUCCEED = 1;// 验证码获取成功
	private static final int RESULTSMS_UNKNOWN = 2;// 验证码未知异常

	private TitleBarView mTitleBarView;
	private Button mBtnEnter;
	private EditText mEtPhone;// 账号
	private EditText mEtChckCode;// 验证码
	private ImageButton mCodeClear;// 清空按钮
	private Button mBtnSend;
	private ResultBean mResultSMS;

	private Context mContext;
	private SecurityUtil mSecurityUtil;
	private ExecutorService mWorkThread;

	private String mToken;// token
	private String mGwNum;// 网关号
	private String mCode;// 验证码
	private String mNewPhone;// 新账号

	/**
	 * Set by the send-code button and never cleared here; the bind button only opens the
	 * confirmation dialog while it is true.
	 */
	private boolean isSend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		mContext = this;
		findView();
		initView();
	}

	/**
	 * 成员初始化
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mEtPhone = (EditText) findViewById(R.id.account_rl_bind_et_phone);
		mEtChckCode = (EditText) findViewById(R.id.account_rl_bind_et_check_code);
		mBtnSend = (Button) findViewById(R.id.account_rl_bind_btn_send_code);
		mBtnEnter = (Button) findViewById(R.id.account_rl_bind_btn_enter);
		mCodeClear = (ImageButton) findViewById(R.id.login_accountet_et_ibtn_code_clear);
	}

	/**
	 * 添加监听器
	 */
	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.account_rl_bind_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		mSecurityUtil = SecurityUtil.newInstance(mContext);
		mEtPhone.addTextChangedListener(this);
		mEtChckCode.addTextChangedListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnEnter.setOnClickListener(this);
		mCodeClear.setOnClickListener(this);
	}

	
	/**
	 * Applies the closing transition after super.finish, so every exit path, including the back
	 * arrow and the success dialog, uses the same animation.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(
				AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//清空验证码
		case R.id.login_accountet_et_ibtn_code_clear:
			// Hides the clear button only when there was text to clear.
			if (!TextUtils.isEmpty(mEtChckCode.getText().toString())) {
				mEtChckCode.setText("");
				mCodeClear.setVisibility(View.INVISIBLE);
			}
			break;
			//  发送验证码
		case R.id.account_rl_bind_btn_send_code:
			// Becomes true on every tap of the send button, before the number or network checks
			// below run.
			isSend = true;
			String phoneNum = mEtPhone.getText().toString().trim();
			if (StringUtils.checkMobile(phoneNum)) {
				// With neither a mobile nor a Wi-Fi connection the click ends here without any
				// message.
				if (NetWorkUtils.checkMobileNet(mContext)
						|| NetWorkUtils.checkMobileWifi(mContext)) {
					// True means the entered number equals the stored current phone, which is
					// reported as an account error instead of sending a code.
					if (checkPhoneNum()) {
						// 账号错误
						ToastDialog.show(BindActivity.this,
								getString(R.string.toast_account_gesturelock_reset_phone_err),
								Toast.LENGTH_LONG);
					} else {
						try {
							// Stores the number the code is requested for, encrypted with the same
							// key used by decryptDes.
							PreferenceUtils.setPrefString(mContext, "GwkeyPref", "newPhone",
											DesUtil.encryptDES(phoneNum,"20140506"));
							sendCheckCode();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				// 请输入有效的手机号
				ToastDialog.show(BindActivity.this,
						getString(R.string.toast_sendcode_tv_num_err),
						Toast.LENGTH_LONG);
			}
			break;
			//  绑定手机
		case R.id.account_rl_bind_btn_enter:
			mNewPhone = mEtPhone.getText().toString().trim();
			// Token and gateway number are stored encrypted; if decryption fails, decryptDes
			// returns "" and that empty value is what the request receives.
			mToken = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", "");// token
			mToken = decryptDes(mToken);
			mGwNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber","");// 网关号
			mGwNum=decryptDes(mGwNum);
			mCode = mEtChckCode.getText().toString().trim();
			
			if (checkPhoneNum()) {// 账号错误
				ToastDialog.show(BindActivity.this,
						getString(R.string.toast_account_gesturelock_reset_phone_err),
						Toast.LENGTH_SHORT);
			} else {
				if (isSend) {
					try {
						// Saves the number again at bind time, since the phone field can be edited
						// after the code was sent.
						PreferenceUtils
								.setPrefString(mContext, "GwkeyPref",
										"newPhone",DesUtil.encryptDES(mNewPhone,"20140506"));
					
						// 提示框
						final DialogUtils dialogUtils = DialogUtils
								.getInstance();
						dialogUtils.initSubmitDialog(mContext);
						dialogUtils.setTitleVisibility(View.GONE);
						dialogUtils
								.setSubmitContent(R.string.dilog_submie_rebind_content);
						dialogUtils
								.setSubBtnConfirmText(R.string.dilog_submie_rebind);

						dialogUtils.setSubCancelClick(new View.OnClickListener() {
							public void onClick(View v) {
								dialogUtils.disMissDialog();
							}
						});
						dialogUtils.setSubConfirmClick(new View.OnClickListener() {
							public void onClick(View v) {
								dialogUtils.disMissDialog();
								// Uses the values read when the bind button was tapped, not the
								// field contents at confirm time.
								doReBind(mNewPhone, mToken, mGwNum, mCode);
							}
						});
						dialogUtils.showDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// 未获取验证码
					ToastDialog.show(BindActivity.this,
							getString(R.string.toast_sendcode_tv_msg),
							Toast.LENGTH_SHORT);
				}
			}
			break;

		default:
			break;
		}
	}

	private void doReBind(String newPhone, String token, String gwNumber, String code) {
		// The array order must match the indices read in doInBackground: phone, token, gateway
		// number, code.
		new ReBindTask().execute(new String[]{newPhone, token, gwNumber, code});
	}

	/**
	 * 异步任务更换手机号，绑定手机号码
	 */
	private class ReBindTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows a waiting dialog that onPostExecute removes with disMissRemind on every
			// outcome.
			DialogUtils.popRemindDialog(mContext, R.string.dilog_submie_gesturelock_reset_wait);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			String newPhone = params[0];
			String token = params[1];
			String gwNumber = params[2];
			String code = params[3];

			// 绑定新手机号码
			return mSecurityUtil.reBindPhone(newPhone, token, gwNumber, code);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			if (result != null) {
				// Result codes are compared as strings; a non-null result whose code is neither
				// "1" nor "0" only dismisses the waiting dialog and shows nothing.
				if ("1".equals(result.getResultCode())) {// 绑定成功
					try {
						// After success the stored "phone" becomes the new number, so later
						// checkPhoneNum calls compare against it.
						PreferenceUtils.setPrefString(mContext, "GwkeyPref", "phone",
							DesUtil.encryptDES(mNewPhone,"20140506"));
						final DialogUtils dialogUtils = DialogUtils.getInstance();
						dialogUtils.initSubmitDialog(mContext);
						dialogUtils.setTitleVisibility(View.GONE);
						dialogUtils.setSubmitContent(R.string.dilog_submie_rebind_succeed_content);
						dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_rebind_succeed_btn_text);
						// Hides the cancel button and divider, leaving a single confirm button
						// that closes the screen.
						dialogUtils.setBtnDiderVisi(View.GONE,View.GONE);
						dialogUtils.setSubConfirmClick(new View.OnClickListener() {
							public void onClick(View v) {
								dialogUtils.disMissDialog();
								finish();
							}
						});
						dialogUtils.showDialog(); 
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("0".equals(result.getResultCode())) {// 绑定失败
					ToastDialog.show(BindActivity.this,result.getReason(),Toast.LENGTH_LONG);
				}
			} else {// 请求异常
				ToastDialog.show(BindActivity.this,
						getString(R.string.toast_account_gesturelock_reset_phone_error),
						Toast.LENGTH_LONG);
			}
		}

	}

	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			//返回
			finish();
		}
	};

	/**
	 * 获取验证码
	 */
	private void sendCheckCode(){
		DialogUtils.popRemindDialog(mContext, R.string.dialog_sendcode_tv_msg);
		// A new executor is created per request and shut down in the task's finally block;
		// shutdown lets the running task finish, so the message is still sent.
		mWorkThread = Executors.newSingleThreadExecutor();
		mWorkThread.execute(new Runnable() {
			@Override
			public void run() {
				try {
					mResultSMS = SecurityUtil.newInstance(mContext).sendSMSCode(mEtPhone.getText().toString().trim());
					Message msg = Message.obtain();
					if (null == mResultSMS) {
						// A code other than "0" or "1" leaves what at Message.obtain's default of
						// 0, which equals RESULTSMS_FAIL, so the handler takes the failure path
						// with a null obj.
						msg.what = RESULTSMS_UNKNOWN;
					} else {
						String result = mResultSMS.getResultCode();
						if ("0".equals(result)) {
							msg.obj = mResultSMS.getReason();
							msg.what = RESULTSMS_FAIL;
						} else if ("1".equals(result)) {
							msg.what = RESULTSMS_SUCCEED;
						}
					}
					// Hands the result to mHandler, which was created on the main thread, so the
					// UI updates happen there.
					mHandler.sendMessage(msg);
				} finally {
					if (!mWorkThread.isShutdown()) {
						mWorkThread.shutdown();
					}
				}
			}
		});

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	/**
	 * Called for edits in either field, so both button states and the clear button are recomputed
	 * each time.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String phoneNum = mEtPhone.getText().toString();
		// For example, "13800000000" has 11 characters and enables the send button; "GW123" is
		// shorter but still lets setLoginBtn enable the bind button once a code is typed.
		if (phoneNum.toString().trim().length() >= 11) {
			mBtnSend.setEnabled(true);
			setLoginBtn();
		} else {
			if (mEtPhone.getText().toString().startsWith("GW")) {
				mBtnSend.setEnabled(false);
				setLoginBtn();
			} else {
				mBtnSend.setEnabled(false);
			}
		}

		// The clear button tracks only the code field, whichever field triggered the change.
		if (!TextUtils.isEmpty(mEtChckCode.getText().toString().trim())) {
			mCodeClear.setVisibility(View.VISIBLE);
			setLoginBtn();
		} else {
			mCodeClear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 设置 登录按钮的状态
	 */
	private void setLoginBtn() {
		String phoneNum = mEtPhone.getText().toString().trim();
		String checkCode = mEtChckCode.getText().toString().trim();
		try {
			// The bind button needs an 11-character-or-longer or "GW"-prefixed phone plus a
			// non-empty code; otherwise both buttons are disabled.
			if (phoneNum.length() >= 11 || phoneNum.startsWith("GW")) {
				if (TextUtils.isEmpty(checkCode)) {
					mBtnEnter.setEnabled(false);
				} else {
					mBtnEnter.setEnabled(true);
				}
			} else {
				mBtnSend.setEnabled(false);
				mBtnEnter.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断原账号与修改后的账号是否相同
	 * @return
	 */
	private boolean checkPhoneNum() {

		String oldPhone = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "phone","");
		oldPhone=decryptDes(oldPhone);
		// If the stored phone cannot be decrypted, oldPhone is "" and a non-empty entered number
		// never matches.
		return TextUtils.equals(oldPhone, mEtPhone.getText().toString().trim())? true:false;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message first removes the "sending code" dialog shown by sendCheckCode.
			DialogUtils.disMissRemind();
			switch (msg.what) {
				case RESULTSMS_FAIL:// 获取验证码失败
					// obj may be null when the failure path was reached by an unrecognised result
					// code.
					String faileStr = (String) msg.obj;
					mBtnSend.setText(getString(R.string.login_account_btn_resend_code));
					// The failure and unknown paths re-enable the phone field and send button; the
					// success path only relabels the button.
					mEtPhone.setEnabled(true);
					mBtnSend.setEnabled(true);
					ToastDialog.show(BindActivity.this, faileStr, Toast.LENGTH_LONG);
					break;
				case RESULTSMS_SUCCEED:// 获取验证码成功
					ToastDialog.show(BindActivity.this,
							getString(R.string.toast_login_sand_code_succeed_simavai),
							Toast.LENGTH_LONG);
					mBtnSend.setText(getString(R.string.login_account_btn_resend_code));
					break;
				case RESULTSMS_UNKNOWN:// 出现未知异常
					mBtnSend.setText(getString(R.string.login_account_btn_resend_code));
					mEtPhone.setEnabled(true);
					mBtnSend.setEnabled(true);
					ToastDialog.show(BindActivity.this, getString(R.string.toast_login_sand_code_error), Toast.LENGTH_SHORT);
					break;
				default:
			}
		}
	};
	
    /**
     * DES 解密
     * 
     * @param str
     * @return
     */
    private String decryptDes(String str) {
        // Returns "" when decryption throws, after writing the exception to the error log.
        String after = "";
        try {
            after = DesUtil.decryptDES(str,"20140506");
        } catch (Exception e) {
            LogManager.writeErrorLog(e.toString());// 记录错误日志
            e.printStackTrace();
        }
        return after;
    }

}
