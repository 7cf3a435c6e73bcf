/*
 * Names the SharedPreferences file the app uses and the keys stored in it, so every reader and
 * writer uses the same strings.
 */
package com.torbelor.gwtkey.data;

/**
 * @ClassName: PreferenceConst
 * @Description: sharepreferce 名称、及键值对
 * 
 */
public class PreferenceConst {
	/** Pref名称 **/
	public static final String PRE_NAME = "GwkeyPref";
	public static final String TOKEN = "token";
	/**
	 * GwtKeyApp.doReLogin writes a DES-encrypted "0" under this key when a login is no longer
	 * valid.
	 */
	public static final String LOGINSESSION = "loginSession";

	public static final String ISPUSH = "isPush";
	/**
	 * Read by GwtKeyApp.isNotLoggedIn with a default of false, and set to false by doReLogin.
	 */
	public static final String ISLOGIN = "isLogin";

	public static final String USERNAME = "userName";
	public static final String HEADPORTRAIT = "headPortrait";
	public static final String GWNUMBER = "gwNumber";
	public static final String BALANCE = "balance";

	public static final String PAYMETHOD = "payMethod";
	public static final String ORDERID = "orderId";
	public static final String PAYMEMBERS = "payMembers";
	public static final String PHONE = "phone";

	//试玩时的电话号，验证码，token
	public static final String TEMPPHONE = "tempPhone";
	public static final String TEMPGWNUMBER = "tempGwNumber";
	public static final String CHECKCODE_TIME = "checkcode_time";
	public static final String LOGINTIME = "loginTime";
	public static final String GAMECOUNT = "gameCount";
	public static final String GAMEDATE = "gameDate";
	public static final String GAMEEXIT = "gameExit";
	public static final String GAMESCORE = "gameScore";

	public static final String RATIO = "ratio";//首页赚取比率
	public static final String VERSIONNAME = "versionName";
	public static final String VERSIONCODE = "versionCode";
	
	public static final String LOADUSERINFO = "loadUserInfo";

	/**
	 * Stored DES-encrypted; GwtKeyApp decrypts it on start and rewrites a count of 3 as 2.
	 */
	public static final String PWDCOUNTERR = "pwdCountErr";// 账户密码输入错误的次数
	public static final String CHECKTIME = "checkTime";// 登录记录上一次登录用户的时间
	
	public static final String NEWPHONE = "newPhone";//更换账户时使用

	//极光推送
	public static final String PRE_JPUT = "JputAlias";// 记录当前用户的别名
    public static final String PRE_GKEY = "gwtkey";// 别名
    public static final String ALIAS = "alias";
}
