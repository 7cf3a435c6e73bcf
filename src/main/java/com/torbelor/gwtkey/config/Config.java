package com.torbelor.gwtkey.config;

import android.content.Context;

import com.torbelor.gwtkey.application.GwtKeyApp;

import java.io.File;

/**
 * Local directories of the app: avatars and icons, and downloaded APKs. They lie under the app's
 * external files dir (or its internal files dir when there is no external storage) and are created
 * on demand.
 */
public class Config {
	private static final String AVATAR_DIR = "avatar";// 头像、图标
	private static final String DOWNLOAD_DIR = "download";// 下载的APK
	/** The FileProvider (in the manifest) that hands the download dir's APKs to the installer. */
	public static final String APK_PROVIDER = "com.torbelor.gwtkey.fileprovider";

	/**
	 * 头像保存目录
	 */
	public static String getAvatarPath() {
		return getDir(AVATAR_DIR);
	}

	/**
	 * APK下载目录(无结尾的"/")
	 */
	public static String getAppDownLoad() {
		return getDir(DOWNLOAD_DIR);
	}

	private static String getDir(String name) {
		Context context = GwtKeyApp.getInstance();
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}
}
