/*
 * Stand-in for the Umpay quick-pay SDK, which no registry serves: only what the app calls,
 * written from the app's callers. No pay screen; on success it sends Umpay's notice to the
 * merchant's server.
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Card payment and card binding. Each request is answered on the main looper through the calling
 * activity's onActivityResult with the request code it gave and the extra "umpResultCode": "0000"
 * when paid or bound, otherwise the stand-in's own "cancel" (the user backed out). The answer is
 * "cancel" unless a test called {@link #setNextResultSuccess} before the request. On success,
 * before answering, it tells the merchant's server what Umpay did, as Umpay's own server would:
 * a POST to the notify URL with merCustId, the card the user entered (gateId, lastFour, payType)
 * and, for a payment, tradeNo.
 */
public class UmpayQuickPay {

	private static final String EXTRA_RESULT_CODE = "umpResultCode";
	private static final String RESULT_SUCCESS = "0000";
	private static final String RESULT_CANCEL = "cancel";

	/** The merchant's notify URL, as set up with Umpay. */
	private static final String NOTIFY_URL = "http://api.wallet.example/umpay/notify";
	/** The card the user enters on Umpay's screens: an ICBC debit card. */
	private static final String CARD = "&gateId=ICBC&lastFour=6688&payType=1";

	private static boolean sNextSuccess;

	/** Makes the next request answer success ("0000"). Only a test calls this. */
	public static void setNextResultSuccess(boolean success) {
		sNextSuccess = success;
	}

	/** Pays order tradeNo for user merCustId, binding a new card on the way. */
	public static void requestPayWithBind(Activity activity, String tradeNo, String merCustId,
			String reserved1, String reserved2, UmpPayInfoBean info, int requestCode) {
		answer(activity, requestCode, "merCustId=" + merCustId + CARD + "&tradeNo=" + tradeNo);
	}

	/** Binds a card of user merCustId to merchant merId; sign is the merchant's signature. */
	public static void requestSign(Activity activity, String merId, String merCustId,
			String reserved1, String reserved2, String sign, UmpPayInfoBean info, int requestCode) {
		answer(activity, requestCode, "merCustId=" + merCustId + CARD);
	}

	private static void answer(final Activity activity, final int requestCode, final String notice) {
		final boolean success = sNextSuccess;
		sNextSuccess = false;
		final Intent data = new Intent();
		data.putExtra(EXTRA_RESULT_CODE, success ? RESULT_SUCCESS : RESULT_CANCEL);
		final Runnable deliver = new Runnable() {

			@Override
			public void run() {
				deliverResult(activity, requestCode,
						success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
			}
		};
		if (!success) {
			new Handler(Looper.getMainLooper()).post(deliver);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				notifyMerchant(notice);
				new Handler(Looper.getMainLooper()).post(deliver);
			}
		}).start();
	}

	/** Posts the notice to the merchant's server (through the JVM's proxy settings). */
	private static void notifyMerchant(String notice) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(NOTIFY_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(notice.getBytes("UTF-8"));
			out.close();
			conn.getInputStream().close();
			conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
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
