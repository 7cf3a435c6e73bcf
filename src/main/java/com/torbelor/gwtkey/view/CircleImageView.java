/*
 * Draws the view's image as a circle through a BitmapShader: onDraw turns the drawable into a
 * bitmap, scales and centers it over the padded area, fills a circle inside the border with it,
 * then strokes the border ring on top. The ring comes from attributes read only by the
 * three-argument constructor, so a view built from code with the one-argument constructor keeps
 * width 0 and has no ring.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbelor.gwtkey.R;

/**
 * ImageView that shows its image cropped to a circle (filling the circle, centered), with an
 * optional ring around it set by the CircleImageView styleable: border_width and border_color.
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

	private int mBorderWidth = 0;
	private int mBorderColor = DEFAULT_BORDER_COLOR;

	/**
	 * The two paints and the matrix are reused on every draw, while the bitmap paint gets a new
	 * shader each time.
	 */
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		Bitmap bitmap = getBitmapFromDrawable(drawable);
		if (bitmap == null) {
			return;
		}
		final float width = getWidth() - getPaddingLeft() - getPaddingRight();
		final float height = getHeight() - getPaddingTop() - getPaddingBottom();
		final float centerX = getPaddingLeft() + width / 2f;
		final float centerY = getPaddingTop() + height / 2f;
		// Example: a 100x80 view with no padding gives outerRadius 40, and a border of 4 gives
		// imageRadius 36.
		final float outerRadius = Math.min(width, height) / 2f;
		final float imageRadius = outerRadius - mBorderWidth;

		// Scales the bitmap so that its shorter side spans the circle, and centers it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Example: a 200x100 bitmap with imageRadius 36 gives max(0.36, 0.72) = 0.72, so it is
		// drawn 144x72 and its sides fall outside the circle.
		float scale = Math.max(2f * imageRadius / bitmap.getWidth(), 2f * imageRadius / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		// Moves the scaled bitmap's center onto the view's center; in the example its left edge
		// lands at centerX - 72.
		mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f, centerY - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(centerX, centerY, imageRadius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centered on its path, so this radius keeps the ring between imageRadius
			// and outerRadius.
			canvas.drawCircle(centerX, centerY, outerRadius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn into a new bitmap of its
	 * intrinsic size, or of this view's size when it has none.
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		// Before layout the view's size is 0, so a drawable with no intrinsic size gives null and
		// onDraw draws nothing.
		if (width <= 0 || height <= 0) {
			return null;
		}
		// A new bitmap is made on each call, and onDraw calls this on every draw.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
