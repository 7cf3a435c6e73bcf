package com.torbelor.gwtkey.data.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The order string a card payment is asked for with: its fields as a query string.
 */
public class PayOrderFormatter {

	/**
	 * @param orderNum 订单号
	 * @param subject 商品名，可为""
	 * @param storeName 商家名
	 * @param amount 金额
	 * @param payType UNION_PAY或WX_PAY
	 * @param outTradeNo 商户交易号
	 */
	public static String format(String orderNum, String subject, String storeName, String amount,
			String payType, String outTradeNo) {
		return "orderNum=" + encode(orderNum) + "&subject=" + encode(subject) + "&body=" + encode(storeName)
				+ "&amount=" + encode(amount) + "&payType=" + encode(payType) + "&outTradeNo=" + encode(outTradeNo);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
