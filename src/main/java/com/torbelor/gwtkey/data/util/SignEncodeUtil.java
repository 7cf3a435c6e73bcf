package com.torbelor.gwtkey.data.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * Signs the requests handed to the payment SDKs: the Umpay card-binding sign (Sign2) and the
 * Allinpay pay request (payString), both signed with an upper-case MD5 digest.
 */
public class SignEncodeUtil {

	/**
	 * Upper-case hex MD5 of the request string.
	 */
	public static String Sign2(String plain, Context context) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(plain.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The Allinpay pay request for an order made by the server's Prepay: the order, its time, the
	 * amount in yuan, the payer's Allinpay user id and the product (store) name, with signMsg over
	 * all of them.
	 */
	public static JSONObject payString(String orderId, String orderTime, String amount, String userId,
			String productName) {
		JSONObject json = new JSONObject();
		try {
			json.put("orderNo", orderId);
			json.put("orderDatetime", orderTime);
			json.put("orderAmount", amount);
			json.put("ext1", userId);
			json.put("productName", productName);
			StringBuilder plain = new StringBuilder();
			plain.append("orderNo=").append(orderId);
			plain.append("&orderDatetime=").append(orderTime);
			plain.append("&orderAmount=").append(amount);
			plain.append("&ext1=").append(userId);
			plain.append("&productName=").append(productName);
			json.put("signMsg", Sign2(plain.toString(), null));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
