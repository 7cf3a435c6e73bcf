/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Creates {@link IWXAPI} handles. A response reaches the app only through an intent a test has
 * filled with {@link #putResp}, handed to the entry activity.
 */
public class WXAPIFactory {

	private static final String EXTRA_RESP_TYPE = "stub_wx_resp_type";
	private static final String EXTRA_RESP_ERR_CODE = "stub_wx_resp_err_code";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean isWXAppInstalled() {
				return context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm") != null;
			}

			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_RESP_TYPE)) {
					return false;
				}
				handler.onResp(new BaseResp(intent.getIntExtra(EXTRA_RESP_TYPE, 0),
						intent.getIntExtra(EXTRA_RESP_ERR_CODE, 0)));
				return true;
			}
		};
	}

	/**
	 * Puts a WeChat response (type 5 = pay; error code 0 success, -1 error, -2 cancelled) into an
	 * intent for the entry activity. Only a test calls this.
	 */
	public static void putResp(Intent intent, int type, int errCode) {
		intent.putExtra(EXTRA_RESP_TYPE, type);
		intent.putExtra(EXTRA_RESP_ERR_CODE, errCode);
	}
}
