package com.torbelor.gwtkey;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbelor.gwtkey.Zxing.CaptureActivity;
import com.torbelor.gwtkey.Zxing.camera.CameraManager;
import com.torbelor.gwtkey.activity.QrcodeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** QR codes to hold in front of the camera stand-in: printed ones, and the one a user's own phone shows. */
public final class QrCodes {

	private QrCodes() {
	}

	/** A printed QR code of this text (UTF-8). */
	public static Bitmap of(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int[] pixels = new int[m.getWidth() * m.getHeight()];
		for (int y = 0; y < m.getHeight(); y++) {
			for (int x = 0; x < m.getWidth(); x++) {
				pixels[y * m.getWidth() + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	}

	/** The code another user's phone shows on its "my QR code" screen (QrcodeActivity). */
	public static Bitmap userCode(String gwNumber) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrcodeActivity.class);
		intent.putExtra("gwNumber", gwNumber);
		ActivityController<QrcodeActivity> phone = Robolectric.buildActivity(QrcodeActivity.class, intent).setup();
		ImageView view = phone.get().findViewById(R.id.account_rl_user_iv_qrcode);
		Bitmap code = ((BitmapDrawable) view.getDrawable()).getBitmap();
		phone.pause().stop().destroy();
		return code;
	}

	/** Holds the code up to the camera from the home screen's scan tile; returns the screen it opened. */
	public static Activity scan(AppDriver app, Bitmap code) {
		CameraManager.setFrame(code);
		try {
			app.click("main_menulist_ll_qr");
			long end = System.currentTimeMillis() + 10000;
			while (app.current() instanceof CaptureActivity && System.currentTimeMillis() < end) {
				app.settle(50);
			}
			return app.settle(200);
		} finally {
			CameraManager.setFrame(null);
		}
	}

	/** Saves the code as a PNG file, for the camera's "gwtkey.camera.frame" property. */
	public static File save(Bitmap code, File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			code.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
