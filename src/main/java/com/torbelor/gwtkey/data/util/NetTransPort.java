/*
 * Builds one form-style POST for each server endpoint. Each public method fills a list of
 * name/value pairs from its arguments. Some values, mostly tokens, wallet numbers, passwords and
 * ids, go through StringUtils.EncryptRSA, and the rest are posted as given. The list and a fixed
 * URL go to HttpManager.posturl, and the returned string goes with the stored Context and a
 * numeric selector to Json2JavaAdapter.getResultObject, whose ResultBean is returned. The only
 * state is the Context held since construction, and nothing is kept between calls. The /mine/
 * requests share two private helpers: tokenParams builds the opening pairs, and postMine sends
 * with selector 4.
 */
package com.torbelor.gwtkey.data.util;

import android.content.Context;

import com.or.common.bean.ResultBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Instances differ only in the Context they carry, and no method reads or writes any other field,
 * so one instance can serve any number of calls in any order.
 */
public class NetTransPort {
	/**
	 * Passed to Json2JavaAdapter on every parse. It is public and not final, so a caller can swap
	 * it after creation, and every later call then parses with the new Context.
	 */
	public Context mContext;
	
	/**
	 * Private, so the only way to get an instance is newInstance.
	 */
	private NetTransPort(Context context) {
		this.mContext = context;
	}
	
	/**
	 * Builds a fresh object on each call with no caching, so two calls return two separate
	 * instances that share nothing beyond the Context they were handed.
	 */
	public static NetTransPort newInstance(Context context) {
		return new NetTransPort(context);
	}
	
