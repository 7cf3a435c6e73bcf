package com.torbelor.gwtkey.data.util;

import android.content.Context;

import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Amounts as the pay screens show and send them (two decimals), and the values the shop screens
 * keep in the app's preferences: the current city and other plain strings.
 */
public class CityPrefs {
	private static final String CITY = "city";// 当前城市

	/**
	 * 金额格式化，保留两位小数
	 */
	public static String formatAmount(double amount) {
		return new DecimalFormat("0.00").format(amount);
	}

	/**
	 * 解析金额，空或非数字时抛出ParseException
	 */
	public static double parseAmount(String text) throws ParseException {
		return new DecimalFormat().parse(text).doubleValue();
	}

	/**
	 * 读取偏好中保存的字符串，未保存时为""
	 */
	public static String readString(Context context, String key) {
		return PreferenceUtils.getPrefString(context, PreferenceConst.PRE_NAME, key, "");
	}

	/**
	 * 保存当前城市
	 */
	public static void saveCity(Context context, String city) {
		PreferenceUtils.setPrefString(context, PreferenceConst.PRE_NAME, CITY, city);
	}
}
