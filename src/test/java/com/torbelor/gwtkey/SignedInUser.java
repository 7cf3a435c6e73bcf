package com.torbelor.gwtkey;

import android.app.Application;
import android.content.Intent;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.RegisterInfo;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LockPatternView;
import com.torbelor.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;

/**
 * A new account, registered on the stand-in server through the app's own client (SMS code, then
 * CreateUser and login), and the device left as LoginActivity and GestureLockActivity leave it:
 * the user prefs in GwkeyPref (DES "20140506"), isLogin, a saved pattern, the lock open.
 */
public final class SignedInUser {
	private static final String KEY = "20140506";
	private static final String PASSWORD = "secret1";
	private static final AtomicLong PHONES = new AtomicLong(13700000000L + System.nanoTime() % 10000000L);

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

	/** Registers a new account on a new phone number and signs the device in to it. */
	public static SignedInUser create() throws Exception {
		return create(String.valueOf(PHONES.incrementAndGet()));
	}

	/** Registers a new account on this phone number and signs the device in to it. */
	public static SignedInUser create(String phone) throws Exception {
		StubServer server = StandInServer.startForApp();
		Application ctx = RuntimeEnvironment.getApplication();
		NetTransPort net = NetTransPort.newInstance(ctx);
		check(net.checkRegisterNum(phone, "1"));
		ResultBean reg = check(net.UserRegister(phone, PASSWORD, server.store().lastSmsCode(phone), ""));
		String gw = ((RegisterInfo) reg.getResultData()).getGwnum();
		UserInfo info = (UserInfo) check(net.Login(gw, PASSWORD, PreferenceUtils.creatAlias(ctx), "1")).getResultData();
		save(ctx, "userName", info.getUserName());
		save(ctx, "phone", info.getMobile());
		save(ctx, "token", info.getToken());
		save(ctx, "balance", info.getBalance());
		save(ctx, "gwNumber", info.getGaiNumber());
		save(ctx, "ratio", info.getRatio());
		save(ctx, "loginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(info.getDate()));
		PreferenceUtils.setPrefString(ctx, "GwkeyPref", "headPortrait", info.getHeadPortrait());
		PreferenceUtils.setPrefBoolean(ctx, "GwkeyPref", "isLogin", true);
		save(ctx, "loginSession", "1");
		save(ctx, "pwdCountErr", "0");
		GwtKeyApp.getInstance().getLockPatternUtils().saveLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
				LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
		GwtKeyApp.getInstance().setLock(true);
		return new SignedInUser(server, phone, info);
	}

	/** Opens the home screen, as the launcher does for a signed-in user with the lock open. */
	public AppDriver openMain() {
		AppDriver app = new AppDriver();
		app.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		return app;
	}

	/** Sets the pay password on the server, as ZgPayPwdActivity does. */
	public SignedInUser withPayPassword(String payPwd) {
		check(NetTransPort.newInstance(RuntimeEnvironment.getApplication()).setPayPwd(token, password, payPwd));
		return this;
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
}
