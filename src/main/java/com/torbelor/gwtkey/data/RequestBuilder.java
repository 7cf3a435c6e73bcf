package com.torbelor.gwtkey.data;

import android.content.Context;

import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * What a request for the signed-in account is made with: the account's token.
 */
public class RequestBuilder {

	/**
	 * @return the token the preferences keep (DES), decrypted
	 * @throws Exception when no account is signed in
	 */
	public static String buildRequest(Context context) throws Exception {
		return DesUtil.decryptDES(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""), "20140506");
	}
}
