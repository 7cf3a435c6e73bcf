package com.torbelor.gwtkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.RegisterInfo;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LockPatternView;
import com.torbelor.stubserver.StubServer;

import java.util.Arrays;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

/**
 * A new account registered on the stand-in server (through the app's own client), logged in, and
 * the device in the state the app leaves after that login, the guide and the gesture setup: the
 * GwkeyPref values LoginActivity writes (DES "20140506"), the guide's version, a saved pattern and
 * the app unlocked. For tests that are not about signing in.
 */
public final class SignedInUser {
	private static final String KEY = "20140506";
	private static final Random RANDOM = new Random();

	public final StubServer server;
	public final String phone;
	public final String pwd = "secret1";
	public final String gw;
	public String token;

	private SignedInUser(StubServer server, String phone, String gw) {
		this.server = server;
		this.phone = phone;
		this.gw = gw;
	}

	public static SignedInUser create() throws Exception {
		StubServer server = StandInServer.startForApp();
		Application ctx = RuntimeEnvironment.getApplication();
		String phone = "139" + (10000000 + RANDOM.nextInt(90000000));
		NetTransPort net = NetTransPort.newInstance(ctx);
		assertEquals("1", net.checkRegisterNum(phone, "1").getResultCode());
		ResultBean reg = net.UserRegister(phone, "secret1", server.store().lastSmsCode(phone), "");
		SignedInUser u = new SignedInUser(server, phone, ((RegisterInfo) reg.getResultData()).getGwnum());
		UserInfo info = u.login();
		u.token = info.getToken();
		save(ctx, "userName", info.getUserName());
		save(ctx, "phone", info.getMobile());
		save(ctx, "token", info.getToken());
		save(ctx, "balance", info.getBalance());
		save(ctx, "gwNumber", info.getGaiNumber());
		save(ctx, "ratio", info.getRatio());
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", "headPortrait", info.getHeadPortrait());
		PreferenceUtils.setPrefBoolean(ctx, "GwkeyPref", "isLogin", true);
		save(ctx, "loginSession", "1");
		String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		int versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		save(ctx, "versionCode", String.valueOf(versionCode));
		save(ctx, "versionName", versionName);
		GwtKeyApp.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
				LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		GwtKeyApp.getInstance().setLock(true);
		return u;
	}

	/** Logs this account in on the server, as another device would: the server gives it a new token, and a token this device keeps stops working. */
	public UserInfo login() {
		ResultBean login = NetTransPort.newInstance(RuntimeEnvironment.getApplication()).Login(gw, pwd, "elsewhere", "1");
		assertEquals("1", login.getResultCode());
		return (UserInfo) login.getResultData();
	}

	/** Starts the app from its launcher and waits for the home screen. */
	public Activity openHome(AppDriver app) {
		app.launch();
		app.settle(300);
		Activity home = app.idle(2100);
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		return home;
	}

	private static void save(Application ctx, String key, String value) throws Exception {
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", key, DesUtil.encryptDES(value, KEY));
	}
}
