package com.torbelor.gwtkey.uitl;

import android.content.Context;

/**
 * Notes a payment started in the app's log: amount in cents, where and by what channel.
 */
public class PayStatistics {

	public static void record(Context context, String orderNum, int cents, String goods, String tag,
			String channel, String source) {
		LogManager.printInfoLog("PayStatistics", context.getClass().getSimpleName() + " order=" + orderNum
				+ " cents=" + cents + " goods=" + goods + " tag=" + tag + " channel=" + channel + " source=" + source);
	}
}
