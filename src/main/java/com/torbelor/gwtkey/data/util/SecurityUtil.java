/*
 * Builds and sends form-style requests to a remote token service, with one public method per
 * endpoint. Each method collects name/value pairs, runs most values through
 * StringUtils.EncryptRSA, and appends a fixed ver=1 pair. It then hands the list and an endpoint
 * address to HttpManager.posturl and passes the returned string to
 * Dom4jXmlAdapter.getResultObject, whose ResultBean it returns unchanged. The class keeps no
 * session state: tokens and user numbers are supplied by the caller on every call, so methods can
 * be called in any order as far as this class is concerned.
 */
package com.torbelor.gwtkey.data.util;

import android.content.Context;

import com.or.common.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SecurityUtil {
	Context context;

	public SecurityUtil(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Static factory that only calls the constructor; each call yields a separate instance, and no
	 * state is shared between instances.
	 */
	public static SecurityUtil newInstance(Context context) {
		return new SecurityUtil(context);
	}

	/**
	 * Encrypts the phone number and posts it to the sendcode endpoint; a null phoneNum is handed
	 * to EncryptRSA as is, so its handling depends on that method.
	 */
	public ResultBean sendSMSCode(String phoneNum) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("phone", StringUtils
				.EncryptRSA(phoneNum)));
		// Every request in this class ends with this same fixed pair, so changing the value here
		// affects only this call.
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/sendcode");
		// getResultObject receives the string from posturl together with 0, the same number used
		// by every method here except the three ConsumptionRecords queries.
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * Each credential is encrypted on its own and sent under the server-side names GWnumber, pwd
	 * and MacCode, which must match the endpoint exactly; the imei argument travels as MacCode.
	 */
	public ResultBean Login(String username,String password,String imei) {
		
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("pwd", StringUtils
				.EncryptRSA(password)));
		paramList.add(new BasicNameValuePair("MacCode", StringUtils
				.EncryptRSA(imei)));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/login");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
		
	}
	
	/**
	 * Both the user number and the token are encrypted before posting to loginout.
	 */
	public ResultBean loginOut(String username,String token) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/loginout");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * All four caller values are encrypted; the security code travels under the name code, the
	 * same name doPay uses for its own code.
	 */
	public ResultBean reBindPhone(String newPhone,String token,String username,String securityCode) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("newPhone", StringUtils.EncryptRSA(newPhone)));
		paramList.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("code", StringUtils
				.EncryptRSA(securityCode)));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/Changephonenumbers");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	public ResultBean getUpdate(String serverVersion){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		// The platform tag is a constant sent in plain text under the name version, so the request
		// body is identical on every call.
		paramList.add(new BasicNameValuePair("version", "Android"));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/checkversion");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * The username goes out as GWRecommend and recommendkey as GWReceive, both encrypted.
	 */
	public ResultBean getRecommend(String username,String recommendkey){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("GWRecommend",
				StringUtils.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("GWReceive",
				StringUtils.EncryptRSA(recommendkey)));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/recommended");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * Builds the same four encrypted fields as the offline and hotel variants; lastId and flag are
	 * passed through EncryptRSA like the token, so paging values must be strings.
	 */
	public ResultBean getOnlineShopDetail(String token,String username,String lastId,String flag){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("lastId", StringUtils
				.EncryptRSA(lastId)));
		paramList.add(new BasicNameValuePair("flag", StringUtils
				.EncryptRSA(flag)));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/ConsumptionRecords");
		// The 1 here, 2 in getOfflineShopDetail and 3 in getHotelShopDetail are the only
		// difference among the three requests to ConsumptionRecords, so these numbers must stay
		// distinct for callers to get different results.
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,1);
		
		return rb;
	}
	
	public ResultBean getOfflineShopDetail(String token,String username,String lastId,String flag){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("lastId", StringUtils
				.EncryptRSA(lastId)));
		paramList.add(new BasicNameValuePair("flag", StringUtils
				.EncryptRSA(flag)));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/ConsumptionRecords");
		// Same request as getOnlineShopDetail; only this number passed to getResultObject differs.
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,2);
		
		return rb;
	}
	
	public ResultBean getHotelShopDetail(String token,String username,String lastId,String flag){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(username)));
		paramList.add(new BasicNameValuePair("lastId", StringUtils
				.EncryptRSA(lastId)));
		paramList.add(new BasicNameValuePair("flag", StringUtils
				.EncryptRSA(flag)));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,"http://api.keyservice.example/token/ConsumptionRecords");
		// Same request again, distinguished only by the 3.
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,3);
		
		return rb;
	}
	
	/**
	 * Posts to a path under safe rather than token, unlike every other method here.
	 */
	public ResultBean getPayInfo(String token,String orderId){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		// orderId is sent as given, without EncryptRSA, while the token beside it is encrypted.
		paramList.add(new BasicNameValuePair("orderId", orderId));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,
				"http://api.keyservice.example/safe/orderView");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * The old password is sent as pwd and the new one as payPwd; swapping the arguments would put
	 * each value in the other field.
	 */
	public ResultBean setPayPwd(String token,String oldPayPwd,String newPayPwd){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("pwd", StringUtils
				.EncryptRSA(oldPayPwd)));
		paramList.add(new BasicNameValuePair("payPwd", StringUtils
				.EncryptRSA(newPayPwd)));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,
				"http://api.keyservice.example/token/SetPayPwd");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * Only token and payPwd are encrypted; the remaining six values are sent exactly as the caller
	 * formats them, so amounts and discounts need whatever string form the server parses.
	 */
	public ResultBean doPay(String token,String payPwd,String sellerId,String securityCode,String payMoney,String discount,String MoneyType,String uuid){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("payPwd", StringUtils
				.EncryptRSA(payPwd)));
		// Here GWnumber carries the seller's number, whereas other methods use that name for the
		// caller's own user number.
		paramList.add(new BasicNameValuePair("GWnumber", sellerId));
		paramList.add(new BasicNameValuePair("code", securityCode));
		paramList.add(new BasicNameValuePair("amount", payMoney));
		paramList.add(new BasicNameValuePair("discount", discount));
		paramList.add(new BasicNameValuePair("symbol", MoneyType));
		// The uuid argument is sent under the name SN.
		paramList.add(new BasicNameValuePair("SN", uuid));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,
				"http://api.keyservice.example/token/pay");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * Both the token and the queried number are encrypted; gwNum may name any user, not
	 * necessarily the token holder.
	 */
	public ResultBean getUserInfo(String token,String gwNum){
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(gwNum)));
		paramList.add(new BasicNameValuePair("ver", "1"));
		
		String url = HttpManager.posturl(paramList,
				"http://api.keyservice.example/token/GetUserInfo");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
	
	/**
	 * Sends the same two encrypted fields as getUserInfo, in the opposite order, to the CheckCode
	 * endpoint.
	 */
	public ResultBean getCheckCode(String gwNum,String token) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();
		paramList.add(new BasicNameValuePair("GWnumber", StringUtils
				.EncryptRSA(gwNum)));
		paramList.add(new BasicNameValuePair("token", StringUtils
				.EncryptRSA(token)));
		paramList.add(new BasicNameValuePair("ver", "1"));

		String url = HttpManager.posturl(paramList,
				"http://api.keyservice.example/token/CheckCode");
		ResultBean rb = Dom4jXmlAdapter.getResultObject(url,0);
		
		return rb;
	}
}
