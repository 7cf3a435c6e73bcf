/*
 * Shows a short message as a custom toast drawn by ToastView instead of a standard toast layout.
 * show maps type 0 and 1 to the short and long toast durations and passes any other value to
 * setDuration unchanged. It places the toast at the top with a y-offset from a dimension resource
 * and sizes the view to the display's full width and one sixteenth of its height. ToastView forces
 * that size when measured and paints a translucent dark rounded rectangle with the message
 * centered in white.
 */
package com.torbelor.gwtkey.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.torbelor.gwtkey.R;

public class ToastDialog {
	public static void show(Activity activity, String msg, int type) {
		switch (type) {
		case 0:
			type = Toast.LENGTH_SHORT;
			break;
		case 1:
			type = Toast.LENGTH_LONG;
			break;
		default:
			break;
		}
		Toast toast = new Toast(activity);
		Display display = activity.getWindowManager().getDefaultDisplay();

		toast.setGravity(Gravity.TOP, 0, (int) activity.getResources()
				.getDimension(R.dimen.view_toast_yoffset));

		toast.setDuration(type);
		// On a 1080 by 1920 display, the view is 1080 by 120 pixels.
		toast.setView(new ToastView(activity, display.getWidth(), display
				.getHeight() / 16, msg));
		toast.show();
	}

	private static class ToastView extends View {
		public ToastView(Context context, int width, int height, String msg) {
			super(context);
			mPaint.setColor(0xFF333333);
			mPaint.setAntiAlias(true);
			mPaint.setAlpha(205);

			mContext = context;
			mHeight = height;
			mWidth = width;
			mMsg = msg;

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The measure specs are ignored, so the view is always the size show computed.
			setMeasuredDimension(mWidth, mHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// set spaces - start
			canvas.save();
			int margin = (int) mContext.getResources().getDimension(
					R.dimen.view_toast_margin);
			float corners = mContext.getResources().getDimension(
					R.dimen.view_toast_corners);
			// The rectangle is inset by the margin on the left and right only and spans the full
			// height.
			RectF rect = new RectF(margin, 0, getWidth() - margin, getHeight());
			mPaint.setColor(0xFF333333);
			// setColor also resets alpha to the color's own FF, so the alpha of 205 out of 255,
			// about 80 percent, must be set after it.
			mPaint.setAlpha(205);
			canvas.drawRoundRect(rect, corners, corners, mPaint);
			canvas.restore();
			// set spaces - end

			// write text - begin
			canvas.save();
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setAlpha(255);
			mPaint.setAntiAlias(true);
			mPaint.setTextSize(mContext.getResources().getDimension(
					R.dimen.view_toast_text_size));
			float msgWidth = mPaint.measureText(mMsg);
			mFM = mPaint.getFontMetrics();
			// x centers the measured text width; since top is negative, subtracting the mean of
			// top and bottom centers the glyph box on the rectangle, e.g. centerY 60, top -30 and
			// bottom 8 give a baseline of 71.
			canvas.drawText(mMsg, getWidth() * 0.5f - msgWidth / 2,
					rect.centerY() - ((mFM.top + mFM.bottom) / 2), mPaint);
			canvas.restore();
			// write text - end
		}

		private Context mContext;
		private int mWidth;
		private int mHeight;
		private String mMsg;
		private Paint mPaint = new Paint();
		private Paint.FontMetrics mFM;
	}
}
