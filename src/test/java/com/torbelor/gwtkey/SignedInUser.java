package com.torbelor.gwtkey;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.RegisterInfo;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LockPatternView.Cell;
import com.torbelor.stubserver.Store;
import com.torbelor.stubserver.StubServer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/**
 * A new user of the stand-in server, registered through the app's own client (SMS code, CreateUser,
 * login) and signed in as the app leaves it after the guide and a first login
 * (LoginActivity.setIsFirstLogin, then the pattern GestureLockActivity saves); and the drawing of
 * that pattern on the lock screens.
 */
public final class SignedInUser {
	public static final List<Cell> PATTERN = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2),
			Cell.of(1, 2));
	public static final String PASSWORD = "pass1234";
	private static final String KEY = "20140506";

	public final StubServer server;
	public final String phone;
	public final String password = PASSWORD;
	public final String gwNumber;
	public final String token;

	private SignedInUser(StubServer server, String phone, UserInfo info) {
		this.server = server;
		this.phone = phone;
		this.gwNumber = info.getGaiNumber();
		this.token = info.getToken();
	}

	/** Registers a user with the balance the server gives new accounts, and signs the device in. */
	public static SignedInUser newAccount() throws Exception {
		return newAccount(SignIn.freshPhone());
	}

	/** Registers a user on this phone number, and signs the device in. */
	public static SignedInUser newAccount(String phone) throws Exception {
		return new SignedInUser(StandInServer.startForApp(), phone, signIn(phone, null));
	}

	/** Registers a user with exactly this balance, and signs the device in. */
	public static UserInfo create(String balance) throws Exception {
		return signIn(SignIn.freshPhone(), balance);
	}

	private static UserInfo signIn(String phone, String balance) throws Exception {
		Store store = StandInServer.startForApp().store();
		Application ctx = RuntimeEnvironment.getApplication();
		NetTransPort net = NetTransPort.newInstance(ctx);
		check(net.checkRegisterNum(phone, "1"));
		String gw = ((RegisterInfo) check(net.UserRegister(phone, PASSWORD, store.lastSmsCode(phone), ""))
				.getResultData()).getGwnum();
		if (balance != null) {
			store.credit(gw, new BigDecimal(balance).subtract(store.user(gw).balance));
		}
		UserInfo u = (UserInfo) check(net.Login(gw, PASSWORD, PreferenceUtils.creatAlias(ctx), "1")).getResultData();

		PackageInfo p = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		save(ctx, "versionCode", String.valueOf(p.versionCode));
		save(ctx, "versionName", p.versionName);
		save(ctx, "userName", u.getUserName());
		save(ctx, "phone", u.getMobile());
		save(ctx, "token", u.getToken());
		save(ctx, "balance", u.getBalance());
		save(ctx, "gwNumber", u.getGaiNumber());
		save(ctx, "ratio", u.getRatio());
		save(ctx, "loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(u.getDate()));
		save(ctx, "loginSession", "1");
		save(ctx, "pwdCountErr", "0");
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", "headPortrait", u.getHeadPortrait());
		PreferenceUtils.setPrefBoolean(ctx, "GwkeyPref", "isLogin", true);
		GwtKeyApp.getInstance().getLockPatternUtils().saveLockPattern(PATTERN);
		return u;
	}

	private static ResultBean check(ResultBean r) {
		if (r == null || !"1".equals(r.getResultCode())) {
			throw new IllegalStateException("server refused: " + (r == null ? null : r.getReason()));
		}
		return r;
	}

	private static void save(Application ctx, String key, String value) throws Exception {
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", key, DesUtil.encryptDES(value, KEY));
	}

	/** Opens the home screen with the lock open, as after drawing the pattern. */
	public AppDriver openMain() {
		GwtKeyApp.getInstance().setLock(true);
		AppDriver app = new AppDriver();
		app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		return app;
	}

	/** Sets the pay password on the server, as ZgPayPwdActivity does. */
	public SignedInUser withPayPassword(String payPwd) {
		check(NetTransPort.newInstance(RuntimeEnvironment.getApplication()).setPayPwd(token, password, payPwd));
		return this;
	}

	/** Draws PATTERN on the pattern view of the (un)lock screen on top. */
	public static void drawPattern(AppDriver app) {
		LockPatternDrawer.draw(app, "0125");
	}

	/** Logs the user in from another device: the server gives a new token, and the stored one stops working. */
	public static void loginElsewhere(String gw) {
		NetTransPort.newInstance(RuntimeEnvironment.getApplication()).Login(gw, PASSWORD, "elsewhere", "1");
	}

	/** Starts the app from its launcher, draws PATTERN on the lock screen and returns the home screen. */
	public static Activity openHome(AppDriver app) {
		app.launch();
		app.settle(300);
		app.idle(2100);
		drawPattern(app);
		if (!(app.current() instanceof MainActivity)) {
			throw new AssertionError("not home: " + app.current());
		}
		return app.current();
	}
}
