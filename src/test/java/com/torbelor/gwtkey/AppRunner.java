package com.torbelor.gwtkey;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torbelor.gwtkey.Zxing.camera.CameraManager;
import com.torbelor.stubserver.StubServer;
import com.umpay.quickpay.UmpayQuickPay;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (README): Robolectric creates GwtKeyApp from the manifest and starts the
 * launcher activity, with the stand-in server running; then it takes the steps given in -Dsteps,
 * separated by ';': click:&lt;id name&gt;, type:&lt;id name&gt;=&lt;text&gt;, swipe:&lt;id name&gt;,
 * wait:&lt;ms&gt;, back, qr:&lt;text&gt; (a QR code of the text in front of the camera; qr:user:&lt;GW
 * number&gt; is the code that account's "my QR code" screen shows), umpay:ok (the next Umpay screen
 * is completed). In a typed text {sms:&lt;phone&gt;} is the last SMS code sent to that phone. With
 * -Dsignin=&lt;phone&gt; a new account on that phone is registered and the device signed in to it
 * first (SignedInUser). After the start and after each step it prints the screen and its texts and
 * saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

	@Test
	public void run() throws Exception {
		StubServer server = StandInServer.startForApp();
		if (System.getProperty("signin") != null) {
			SignedInUser user = SignedInUser.create(System.getProperty("signin"));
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
				Matcher sms = Pattern.compile("\\{sms:(\\+?\\d+)\\}").matcher(arg.substring(arg.indexOf('=') + 1));
				StringBuffer text = new StringBuffer();
				while (sms.find()) {
					sms.appendReplacement(text, String.valueOf(server.store().lastSmsCode(sms.group(1))));
				}
				app.type(arg.substring(0, arg.indexOf('=')), sms.appendTail(text).toString());
			} else if (step.startsWith("qr:")) {
				Bitmap code = arg.startsWith("user:") ? QrCodes.userCode(arg.substring(5)) : QrCodes.of(arg);
				File file = QrCodes.save(code, new File("target/screens/qr-" + System.nanoTime() + ".png"));
				System.setProperty(CameraManager.FRAME_FILE_PROPERTY, file.getPath());
			} else if (step.equals("umpay:ok")) {
				UmpayQuickPay.setNextResultSuccess(true);
			} else if (step.startsWith("swipe:")) {
				app.swipe(arg);
			} else if (step.startsWith("wait:")) {
				app.settle(Math.min(Long.parseLong(arg), 200));
				app.idle(Long.parseLong(arg));
			} else if (step.equals("back")) {
				app.back();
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
		if (a != null) {
			System.out.println("   screenshot " + app.screenshot(name));
		}
	}
}
