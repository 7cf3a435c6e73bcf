/*
 * Lets the user fetch a check code from the server for the number stored in preferences, and
 * throttles repeated requests. onCreate reads the stored number and token, decrypts them, and
 * shows the number. Each click on the check button goes through the throttle in mCheckCode and
 * then to checkCode. checkCode verifies connectivity and credentials and then runs CheckCodeTask.
 * The task's result sets the result and code text views or hands off to the app's re-login flow.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;

import java.util.Date;

@SuppressLint("NewApi")
public class CheckCodeActivity extends Activity {

	private GwtKeyApp mGwtKeyApp;
	private Context mContext;
	private TitleBarView mTitleBarView;
	private TextView mTvGwNumber;
	private TextView mTvResult;
	private TextView mTvCode;
	private ResultBean mResultBean;
	private Button mBtnCheck;
	/**
	 * These are static, so they are shared by every instance of this activity, and each onCreate
	 * overwrites them with freshly read and decrypted values.
	 */
	private static String mGwNumber;
	private static String mToken;
	private int mClickCount;
	private boolean initSecond = false;
	private long startSecond = 0;
	private int mDelay = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mGwtKeyApp = GwtKeyApp.getInstance();
		mGwNumber = PreferenceUtils.getPrefString(this,
				"GwkeyPref", "gwNumber", "");
		mToken = PreferenceUtils
				.getPrefString(this, "GwkeyPref",
						"token", "");
		// Decryption runs only when both values are present. If decryptDES throws, decryptStr
		// yields "", which makes checkCode show the refresh-failure message instead of starting a
		// request.
		if (!TextUtils.isEmpty(mGwNumber) && !TextUtils.isEmpty(mToken)) {
			mGwNumber = decryptStr(mGwNumber);
			mToken = decryptStr(mToken);
		}
		setContentView(R.layout.activity_checkcode);
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mTvGwNumber = (TextView) findViewById(R.id.checkcode_rl_tv_gwnumber);
		mTvResult = (TextView) findViewById(R.id.checkcode_rl_tv_result_checkcode);
		mTvCode = (TextView) findViewById(R.id.checkcode_rl_tv_checkcode);
		mBtnCheck = (Button) findViewById(R.id.checkcode_ll_btn_find_code);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.checkcode_pager_title);
		mTitleBarView.setIvBackClick(mTitleIvBackListener);
		if (!TextUtils.isEmpty(mGwNumber))
			mTvGwNumber.setText(mGwNumber);
		mBtnCheck.setOnClickListener(mCheckCode);
	}

	// Throttles rapid clicks: more than 5 clicks within 3 seconds disables the button for a growing delay
	private OnClickListener mCheckCode = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trace: the first click records startSecond, and clicks one to five each call
			// checkCode. On the sixth click, if fewer than 3 whole seconds have passed since the
			// first, the button is locked and no request is sent. Otherwise the counter and timer
			// reset and the request goes ahead.
			mClickCount++;
			if (!initSecond) {
				startSecond = new Date().getTime() / 1000;
				initSecond = !initSecond;
			}
			if (mClickCount > 5) {
				long endSecond = new Date().getTime() / 1000;
				long residue = endSecond - startSecond;
				if (residue < 3) {
					mBtnCheck.setEnabled(false);
					// The first lock lasts 5000 ms. Each unlock adds 10000 ms to mDelay, so the
					// next lock lasts 15000 ms, then 25000 ms, and so on. mDelay is never reset
					// while this activity instance lives.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							mBtnCheck.setEnabled(true);
							mClickCount = 0;
							initSecond = false;
							mDelay = mDelay + 10000;
						}
					}, mDelay);
				} else {
					initSecond = false;
					mClickCount = 0;
					checkCode();
				}
			} else {
				checkCode();
			}
		}
	};

	/**
	 * Either a mobile or a Wi-Fi connection is enough. With neither, the code view is cleared and
	 * a network error is shown without contacting the server.
	 */
	private void checkCode() {
		if (NetWorkUtils.checkMobileNet(mContext)
				|| NetWorkUtils.checkMobileWifi(mContext)) {
			if (TextUtils.isEmpty(mGwNumber) || TextUtils.isEmpty(mToken)) {
				mTvCode.setText("");
				mTvResult.setText(getString(R.string.checkcode_refresh_check_fail));
			} else {
				new CheckCodeTask().execute(mGwNumber, mToken);
			}
		} else {
			mTvCode.setText("");
			mTvResult.setText(getString(R.string.toast_login_network_err));
		}
	}

	private class CheckCodeTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.checkcode_refresh_checking);
		}

		@Override
		protected ResultBean doInBackground(String... agrs) {
			String gwNumber = agrs[0];
			String token = agrs[1];
			// This runs off the UI thread and stores the response in the outer mResultBean field
			// as well as returning it.
			mResultBean = NetTransPort.newInstance(mContext).getCheckCode(
					gwNumber, token);
			return mResultBean;
		}

		@Override
		protected void onPostExecute(ResultBean s) {
			super.onPostExecute(s);
			DialogUtils.disMissRemind();
			// Reads the outer field set in doInBackground rather than the parameter s; both refer
			// to the same object. A result code other than "1", "0" or "-1" only dismisses the
			// dialog and leaves the views unchanged.
			if (mResultBean != null) {
				if ("1".equals(mResultBean
						.getResultCode())) {
					mTvResult.setText(R.string.checkcode_refresh_listview_checkcode);
					mTvCode.setVisibility(View.VISIBLE);
					// For result code "1", resultData is expected to be a String. Any other type
					// makes this cast throw.
					String code = (String) mResultBean.getResultData();
					mTvCode.setText(code);
				} else if ("0".equals(mResultBean
						.getResultCode())) {
					mTvCode.setText("");
					mTvResult.setText(mResultBean.getReason());
				} else if ("-1"
						.equals(mResultBean.getResultCode())) {
					mGwtKeyApp.doReLogin(CheckCodeActivity.this);
				}
			} else {
				mTvCode.setText("");
				mTvResult.setText(getString(R.string.zgpay_fail));
			}
		}
	}

	private OnClickListener mTitleIvBackListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	public void finish() {
		super.finish();
		overridePendingTransition(
				AnimationUtils.getCloseEnterAnimRes(CheckCodeActivity.this),
				AnimationUtils.getCloseExitAnimRes(CheckCodeActivity.this));
	}

	/**
	 * Returns "" whenever decryption throws, so callers treat a failed decryption the same as a
	 * missing value.
	 */
	private String decryptStr(String str) {
		String destr = "";
		try {
			destr = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return destr;
	}

}
