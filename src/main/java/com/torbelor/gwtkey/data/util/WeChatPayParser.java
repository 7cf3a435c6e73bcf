package com.torbelor.gwtkey.data.util;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.torbelor.gwtkey.uitl.LogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WeChat pay request the server's pay parameters (JSON) make.
 */
public class WeChatPayParser {

	/** The request, or null when the parameters can't be read. */
	public static PayReq parse(String params) {
		try {
			JSONObject json = new JSONObject(params);
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			return req;
		} catch (JSONException e) {
			LogManager.writeErrorLog("WeChatPayParser-parse-" + e.getMessage());
			return null;
		}
	}
}