	/**
	 * 登录
	 * @param GWnumber 钱包号
	 * @param pwd 密码
	 * @param MacCode 本机标识
	 */
	public ResultBean Login(String GWnumber,String pwd,String MacCode,String isPush) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The wallet number and password go through EncryptRSA, while MacCode and isPush are
		// posted exactly as the caller gives them, with no wrapping or checks.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("pwd", StringUtils.EncryptRSA(pwd)));
		params.add(new BasicNameValuePair("MacCode", MacCode));
		params.add(new BasicNameValuePair("isPush", isPush));
		// Every request built in this class ends with the pair ver=1, added last either inline as
		// here or by postMine for the /mine/ calls.
		params.add(new BasicNameValuePair("ver", "1"));
		// Each method hard-codes its full URL. Changing the host means editing every literal in
		// this class as well as the prefix string inside postMine.
		String url = "http://api.wallet.example//token/login";
		// The returned string goes straight to the adapter with no null or status check here, so
		// any handling of a failed post rests with posturl and the adapter.
		String result = HttpManager.posturl(params, url);
		// Most methods pass selector 0. The consumption-record and income-record methods pass 1 to
		// 3, and postMine always passes 4.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 注销登录
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean loginOut(String GWnumber,String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike Login, every value here is wrapped, the token as well as the wallet number.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/loginout";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取版本更新
	 * @param version 未使用，请求中固定发送 Android
	 */
	public ResultBean getUpdate(String version) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the fixed platform string and ver are posted, with no token or wallet number, so
		// this call depends on no login data from the caller.
		params.add(new BasicNameValuePair("version", "Android"));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/checkversion";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 推荐用户
	 * @param GWRecommend 推荐号
	 * @param GWReceive 接收号
	 */
	public ResultBean getRecommend(String GWRecommend,String GWReceive) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both numbers are wrapped, and the recommender is posted before the receiver.
		params.add(new BasicNameValuePair("GWRecommend", StringUtils.EncryptRSA(GWRecommend)));
		params.add(new BasicNameValuePair("GWReceive", StringUtils.EncryptRSA(GWReceive)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/recommended";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取消费记录
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getOnlineShopDetail(String token,String GWnumber,String lastId, String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		// lastId and flag are posted as given, while the token and wallet number before them are
		// wrapped.
		params.add(new BasicNameValuePair("lastId", lastId));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/ConsumptionRecords";
		String result = HttpManager.posturl(params, url);
		// Same path and pairs as getOfflineShopDetail and getHotelShopDetail. Only the selector
		// differs (1 here, 2 and 3 there), so equal arguments produce identical request bodies
		// that are then parsed differently.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 1);
		return resultBean;
	}
	
	/**
	 * 获取消费记录
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getOfflineShopDetail(String token,String GWnumber,String lastId, String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("lastId", lastId));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/ConsumptionRecords";
		String result = HttpManager.posturl(params, url);
		// Selector 2 is the only difference from getOnlineShopDetail, since the pairs and path
		// match it exactly.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 2);
		return resultBean;
	}
	
	/**
	 * 获取消费记录
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getHotelShopDetail(String token,String GWnumber,String lastId, String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("lastId", lastId));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/ConsumptionRecords";
		String result = HttpManager.posturl(params, url);
		// Selector 3. The request is otherwise the same as the online and offline variants.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 3);
		return resultBean;
	}
	
	/**
	 * 获取用户信息
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getUserInfo(String token,String GWnumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same two wrapped values as getCheckCode and checkToken, but posted token first; those
		// two post the wallet number first.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/GetUserInfo";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取验证码
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean getCheckCode(String GWnumber,String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the path separates this request from checkToken, which posts the same two wrapped
		// values in the same order.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/CheckCode";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 设置支付密码
	 * @param token 唯一标识
	 * @param pwd 密码
	 * @param payPwd 支付密码
	 */
	public ResultBean setPayPwd(String token,String pwd,String payPwd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All three values are wrapped, and the current login password is sent alongside the new
		// payment password. No wallet number is posted.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("pwd", StringUtils.EncryptRSA(pwd)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/SetPayPwd";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 执行支付
	 * @param token 唯一标识
	 * @param payPwd 支付密码
	 */
	public ResultBean doPay(String token,String payPwd,String outGWnumber,String intGWnumber,
			String amount,String serviceCharge,String recharge,String billCode,String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the token and payPwd are wrapped. Every other value, including the payer's wallet
		// number, is posted exactly as given.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		params.add(new BasicNameValuePair("GWnumber", outGWnumber));
		// Argument names do not match the posted keys: intGWnumber goes out as code, serviceCharge
		// as discount, recharge as symbol, billCode as SN and type as recordType.
		params.add(new BasicNameValuePair("code", intGWnumber));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("discount", serviceCharge));
		params.add(new BasicNameValuePair("symbol", recharge));
		params.add(new BasicNameValuePair("SN", billCode));
		params.add(new BasicNameValuePair("recordType", type));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/pay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 执行商品支付
	 * @param token 唯一标识
	 * @param payPwd 支付密码
	 */
	public ResultBean doPay(String token,String payPwd,String outGWnumber,String intGWnumber,
			String amount,String serviceCharge,String recharge,String billCode,String type,
			String goodsId,String goodsNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		params.add(new BasicNameValuePair("GWnumber", outGWnumber));
		params.add(new BasicNameValuePair("code", intGWnumber));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("discount", serviceCharge));
		params.add(new BasicNameValuePair("symbol", recharge));
		params.add(new BasicNameValuePair("SN", billCode));
		params.add(new BasicNameValuePair("recordType", type));
		// This overload posts the same first nine pairs as the shorter doPay to the same path,
		// then adds goodsId and goodsNum unwrapped. Java picks it by the eleven-argument call.
		params.add(new BasicNameValuePair("goodsId", goodsId));
		params.add(new BasicNameValuePair("goodsNum", goodsNum));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/pay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 商品预消费支付
	 * @param token 唯一标识
	 * @param payPwd 支付密码
	 * @param deviceID 未发送到服务器
	 */
	public ResultBean doPayProduct(String token,
			String payPwd,
			String code,
			String amount,
			String discount,
			String symbol,
			String sn,
			String orderId,
			String recordType,
			String goodsId,
			String goodsNum,
			String deviceID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		// code through recordType are posted as given, while orderId, goodsId and goodsNum are
		// wrapped. The longer doPay sends the goods values plain, and no wallet number is posted
		// here.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("discount", discount));
		params.add(new BasicNameValuePair("symbol", symbol));
		params.add(new BasicNameValuePair("SN", sn));
		params.add(new BasicNameValuePair("recordType", recordType));
		params.add(new BasicNameValuePair("orderId", StringUtils.EncryptRSA(orderId)));
		params.add(new BasicNameValuePair("goodsId", StringUtils.EncryptRSA(goodsId)));
		params.add(new BasicNameValuePair("goodsNum", StringUtils.EncryptRSA(goodsNum)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/preconsumer";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 令牌校验
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean checkToken(String GWnumber,String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The ResultBean is returned unread. This class draws no conclusion about the token, so
		// the caller has to inspect the result to decide whether the session is still usable.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/CheckToken";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 钱包充值
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 * @param amount 充值金额
	 */
	public ResultBean umPrepay(String GWnumber,String token,String amount,String symbol,
			String SN,String recordType,String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Every value here is wrapped, including amount, symbol, SN, recordType and code, whereas
		// doPay sends those plain.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("amount", StringUtils.EncryptRSA(amount)));
		params.add(new BasicNameValuePair("symbol", StringUtils.EncryptRSA(symbol)));
		params.add(new BasicNameValuePair("SN", StringUtils.EncryptRSA(SN)));
		params.add(new BasicNameValuePair("recordType", StringUtils.EncryptRSA(recordType)));
		params.add(new BasicNameValuePair("code", StringUtils.EncryptRSA(code)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/Umprepay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 钱包充值
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 * @param amount 充值金额
	 */
	public ResultBean umPrepay(String GWnumber,String token,String amount,String symbol,
			String SN,String recordType,String code,String goodsId,String goodsNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("amount", StringUtils.EncryptRSA(amount)));
		params.add(new BasicNameValuePair("symbol", StringUtils.EncryptRSA(symbol)));
		params.add(new BasicNameValuePair("SN", StringUtils.EncryptRSA(SN)));
		params.add(new BasicNameValuePair("recordType", StringUtils.EncryptRSA(recordType)));
		params.add(new BasicNameValuePair("code", StringUtils.EncryptRSA(code)));
		// Same pairs in the same order as the seven-argument umPrepay, plus wrapped goodsId and
		// goodsNum, posted to the same path. Java picks it by argument count.
		params.add(new BasicNameValuePair("goodsId", StringUtils.EncryptRSA(goodsId)));
		params.add(new BasicNameValuePair("goodsNum", StringUtils.EncryptRSA(goodsNum)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/Umprepay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取银行卡绑定信息
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 * @param pay_type 支付类型
	 */
	public ResultBean getBankSigned(String GWnumber,String token,String pay_type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// pay_type is the one value posted as given, and its key keeps the underscore form rather
		// than camel case.
		params.add(new BasicNameValuePair("pay_type", pay_type));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/getBankSigned";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 解除银行卡绑定
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean cancelBinding(String GWnumber,String token,String passWord,String usrPayAgreementId,
			String gateId,String lastFourCard) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// Argument names map to underscore keys: passWord becomes password, usrPayAgreementId
		// becomes usr_pay_agreement_id, gateId becomes gate_id and lastFourCard becomes
		// last_four_card. All six values are wrapped.
		params.add(new BasicNameValuePair("password", StringUtils.EncryptRSA(passWord)));
		params.add(new BasicNameValuePair("usr_pay_agreement_id", StringUtils.EncryptRSA(usrPayAgreementId)));
		params.add(new BasicNameValuePair("gate_id", StringUtils.EncryptRSA(gateId)));
		params.add(new BasicNameValuePair("last_four_card", StringUtils.EncryptRSA(lastFourCard)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/cancelBinding";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 请求绑定支付的验证
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean checkPayNum(String GWnumber,String token,String tradeNo,String userPayAgreementId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// The agreement id key is camel case here, while cancelBinding posts its agreement id
		// under usr_pay_agreement_id. Each method keeps its own spelling, so copying pairs between
		// them needs the keys changed too.
		params.add(new BasicNameValuePair("tradeNo", StringUtils.EncryptRSA(tradeNo)));
		params.add(new BasicNameValuePair("userPayAgreementId", StringUtils.EncryptRSA(userPayAgreementId)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/checkpaynum";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 发送手机验证码
	 * @param phone 手机号
	 * @param type 类型
	 */
	public ResultBean checkRegisterNum(String phone,String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Both the phone and type are wrapped, and no token is sent.
		params.add(new BasicNameValuePair("phone", StringUtils.EncryptRSA(phone)));
		params.add(new BasicNameValuePair("type", StringUtils.EncryptRSA(type)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/Sendcode";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 提交支付
	 * @param GWnumber 钱包号 
	 * @param token 唯一标识
	 * @param payPwd 支付密码
	 */
	public ResultBean submitPay(String GWnumber,String token,String orderId,String tradeNo,String checkCode,
			String payPwd,String userPayAgreementId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All seven values are wrapped. tradeNo and userPayAgreementId use the same keys as
		// checkPayNum.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("orderId", StringUtils.EncryptRSA(orderId)));
		params.add(new BasicNameValuePair("tradeNo", StringUtils.EncryptRSA(tradeNo)));
		params.add(new BasicNameValuePair("checkCode", StringUtils.EncryptRSA(checkCode)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		params.add(new BasicNameValuePair("userPayAgreementId", StringUtils.EncryptRSA(userPayAgreementId)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//umpay/submitPay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 检查订单是否可以支付
	 * @param orderId 订单号
	 */
	public ResultBean checkOrderToPay(String orderId,String tradeNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Posts only the order and trade numbers, both wrapped, with no token or wallet number.
		params.add(new BasicNameValuePair("orderId", StringUtils.EncryptRSA(orderId)));
		params.add(new BasicNameValuePair("tradeNo", StringUtils.EncryptRSA(tradeNo)));
		params.add(new BasicNameValuePair("ver", "1"));
		// The path segment here is capitalised as Umpay, while the other payment paths in this
		// class use lowercase. Keep the literal as it stands.
		String url = "http://api.wallet.example//Umpay/CheckOrderToPay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 用户注册
	 * @param phone 手机号
	 * @param pwd 密码
	 * @param checkCode 手机验证码
	 * @param recommend 推荐人编号，为空串时不发送
	 */
	public ResultBean UserRegister(String phone,String pwd,String checkCode,String recommend) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", StringUtils.EncryptRSA(phone)));
		params.add(new BasicNameValuePair("pwd", StringUtils.EncryptRSA(pwd)));
		params.add(new BasicNameValuePair("checkCode", StringUtils.EncryptRSA(checkCode)));
		// Only the empty string skips the referrer. A null recommend is not equal to "" and so
		// still reaches EncryptRSA. When sent, the value uses the key reGWnumber.
		if (!"".equals(recommend)) {
			params.add(new BasicNameValuePair("reGWnumber", StringUtils.EncryptRSA(recommend)));
		}
		// ver is added after the optional referrer, so it stays the last pair whether or not
		// reGWnumber was included.
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//member/CreateUser";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取线下应用列表
	 * @param token 唯一标识
	 * @param systemType 系统类型
	 */
	public ResultBean getAppList(String token,String systemType,String mLastId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// systemType is wrapped but mLastId goes out plain under lastId, the same as getGameList.
		params.add(new BasicNameValuePair("systemType", StringUtils.EncryptRSA(systemType)));
		params.add(new BasicNameValuePair("lastId", mLastId));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//token/OfflineApplist";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 获取个人短信
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getSmsList(String token,String GWnumber,String mLastId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		// This is the only method in the class that wraps lastId. The other list calls post it
		// plain.
		params.add(new BasicNameValuePair("lastId", StringUtils.EncryptRSA(mLastId)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//message/smslist";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * TlianPay 预支付
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean tlPrepay(String GWnumber,String token,String amount,String symbol,
			String SN,String recordType,String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same seven wrapped pairs in the same order as the shorter umPrepay. Only the path
		// differs.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("amount", StringUtils.EncryptRSA(amount)));
		params.add(new BasicNameValuePair("symbol", StringUtils.EncryptRSA(symbol)));
		params.add(new BasicNameValuePair("SN", StringUtils.EncryptRSA(SN)));
		params.add(new BasicNameValuePair("recordType", StringUtils.EncryptRSA(recordType)));
		params.add(new BasicNameValuePair("code", StringUtils.EncryptRSA(code)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//TlianPay/Prepay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * TlianPay 注册
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 */
	public ResultBean tlRegister(String GWnumber,String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Posts only the wallet number and token, both wrapped, with no amount or order data.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//TlianPay/Register";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 提交 TlianPay 支付
	 * @param GWnumber 钱包号
	 * @param token 唯一标识
	 * @param orderId 订单号
	 */
	public ResultBean getTlPayResult(String GWnumber,String token,String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// Despite the method name, it posts to a submitPay path, sending only the wallet number,
		// token and order id, all wrapped.
		params.add(new BasicNameValuePair("orderId", StringUtils.EncryptRSA(orderId)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//TlianPay/submitPay";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 重置登录密码
	 * @param phoneNum 手机号码
	 * @param password 登录密码
	 * @param code 重置验证码
	 * @param gwNum 钱包号码
	 */
	public ResultBean ResetLoginPwd(String phoneNum,String password,String code,String gwNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("phone", StringUtils.EncryptRSA(phoneNum)));
		params.add(new BasicNameValuePair("pwd", StringUtils.EncryptRSA(password)));
		params.add(new BasicNameValuePair("checkCode", StringUtils.EncryptRSA(code)));
		// Unlike UserRegister, both null and empty skip the wallet number, so a null is never
		// passed to EncryptRSA here. When present, it is posted after the check code.
		if (gwNum != null && !"".equals(gwNum)) {
			params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(gwNum)));
		}
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//member/SetLoginPwd";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		
		return resultBean;
	}
	
	/**
	 * 设置短信已读
	 * @param GWnumber 钱包号
	 * @param smsId 短信id
	 */
	public ResultBean SetSmsRead(String GWnumber,String smsId,String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token comes last in both the argument list and the posted pairs, so callers must
		// pass the wallet number, the sms id, then the token.
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("smsId", StringUtils.EncryptRSA(smsId)));
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//message/smsread";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
	
	/**
	 * 微店"我的"请求：提交到/mine/下，回复按类型4解析
	 */
	private ResultBean postMine(List<NameValuePair> params, String path) {
		// ver is appended here rather than by the callers. A caller that also added it would post
		// it twice, since the list accepts duplicate names.
		params.add(new BasicNameValuePair("ver", "1"));
		// path already begins with a slash, so "/mine/addresses" joins after this prefix's own
		// trailing slash to give two slashes before mine, matching the form of the literal URLs
		// elsewhere.
		String url = "http://api.wallet.example/" + path;
		String result = HttpManager.posturl(params, url);
		// Selector 4 is fixed for every request routed through here, so all /mine/ replies are
		// parsed the same way whatever the path.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 4);
		return resultBean;
	}

	/**
	 * Returns a new list holding the wrapped token then the wrapped wallet number. Callers append
	 * their own pairs after these, and postMine adds ver last. Callers without a wallet number
	 * pass "", so the GWnumber pair is still present.
	 */
	private List<NameValuePair> tokenParams(String token, String GWnumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		return params;
	}

	/**
	 * 收货地址列表
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getAddresses(String token,String GWnumber) {
		// Passes the caller's real wallet number, whereas the address write calls pass an empty
		// one.
		return postMine(tokenParams(token, GWnumber), "/mine/addresses");
	}

	/**
	 * 添加(id为空)或修改收货地址
	 * @param token 唯一标识
	 * @param data 地址json(real_name, mobile, province_id, city_id, district_id, street, default, id)
	 * @param add 是否添加
	 */
	public ResultBean saveAddress(String token,String data,boolean add) {
		// data is posted as one string under a single key. The boolean only picks the path, so add
		// and modify receive identical pairs.
		List<NameValuePair> params = tokenParams(token, "");
		params.add(new BasicNameValuePair("data", data));
		return postMine(params, add ? "/mine/addAddress" : "/mine/modifyAddress");
	}

	/**
	 * 删除收货地址
	 * @param token 唯一标识
	 * @param id 地址id
	 */
	public ResultBean deleteAddress(String token,String id) {
		// The address id is posted plain, not wrapped.
		List<NameValuePair> params = tokenParams(token, "");
		params.add(new BasicNameValuePair("id", id));
		return postMine(params, "/mine/deleteAddress");
	}

	/**
	 * 下级地区(省、市、区)
	 * @param token 唯一标识
	 * @param areaId 上级地区id，"1"为全国
	 */
	public ResultBean getRegions(String token,String areaId) {
		// areaId is posted plain. Callers walk the levels by passing each returned id back in.
		List<NameValuePair> params = tokenParams(token, "");
		params.add(new BasicNameValuePair("areaId", areaId));
		return postMine(params, "/mine/regions");
	}

	/**
	 * 实名认证状态，未认证时无数据
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getAuthInfo(String token,String GWnumber) {
		// Same pairs as getAddresses. Only the path differs.
		return postMine(tokenParams(token, GWnumber), "/mine/authStatus");
	}

	/**
	 * 实名认证：向银行预留手机发送验证码
	 * @param token 唯一标识
	 * @param phone 银行预留手机
	 */
	public ResultBean sendAuthCode(String token,String phone) {
		// The phone goes out plain here, whereas checkRegisterNum wraps the phone it sends.
		List<NameValuePair> params = tokenParams(token, "");
		params.add(new BasicNameValuePair("phone", phone));
		return postMine(params, "/mine/authCode");
	}

	/**
	 * 提交实名认证
	 * @param token 唯一标识
	 * @param code 短信验证码
	 */
	public ResultBean submitAuth(String token,String realName,String idNumber,String bankName,
			String cardNumber,String phone,String code) {
		// Apart from the token, all six values are posted exactly as given without EncryptRSA, and
		// the wallet number pair carries an empty value.
		List<NameValuePair> params = tokenParams(token, "");
		params.add(new BasicNameValuePair("realName", realName));
		params.add(new BasicNameValuePair("idNumber", idNumber));
		params.add(new BasicNameValuePair("bankName", bankName));
		params.add(new BasicNameValuePair("cardNumber", cardNumber));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		return postMine(params, "/mine/authSubmit");
	}

	/**
	 * 官方积分套餐
	 * @param token 唯一标识
	 */
	public ResultBean getPointsPackages(String token) {
		// No pairs beyond those added by tokenParams and postMine, with an empty wallet number.
		return postMine(tokenParams(token, ""), "/mine/packages");
	}

	/**
	 * 积分明细(按月分页)
	 * @param month 月份yyyyMM
	 * @param page 页码，从1开始
	 */
	public ResultBean getPointsStatement(String token,String GWnumber,String month,String page) {
		// Uses the caller's wallet number, and month and page are posted plain with no format
		// check in this method.
		List<NameValuePair> params = tokenParams(token, GWnumber);
		params.add(new BasicNameValuePair("month", month));
		params.add(new BasicNameValuePair("page", page));
		return postMine(params, "/mine/statement");
	}

	/**
	 * 返积分记录(分页)
	 * @param page 页码，从1开始
	 */
	public ResultBean getRebates(String token,String GWnumber,String page) {
		// page is posted plain after the token and wallet number pairs.
		List<NameValuePair> params = tokenParams(token, GWnumber);
		params.add(new BasicNameValuePair("page", page));
		return postMine(params, "/mine/rebates");
	}

	/**
	 * 获取收入记录
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getGiftShopDetail(String token,String GWnumber,String lastId, String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("lastId", lastId));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//order/GetIncomeAmountList";
		String result = HttpManager.posturl(params, url);
		// Same path and pairs as getEarnShopDetail. Selector 1 here versus 2 there is the only
		// difference, mirroring the consumption-record methods.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 1);
		return resultBean;
	}
	
	/**
	 * 获取收入记录
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getEarnShopDetail(String token,String GWnumber,String lastId, String flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("lastId", lastId));
		params.add(new BasicNameValuePair("flag", flag));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//order/GetIncomeAmountList";
		String result = HttpManager.posturl(params, url);
		// Selector 2 is the only difference from getGiftShopDetail.
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 2);
		return resultBean;
	}

	/**
	 * 微店配置(客服电话)
	 */
	public ResultBean getSkuConfig() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only ver is posted, with no token, so this call and the two after it send identical
		// bodies and differ by path alone.
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/config";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 微店商家分类(菜单)
	 */
	public ResultBean getSkuCategories() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/categories";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 微店广告
	 */
	public ResultBean getSkuAdverts() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/adverts";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 附近商家，由近及远分页
	 * @param lat 纬度
	 * @param lng 经度
	 * @param page 页码，从1开始
	 * @param category 分类id，"0"为全部
	 * @param keyword 关键字，""为不限
	 */
	public ResultBean getSkuStores(String lat,String lng,String page,String category,String keyword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// All five values, including the coordinates, are posted as given. The "0" and "" defaults
		// are not filled in here, so callers must supply them.
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("category", category));
		params.add(new BasicNameValuePair("keyword", keyword));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/stores";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 商家详情(含积分服务)
	 * @param storeId 商家id
	 */
	public ResultBean getSkuStoreDetail(String storeId,String lat,String lng) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// No token is sent, and the store id and coordinates go plain.
		params.add(new BasicNameValuePair("storeId", storeId));
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/storeDetail";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 商家商品(按分类)
	 * @param token 唯一标识
	 * @param storeId 商家id
	 * @param storeType 商家类型
	 */
	public ResultBean getSkuGoods(String token,String storeId,String storeType) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The token is wrapped but the store id and store type go plain.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("storeId", storeId));
		params.add(new BasicNameValuePair("storeType", storeType));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/goods";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 我的订单，由新到旧分页
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 * @param page 页码，从1开始
	 */
	public ResultBean getSkuOrders(String token,String GWnumber,String page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		// page is posted plain. getFmOrders posts to this same path with two extra pairs,
		// storeType and state.
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/orders";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 获取游戏列表
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getGameList(String token,String GWnumber,String mLastId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		// lastId is posted plain, as in getAppList.
		params.add(new BasicNameValuePair("lastId", mLastId));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//game/GameList";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 获取广告
	 * @param token 唯一标识
	 * @param type 广告位置
	 */
	public ResultBean getAdvert(String token,String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// The placement type is posted plain, and only the token is wrapped.
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//advert/GetAdvert";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 获取话费充值金额
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 */
	public ResultBean getRechargeAmounts(String token,String GWnumber) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Same wrapped token and wallet number, in the same order, as getUserInfo. Only the path
		// differs.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//recharge/GetAmounts";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 话费充值
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 * @param payPwd 支付密码
	 * @param phone 充值的手机号
	 * @param amount 充值金额
	 * @param payType 支付方式，1为积分
	 */
	public ResultBean phoneRecharge(String token,String GWnumber,String payPwd,String phone,
			String amount,String symbol,String payType) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The phone number to top up is wrapped, while amount, symbol and payType go plain.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		params.add(new BasicNameValuePair("phone", StringUtils.EncryptRSA(phone)));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("symbol", symbol));
		params.add(new BasicNameValuePair("payType", payType));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//recharge/PhoneRecharge";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 微店下单
	 * @param token 唯一标识
	 * @param storeId 商家id
	 * @param payMode 1到店自取，2送货
	 * @param time 取货/送达时间
	 * @param products 商品id:数量,商品id:数量
	 * @param consumeName 收货人(送货时)
	 */
	public ResultBean submitSkuOrder(String token,String storeId,String storeType,String addressId,String payMode,
			String time,String comment,String GWnumber,String products,String freight,String consumeName,
			String consumeTel,String consumeAdd) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Pairs follow the argument order. Only the token and wallet number are wrapped, and the
		// other eleven values go out as given.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("storeId", storeId));
		params.add(new BasicNameValuePair("storeType", storeType));
		params.add(new BasicNameValuePair("addressId", addressId));
		params.add(new BasicNameValuePair("payMode", payMode));
		params.add(new BasicNameValuePair("time", time));
		params.add(new BasicNameValuePair("comment", comment));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		// products is posted as one opaque string. Nothing here builds or checks its format, so a
		// malformed list reaches the server unchanged.
		params.add(new BasicNameValuePair("products", products));
		params.add(new BasicNameValuePair("freight", freight));
		params.add(new BasicNameValuePair("consumeName", consumeName));
		params.add(new BasicNameValuePair("consumeTel", consumeTel));
		params.add(new BasicNameValuePair("consumeAdd", consumeAdd));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/submitOrder";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 微店订单详情
	 * @param token 唯一标识
	 * @param code 订单号
	 */
	public ResultBean getSkuOrderDetail(String token,String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// The order number is posted plain under the key code, as in the cancel and delete calls.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/orderDetail";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 取消微店订单
	 * @param token 唯一标识
	 * @param code 订单号
	 * @param reason 取消原因
	 */
	public ResultBean cancelSkuOrder(String token,String code,String reason) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("code", code));
		// The reason is posted as given, and an empty or null reason is not filtered here.
		params.add(new BasicNameValuePair("reason", reason));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/cancelOrder";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 删除已取消或已完成的微店订单
	 * @param token 唯一标识
	 * @param code 订单号
	 */
	public ResultBean deleteSkuOrder(String token,String code) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// This method sends the request whatever the order's state. Any restriction to cancelled
		// or finished orders is applied outside this class.
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/deleteOrder";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 积分支付微店订单
	 * @param token 唯一标识
	 * @param GWnumber 钱包号
	 * @param payPwd 支付密码
	 * @param orderNum 订单号
	 * @param amount 金额
	 * @param payType 支付方式，1为积分
	 */
	public ResultBean paySkuOrder(String token,String GWnumber,String payPwd,String orderNum,String amount,String symbol,
			String payType) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("payPwd", StringUtils.EncryptRSA(payPwd)));
		// The order number goes under orderNum here, while the detail, cancel and delete calls
		// post it under code.
		params.add(new BasicNameValuePair("orderNum", orderNum));
		params.add(new BasicNameValuePair("amount", amount));
		params.add(new BasicNameValuePair("symbol", symbol));
		params.add(new BasicNameValuePair("payType", payType));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/payOrder";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 微店订单在线支付：银联返回TN，微信返回支付参数
	 * @param token 唯一标识
	 * @param orderString 订单串(PayOrderFormatter)，其中payType为UNION_PAY或WX_PAY
	 */
	public ResultBean requestSkuPay(String token,String orderString) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// orderString is posted as given under the key order. This method neither builds nor
		// checks it.
		params.add(new BasicNameValuePair("order", orderString));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/payRequest";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 购买官方积分套餐(下单，在线支付)
	 * @param packageId 套餐id
	 * @param num 购买数量
	 */
	public ResultBean buyPointsPackage(String token,String packageId,String num) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		// packageId and num go plain, and only the token is wrapped.
		params.add(new BasicNameValuePair("packageId", packageId));
		params.add(new BasicNameValuePair("num", num));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/buyPoints";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 附近生鲜机，由近及远分页
	 * @param lat 纬度
	 * @param lng 经度
	 * @param page 页码，从1开始
	 * @param keyword 关键字(生鲜机名或商品名)
	 */
	public ResultBean getFmStores(String lat,String lng,String page,String keyword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lat", lat));
		params.add(new BasicNameValuePair("lng", lng));
		params.add(new BasicNameValuePair("page", page));
		params.add(new BasicNameValuePair("keyword", keyword));
		// Same path as getSkuStores, but with a fixed type of 3 added and no category pair.
		// Callers cannot change the type through this method.
		params.add(new BasicNameValuePair("type", "3"));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/stores";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 用户某类门店的订单分页
	 * @param storeType 门店类型
	 * @param state 订单状态，"-1"为全部
	 */
	public ResultBean getFmOrders(String token,String GWnumber,String page,String storeType,String state) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("GWnumber", StringUtils.EncryptRSA(GWnumber)));
		params.add(new BasicNameValuePair("page", page));
		// Adds two plain pairs, storeType and state, to what getSkuOrders sends, on the same path.
		params.add(new BasicNameValuePair("storeType", storeType));
		params.add(new BasicNameValuePair("state", state));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/orders";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}

	/**
	 * 订单的卡支付方式(UNION_PAY, WX_PAY)
	 * @param token 唯一标识
	 */
	public ResultBean getSkuPayments(String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the wrapped token and ver are posted.
		params.add(new BasicNameValuePair("token", StringUtils.EncryptRSA(token)));
		params.add(new BasicNameValuePair("ver", "1"));
		String url = "http://api.wallet.example//sku/payments";
		String result = HttpManager.posturl(params, url);
		ResultBean resultBean = Json2JavaAdapter.getResultObject(mContext,result, 0);
		return resultBean;
	}
}
