/*
 * Stand-in for the UnionPay payment SDK (UPPayAssistEx and its pay screen), which no registry
 * serves: only what the app calls, written from the app's callers.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * UnionPay's pay screen, with no screen of its own: it answers at once with the extra
 * "pay_result". A trade number (tn) missing, or a mode other than "00" or "01", gives "fail";
 * otherwise "cancel" (the user backed out), unless a test called {@link #setNextResultSuccess}
 * first. On success it first tells the merchant's server, as UnionPay's server does: a POST of tn
 * and respCode "00" to the notify URL.
 */
public class PayActivity extends Activity {

	/** The merchant's notify URL, as set up with UnionPay. */
	private static final String NOTIFY_URL = "http://api.wallet.example/sku/unionNotify";

	private static boolean sNextSuccess;

	/** Makes the next payment succeed. Only a test calls this. */
	public static void setNextResultSuccess(boolean success) {
		sNextSuccess = success;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String tn = getIntent().getStringExtra("tn");
		String mode = getIntent().getStringExtra("mode");
		boolean valid = tn != null && !tn.isEmpty() && ("00".equals(mode) || "01".equals(mode));
		final boolean success = valid && sNextSuccess;
		sNextSuccess = false;
		if (!success) {
			answer(valid ? "cancel" : "fail");
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				notifyMerchant(tn);
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						answer("success");
					}
				});
			}
		}).start();
	}

	private void answer(String result) {
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}

	private static void notifyMerchant(String tn) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(("tn=" + tn + "&respCode=00").getBytes("UTF-8"));
			out.close();
			c.getResponseCode();
			c.disconnect();
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}
}
