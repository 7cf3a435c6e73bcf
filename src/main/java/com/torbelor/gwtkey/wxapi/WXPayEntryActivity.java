package com.torbelor.gwtkey.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.torbelor.gwtkey.event.PayReslutEvent;
import com.tencent.mm.sdk.g.a;
import com.tencent.mm.sdk.g.b;

import de.greenrobot.event.EventBus;

/** 微信支付SDK回调必须的activity */
public class WXPayEntryActivity extends Activity implements b {

	private a api;

	@Override
	public void a(com.tencent.mm.sdk.d.a arg0) {
	}

	@Override
	public void a(com.tencent.mm.sdk.d.b resp) {
		Log.d("MicroMsg.SDKSample.WXPayEntryActivity", "onPayFinish, errCode = " + resp.a);

		if (resp.a() == 5) {
			String result = String.valueOf(resp.a);
			EventBus.getDefault().post(new PayReslutEvent(result));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = com.tencent.mm.sdk.g.c.a(this, "");

		// 接收微信的通知
		api.a(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.a(intent, this);
	}

}
