/*
 * Shows a web page in a WebView, with a loading view shown while a PageLoadTask runs, then
 * configures the WebView's settings. Back steps through WebView history before closing the screen.
 * touchListener records press and release times, the scroll position and the content size into
 * fields on each touch.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.YifenziInfo;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.view.LoadingView;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

@ SuppressLint({"SetJavaScriptEnabled", "NewApi"}) public class YifenziActivity extends Activity {

	// Held so that inner code can reach the Activity as a Context.
	Activity activity = this;

	private static final String lineSeparator = System.getProperty("line.separator");
	
	WebView webView;
	GwtKeyApp gwtKeyApp;
	YifenziInfo info;
	ResultBean result;

	int clickCount = 0;

	
	String emptyText = "";
	
	long downTime;
	long upTime;
	
	int scrollY;
	int scrollX;
	int height;
	int width;
	
	String pageTitle;
	String currentUrl;
	String loginUrl;
	String siteUrl;
	String cookieUrl;

	LoadingView loadingView;
	
	// Prints the stack trace and returns an empty string if decryption fails.
	@ SuppressLint({"DefaultLocale"}) final String decrypt(String encryptedStr) {
		String decryptedStr = "";
		try {
			decryptedStr = DesUtil.decryptDES(encryptedStr,
					"20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedStr;
	}


	private void initViews() {
		webView = (WebView) findViewById(R.id.yifenzi_webView);
		loadingView = (LoadingView) findViewById(R.id.yifenzi_loadingView);
	}

	/**
	 * 加载网页
	 */
	private void loadPage() {

		loginUrl = "http://www.portal.example/member/login";
		siteUrl = "http://www.portal.example/site";

		// show loading animation
		loadingView.setVisibility(View.VISIBLE);
		loadingView.startIvLoadAnim(AnimationUtils.getLoadingAnim());
		loadingView.setLoadText(activity.getString(R.string.welcome_home_loading));
		// The task receives the loading view and the WebView, and is started with argument 0.
		PageLoadTask pageLoadTask = new PageLoadTask(this,
				loadingView, this.webView);
		pageLoadTask.execute(0);

		// Settings are applied only after the task has been started.
		configWebSettings();
	}

	@ TargetApi(8) private void configWebSettings() {
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// Replaces the default user agent with a fixed desktop-browser string.
		settings.setUserAgentString("User-Agent:Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
		settings.setRenderPriority(RenderPriority.HIGH);
		settings.setSupportMultipleWindows(true);// Sets whether the WebView should
		// support multiple windows.
		settings.setDefaultTextEncodingName("utf-8");// Sets the default text
		// encoding name to use when
		// decoding html pages.
		settings.setJavaScriptEnabled(true);// Sets whether the WebView should
		// support JavaScript
		settings.setSavePassword(false);// Sets whether the browser should save
		// passwords.

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// Raises the minimum font size 8 above the current value.
		settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);// Sets the
		// minimum
		// font size
		// for rendering text in the WebView.

		settings.setAllowFileAccess(false);

		settings.setTextSize(TextSize.NORMAL);
		settings.setBuiltInZoomControls(true);
		
		webView.setVerticalScrollbarOverlay(true);

	}

	
	
	@ TargetApi(12) @ Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws an AndroidRuntimeException.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yifenzi);
		gwtKeyApp = GwtKeyApp.getInstance();
		initViews();
		loadPage();

	}

	
	@ Override protected void onDestroy() {
		super.onDestroy();
		// Any error from destroy() is ignored, and the field is cleared so the WebView is not used
		// again.
		if (webView != null) {
			webView.removeAllViews();
			try {
				webView.destroy();
			} catch (Throwable e) {
			}
			webView = null;
		}
	}

	@ Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@ Override protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@ Override protected void onStart() {
		super.onStart();
		this.gwtKeyApp.addActivity(this);

	}

	@ Override public void onBackPressed() {
		// Goes back through page history first and finishes only when there is no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@ Override public void finish() {
		super.finish();
	}

	@ Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	View.OnTouchListener touchListener = new View.OnTouchListener() {
		@ Override public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downTime = System.currentTimeMillis();
				height = webView.getContentHeight();
				width = webView.getWidth();
				scrollY = webView.getScrollY();
				// getScrollX is read only when the SDK level is above 8.
				if (Build.VERSION.SDK_INT > 8)
					scrollX = webView.getScrollX();
				break;

			case MotionEvent.ACTION_UP:
				upTime = System.currentTimeMillis();
				// Counts each release as one click.
				clickCount++;
				break;
			}
			// Returning false lets the WebView handle the event as well.
			return false;
		}
	};

	final String getSeparatorText() {
		// Puts the platform line separator before the separator text.
		return new StringBuilder(String.valueOf(lineSeparator)).append(activity.getString(R.string.contact_us_separator_text)).toString();
	}
}
