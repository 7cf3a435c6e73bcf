/*
 * Wraps a Context to read the app's own package info; newInstance builds a fresh wrapper on every
 * call.
 */
package com.torbelor.gwtkey.data.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.torbelor.gwtkey.uitl.LogManager;

/**
 * Information about the installed app package.
 */
public class PackageTools {
	private Context mContext;

	private PackageTools(Context context) {
		this.mContext = context;
	}

	public static PackageTools newInstance(Context context) {
		return new PackageTools(context);
	}

	/**
	 * 获取当前程序的版本名，失败时为""
	 */
	public String getVersionName() {
		String versionName = "";
		try {
			// Flags 0 ask for no extra info; when the lookup fails, the empty default is returned.
			versionName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogManager.writeErrorLog(e.toString());
		}
		return versionName;
	}
}
