package com.torbelor.gwtkey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.torbelor.gwtkey.Zxing.camera.CameraManager;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.umpay.quickpay.UmpayQuickPay;
import com.unionpay.uppay.PayActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): Robolectric creates GwtKeyApp from the manifest and starts the
 * launcher activity, with the stand-in server running; then it takes the steps given in -Dsteps,
 * separated by ';': click:&lt;id name&gt;, type:&lt;id name&gt;=&lt;text&gt;,
 * swipe:&lt;id name&gt;[:left|right|up|down] (left when none is given), start:&lt;Activity&gt; (a screen
 * opened from its manifest entry, simple or full class name, on top of what shows), wait:&lt;ms&gt;,
 * back (to a showing dialog first), draw:&lt;cells&gt; (a gesture pattern), sms:&lt;phone&gt; (the phone receives the
 * server's last SMS code), code:&lt;id name&gt;=&lt;phone&gt; (types the server's last SMS code to that phone), screenoff, launch (the app's icon tapped again), qr:&lt;text&gt; (a QR code
 * of the text in front of the camera; qr:user:&lt;GW number&gt; is the code that account's "my QR code"
 * screen shows), umpay:ok and unionpay:ok (the next Umpay or UnionPay screen is completed). Clicks and
 * types reach only a shown view (AppDriver.view). With -Dsignin=&lt;phone&gt; a new
 * account on that phone is registered and the device signed in to it first (SignedInUser);
 * -Dlocation=&lt;lat&gt;,&lt;lng&gt; is where the device is (the Baidu location stand-in reads it). After the
 * start and after each step it prints the screen, its texts and a new toast, and saves a screenshot
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {
	private static int toasts;

	@Test
	public void run() throws Exception {
		StandInServer.startForApp();
		if (System.getProperty("signin") != null) {
			SignedInUser user = SignedInUser.newAccount(System.getProperty("signin"));
			GwtKeyApp.getInstance().setLock(true);
			System.out.println("== signed in as " + user.gwNumber + " (phone " + user.phone + ", password " + user.password + ")");
		}
		AppDriver app = new AppDriver();
		app.launch();
		show(app, "start");
		String steps = System.getProperty("steps", "wait:2500");
		for (String step : steps.split(";")) {
			step = step.trim();
			if (step.isEmpty()) {
				continue;
			}
			String arg = step.indexOf(':') < 0 ? "" : step.substring(step.indexOf(':') + 1);
			if (step.startsWith("click:")) {
				app.click(arg);
			} else if (step.startsWith("type:")) {
				app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (step.startsWith("swipe:")) {
				String[] parts = arg.split(":");
				app.swipe(parts[0], parts.length > 1 ? parts[1] : "left");
			} else if (step.startsWith("start:")) {
				app.startFromManifest(arg);
			} else if (step.startsWith("wait:")) {
				app.settle(Math.min(Long.parseLong(arg), 200));
				app.idle(Long.parseLong(arg));
			} else if (step.equals("back")) {
				app.back();
			} else if (step.startsWith("draw:")) {
				LockPatternDrawer.draw(app, arg);
			} else if (step.startsWith("sms:")) {
				IncomingSms.deliverLastCode(app, arg);
			} else if (step.startsWith("code:")) {
				String phone = arg.substring(arg.indexOf('=') + 1);
				String code = StandInServer.startForApp().store().lastSmsCode(phone);
				if (code == null) {
					throw new IllegalStateException("the server sent no SMS to " + phone);
				}
				app.type(arg.substring(0, arg.indexOf('=')), code);
			} else if (step.equals("screenoff")) {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
			} else if (step.equals("launch")) {
				app.launch();
			} else if (step.startsWith("qr:")) {
				Bitmap code = arg.startsWith("user:") ? QrCodes.userCode(arg.substring(5)) : QrCodes.of(arg);
				File file = QrCodes.save(code, new File("target/screens/qr-" + System.nanoTime() + ".png"));
				System.setProperty(CameraManager.FRAME_FILE_PROPERTY, file.getPath());
			} else if (step.equals("umpay:ok")) {
				UmpayQuickPay.setNextResultSuccess(true);
			} else if (step.equals("unionpay:ok")) {
				PayActivity.setNextResultSuccess(true);
			} else {
				throw new IllegalArgumentException("unknown step " + step);
			}
			app.settle(300);
			show(app, step);
		}
	}

	private static void show(AppDriver app, String step) throws Exception {
		Activity a = app.current();
		String name = a == null ? "(none)" : a.getClass().getSimpleName();
		System.out.println("== " + step + " -> " + name + ": " + (a == null ? "" : app.texts()));
		if (ToastText.count() > toasts) {
			toasts = ToastText.count();
			System.out.println("   toast: " + ToastText.latest());
		}
		if (a != null) {
			System.out.println("   screenshot " + app.screenshot(name));
		}
	}
}
