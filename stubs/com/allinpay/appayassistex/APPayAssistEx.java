/*
 * Stand-in for the Allinpay payment-assistant SDK, which no registry serves: only what the app
 * calls, written from the app's callers. No network and no pay screen.
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Starts an Allinpay payment. The answer comes on the main looper through the calling activity's
 * onActivityResult with request code 1356 and the extra "result", a JSON text with
 * "allinpay_pay_res" ("allinpay_pay_success" when paid, otherwise the stand-in's own
 * "allinpay_pay_cancel"), "payAmount" (left empty: the stand-in does not read the request) and
 * "payTime" (now, when paid). The answer is "cancel" unless a test called
 * {@link #setNextResultSuccess} before the payment.
 */
public class APPayAssistEx {

	private static final int REQUESTCODE = 1356;

	private static boolean sNextSuccess;

	/** Makes the next payment answer success. Only a test calls this. */
	public static void setNextResultSuccess(boolean success) {
		sNextSuccess = success;
	}

	/** Pays the request payJson; mode is the mode string the app passes ("01"). */
	public static void startPay(final Activity activity, String payJson, String mode) {
		final boolean success = sNextSuccess;
		sNextSuccess = false;
		JSONObject result = new JSONObject();
		try {
			result.put("allinpay_pay_res", success ? "allinpay_pay_success" : "allinpay_pay_cancel");
			result.put("payAmount", "");
			result.put("payTime", success
					? new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) : "");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		final Intent data = new Intent();
		data.putExtra("result", result.toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				deliverResult(activity, REQUESTCODE,
						success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
		});
	}

	/** Calls the activity's onActivityResult, as the return from a pay screen would. */
	private static void deliverResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
					Intent.class);
			method.setAccessible(true);
			method.invoke(activity, requestCode, resultCode, data);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
