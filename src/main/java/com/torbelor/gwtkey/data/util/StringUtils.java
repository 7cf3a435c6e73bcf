/*
 * Static string helpers with no instances. They RSA-encrypt text with a fixed public key and
 * hex-encode the bytes, decode XML entities, and run regex checks on G/W numbers, mobile numbers
 * and web addresses. They also mask phone numbers, parse ints leniently, map a bank code to a logo
 * and name in a BankInfo, cut a file's base name out of a URL and build random strings. EncryptRSA
 * passes its bytes to ToHexStr, and toInt(Object) delegates to the private toInt(String, int). The
 * only shared state is the random generator and character table that randomString creates on first
 * use and keeps in static fields.
 */
package com.torbelor.gwtkey.data.util;

import android.text.TextUtils;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.RSACoder;
import com.torbelor.gwtkey.data.bean.BankInfo;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串操作
 *
 */
public class StringUtils {

	/**
	 * RSA 加密
	 *
	 * @param encryptStr
	 * @return
	 */
	public static String EncryptRSA(String encryptStr) {
		byte[] CypherTextBArray = null;
		try {
			// Encrypts the whole string with the public key held by RSACoder; the hex form
			// returned below has two characters per cipher byte.
			CypherTextBArray = RSACoder.encryptByPublicKey(
					RSACoder.Public_Key, encryptStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ToHexStr(CypherTextBArray);
	}

	/**
	 * Turns each byte into exactly two lowercase hex digits, in order, so the result is twice as
	 * long as the array and an empty array gives "".
	 */
	public static String ToHexStr(byte[] bs) {
		StringBuilder sb = new StringBuilder("");// 构建以空字符串
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF reads the byte as unsigned: -1 becomes 255 and gives "ff" instead
			// of a sign-extended "ffffffff".
			String stmp = Integer.toHexString(bs[i] & 0xFF);// 转换为16进制数
			// Single-digit values are left-padded to keep every byte two characters wide, e.g. 10
			// gives "a", which becomes "0a".
			if (stmp.length() == 1) {
				stmp = "0" + stmp;
			}
			sb.append(stmp);
		}
		String result = sb.toString();
		return result;
	}

	public static String XmlDecode(String s) {
		// "&amp;" is replaced last so that "&amp;lt;" decodes to "&lt;" and not on to "<".
		s = s.replaceAll("&gt;", ">").// 大于号
				replaceAll("&lt;", "<").// 小于号
				replaceAll("&apos;", "'").replaceAll("&quot;", "\"").// 双引号
				replaceAll("&amp;", "&");// 转义字符
		return s;
	}

	/**
	 * 校验工卡号 (两个字母 G/W，八个数字)
	 */
	public static boolean checkGW(String gwNumber) {
		// Pattern.matches needs the whole string to match, so the input must be exactly ten
		// characters: two letters from G and W in any pairing (GW, WG, GG or WW) followed by eight
		// digits, e.g. "GW12345678".
		String regex = "^[GW]{2}[0-9]{8}";
		return Pattern.matches(regex, gwNumber);
	}

	/**
	 * 校验手机号
	 *
	 * @param mobile
	 * @return
	 */
	public static boolean checkMobile(String mobile) {
		// The top-level alternation gives two accepted forms, and the whole string must match one
		// of them: an optional "+digits" prefix followed by 852 and eight digits (e.g.
		// "85212345678"), or eleven digits starting with 1 and then 3, 4, 5, 7 or 8 (e.g.
		// "13812345678"); the second form takes no "+" prefix.
		String regex = "(\\+\\d+)?(852\\d{8}$)|(1[34578]\\d{9}$)";
		return Pattern.matches(regex, mobile);
	}

	/**
	 * 替换手机号码中间四位
	 *
	 * @param phoneNum
	 * @return
	 */
	public static String replaceMobileNum(String phoneNum) {
		// Keeps the first three and last four of each eleven-digit run and stars out the middle
		// four, e.g. "13812345678" becomes "138****5678"; text with no such run comes back
		// unchanged.
		String regex = "(\\d{3})\\d{4}(\\d{4})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(phoneNum);
		return m.replaceAll("$1****$2");

	}

	/**
	 * @param obj
	 *            Object对象
	 * @return int
	 */
	public static int toInt(Object obj) {
		int result = 0;
		if (obj != null) {
			try {
				result = toInt(obj.toString(), 0);
			} catch (Exception e) {
			}
		}
		return result;
	}

	/**
	 * @param Str
	 * @param defValue
	 */
	private static int toInt(String Str, int defValue) {

		try {
			return Integer.parseInt(Str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 判断字符串是否为正确的URI
	 *
	 * @param uri
	 * @return
	 */
	public static boolean matchWebsite(String uri) {
		boolean isMatch = false;
		if (!TextUtils.isEmpty(uri)) {
			String regex =
					"(http://|ftp://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(uri);
			isMatch = matcher.matches();
		}
		return isMatch;
	}

	/**
	 * Stops at the first hit; an empty string gives false.
	 */
	public static boolean isContainSpace(String str) {
		boolean isSpace = false;
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			// Character.isSpace counts only space, tab, newline, form feed and carriage return as
			// spaces, so other Unicode spaces are not found.
			if (Character.isSpace(ch)) {
				isSpace = true;
				break;
			}
		}
		return isSpace;
	}

	/**
	 * Maps a bank code to a logo drawable and display name. The match is exact and case-sensitive,
	 * and a null or unknown code returns a BankInfo on which neither setter has been called.
	 */
	public static BankInfo paserBankCode(String code) {
		BankInfo bankInfo = new BankInfo();
		if ("ICBC".equals(code)) {// 工行
			bankInfo.setBankLogo(R.drawable.icbc);
			bankInfo.setBankName("工商银行");
		} else if ("CCB".equals(code)) {// 建行
			bankInfo.setBankLogo(R.drawable.ccb);
			bankInfo.setBankName("建设银行");
		} else if ("ABC".equals(code)) {// 农行
			bankInfo.setBankLogo(R.drawable.abc);
			bankInfo.setBankName("农业银行");
		} else if ("BOC".equals(code)) {// 中行
			bankInfo.setBankLogo(R.drawable.boc);
			bankInfo.setBankName("中国银行");
		} else if ("PSBC".equals(code)) {// 邮政
			bankInfo.setBankLogo(R.drawable.psbc);
			bankInfo.setBankName("邮储银行");
		} else if ("CITIC".equals(code)) {// 中信
			bankInfo.setBankLogo(R.drawable.citic);
			bankInfo.setBankName("中信银行");
		} else if ("CEB".equals(code)) {// 光大
			bankInfo.setBankLogo(R.drawable.ceb);
			bankInfo.setBankName("光大银行");
		} else if ("HXB".equals(code)) {// 华夏
			bankInfo.setBankLogo(R.drawable.hxb);
			bankInfo.setBankName("华夏银行");
		} else if ("CMBC".equals(code)) {// 民生
			bankInfo.setBankLogo(R.drawable.cmbc);
			bankInfo.setBankName("民生银行");
		} else if ("CMB".equals(code)) {// 招行
			bankInfo.setBankLogo(R.drawable.cmb);
			bankInfo.setBankName("招商银行");
		} else if ("SHB".equals(code)) {// 上海
			bankInfo.setBankLogo(R.drawable.shb);
			bankInfo.setBankName("上海银行");
		} else if ("BJB".equals(code)) {// 北京
			bankInfo.setBankLogo(R.drawable.bjb);
			bankInfo.setBankName("北京银行");
		} else if ("BEA".equals(code)) {// 东亚
			bankInfo.setBankLogo(R.drawable.bea);
			bankInfo.setBankName("东亚银行");
		} else if ("CIB".equals(code)) {// 兴业
			bankInfo.setBankLogo(R.drawable.cib);
			bankInfo.setBankName("兴业银行");
		} else if ("NBB".equals(code)) {// 宁波
			// Many banks from here on have no logo of their own and share R.drawable.up; only the
			// name tells them apart.
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("宁波银行");
		} else if ("SPDB".equals(code)) {// 浦发
			bankInfo.setBankLogo(R.drawable.spdb);
			bankInfo.setBankName("浦发银行");
		} else if ("GDB".equals(code)) {// 广发
			bankInfo.setBankLogo(R.drawable.gdb);
			bankInfo.setBankName("广发银行");
		} else if ("SPAB".equals(code)) {// 平安
			bankInfo.setBankLogo(R.drawable.spab);
			bankInfo.setBankName("平安银行");
		} else if ("BSB".equals(code)) {// 包商
			bankInfo.setBankLogo(R.drawable.bsb);
			bankInfo.setBankName("包商银行");
		} else if ("CSCB".equals(code)) {// 长沙
			bankInfo.setBankLogo(R.drawable.cscb);
			bankInfo.setBankName("长沙银行");
		} else if ("CDB".equals(code)) {// 承德
			bankInfo.setBankLogo(R.drawable.cdb);
			bankInfo.setBankName("承德银行");
		} else if ("CDRCB".equals(code)) {// 成都农商
			bankInfo.setBankLogo(R.drawable.cdrcb);
			bankInfo.setBankName("成都农商银行");
		} else if ("CRCB".equals(code)) {// 重庆农商
			bankInfo.setBankLogo(R.drawable.crcb);
			bankInfo.setBankName("重庆农村商业银行");
		} else if ("CQB".equals(code)) {// 重庆
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("重庆银行");
		} else if ("DLB".equals(code)) {// 大连
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("大连银行");
		} else if ("DYCCB".equals(code)) {// 东营
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("东营市商业银行");
		} else if ("ORBANK".equals(code)) {// 鄂尔多斯
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("鄂尔多斯银行");
		} else if ("FJNXB".equals(code)) {// 福建农信
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("福建省农村信用社");
		} else if ("GYB".equals(code)) {// 贵阳
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("贵阳银行");
		} else if ("GCB".equals(code)) {// 广州
			bankInfo.setBankLogo(R.drawable.gcb);
			bankInfo.setBankName("广州银行");
		} else if ("GRCB".equals(code)) {// 广州农商
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("广州农村商业银行");
		} else if ("HEBB".equals(code)) {// 哈尔滨
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("哈尔滨银行");
		} else if ("HNNXB".equals(code)) {// 湖南农信
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("湖南省农村信用社");
		} else if ("HSB".equals(code)) {// 徽商
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("徽商银行");
		} else if ("BHB".equals(code)) {// 河北
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("河北银行");
		} else if ("HZCB".equals(code)) {// 杭州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("杭州银行");
		} else if ("BOJZ".equals(code)) {// 锦州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("锦州银行");
		} else if ("CSRCB".equals(code)) {// 江苏常熟
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("江苏常熟农村商业银行");
		} else if ("JSB".equals(code)) {// 江苏
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("江苏银行");
		} else if ("JRCB".equals(code)) {// 江阴
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("江阴农村商业银行");
		} else if ("JJCCB".equals(code)) {// 九江
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("九江银行");
		} else if ("LZB".equals(code)) {// 兰州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("兰州银行");
		} else if ("DAQINGB".equals(code)) {// 龙江
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("龙江银行");
		} else if ("QHB".equals(code)) {// 青海
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("青海银行");
		} else if ("SHRCB".equals(code)) {// 上海农商
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("上海农商银行");
		} else if ("SRB".equals(code)) {// 上饶
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("上饶银行");
		} else if ("SDEB".equals(code)) {// 顺德
			bankInfo.setBankLogo(R.drawable.sdeb);
			bankInfo.setBankName("顺德农村商业银行");
		} else if ("TZCB".equals(code)) {// 台州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("台州银行");
		} else if ("WHSHB".equals(code)) {// 威海
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("威海市商业银行");
		} else if ("WFCCB".equals(code)) {// 潍坊
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("潍坊银行");
		} else if ("WZCB".equals(code)) {// 温州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("温州银行");
		} else if ("URMQCCB".equals(code)) {// 乌鲁木齐
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("乌鲁木齐商业银行");
		} else if ("WRCB".equals(code)) {// 无锡
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("无锡农村商业银行");
		} else if ("YCCB".equals(code)) {// 宜昌
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("宜昌市商业银行");
		} else if ("YZB".equals(code)) {// 鄞州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("鄞州银行");
		} else if ("CZCB".equals(code)) {// 浙江稠州
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("浙江稠州商业银行");
		} else if ("ZJTLCB".equals(code)) {// 浙江泰隆
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("浙江泰隆商业银行");
		} else if ("MTBANK".equals(code)) {// 浙江民泰
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("浙江民泰商业银行");
		} else if ("NJCB".equals(code)) {// 南京
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("南京银行");
		} else if ("NCB".equals(code)) {// 南昌
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("南昌银行");
		} else if ("QLBANK".equals(code)) {// 齐鲁
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("齐鲁银行");
		} else if ("YDRCB".equals(code)) {// 尧都
			bankInfo.setBankLogo(R.drawable.up);
			bankInfo.setBankName("尧都农村商业银行");
		}
		return bankInfo;
	}

	/**
	 * 获取軟件的url最後的名字
	 *
	 * @param imgUrl
	 * @return
	 */
	public static String getAppUrlName(String imgUrl) {
		// Empty input gives "" without searching for separators.
		String appUrlName = "";
		if (!"".equals(imgUrl)) {
			int appUrlStart = imgUrl.toString().lastIndexOf("/");
			int appUrlEnd = imgUrl.toString().lastIndexOf(".");
			appUrlName = imgUrl.substring(appUrlStart + 1, appUrlEnd);
		}
		return appUrlName;
	}

	/**
	 * Shared by every call to randomString; it stays null until the first call sets it together
	 * with the character table.
	 */
	private static Random randGen = null;
	/**
	 * Digits appear in both halves of the table, so each digit is drawn about twice as often as
	 * any single letter.
	 */
	private static char[] numbersAndLetters = null;

	/**
	 * 返回一个定长的随机字符串(只包含大小写字母、数字)
	 *
	 * @param length
	 *            随机字符串长度
	 * @return 随机字符串
	 */
	public static final String randomString(int length) {
		// Zero or a negative length returns null rather than an empty string.
		if (length < 1) {
			return null;
		}
		// Both statics are set up together on the first call and reused on later calls.
		if (randGen == null) {
			randGen = new Random();
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
					+ "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i = 0; i < randBuffer.length; i++) {
			// Each character is picked on its own by an index from the shared generator, so
			// characters can repeat.
			randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
		}
		return new String(randBuffer);
	}

}
