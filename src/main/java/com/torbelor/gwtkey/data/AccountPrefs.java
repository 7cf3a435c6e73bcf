/*
 * Reads the signed-in account from the preferences, DES-decrypting each value. Any failure gives
 * "".
 */
package com.torbelor.gwtkey.data;

import android.content.Context;

import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * The signed-in account as the login saved it in GwkeyPref.
 */
public class AccountPrefs {

	/**
	 * 当前账号(钱包号)，读不到时为""
	 */
	public static String getAccount(Context context) {
		return read(context, "gwNumber");
	}

	/**
	 * 当前登录的token，读不到时为""
	 */
	public static String getToken(Context context) {
		return read(context, "token");
	}

	private static String read(Context context, String key) {
		String value = "";
		// Any exception during reading or decryption is printed and "" is returned.
		try {
			value = DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", key, ""), "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
}
