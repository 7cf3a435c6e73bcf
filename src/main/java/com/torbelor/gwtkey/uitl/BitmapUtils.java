package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture check code (captcha) for the login dialog: createBitmap draws a new random 4-character
 * code, tilted and in random colors over a few noise lines, and getCode returns that last code.
 * One shared instance, so the code drawn and the code checked are the same.
 */
public class BitmapUtils {
	/** Letters and digits, without the easily confused 0/O/o, 1/I/l. */
	private static final char[] CHARS = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int CODE_LENGTH = 4;
	private static final int LINE_COUNT = 4;
	/** Picture size in dp. */
	private static final int WIDTH_DP = 100;
	private static final int HEIGHT_DP = 40;
	private static final int BACKGROUND_COLOR = 0xFFF0F0F0;

	private static BitmapUtils mInstance;

	private final Random mRandom = new Random();
	private String mCode;

	private BitmapUtils() {
	}

	public static BitmapUtils getInstance() {
		if (mInstance == null) {
			mInstance = new BitmapUtils();
		}
		return mInstance;
	}

	/**
	 * Makes a new code and returns its picture.
	 */
	public Bitmap createBitmap(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int width = (int) (WIDTH_DP * density);
		int height = (int) (HEIGHT_DP * density);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(BACKGROUND_COLOR);

		mCode = createCode();

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(height * 0.6f);
		paint.setFakeBoldText(true);
		float step = width / (float) (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step * (i + 0.5f) + mRandom.nextInt((int) (step / 2) + 1);
			float y = height * 0.7f + mRandom.nextInt((int) (height * 0.15f) + 1);
			canvas.save();
			canvas.rotate(mRandom.nextInt(41) - 20, x, y);
			canvas.drawText(String.valueOf(mCode.charAt(i)), x, y, paint);
			canvas.restore();
		}

		paint.setStrokeWidth(density);
		for (int i = 0; i < LINE_COUNT; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(mRandom.nextInt(width), mRandom.nextInt(height), mRandom.nextInt(width), mRandom.nextInt(height), paint);
		}
		return bitmap;
	}

	/**
	 * @return the code of the last picture made, or null before the first
	 */
	public String getCode() {
		return mCode;
	}

	private String createCode() {
		StringBuilder sb = new StringBuilder(CODE_LENGTH);
		for (int i = 0; i < CODE_LENGTH; i++) {
			sb.append(CHARS[mRandom.nextInt(CHARS.length)]);
		}
		return sb.toString();
	}

	/** A darkish color, readable on the light background. */
	private int randomColor() {
		return Color.rgb(mRandom.nextInt(160), mRandom.nextInt(160), mRandom.nextInt(160));
	}
}
