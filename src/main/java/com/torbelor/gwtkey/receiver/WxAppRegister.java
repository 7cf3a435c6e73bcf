/*
 * On each broadcast it receives, creates a WeChat API handle for the given context and registers
 * the app id with it. The handle is dropped when onReceive returns.
 */
package com.torbelor.gwtkey.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxAppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
    }
}
