package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the apps installed on the device, so the app list screens can tell whether an app is
 * installed, in which version, and launch it.
 */
public class AppListUitls {
	private Context mContext;

	private AppListUitls(Context context) {
		mContext = context;
	}

	public static AppListUitls newInstance(Context context) {
		return new AppListUitls(context);
	}

	/**
	 * @return the installed apps keyed by their label; each value holds "packageName" and
	 *         "versionName". Of two apps with the same label the later one listed wins.
	 */
	public HashMap<String, HashMap<String, Object>> getAppList() {
		PackageManager packageManager = mContext.getPackageManager();
		List<PackageInfo> packages = packageManager.getInstalledPackages(0);
		HashMap<String, HashMap<String, Object>> apps = new HashMap<String, HashMap<String, Object>>();
		for (PackageInfo packageInfo : packages) {
			HashMap<String, Object> app = new HashMap<String, Object>();
			app.put("packageName", packageInfo.packageName);
			app.put("versionName", packageInfo.versionName);
			String label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
			apps.put(label, app);
		}
		return apps;
	}
}
