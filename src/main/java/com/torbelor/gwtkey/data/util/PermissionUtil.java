package com.torbelor.gwtkey.data.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a permission it asks for.
 */
public class PermissionUtil {

	/**
	 * 是否可以接收短信(自动填写验证码)
	 */
	public static boolean hasSmsPermission(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
	}
}
