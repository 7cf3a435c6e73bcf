/*
 * Sets up app-wide services when the process starts and keeps state that the rest of the app
 * shares, reached through the static instance stored in onCreate. Startup initialises push,
 * analytics, the database, image loading and the lock-pattern helper. It then restores the stored
 * password-error count and starts a screen listener that opens the gesture unlock screen on
 * screen-off while the lock flag is set. Activities register through addActivity, so that
 * finishActivitys can close them all. doReLogin does the same once its dialog is confirmed, then
 * opens the login screen.
 */
package com.torbelor.gwtkey.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.activity.GestureUnLockActivty;
import com.torbelor.gwtkey.activity.LoginActivity;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.bean.ApkInfo;
import com.torbelor.gwtkey.database.SQLiteOperater;
import com.torbelor.gwtkey.receiver.ScreenListener;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LockPatternUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.gardevia.android.Gardevia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class GwtKeyApp extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null until the application object has been
	 * created.
	 */
	private static GwtKeyApp mInstance = null;// 当前类实例
	private ApkInfo mInfo;
	private LockPatternUtils mLockPatternUtils;
	/**
	 * Static and null until setCookieStore is called; every caller shares this one store.
	 */
	private static CookieStore cookieStore;
	private String PayMethod;
	private ScreenListener mScreenListener;
	/**
	 * When true, the next screen-off opens the gesture unlock screen and resets this flag to
	 * false.
	 */
	private boolean isLock;
	/**
	 * Holds the decrypted count as a string, or an empty string when decryption throws.
	 */
	private static String mPwdCountErr;// 判断用户密码输入错误的次数
	// 存放打开的Activity
	private List<Activity> mActivities = new LinkedList<Activity>();
	private String appRole;// 微店角色，"3"为生鲜机
	private boolean mapMode;// 选择位置时显示地图
	private Map gameStates;// 游戏的下载状态

	public static GwtKeyApp getInstance() {
		return mInstance;
	}

	public boolean isLock() {
		return isLock;
	}

	public void setLock(boolean isUnlock) {
		this.isLock = isUnlock;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 极光推送
		JPushInterface.setDebugMode(false); // 关闭调试日志
		JPushInterface.init(this); // 初始化 JPush

		mInstance = this;
		// 统计分析 --- 初始化
		Gardevia.init(this);
		// 初始化数据库
		SQLiteOperater.getInstance();
		// 图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mLockPatternUtils = new LockPatternUtils(this);

		// 获取账户密码错误的次数
		mPwdCountErr = PreferenceUtils.getPrefString(this,
				PreferenceConst.PRE_NAME, PreferenceConst.PWDCOUNTERR, "");
		// The stored value is DES-encrypted with the same fixed key that encryptDes uses; a
		// decryption failure yields an empty string, which the check below treats as no count.
		mPwdCountErr = decryptDes(mPwdCountErr);
		// 错误次数为3时重置为2
		if (!TextUtils.isEmpty(mPwdCountErr)
				&& Integer.parseInt(mPwdCountErr) == 3) {
			// Only an exact 3 is changed: it becomes 2 and is re-encrypted and saved, so memory
			// and storage agree; 0, 1, 2 or any other number is left as read.
			mPwdCountErr = "2";
			PreferenceUtils.setPrefString(this, PreferenceConst.PRE_NAME,
					PreferenceConst.PWDCOUNTERR, encryptDes(mPwdCountErr));
		}
		mScreenListener = new ScreenListener(this);
		mScreenListener.begin(new ScreenListener.ScreenStateListener() {

			@Override
			public void onUserPresent() {
			}

			// 亮屏
			@Override
			public void onScreenOn() {
			}

			// 锁屏
			@Override
			public void onScreenOff() {
				if (isLock()) {
					// 锁屏后显示手势解锁界面
					Intent intent = new Intent(GwtKeyApp.this,
							GestureUnLockActivty.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 非Activity上下文启动需要新任务
					startActivity(intent);
					// Cleared right after the launch, so further screen-offs open no more unlock
					// screens until setLock(true) is called again.
					setLock(false);
				}
			}
		});
	}

	public ApkInfo getApkInfo() {
		return mInfo;
	}

	public void setApkInfo(ApkInfo info) {
		this.mInfo = info;
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	/**
	 * 
	 * 获取cookieStore
	 * 
	 */
	public static CookieStore getCookieStore() {
		return cookieStore;
	}

	/**
	 * 
	 * 设置保存cookie
	 * 
	 */
	public static void setCookieStore(CookieStore cookieStore) {
		GwtKeyApp.cookieStore = cookieStore;
	}

	/**
	 * @return payMethod
	 */
	public String getPayMethod() {
		return PayMethod;
	}

	/**
	 * @param payMethod
	 *            要设置的 payMethod
	 */
	public void setPayMethod(String payMethod) {
		PayMethod = payMethod;
	}

	public String getAppRole() {
		return appRole;
	}

	public void setAppRole(String appRole) {
		this.appRole = appRole;
	}

	public boolean isMapMode() {
		return mapMode;
	}

	public void setMapMode(boolean mapMode) {
		this.mapMode = mapMode;
	}

	public Map getGameStates() {
		return gameStates;
	}

	public void setGameStates(Map gameStates) {
		this.gameStates = gameStates;
	}

	/**
	 * 是否未登录
	 */
	public boolean isNotLoggedIn() {
		// A missing flag defaults to false, so a fresh install counts as not logged in.
		return !PreferenceUtils.getPrefBoolean(this, PreferenceConst.PRE_NAME,
				PreferenceConst.ISLOGIN, false);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public int getScreenWidth() {
		// Taken from the current display metrics, so the value follows the present orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}

	public void addActivity(Activity activity) {
		// Drops activities that are already finishing before the add, so the list does not keep
		// closed screens; the new activity itself is not checked for duplicates.
		Iterator<Activity> iterator = mActivities.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		mActivities.add(activity);
	}

	public void finishActivitys() {
		if (null != mActivities && mActivities.size() > 0) {
			for (Activity activity : mActivities) {
				activity.finish();
			}
			// Cleared after the loop so that a later call does not finish the same activities
			// again.
			mActivities.clear();
		}
	}

	/**
	 * 提示用户登录
	 * 
	 */
	public void doReLogin(final Activity activity) {
		// The setters below configure the dialog built by initSubmitDialog, so that call must come
		// first and showDialog must come last.
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initSubmitDialog(activity);
		dialogUtils.setTitleVisibility(View.GONE);
		dialogUtils.setSubmitContent(R.string.dilog_submie_relonin_content);
		dialogUtils.setSubTvCenter(activity);
		dialogUtils.setSubCancel(false);
		dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
		dialogUtils.setSubBtnConfirmText(R.string.account_rl_bind_btn_text);
		dialogUtils.setSubConfirmClick(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				dialogUtils.disMissDialog();
				try {
					// 登录无效清除相应的持久化数据
					PreferenceUtils.setPrefString(activity,
							PreferenceConst.PRE_NAME,
							PreferenceConst.LOGINSESSION,
							DesUtil.encryptDES("0", "20140506"));
					PreferenceUtils.setPrefBoolean(activity,
							PreferenceConst.PRE_NAME,
							PreferenceConst.ISLOGIN, false);

					// 关闭手势
					mInstance.setLock(false);
					// 关闭已经打开的Activity
					mInstance.finishActivitys();
					// 跳转到登录页
					Intent intent = new Intent(activity, LoginActivity.class);
					// CLEAR_TASK only takes effect together with NEW_TASK; the pair empties the
					// task, so Back cannot return to the screens closed above.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
					LogManager.writeErrorLog(e.getMessage());
				}
			}
		});
		dialogUtils.showDialog();
	}

	/**
	 * Returns an empty string when encryption throws, so callers store an empty value instead of
	 * failing.
	 */
	private String encryptDes(String prefsp) {
		String prefString = "";
		try {
			prefString = DesUtil.encryptDES(prefsp, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return prefString;
	}

	/**
	 * Mirrors encryptDes with the same key; failures are logged and give an empty string.
	 */
	private String decryptDes(String prefsp) {
		String prefString = "";
		try {
			prefString = DesUtil.decryptDES(prefsp, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return prefString;
	}
}
