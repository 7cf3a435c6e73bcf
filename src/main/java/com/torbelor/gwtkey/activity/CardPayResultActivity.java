/*
 * Shows the outcome of a card payment from the extras set by CardPayCodeActivity. A "result" of
 * "1" fills the success panel, "0" switches to the failure panel with its reason and a repay
 * button, and any other value sets up only the title bar. On success, leaving by the title back
 * button, the system back key or the check-record button also calls finishActivitys on the
 * application. Every finish plays the close animation.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.TitleBarView;

public class CardPayResultActivity extends Activity implements OnClickListener {

	private TitleBarView mTitleBarView;
	private ImageView mIvSuccOrFail;
	private TextView mTvAmount;
	private TextView mTvCardNum;
	private TextView mTvTelNum;
	private TextView mTvResult;
	private TextView mTvReason;
	private LinearLayout mLLSucc;
	private LinearLayout mLLFail;
	private Button mBtnMain;
	private Button mBtnRepay;
	private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	/**
	 * True only for result "1". It decides whether leaving also calls finishActivitys.
	 */
	private boolean paySucc = false;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		mContext = this;
		findView();
		if ("1".equals(getIntent().getStringExtra(
				"result"))) {
			paySucc = true;
			initSuccView();
		} else if ("0".equals(getIntent().getStringExtra(
				"result"))) {
			initFailView();
		} else {
			initView();
		}
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mLLSucc = (LinearLayout) findViewById(R.id.payresult_ll_pay_succe_info);
		mLLFail = (LinearLayout) findViewById(R.id.payresult_ll_pay_fail_info);
		mTvResult = (TextView) findViewById(R.id.payresult_rl_text_result);
		mIvSuccOrFail = (ImageView) findViewById(R.id.payresult_rl_iv_result);
		mTvAmount = (TextView) findViewById(R.id.payresult_ll_tv_result_amount);
		mTvCardNum = (TextView) findViewById(R.id.payresult_ll_tv_result_card_info);
		mTvTelNum = (TextView) findViewById(R.id.payresult_ll_tv_result_telnum);
		mTvReason = (TextView) findViewById(R.id.payresult_ll_tv_result_fail);
		mBtnMain = (Button) findViewById(R.id.payresult_btn_check_record);
		mBtnRepay = (Button) findViewById(R.id.payresult_btn_repay);
	}

	@SuppressLint("NewApi")
	private void initSuccView() {
		initView();
		mIvSuccOrFail.setBackground(getResources().getDrawable(
				R.drawable.icon_pay_success));
		// The amount, card number and phone extras are set only on the success path of the code
		// screen.
		mTvAmount.setText(getIntent().getStringExtra("amount"));
		mTvCardNum.setText(getString(R.string.paycode_card_num_privacy) + " "
				+ getIntent().getStringExtra("cardNum"));
		mTvTelNum.setText(StringUtils.replaceMobileNum(getIntent()
				.getStringExtra("phoneNum")));
		// Only the success view wires the check-record button, and only the failure view wires
		// repay.
		mBtnMain.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	private void initFailView() {
		initView();
		// Failure hides the success panel and the check-record button, and shows the failure panel
		// and the repay button.
		mLLSucc.setVisibility(View.GONE);
		mLLFail.setVisibility(View.VISIBLE);
		mBtnMain.setVisibility(View.GONE);
		mBtnRepay.setVisibility(View.VISIBLE);
		mTvResult.setText(getString(R.string.payresult_rl_tv_fail));

		mIvSuccOrFail.setBackground(getResources().getDrawable(
				R.drawable.icon_pay_fail));
		// The server's reason is appended after the localized failure label.
		mTvReason.setText(getString(R.string.payresult_rl_tv_fail_reason)
				+ getIntent().getStringExtra("reason"));
		mBtnRepay.setOnClickListener(this);
	}

	// App的返回键监听
	private OnClickListener mBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (paySucc) {
				mGwtKeyApp.finishActivitys();
			}
			CardPayResultActivity.this.finish();
		}
	};

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.payresult_pager_title);
		// 返回键
		mTitleBarView.setIvBackClick(mBack);
	}

	@SuppressLint("InlinedApi")@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payresult_btn_check_record:
			// Calls finishActivitys before finishing this screen; repay only finishes, which
			// returns to the code screen still on the stack.
			mGwtKeyApp.finishActivitys();
			finish();
			break;
		case R.id.payresult_btn_repay:
			finish();
			break;
		default:
			break;
		}

	}

	// 界面跳转的动画
	@Override
	public void finish() {
		// Every finish, including those from back presses and buttons, applies the close
		// animations from AnimationUtils.
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// On success, leaving by the back key also calls finishActivitys, as the title back button
		// does.
		if (paySucc) {
			mGwtKeyApp.finishActivitys();
		}
		finish();
	}
}
