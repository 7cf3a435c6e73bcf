/*
 * Shows the given account number as a QR code. onCreate takes the "gwNumber" extra. initView
 * builds a payload from a fixed prefix plus the encrypted number and encodes it with ZXing's
 * QRCodeWriter at a square size taken from a dimension resource. bitMatrix2Bitmap turns the
 * resulting bit matrix into a black-and-white bitmap for the ImageView. The back button simply
 * finishes with the close animation.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.view.TitleBarView;

/**
 * 功能： 二维码界面
 * 
 * @file_name QrcodeActivity.java
 */
public class QrcodeActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and overwritten by each onCreate.
	 */
	private static String mGw;
	private TitleBarView mTitleBarView;
	private ImageView mQrcode;

	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		mGw = getIntent().getStringExtra("gwNumber");
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mQrcode = (ImageView) findViewById(R.id.account_rl_user_iv_qrcode);

	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
				View.GONE);
		mTitleBarView.setTitleText(R.string.account_rl_user_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		// Without the extra, or with an empty one, no code is drawn and the ImageView keeps
		// whatever the layout gives it.
		if (!TextUtils.isEmpty(mGw)) {
			// If encryption throws, encryptStr returns "", and the code then carries only the
			// fixed prefix.
			String gwQr = "original,gwmt,3,gwr," + encryptStr(mGw);
			Bitmap bitmap = generateQRCode(gwQr);
			mQrcode.setImageBitmap(bitmap);
		}
	}

	private Bitmap generateQRCode(String strQR) {
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
			// Passing the same dimension twice requests a square code; the int cast drops the
			// fraction, so 240.5px becomes 240.
			BitMatrix matrix = writer.encode(
					strQR,
					BarcodeFormat.QR_CODE,
					(int) getResources().getDimension(
							R.dimen.account_rl_user_qrcode_size),
					(int) getResources().getDimension(
							R.dimen.account_rl_user_qrcode_size));
			// On a WriterException, bitmap stays null and the caller sets a null image.
			bitmap = bitMatrix2Bitmap(matrix);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
		// Reads the size from the matrix itself rather than reusing the requested size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] rawData = new int[width * height];
		// i walks columns (x) and j walks rows (y), matching BitMatrix.get(x, y).
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int color = Color.WHITE;
				if (matrix.get(i, j)) {
					color = Color.BLACK;
				}
				// Row-major layout: with width 3, the pixel at i=2, j=1 lands at index 2 + 1*3 =
				// 5. This agrees with setPixels using offset 0 and stride width.
				rawData[i + (j * width)] = color;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		bitmap.setPixels(rawData, 0, width, 0, 0, width, height);
		return bitmap;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils
				.getCloseEnterAnimRes(QrcodeActivity.this),
				AnimationUtils.getCloseExitAnimRes(QrcodeActivity.this));
	}

	/**
	 * 功能： 加密
	 * 
	 * @param value
	 * @return
	 */
	private String encryptStr(String value) {
		String encStr = "";
		try {
			encStr = DesUtil.encryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encStr;
	}
}
