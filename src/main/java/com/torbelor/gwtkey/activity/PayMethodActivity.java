/*
 * Lets the user choose between two payment options and saves that choice for the current account.
 * initView reads the account number from the "GwkeyPref" preferences and decrypts it. It then
 * loads any stored choice from SQLiteDataController, which holds both account and choice in
 * encrypted form. initData must run after initView because it draws the two radio images from
 * mPayMethod. Taps on either row update the images and mPayMethod. Both the title-bar back button
 * and the system back key call DealPayMethod to persist the choice before finish() plays the close
 * animation.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;

/**
 * 功能： 支付选择界面
 * 
 * @file_name PayMethodActivity.java
 */
public class PayMethodActivity extends Activity implements View.OnClickListener {
	private GwtKeyApp mGwtKeyApp;
	private Context mContext;
	/**
	 * Plain-text account number, kept decrypted and re-encrypted on every database call that uses
	 * it as a key.
	 */
	private String mGwNum;
	/**
	 * "1" means the mRlUpay row and "2" the mRlAllinpay row; it stays null when nothing is stored
	 * and no row has been tapped.
	 */
	private String mPayMethod;

	private TitleBarView mTitleBarView;
	private RelativeLayout mRlUpay;
	private RelativeLayout mRlAllinpay;
	private ImageView mIvUpay;
	private ImageView mIvAllinpay;

	/**
	 * Saves before finishing, so leaving through the title bar keeps the choice just as the system
	 * back key does.
	 */
	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DealPayMethod();
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymethod);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		findView();
		initView();
		initData();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mRlUpay = (RelativeLayout) findViewById(R.id.paymethod_rl_upay);
		mRlAllinpay = (RelativeLayout) findViewById(R.id.paymethod_rl_allinpay);
		mIvUpay = (ImageView) findViewById(R.id.paymethod_ib_select_upay);
		mIvAllinpay = (ImageView) findViewById(R.id.paymethod_ib_select_allinpay);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.pay_method_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		mRlUpay.setOnClickListener(this);
		mRlAllinpay.setOnClickListener(this);
		// Falls back to an empty string when the preference has never been written.
		mGwNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref",
				"gwNumber", "");
		mGwNum = decryptStr(mGwNum);
		// Rows are keyed by the encrypted account, so the lookup encrypts the key and decrypts the
		// stored value.
		if (SQLiteDataController.isUserMethodExist(encryptStr(mGwNum))) {
			mPayMethod = decryptStr(SQLiteDataController
					.findUserMethod(encryptStr(mGwNum)));
		}
	}

	@SuppressLint("NewApi")
	private void initData() {
		// A stored "2" turns on the mIvAllinpay image; null or any other value falls to the else
		// branch and shows mIvUpay selected without changing mPayMethod.
		if ("1".equals(mPayMethod)) {
			mIvUpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_on));
			mIvAllinpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_off));
		} else if ("2".equals(mPayMethod)) {
			mIvAllinpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_on));
			mIvUpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_off));
		} else {
			mIvUpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_on));
			mIvAllinpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_off));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(this);
	}

	@Override
	public void onBackPressed() {
		// Persists the choice before closing, the same order the title-bar listener uses.
		DealPayMethod();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the close animation replaces the default transition for
		// every exit path.
		overridePendingTransition(AnimationUtils
				.getCloseEnterAnimRes(PayMethodActivity.this),
				AnimationUtils.getCloseExitAnimRes(PayMethodActivity.this));
	}
	/**
	 * Updates the account's row when one exists and inserts one otherwise, so each account keeps a
	 * single stored choice.
	 */
	private void DealPayMethod() {
		if (SQLiteDataController.isUserMethodExist(encryptStr(mGwNum))) {
			SQLiteDataController.updateUserMethod(encryptStr(mGwNum),
					encryptStr(mPayMethod));
		} else {
			SQLiteDataController.addUserMethod(encryptStr(mGwNum),
					encryptStr(mPayMethod));
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymethod_rl_upay:
			mIvUpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_on));
			mIvAllinpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_off));
			// Uses the same codes that initData reads back on the next launch.
			mPayMethod = "1";
			break;
		case R.id.paymethod_rl_allinpay:
			mIvAllinpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_on));
			mIvUpay.setBackground(mContext.getResources().getDrawable(
					R.drawable.btn_radio_off));
			mPayMethod = "2";
			break;

		default:
			break;
		}
	}

	/**
	 * Returns an empty string when DesUtil throws, so a failed encryption reaches the database as
	 * "" instead of an exception.
	 */
	private String encryptStr(String value) {
		String encStr = "";
		try {
			encStr = DesUtil.encryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encStr;
	}

	/**
	 * Like encryptStr, yields an empty string when decryption throws.
	 */
	private String decryptStr(String value) {
		String decStr = "";
		try {
			decStr = DesUtil.decryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decStr;
	}
}
