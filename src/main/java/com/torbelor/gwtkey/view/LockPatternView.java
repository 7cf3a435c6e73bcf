package com.torbelor.gwtkey.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.torbelor.gwtkey.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture lock pad: a 3x3 grid of cells that the user joins by dragging a finger. The cells
 * passed over between ACTION_DOWN and ACTION_UP make the pattern, which is reported to the
 * OnPatternListener. The look comes from the LockPatternView styleable (circle, button and arrow
 * drawables, line color); without them plain circles and lines are drawn.
 */
public class LockPatternView extends View {

	/** Share of a cell's width and height, around its center, that counts as a hit. */
	private static final float HIT_FACTOR = 0.6f;

	private static final int ASPECT_SQUARE = 0;
	private static final int ASPECT_LOCK_WIDTH = 1;
	private static final int ASPECT_LOCK_HEIGHT = 2;

	private static final int DEFAULT_LINE_COLOR = 0xFF3CA0F0;
	private static final int WRONG_COLOR = 0xFFF04B4B;
	private static final int NORMAL_CIRCLE_COLOR = 0xFFC8C8C8;
	/** Cell size in dp used to measure the view when the parent sets no size. */
	private static final int DEFAULT_CELL_SIZE_DP = 80;

	/**
	 * One cell of the grid, row and column in 0..2. There is a single instance per position, so
	 * cells (and lists of them) compare by identity.
	 */
	public static class Cell {
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * @return the shared cell at row and column, both in 0..2
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",column=" + column + ")";
		}
	}

	/**
	 * How the current pattern is shown: Correct in the normal colors, Wrong in the error colors.
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	/**
	 * Callbacks for the drawing of a pattern.
	 */
	public interface OnPatternListener {
		/** The first cell of a new pattern was touched. */
		void onPatternStart();

		/** A touch cleared the pattern shown without starting a new one. */
		void onPatternCleared();

		/** A cell was added to the pattern being drawn. */
		void onPatternCellAdded(List<Cell> pattern);

		/** The finger was lifted; pattern holds the cells in the order they were joined. */
		void onPatternDetected(List<Cell> pattern);
	}

	private OnPatternListener mOnPatternListener;
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/** [row][column] is true when that cell is part of mPattern. */
	private final boolean[][] mPatternDrawLookup = new boolean[3][3];

	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	private boolean mInputEnabled = true;
	private boolean mEnableHapticFeedback = false;
	/** True between an ACTION_DOWN and the matching ACTION_UP or ACTION_CANCEL. */
	private boolean mTracking = false;
	/** True while the finger is drawing a pattern that has at least one cell. */
	private boolean mPatternInProgress = false;
	private float mInProgressX = -1;
	private float mInProgressY = -1;

	private float mSquareWidth;
	private float mSquareHeight;

	private int mAspect = ASPECT_SQUARE;
	private int mLineColor = DEFAULT_LINE_COLOR;
	private Drawable mBtnNormal;
	private Drawable mBtnTouched;
	private Drawable mCircleNormal;
	private Drawable mCircleGreen;
	private Drawable mCircleRed;
	private Drawable mArrowGreenUp;
	private Drawable mArrowRedUp;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
		String aspect = a.getString(R.styleable.LockPatternView_aspect);
		if ("lock_width".equals(aspect)) {
			mAspect = ASPECT_LOCK_WIDTH;
		} else if ("lock_height".equals(aspect)) {
			mAspect = ASPECT_LOCK_HEIGHT;
		} else {
			mAspect = ASPECT_SQUARE;
		}
		mLineColor = a.getColor(R.styleable.LockPatternView_line, DEFAULT_LINE_COLOR);
		mBtnNormal = a.getDrawable(R.styleable.LockPatternView_btnNormal);
		mBtnTouched = a.getDrawable(R.styleable.LockPatternView_btnTouched);
		mCircleNormal = a.getDrawable(R.styleable.LockPatternView_circleNormal);
		mCircleGreen = a.getDrawable(R.styleable.LockPatternView_circleGreen);
		mCircleRed = a.getDrawable(R.styleable.LockPatternView_circleRed);
		mArrowGreenUp = a.getDrawable(R.styleable.LockPatternView_arrowGreenUp);
		mArrowRedUp = a.getDrawable(R.styleable.LockPatternView_arrowRedUp);
		a.recycle();

		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	/**
	 * When enabled, each cell added to the pattern gives a short vibration.
	 */
	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		mEnableHapticFeedback = tactileFeedbackEnabled;
	}

	/**
	 * Shows the current pattern in the colors of the given mode. A new touch goes back to Correct.
	 */
	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/**
	 * Removes the pattern shown and sets the display mode back to Correct. The listener is not
	 * called.
	 */
	public void clearPattern() {
		resetPattern();
	}

	/**
	 * Ignore touches; the pattern shown stays until cleared.
	 */
	public void disableInput() {
		mInputEnabled = false;
	}

	public void enableInput() {
		mInputEnabled = true;
	}

	private void resetPattern() {
		mPattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				mPatternDrawLookup[i][j] = false;
			}
		}
		mPatternInProgress = false;
		mPatternDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return Math.max(super.getSuggestedMinimumWidth(), 3 * getDefaultCellSize() + getPaddingLeft() + getPaddingRight());
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return Math.max(super.getSuggestedMinimumHeight(), 3 * getDefaultCellSize() + getPaddingTop() + getPaddingBottom());
	}

	private int getDefaultCellSize() {
		if (mCircleNormal != null && mCircleNormal.getIntrinsicWidth() > 0) {
			return mCircleNormal.getIntrinsicWidth();
		}
		return (int) (DEFAULT_CELL_SIZE_DP * getResources().getDisplayMetrics().density);
	}

	private int resolveMeasured(int measureSpec, int desired) {
		if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
			return desired;
		}
		return MeasureSpec.getSize(measureSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int viewWidth = resolveMeasured(widthMeasureSpec, getSuggestedMinimumWidth());
		int viewHeight = resolveMeasured(heightMeasureSpec, getSuggestedMinimumHeight());
		switch (mAspect) {
		case ASPECT_LOCK_WIDTH:
			viewHeight = Math.min(viewWidth, viewHeight);
			break;
		case ASPECT_LOCK_HEIGHT:
			viewWidth = Math.min(viewWidth, viewHeight);
			break;
		default:
			viewWidth = viewHeight = Math.min(viewWidth, viewHeight);
			break;
		}
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/**
	 * @return the row whose hit band holds y, or -1
	 */
	private int getRowHit(float y) {
		final float hitSize = mSquareHeight * HIT_FACTOR;
		float offset = getPaddingTop() + (mSquareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			final float hitTop = offset + mSquareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return the column whose hit band holds x, or -1
	 */
	private int getColumnHit(float x) {
		final float hitSize = mSquareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (mSquareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			final float hitLeft = offset + mSquareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds the cell under (x, y) if it is not in the pattern yet. A cell lying exactly halfway
	 * between the last cell and the new one (as the middle of a row, column or diagonal) is
	 * passed over by the finger, so it is added first if still free.
	 *
	 * @return the cell added, or null
	 */
	private Cell detectAndAddHit(float x, float y) {
		final int row = getRowHit(y);
		final int column = getColumnHit(x);
		if (row < 0 || column < 0 || mPatternDrawLookup[row][column]) {
			return null;
		}
		final Cell cell = Cell.of(row, column);
		if (!mPattern.isEmpty()) {
			final Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = row - last.getRow();
			int dColumn = column - last.getColumn();
			if (dRow % 2 == 0 && dColumn % 2 == 0) {
				int middleRow = last.getRow() + dRow / 2;
				int middleColumn = last.getColumn() + dColumn / 2;
				if (!mPatternDrawLookup[middleRow][middleColumn]) {
					addCellToPattern(Cell.of(middleRow, middleColumn));
				}
			}
		}
		addCellToPattern(cell);
		return cell;
	}

	private void addCellToPattern(Cell cell) {
		if (mPattern.isEmpty()) {
			mPatternInProgress = true;
			mPatternDisplayMode = DisplayMode.Correct;
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternStart();
			}
		}
		mPatternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		mPattern.add(cell);
		if (mEnableHapticFeedback) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
					| HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternCellAdded(mPattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mInputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handleActionDown(event);
			return true;
		case MotionEvent.ACTION_MOVE:
			handleActionMove(event);
			return true;
		case MotionEvent.ACTION_UP:
			handleActionUp(event);
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			resetPattern();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternCleared();
			}
			return true;
		default:
			return false;
		}
	}

	private void handleActionDown(MotionEvent event) {
		final boolean hadPattern = !mPattern.isEmpty();
		resetPattern();
		mTracking = true;
		final float x = event.getX();
		final float y = event.getY();
		mInProgressX = x;
		mInProgressY = y;
		if (detectAndAddHit(x, y) == null && hadPattern && mOnPatternListener != null) {
			mOnPatternListener.onPatternCleared();
		}
		invalidate();
	}

	private void handleActionMove(MotionEvent event) {
		if (!mTracking) {
			return;
		}
		final int historySize = event.getHistorySize();
		for (int i = 0; i < historySize; i++) {
			detectAndAddHit(event.getHistoricalX(i), event.getHistoricalY(i));
		}
		detectAndAddHit(event.getX(), event.getY());
		mInProgressX = event.getX();
		mInProgressY = event.getY();
		invalidate();
	}

	private void handleActionUp(MotionEvent event) {
		if (!mTracking) {
			return;
		}
		mTracking = false;
		detectAndAddHit(event.getX(), event.getY());
		if (!mPattern.isEmpty()) {
			mPatternInProgress = false;
			invalidate();
			if (mOnPatternListener != null) {
				mOnPatternListener.onPatternDetected(mPattern);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final boolean wrong = mPatternDisplayMode == DisplayMode.Wrong;
		final float cellSize = Math.min(mSquareWidth, mSquareHeight);

		// The line joins the centers of the chosen cells and, while drawing, the finger.
		if (!mPattern.isEmpty()) {
			mPathPaint.setColor(wrong ? WRONG_COLOR : mLineColor);
			mPathPaint.setStrokeWidth(cellSize * 0.06f);
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float x = getCenterXForColumn(cell.getColumn());
				float y = getCenterYForRow(cell.getRow());
				if (i == 0) {
					mCurrentPath.moveTo(x, y);
				} else {
					mCurrentPath.lineTo(x, y);
				}
			}
			if (mPatternInProgress) {
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawCell(canvas, getCenterXForColumn(j), getCenterYForRow(i), mPatternDrawLookup[i][j], wrong);
			}
		}

		// Each chosen cell but the last gets an arrow turned towards the next one.
		Drawable arrow = wrong ? mArrowRedUp : mArrowGreenUp;
		if (arrow != null) {
			for (int i = 0; i < mPattern.size() - 1; i++) {
				Cell cell = mPattern.get(i);
				Cell next = mPattern.get(i + 1);
				float x = getCenterXForColumn(cell.getColumn());
				float y = getCenterYForRow(cell.getRow());
				float dx = getCenterXForColumn(next.getColumn()) - x;
				float dy = getCenterYForRow(next.getRow()) - y;
				// The drawable points up, which is -90 degrees from the x axis.
				float degrees = (float) Math.toDegrees(Math.atan2(dy, dx)) + 90f;
				canvas.save();
				canvas.rotate(degrees, x, y);
				drawCentered(canvas, arrow, x, y);
				canvas.restore();
			}
		}
	}

	private void drawCell(Canvas canvas, float centerX, float centerY, boolean selected, boolean wrong) {
		Drawable circle;
		Drawable btn;
		if (selected) {
			circle = wrong ? mCircleRed : mCircleGreen;
			btn = mBtnTouched;
		} else {
			circle = mCircleNormal;
			btn = mBtnNormal;
		}
		if (circle == null && btn == null) {
			drawPlainCell(canvas, centerX, centerY, selected, wrong);
			return;
		}
		if (circle != null) {
			drawCentered(canvas, circle, centerX, centerY);
		}
		if (btn != null) {
			drawCentered(canvas, btn, centerX, centerY);
		}
	}

	/**
	 * A ring for every cell, with a filled dot in the middle once the cell is chosen.
	 */
	private void drawPlainCell(Canvas canvas, float centerX, float centerY, boolean selected, boolean wrong) {
		final float radius = Math.min(mSquareWidth, mSquareHeight) * 0.3f;
		mPaint.setColor(selected ? (wrong ? WRONG_COLOR : mLineColor) : NORMAL_CIRCLE_COLOR);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(radius * 0.08f);
		canvas.drawCircle(centerX, centerY, radius, mPaint);
		if (selected) {
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(centerX, centerY, radius * 0.3f, mPaint);
		}
	}

	/**
	 * Draws the drawable at its own size centered on (centerX, centerY), shrunk to fit a cell if
	 * it is larger. A drawable without a size (a color) takes 70% of the cell.
	 */
	private void drawCentered(Canvas canvas, Drawable drawable, float centerX, float centerY) {
		float width = drawable.getIntrinsicWidth();
		float height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = height = Math.min(mSquareWidth, mSquareHeight) * 0.7f;
		}
		float scale = Math.min(1f, Math.min(mSquareWidth / width, mSquareHeight / height));
		int halfWidth = (int) (width * scale / 2f);
		int halfHeight = (int) (height * scale / 2f);
		drawable.setBounds((int) centerX - halfWidth, (int) centerY - halfHeight, (int) centerX + halfWidth, (int) centerY + halfHeight);
		drawable.draw(canvas);
	}
}
