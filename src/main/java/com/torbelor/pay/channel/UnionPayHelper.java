package com.torbelor.pay.channel;

import android.content.Context;
import android.os.Handler;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.data.RequestBuilder;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.PayOrderFormatter;

/**
 * Card payment of an order through UnionPay: asks the server for the trade number (tn) UnionPay's
 * pay screen takes.
 */
public class UnionPayHelper {

	private static UnionPayHelper instance;
	private final Context mContext;

	private UnionPayHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized UnionPayHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UnionPayHelper(context);
		}
		return instance;
	}

	/** The handler gets message 1 with the tn, or 0 with the server's reason (null: no network). */
	public void requestTn(PayOrderInfo orderInfo, Handler handler) {
		request(mContext, orderInfo, "UNION_PAY", handler, 1);
	}

	/** Asks for a card payment of the order by channel, off the main thread; what goes to the handler. */
	static void request(final Context context, PayOrderInfo orderInfo, String channel, final Handler handler,
			final int what) {
		final String order = PayOrderFormatter.format(orderInfo.getOrderNum(), "", orderInfo.getStore_name(),
				orderInfo.getAmount(), channel, orderInfo.getOrderNum());
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResultBean result = null;
				try {
					result = NetTransPort.newInstance(context).requestSkuPay(RequestBuilder.buildRequest(context), order);
				} catch (Exception e) {
					e.printStackTrace();
				}
				reply(handler, what, result);
			}
		}).start();
	}

	/** The reply's data as message what, or message 0 with the reason. */
	static void reply(Handler handler, int what, ResultBean result) {
		if (result != null && "1".equals(result.getResultCode())) {
			handler.obtainMessage(what, result.getResultData()).sendToTarget();
		} else {
			handler.obtainMessage(0, result == null ? null : result.getReason()).sendToTarget();
		}
	}
}
