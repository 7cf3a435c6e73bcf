package com.torbelor.pay.channel;

import android.content.Context;
import android.os.Handler;

import com.or.common.bean.ResultBean;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torbelor.gwtkey.data.RequestBuilder;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;

/**
 * Card payment of an order through WeChat: the server's pay parameters for the request to WeChat,
 * and, once WeChat says paid, the order as the server has it.
 */
public class WeChatPayHelper {

	private static WeChatPayHelper instance;
	private final Context mContext;

	private WeChatPayHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized WeChatPayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeChatPayHelper(context);
		}
		return instance;
	}

	/** Whether WeChat can take the payment: the WeChat app is on the device. */
	public static boolean isPaySupported(Context context, IWXAPI api) {
		return api.isWXAppInstalled();
	}

	/** The handler gets message 2 with the pay parameters (JSON), or 0 with the server's reason. */
	public void requestPrepayId(PayOrderInfo orderInfo, Handler handler) {
		UnionPayHelper.request(mContext, orderInfo, "WX_PAY", handler, 2);
	}

	/** The handler gets message 3 with the order (SkuOrderItem), or 0 with the server's reason. */
	public void queryPayResult(final String orderNum, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultBean result = null;
				try {
					result = NetTransPort.newInstance(mContext).getSkuOrderDetail(RequestBuilder.buildRequest(mContext), orderNum);
				} catch (Exception e) {
					e.printStackTrace();
				}
				UnionPayHelper.reply(handler, 3, result);
			}
		}).start();
	}
}
