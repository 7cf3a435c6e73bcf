/*
 * Opens the user's QR code screen and decodes the shown bitmap with ZXing's QRCodeReader. It then
 * checks that CaptureActivity.parse turns the decoded text back into the user's GW number. The
 * test fails if the code the app draws and the code its scanner reads stop matching.
 */
package com.torbelor.gwtkey.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbelor.gwtkey.AppDriver;
import com.torbelor.gwtkey.SignedInUser;
import com.torbelor.gwtkey.StandInServer;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.Zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My QR code: the user's code, as the app's scanner reads it back. */
@RunWith(RobolectricTestRunner.class)
public class QrcodeActivityTest {

	@Test
	public void theCodeCarriesTheUsersAccountForTheScanner() throws Exception {
		UserInfo user = SignedInUser.create("0");
		AppDriver app = new AppDriver();
		SignedInUser.openHome(app);
		AccountActivityTest.openAccount(app);
		app.click("account_rl_user");
		assertTrue(app.current() instanceof QrcodeActivity);
		// The code is taken from the ImageView's bitmap drawable.
		Bitmap code = ((BitmapDrawable) ((ImageView) app.view("account_rl_user_iv_qrcode")).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		// Copies every pixel row by row into one array, with a stride equal to the width.
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// HybridBinarizer turns the pixels' luminance into black and white before decoding; decode
		// throws if no code is found, which fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals(user.getGaiNumber(), CaptureActivity.parse(text).getGWnumber());
	}
}
