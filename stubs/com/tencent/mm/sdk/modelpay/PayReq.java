/*
 * Stand-in for the WeChat SDK, which no registry serves: only what the app calls, written from
 * the app's callers. It registers nothing with WeChat and delivers nothing unless a test calls it.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request to WeChat: what the merchant's server prepared (prepay id and signature). */
public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
