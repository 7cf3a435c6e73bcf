package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torbelor.gwtkey.uitl.PreferenceUtils;

import java.util.Locale;

public class BaseActivity extends Activity {

	private void applyLanguage(String paramString) {
		Resources localResources = getResources();
		Configuration localConfiguration = localResources.getConfiguration();
		DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
		if (TextUtils.equals(paramString, "")) {
			localConfiguration.locale = Locale.SIMPLIFIED_CHINESE;
			localResources.updateConfiguration(localConfiguration,
					localDisplayMetrics);
			return;
		}
		if ((TextUtils.equals(paramString, ""))
				|| (TextUtils.equals(paramString, ""))) {
			localConfiguration.locale = Locale.TRADITIONAL_CHINESE;
			localResources.updateConfiguration(localConfiguration,
					localDisplayMetrics);
			return;
		}
		if (TextUtils.equals(paramString, "")) {
			localConfiguration.locale = Locale.ENGLISH;
			localResources.updateConfiguration(localConfiguration,
					localDisplayMetrics);
			return;
		}
		localConfiguration.locale = Locale.getDefault();
		localResources.updateConfiguration(localConfiguration,
				localDisplayMetrics);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyLanguage(PreferenceUtils.getPrefString(this, "", "language", ""));
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}
}
