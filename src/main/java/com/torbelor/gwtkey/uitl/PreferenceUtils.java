/*
 * Typed SharedPreferences helpers. Each public getter or setter takes a prefName: null or empty
 * routes to the private overload on the default preferences, anything else to a named file opened
 * in MODE_PRIVATE. Every write goes through commit(), which runs on the calling thread, and its
 * result is dropped. creatAlias stores a random alias in encrypted form and decrypts it on each
 * read; encryptStr and decryptDes turn any exception into "".
 */
package com.torbelor.gwtkey.uitl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torbelor.gwtkey.data.util.StringUtils;

import java.util.Set;

@SuppressLint("NewApi")
public class PreferenceUtils {
	private static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static boolean getPrefBoolean(Context context, String prefName, String key, boolean defValue) {
		// E.g. prefName "" reads the default preferences, while "cfg" reads the file named cfg; a
		// missing key returns defValue.
		return TextUtils.isEmpty(prefName) ? getPrefBoolean(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key,
				defValue);
	}

	private static void setPrefBoolean(Context context, String key, boolean value) {
		// commit() writes before returning, and its boolean result is discarded, so a failed write
		// goes unnoticed by callers.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void setPrefBoolean(Context context, String prefName, String key, boolean value) {
		if (TextUtils.isEmpty(prefName))
			setPrefBoolean(context, key, value);
		else
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	private static float getPrefFloat(Context context, String key, float defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, defValue);
	}

	public static float getPrefFloat(Context context, String prefName, String key, float defValue) {
		return TextUtils.isEmpty(prefName) ? getPrefFloat(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key,
				defValue);
	}

	private static void setPrefFloat(Context context, String key, float value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
	}

	public static void setPrefFloat(Context context, String prefName, String key, float value) {
		if (TextUtils.isEmpty(prefName))
			setPrefFloat(context, key, value);
		else
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
	}

	private static int getPrefInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static int getPrefInt(Context context, String prefName, String key, int defValue) {
		return TextUtils.isEmpty(prefName) ? getPrefInt(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt(key,
				defValue);
	}

	private static void setPrefInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	/**
	 * Same routing as the other setters; only the parameter's spelling differs.
	 */
	public static void setPrefInt(Context context, String prefNmae, String key, int value) {
		if (TextUtils.isEmpty(prefNmae))
			setPrefInt(context, key, value);
		else
			context.getSharedPreferences(prefNmae, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	private static long getPrefLong(Context context, String key, long defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defValue);
	}

	public static long getPrefLong(Context context, String prefName, String key, long defValue) {
		return TextUtils.isEmpty(prefName) ? getPrefLong(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key,
				defValue);
	}

	private static void setPrefLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static void setPrefLong(Context context, String prefName, String key, long value) {
		if (TextUtils.isEmpty(prefName))
			setPrefLong(context, key, value);
		else
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	private static String getPrefString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static String getPrefString(Context context, String prefName, String key, String defValue) {
		return TextUtils.isEmpty(prefName) ? getPrefString(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key,
				defValue);
	}

	private static void setPrefString(Context context, String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void setPrefString(Context context, String prefName, String key, String value) {
		if (TextUtils.isEmpty(prefName))
			setPrefString(context, key, value);
		else
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static Set<String> getPrefSet(Context context, String key, Set<String> defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(key, defValue);
	}

	public static Set<String> getPrefSet(Context context, String prefName, String key, Set<String> defValue) {
		// Per SharedPreferences rules, the set it returns must not be modified; build a new set
		// and pass it to setPrefSet instead.
		return TextUtils.isEmpty(prefName) ? getPrefSet(context, key, defValue) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getStringSet(key,
				defValue);
	}

	private static void setPrefSet(Context context, String key, Set<String> value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, value).commit();
	}

	public static void setPrefSet(Context context, String prefName, String key, Set<String> value) {
		if (TextUtils.isEmpty(prefName))
			setPrefSet(context, key, value);
		else
			context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
	}

	private static boolean hasPrefKey(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
	}

	public static boolean hasPrefKey(Context context, String prefName, String key) {
		return TextUtils.isEmpty(prefName) ? hasPrefKey(context, key) : context.getSharedPreferences(prefName, Context.MODE_PRIVATE).contains(key);
	}

	/**
	 * Removes every key from the given preferences; the context argument is not used.
	 */
	public static void clearPreference(Context context, SharedPreferences preferences) {
		preferences.edit().clear().commit();
	}

	/**
	 * 读取已保存的Alias，没有则随机生成并加密保存
	 */
	public static String creatAlias(Context context) {
		// Reads key "alias" from file "JputAlias" and decrypts it; whenever decryption gives "",
		// including when it throws, a new alias is made and saved over the old value.
		String Alias = decryptDes(getPrefString(context, "JputAlias", "alias", ""));
		if ("".equals(Alias)) {
			// A fresh value from StringUtils.randomString with length argument 40, stored
			// encrypted right below, so later calls return this same alias.
			Alias = StringUtils.randomString(40);
			//保存Alias
			setPrefString(context, "JputAlias", "alias", encryptStr(Alias));
		}

		return Alias;
	}

	/**
	 * 加密
	 */
	private static String encryptStr(String str) {
		String enStr = "";
		try {
			// Uses the fixed key "20140506", which decryptDes must match; on an exception the
			// stack trace is printed and "" is returned, so "" gets stored.
			enStr = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enStr;
	}

	/**
	 * 解密，失败时返回空串
	 */
	private static String decryptDes(String str) {
		String content = "";
		try {
			content = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			// Unlike encryptStr, a failure is also written through LogManager before "" is
			// returned.
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return content;
	}

}
