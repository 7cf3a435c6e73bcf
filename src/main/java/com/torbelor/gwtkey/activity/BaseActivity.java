/*
 * Applies a stored language preference to the app's resource configuration when an activity is
 * created; the other lifecycle methods only delegate to Activity.
 */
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

	/**
	 * Compares the stored value against fixed tags in order. The first match sets the locale,
	 * updates the shared Resources configuration and returns. When nothing matches, the device
	 * default is used.
	 */
	private void applyLanguage(String language) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		if (TextUtils.equals(language, "")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
			resources.updateConfiguration(config,
					metrics);
			return;
		}
		if ((TextUtils.equals(language, ""))
				|| (TextUtils.equals(language, ""))) {
			config.locale = Locale.TRADITIONAL_CHINESE;
			resources.updateConfiguration(config,
					metrics);
			return;
		}
		if (TextUtils.equals(language, "")) {
			config.locale = Locale.ENGLISH;
			resources.updateConfiguration(config,
					metrics);
			return;
		}
		config.locale = Locale.getDefault();
		resources.updateConfiguration(config,
				metrics);
	}

	/**
	 * The locale is updated right after super.onCreate, so views a subclass inflates after calling
	 * super.onCreate resolve strings in the chosen language.
	 */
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
