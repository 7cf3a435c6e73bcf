/*
 * Launcher screen that, after a two-second delay, opens the guide screen when the decrypted stored
 * version code or name is missing or differs from the installed package, and otherwise opens the
 * main screen when the saved login flag is set and a lock pattern exists, or the login screen when
 * not. While it waits, mHandler sets a push alias through JPushInterface and mAliasCallback
 * re-queues that message on code 6002. Each onResume with a network connection asks the server for
 * update info and stores the ApkInfo on the application object when its version is newer than the
 * installed versionName.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.ApkInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.gardevia.android.Gardevia;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

import java.util.Set;

/**
 * Launcher activity<br>
 * 启动activity<br>
 * <li>判断是否第一次打开app</li>
 * 
 */
@TargetApi(11)
public class LauncherActivity extends Activity {
	/**
	 * Holds the activity itself, for the callbacks and the delayed Runnable that need a Context.
	 */
	private Context mContext;
	/**
	 * Application对象
	 */
	private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	
	private PackageManager mPackageManager;

	private boolean mIsLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launcher);
		mPackageManager = getPackageManager();
		// decryptStr returns "" when decryption fails, so an unreadable or absent stored value
		// also leads to the guide screen.
		String versionCode = decryptStr(getPrefValueForKey("versionCode"));
		String versionName = decryptStr(getPrefValueForKey("versionName"));
		mIsLogin = PreferenceUtils.getPrefBoolean(mContext,
				"GwkeyPref", "isLogin",
				false);
		registerJPush();
		/*
		 * 判断保存的versionCode和版本号是否都与程序的相同，相同则跳过引导页，否则显示引导页
		 */
		if (TextUtils.isEmpty(versionCode) || TextUtils.isEmpty(versionName)) {
			startActivity(GuideActivity.class);
		} else if (!TextUtils.equals(versionCode, getVersionCode() + "") || !TextUtils.equals(versionName, getVersionName())) {
			startActivity(GuideActivity.class);
		} else {
			// Both the login flag and a saved lock pattern are needed; either one missing sends
			// the user to login.
			if (mIsLogin && mGwtKeyApp.getLockPatternUtils().savedPatternExists()) {
				startActivity(MainActivity.class);
			} else {
				startActivity(LoginActivity.class);
			}
		}
	} 

	private static final int MSG_SET_ALIAS = 1001;
	/**
	 * Counts delayed retries; with the cap of 5 in gotResult, setAlias runs at most six times (the
	 * first call plus five retries).
	 */
	private int mJPushTimes = 0;
	private void registerJPush() {
		// The first attempt goes through the same handler message as the retries, so setAlias is
		// only called from handleMessage.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS));
	}

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				// Result code 0 is recorded as isPush "1"; other codes except 6002 are ignored.
				PreferenceUtils.setPrefString(mContext, "GwkeyPref", "isPush", "1");
				break;
			case 6002:
				if (mJPushTimes < 5) {  //一分钟后重新设置Jpush别名
					// Retries one minute (60000 ms) later, reusing the same message path.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS), 60000);
					mJPushTimes++;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built with no Looper argument, so it uses the looper of the thread that creates the
	 * activity.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAlias(getApplicationContext(), PreferenceUtils.creatAlias(mContext), mAliasCallback);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Gardevia.onResume(this);
		// Runs on every resume, so coming back to this screen queries the server again.
		checkVersion();
	}

	/**
	 * 检查更新APP版本
	 */
	private void checkVersion() {
		if (NetWorkUtils.checkMobileNet(mContext)
				|| NetWorkUtils.checkMobileWifi(mContext)) {
			// 获取服务器最新版本
			getRetlyVer();
		}
	}

	/**
	 * get Retly apk<br>
	 */
	private void getRetlyVer() {
		IDataAction actionData = new IDataAction() {

			@Override
			public Object actionExecute(Object obj) {
				// The result is expected to be a ResultBean, which completeData casts.
				return NetTransPort.newInstance(mContext).getUpdate("1");
			}
		};

		IDataAction completeData = new IDataAction() {
			@Override
			public Object actionExecute(Object obj) {
				if (null != obj) {
					ResultBean result = (ResultBean) obj;
					String code = result.getResultCode();
					// Only result code "1" is treated as carrying an ApkInfo.
					if (code.equals("1")) {
						if (null != result.getResultData()) {
							ApkInfo apkInfo = (ApkInfo) result.getResultData();
							if (null != apkInfo) {
								// 对比 server VersionName 与 本地VersionName
								String version = getVersion();
								// The APK info is stored on the app only when the server version
								// is newer than the local one, comparing each dotted part as a number.
								if (compareVersion(apkInfo.getApkVersion(), version) > 0) {
									mGwtKeyApp.setApkInfo(apkInfo);
								}
							}
						}
					}
				}
				return null;
			}
		};
		CustomRunnable checkNewApk = new CustomRunnable(actionData,
				completeData);
		checkNewApk.startAction();
	}

	/**
	 * 获取本地程序VersionName
	 */
	public String getVersion() {
		String version;
		try {
			PackageManager manageVer = getPackageManager();
			PackageInfo info = manageVer.getPackageInfo(getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the version is a text resource, so compareVersion falls back to comparing
			// its parts as strings.
			version = getString(R.string.main_check_update_app_err);
		}
		return version;
	}

	/**
	 * 按点分段比较版本号，数字段按数值比较，其他按字符串比较
	 */
	private static int compareVersion(String a, String b) {
		// The dot is escaped because split takes a regular expression.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			// A missing part counts as "0", so "1.2" equals "1.2.0".
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			try {
				// Parts compare as numbers when both parse, e.g. "1.10" vs "1.9" gives 10 > 9,
				// positive; otherwise as strings, so "2a" vs "10" is positive because '2' > '1'.
				c = Long.valueOf(sa).compareTo(Long.valueOf(sb));
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Gardevia.onPause(this);
	}

	/**
	 * 延时两秒跳转到指定activity
	 */
	private void startActivity(final Class<?> cls) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(mContext, cls);
				// Finishing right after starting the next screen keeps the launcher off the back
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.launcher_alpha_in, R.anim.launcher_alpha_out);
			}
		}, 2000);
	}

	/**
	 * 获取程序的版本号
	 */
	private int getVersionCode() {
		int versionCode = 0;
		PackageInfo packageInfo;
		try {
			// Stays 0 if the package lookup fails, which never matches a stored non-empty code.
			packageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取程序版本名称
	 */
	private String getVersionName() {
		PackageInfo pi = null;
		try {
			pi = mPackageManager.getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi == null ? "" : pi.versionName;
	}

	/**
	 * 解密字符串
	 */
	private String decryptStr(final String string) {
		String decryptString = "";
		try {
			// Any exception from DesUtil leaves the result as "".
			decryptString = DesUtil.decryptDES(string, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptString;
	}

	/**
	 * 获取SharedPreferences中key对应的值
	 */
	private String getPrefValueForKey(final String key) {
		// Returns "" when the key was never saved.
		return PreferenceUtils.getPrefString(mContext, "GwkeyPref", key, "");
	}
}
