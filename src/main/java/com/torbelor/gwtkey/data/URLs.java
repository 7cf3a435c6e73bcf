/*
 * Holds the server base addresses and the endpoint names joined to them. Most endpoints have two
 * constants: a path starting with "/" and a bare name holding only its last segment. The two names
 * usually differ only in the case of their first letter. TlSubmitPay has no bare partner.
 */
package com.torbelor.gwtkey.data;

/*URL的定义*/

public class URLs {

	/**
	 * api头部路径
	 */
	public final static String API_HEAD = "http://api.wallet.example";
		
	/**
	 * 新API头部路径
	 */
	public final static String NEW_API_HEAD = "http://token.wallet.example/";
			
	/**
	 * 获取用户信息
	 */
	public final static String UserInfo = "/token/GetUserInfo";
	/**
	 * API_HEAD has no trailing slash and NEW_API_HEAD has one, so API_HEAD plus a path such as
	 * UserInfo, or NEW_API_HEAD plus a bare name such as this one, gives exactly one slash at the
	 * join.
	 */
	public final static String userInfo = "GetUserInfo";
	
	/**
	 * 设置登录密码
	 */
	public final static String SetLoginPwd = "SetLoginPwd";
	
	/**
	 * Here the order is reversed: the bare name is declared first and the path form follows in
	 * capitals.
	 */
	public final static String SETLOGINPWD = "/member/SetLoginPwd";
			
	/**
	 * 获取收入金额列表
	 */
	public final static String GetIncomeAmountList = "/order/GetIncomeAmountList";
	public final static String IncomeAmountList = "GetIncomeAmountList";
	/**
	 * 查看订单
	 */
	public final static String PayInfo = "/safe/orderView";
	public final static String payInfo = "orderView";
	/**
	 * @param 创建用户
	 */	
	public final static String CreateUser = "/member/CreateUser";
	public final static String createUser = "CreateUser";
	
	/**
	 * @param 修改支付密码
	 */
	public final static String PayPwd = "/token/SetPayPwd";
	/**
	 * The value starts with a lowercase letter while the path ends in "SetPayPwd", so the two
	 * strings differ in case.
	 */
	public final static String payPwd = "setPayPwd";
	/**
	 * @param 获取绑定银行卡列表
	 */
	public final static String GetBankSigned = "/umpay/getBankSigned";
	public final static String getBankSigned = "getBankSigned";
	/**
	 * @param 离线应用列表
	 */
	public final static String OfflineApplist = "/token/OfflineApplist";
	public final static String offlineApplist = "OfflineApplist";
	
	/**
	 * @param 注册
	 */	
	public final static String TlRegister = "/TlianPay/Register";
	/**
	 * The bare name matches only the last path segment of TlRegister, as prepay does for TlPrepay
	 * below.
	 */
	public final static String register = "Register";
	
	/**
	 * @param 统计商户绑卡数量
	 */	
	public final static String Checkpaynum = "/umpay/checkpaynum";
	public final static String checkpaynum = "checkpaynum";
	
	/**
	 * @param 绑卡/交易-快捷预下单
	 */	
	public final static String TlPrepay = "/TlianPay/Prepay";	
	public final static String prepay = "Prepay";	
	
	/**
	 * @param 绑定/交易-发送验证码
	 */	
	public final static String SendSMSCode = "/token/sendcode";	
	/**
	 * SendSMSCode and Sendcode below have paths that differ only in the case of one letter, and
	 * their bare names differ the same way.
	 */
	public final static String sendSMSCode = "sendcode";	
	
	/**
	 * @param 绑定-解绑
	 */	
	public final static String CancelBinding = "/umpay/cancelBinding";	
	public final static String cancelBinding = "cancelBinding";
	
	/**
	 * @param 提交确认交易
	 */	
	public final static String TlSubmitPay = "/TlianPay/submitPay";	
	
	/**
	 * @param 提交确认响应
	 */	
	public final static String TlSubmitPayRes = "/TlianPayRes/SubmitPay";	
	/**
	 * Holds the same string as submitPay further down, so the two constants are equal by value.
	 */
	public final static String submitPayRes = "submitPay";	
	
	/**
	 * @param 校验token
	 */	
	public final static String CheckToken = "/token/CheckToken";	
	public final static String checkToken = "CheckToken";	
	
	/**
	 * @param 校验验证码
	 */	
	public final static String CheckCode = "/token/CheckCode";	
	public final static String checkCode = "CheckCode";	
	
	/**
	 * @param 登录
	 */	
	public final static String Login = "/token/login";	
	public final static String login = "login";	
	
	/**
	 * @param 登出
	 */	
	public final static String Loginout = "/token/loginout";	
	public final static String loginout = "loginout";	
	
	/**
	 * @param 验证码
	 */	
	public final static String Sendcode = "/token/Sendcode";	
	public final static String sendCode = "sendCode";	
	
	/**
	 * @param 消费记录
	 */	
	public final static String ConsumptionRecords = "/token/ConsumptionRecords";	
	public final static String consumptionRecords = "ConsumptionRecords";	
	
	/**
	 * @param 游戏支付
	 */	
	public final static String Pay = "/token/pay";	
	public final static String pay = "pay";	
	
	/**
	 * @param 游戏前消费
	 */	
	public final static String PayProduct = "/token/preconsumer";	
	public final static String payProduct = "preconsumer";	
	
	/**
	 * @param 推荐好友决定赚取百分比
	 */	
	public final static String Recommended = "/token/recommended";	
	public final static String recommended = "recommended";
	
	/**
	 * @param 获取钱包短信列表
	 */	
	public final static String Smslist = "/message/smslist";	
	public final static String smslist = "smslist";
	
	/**
	 * @param Umpay银行预下单接口
	 */	
	public final static String Umprepay = "/umpay/Umprepay";	
	public final static String umprepay = "umprepay";
	
	/**
	 * @param 检查游戏订单支付
	 */	
	public final static String CheckOrderToPay = "/Umpay/CheckOrderToPay";	
	/**
	 * This path's folder begins with a capital U, unlike the other "/umpay/" paths.
	 */
	public final static String checkOrderToPay = "CheckOrderToPay";
	
	/**
	 * @param 提交支付
	 */	
	public final static String SubmitPay = "/umpay/submitPay";	
	public final static String submitPay = "submitPay";
	
	/**
	 * @param 更换手机号
	 */	
	public final static String ChangePhoneNumbers = "/token/Changephonenumbers";	
	public final static String changePhoneNumbers = "Changephonenumbers";
	
	/**
	 * @param 钱包已读短信
	 */	
	public final static String SMSREAD = "/message/smsread";	
	public final static String smsread = "smsread";
	
	/**
	 * @param 检查版本更新
	 */	
	public final static String CheckVersion = "/token/checkversion";	
	public final static String checkVersion = "checkversion";
}
