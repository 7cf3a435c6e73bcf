/*
 * Displays the registration agreement, which RegisterActivity opens, as an HTML page bundled in
 * the app's assets, shown in a WebView below a title bar whose back button closes the screen.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.TitleBarView;

public class RegisterAgreementActivity extends Activity {
	private TitleBarView mTitleBarView;
	private GwtKeyApp mGwtKeyApp;
	private Context mContext;
	
	private WebView mWvContent;
	
	

	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		setContentView(R.layout.activity_register_agree);
		findView();
		initView();
	}

	/**
	 * 查找id
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mWvContent = (WebView) findViewById(R.id.register_agreement_ll_wv);
		
	}

	/**
	 * 初始化基本的View显示
	 */
	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.register_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		
		// The page is read from the app's own assets, so it loads without a network connection.
		mWvContent.loadUrl("file:///android_asset/ben.html");

	}

	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(RegisterAgreementActivity.this);
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through finish so it gets the same close animation as the
		// title-bar back button.
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The close animation resources come from AnimationUtils, the same pair RegisterActivity
		// uses on finish.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}
}
