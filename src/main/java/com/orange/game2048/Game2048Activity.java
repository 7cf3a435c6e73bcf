/*
 * onCreate builds the scene and the card grid first, then the view tree, then a Board with two
 * random tiles, and finally refresh(). Swipes and arrow keys go to move(), which changes only the
 * Board; refresh() then copies the Board into the cards and text views and invalidates BoardView.
 * BoardView draws by walking the scene's entities, so the Board is the single source of the game
 * state and the sprites only mirror it. The help layer counts as shown while it is attached to the
 * scene, and its presence turns the next touch or arrow key into "close help".
 */
package com.orange.game2048;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.entity.Entity;
import com.orange.entity.scene.Scene;
import com.orange.game2048.entity.CardSprite;
import com.orange.game2048.entity.HelpLayer;
import com.orange.opengl.vbo.VertexBufferObjectManager;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The 2048 game: a 4x4 board of CardSprites moved by swipes or the arrow keys, with the score and
 * a help overlay (HelpLayer). The scene is drawn by a plain view (BoardView). On leaving it stores
 * the score DES-encrypted in GwkeyPref/gameScore (read by GameConsumeActivity) and, when finishing,
 * sets GwkeyPref/gameExit so that MainActivity skips its unlock screen once.
 */
public class Game2048Activity extends Activity {
	/**
	 * Key handed to DesUtil.encryptDES when the score is stored.
	 */
	private static final String PASSWORD = "20140506";
	private static final float CAMERA_SIZE = 480f;
	private static final float CARD_GAP = 16f;
	/**
	 * With a 480 camera and a 16 gap, 5 gaps take 80, so each card is (480 - 80) / 4 = 100 units
	 * wide.
	 */
	private static final float CARD_SIZE = (CAMERA_SIZE - CARD_GAP * (Board.SIZE + 1)) / Board.SIZE;
	private static final String HELP_TEXT = "Swipe or use the arrow keys to move the tiles. "
			+ "Two equal tiles merge into one and their sum is added to the score.\n\nTouch to close.";

	private Context mContext;
	private final Random mRandom = new Random();
	private Board mBoard;
	private Scene mScene;
	private HelpLayer mHelpLayer;
	private CardSprite[][] mCards;
	private TextView mTvScore;
	private TextView mTvGameOver;
	private BoardView mBoardView;
	private float mDownX;
	private float mDownY;
	/**
	 * True only between a down event taken as the start of a swipe and its up event.
	 */
	private boolean mSwiping = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The scene and the views must exist before refresh(), which writes into mCards, mTvScore
		// and mBoardView.
		initScene();
		setContentView(createContentView());
		mBoard = new Board();
		mBoard.addRandomTile(mRandom);
		mBoard.addRandomTile(mRandom);
		refresh();
	}

	private void initScene() {
		mScene = new Scene(CAMERA_SIZE, CAMERA_SIZE, new VertexBufferObjectManager());
		mCards = new CardSprite[Board.SIZE][Board.SIZE];
		for (int row = 0; row < Board.SIZE; row++) {
			for (int col = 0; col < Board.SIZE; col++) {
				CardSprite card = new CardSprite(mScene.getVertexBufferObjectManager());
				// Each step adds one card plus one gap; for example col 1 gives x = 16 + 1 * 116 =
				// 132.
				card.setPosition(CARD_GAP + col * (CARD_SIZE + CARD_GAP), CARD_GAP + row
						* (CARD_SIZE + CARD_GAP));
				card.setSize(CARD_SIZE, CARD_SIZE);
				mScene.attachChild(card);
				mCards[row][col] = card;
			}
		}
		// Built once but attached to the scene only by the Help button.
		mHelpLayer = new HelpLayer(mScene);
	}

	private View createContentView() {
		float density = getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);

		LinearLayout root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(Color.rgb(250, 248, 239));
		// Both the root and the board use the same listener, so a swipe that starts anywhere on
		// the screen counts.
		root.setOnTouchListener(mTouch);

		LinearLayout header = new LinearLayout(mContext);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		mTvScore = new TextView(mContext);
		mTvScore.setTextSize(22);
		mTvScore.setTextColor(Color.rgb(119, 110, 101));
		header.addView(mTvScore, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button btnHelp = new Button(mContext);
		btnHelp.setText("Help");
		btnHelp.setOnClickListener(mHelp);
		header.addView(btnHelp, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		mBoardView = new BoardView(mContext);
		mBoardView.setId(R.id.game2048_board);
		mBoardView.setOnTouchListener(mTouch);
		LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		boardParams.topMargin = padding;
		root.addView(mBoardView, boardParams);

		mTvGameOver = new TextView(mContext);
		mTvGameOver.setText("Game over");
		mTvGameOver.setTextSize(26);
		mTvGameOver.setTextColor(Color.rgb(119, 110, 101));
		mTvGameOver.setGravity(Gravity.CENTER);
		mTvGameOver.setPadding(0, padding, 0, 0);
		mTvGameOver.setVisibility(View.GONE);
		root.addView(mTvGameOver, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Copies the board into the cards (an empty cell hides its card), the score and game over. */
	private void refresh() {
		for (int row = 0; row < Board.SIZE; row++) {
			for (int col = 0; col < Board.SIZE; col++) {
				int value = mBoard.cells[row][col];
				CardSprite card = mCards[row][col];
				// An empty cell (0) hides its card, and drawEntity then skips it, so only the
				// empty slot drawn under it shows.
				card.setVisible(value != 0);
				if (value != 0)
					card.setRGB(cardRGB(value));
			}
		}
		mTvScore.setText("Score: " + mBoard.score);
		// Game over shows only when canMove() finds no empty cell and no equal neighbours.
		mTvGameOver.setVisibility(mBoard.canMove() ? View.GONE : View.VISIBLE);
		mBoardView.invalidate();
	}

	private void move(int direction) {
		// A new tile is added only when the move changed the board; a swipe toward a blocked side
		// does nothing.
		if (mBoard.move(direction)) {
			mBoard.addRandomTile(mRandom);
			refresh();
		}
	}

	private boolean isHelpShown() {
		// Attachment to the scene is the single flag for whether help is shown.
		return mHelpLayer.hasParent();
	}

	private void hideHelp() {
		mScene.detachChild(mHelpLayer);
		mBoardView.invalidate();
	}

	private OnClickListener mHelp = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!isHelpShown()) {
				mScene.attachChild(mHelpLayer);
				mBoardView.invalidate();
			}
		}
	};

	private OnTouchListener mTouch = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A touch while help is shown only closes it and cannot start a swipe, because
					// mSwiping stays false.
					if (isHelpShown()) {// 触摸关闭帮助
						hideHelp();
						mSwiping = false;
					} else {
						mDownX = event.getX();
						mDownY = event.getY();
						mSwiping = true;
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (mSwiping) {
						mSwiping = false;
						float dx = event.getX() - mDownX;
						float dy = event.getY() - mDownY;
						// The swipe must cover 20 dp; at density 2 that is 40 px. For example, dx
						// = 60 and dy = -10 is a right move, and dx = 30 with dy = 20 is ignored.
						float minDistance = 20 * getResources().getDisplayMetrics().density;
						if (Math.max(Math.abs(dx), Math.abs(dy)) >= minDistance) {
							if (Math.abs(dx) > Math.abs(dy))
								move(dx > 0 ? Board.RIGHT : Board.LEFT);
							else
								move(dy > 0 ? Board.DOWN : Board.UP);
						}
					}
					return true;
				default:
					return true;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int direction;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				direction = Board.LEFT;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				direction = Board.RIGHT;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				direction = Board.UP;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				direction = Board.DOWN;
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// An arrow key pressed while help is shown closes the help instead of moving the tiles.
		if (isHelpShown())
			hideHelp();
		else
			move(direction);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceUtils.setPrefString(mContext, "GwkeyPref", "gameScore",
				encryptStr(String.valueOf(mBoard.score)));
		// Set only when the activity is really closing, not on every pause.
		if (isFinishing())// 回到主界面时不再显示解锁界面
			PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "gameExit", true);
	}

	/**
	 * Gives "" when encryption throws, and that empty string is what gets stored.
	 */
	private String encryptStr(String str) {
		String enstr = "";
		try {
			enstr = DesUtil.encryptDES(str, PASSWORD);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return enstr;
	}

	/** Card colour (0..255 channels) for a tile value; values above 2048 share the last one. */
	static float[] cardRGB(int value) {
		// Each channel is on a 0..255 scale; any value not listed here, including those above
		// 2048, takes the dark default.
		switch (value) {
			case 2:
				return new float[] { 238, 228, 218 };
			case 4:
				return new float[] { 237, 224, 200 };
			case 8:
				return new float[] { 242, 177, 121 };
			case 16:
				return new float[] { 245, 149, 99 };
			case 32:
				return new float[] { 246, 124, 95 };
			case 64:
				return new float[] { 246, 94, 59 };
			case 128:
				return new float[] { 237, 207, 114 };
			case 256:
				return new float[] { 237, 204, 97 };
			case 512:
				return new float[] { 237, 200, 80 };
			case 1024:
				return new float[] { 237, 197, 63 };
			case 2048:
				return new float[] { 237, 194, 46 };
			default:
				return new float[] { 60, 58, 50 };
		}
	}

	/**
	 * Multiplies the entity's alpha and channels by 255 and rounds them, so it reads them as
	 * fractions from 0 to 1.
	 */
	private static int argb(Entity entity) {
		return Color.argb(Math.round(entity.getAlpha() * 255), Math.round(entity.getRed() * 255),
				Math.round(entity.getGreen() * 255), Math.round(entity.getBlue() * 255));
	}

	/**
	 * The 4x4 board and its rules, apart from the screen. cells[row][col] holds the tile values (0 =
	 * empty); score is the sum of the merged values.
	 */
	static class Board {
		/**
		 * The four directions index the switches in get and set; any value other than 0, 1 or 2
		 * acts as DOWN.
		 */
		static final int SIZE = 4;
		static final int LEFT = 0;
		static final int RIGHT = 1;
		static final int UP = 2;
		static final int DOWN = 3;

		final int[][] cells = new int[SIZE][SIZE];
		int score;

		/**
		 * Slides the line toward index 0 and merges equal neighbours; a tile made by a merge does
		 * not merge again in the same move. Changes the line in place and returns the sum of the
		 * merged values.
		 */
		static int slideLine(int[] line) {
			// result collects tiles packed toward index 0, and merged marks the slots that came
			// from a merge. For example, [2,2,4,0] gives 2, then 4 from the merge; the next 4 does
			// not join that merged slot, so the line ends as [4,4,0,0] and gains 4.
			int[] result = new int[line.length];
			boolean[] merged = new boolean[line.length];
			int count = 0;
			int gained = 0;
			for (int value : line) {
				if (value == 0)
					continue;
				if (count > 0 && result[count - 1] == value && !merged[count - 1]) {
					result[count - 1] = value * 2;
					merged[count - 1] = true;
					gained += value * 2;
				} else {
					result[count++] = value;
				}
			}
			// Copies the result back into the caller's array, which move() then writes back to the
			// board.
			System.arraycopy(result, 0, line, 0, line.length);
			return gained;
		}

		/** Moves every line in the direction and adds the merges to the score; true if a tile moved. */
		boolean move(int direction) {
			boolean changed = false;
			for (int i = 0; i < SIZE; i++) {
				int[] line = new int[SIZE];
				for (int k = 0; k < SIZE; k++)
					line[k] = get(direction, i, k);
				// Kept so that changed reports a move only when some cell really differs.
				int[] before = line.clone();
				score += slideLine(line);
				for (int k = 0; k < SIZE; k++) {
					if (line[k] != before[k])
						changed = true;
					set(direction, i, k, line[k]);
				}
			}
			return changed;
		}

		/** The k-th cell of line i, counted from the side the tiles move to. */
		private int get(int direction, int i, int k) {
			// k = 0 is always the edge the tiles slide toward; for example RIGHT with i = 0 and k
			// = 0 reads cells[0][3].
			switch (direction) {
				case LEFT:
					return cells[i][k];
				case RIGHT:
					return cells[i][SIZE - 1 - k];
				case UP:
					return cells[k][i];
				default:
					return cells[SIZE - 1 - k][i];
			}
		}

		/**
		 * Uses the same mapping as get, so each line is written back to the cells it was read
		 * from.
		 */
		private void set(int direction, int i, int k, int value) {
			switch (direction) {
				case LEFT:
					cells[i][k] = value;
					break;
				case RIGHT:
					cells[i][SIZE - 1 - k] = value;
					break;
				case UP:
					cells[k][i] = value;
					break;
				default:
					cells[SIZE - 1 - k][i] = value;
					break;
			}
		}

		/** Puts a 2 (one time in ten a 4) on a random empty cell, if there is one. */
		void addRandomTile(Random random) {
			List<int[]> empty = new ArrayList<int[]>();
			for (int row = 0; row < SIZE; row++) {
				for (int col = 0; col < SIZE; col++) {
					if (cells[row][col] == 0)
						empty.add(new int[] { row, col });
				}
			}
			if (empty.isEmpty())
				return;
			// Every empty cell is equally likely to be chosen.
			int[] cell = empty.get(random.nextInt(empty.size()));
			cells[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
		}

		/** False when the board is full and no two neighbours are equal (game over). */
		boolean canMove() {
			for (int row = 0; row < SIZE; row++) {
				for (int col = 0; col < SIZE; col++) {
					int value = cells[row][col];
					// Checking only the right and lower neighbours still covers every adjacent
					// pair once.
					if (value == 0)
						return true;
					if (col + 1 < SIZE && cells[row][col + 1] == value)
						return true;
					if (row + 1 < SIZE && cells[row + 1][col] == value)
						return true;
				}
			}
			return false;
		}
	}

	/**
	 * Square view that draws the scene scaled from camera to view size: the board, the visible
	 * cards with their values, and the help layer with the help text while it is attached.
	 */
	private class BoardView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		private final RectF mRect = new RectF();

		BoardView(Context context) {
			super(context);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			mTextPaint.setFakeBoldText(true);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The side is the width, limited by the height unless the height is unspecified, which
			// keeps the board square.
			int side = MeasureSpec.getSize(widthMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED)
				side = Math.min(side, MeasureSpec.getSize(heightMeasureSpec));
			setMeasuredDimension(side, side);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Scales camera units to pixels; a 960 px view gives a scale of 2, so a 100-unit card
			// is 200 px wide.
			float scale = getWidth() / mScene.getCameraWidth();
			float radius = 8 * scale;
			mPaint.setColor(Color.rgb(187, 173, 160));
			mRect.set(0, 0, getWidth(), getHeight());
			canvas.drawRoundRect(mRect, radius, radius, mPaint);
			mPaint.setColor(Color.rgb(205, 193, 180));
			// The empty slot is drawn at every card position whether or not the card is visible.
			for (int row = 0; row < Board.SIZE; row++) {
				for (int col = 0; col < Board.SIZE; col++) {
					CardSprite card = mCards[row][col];
					setRect(card, 0, 0, scale);
					canvas.drawRoundRect(mRect, radius, radius, mPaint);
				}
			}
			drawEntity(canvas, mScene, 0, 0, scale);
			if (isHelpShown()) {
				mTextPaint.setColor(Color.WHITE);
				mTextPaint.setTextSize(24 * scale);
				// The alignment is switched to LEFT for StaticLayout and set back to CENTER
				// afterwards, because drawValue centres the numbers with CENTER.
				mTextPaint.setTextAlign(Paint.Align.LEFT);
				int width = (int) (getWidth() - 2 * CARD_GAP * scale);
				StaticLayout layout = new StaticLayout(HELP_TEXT, mTextPaint, width,
						Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
				canvas.save();
				// Places the help text inside the side gaps and centres it vertically in the view.
				canvas.translate(CARD_GAP * scale, (getHeight() - layout.getHeight()) / 2f);
				layout.draw(canvas);
				canvas.restore();
				mTextPaint.setTextAlign(Paint.Align.CENTER);
			}
		}

		/** Draws a visible entity that has a size in its colour, then its children over it. */
		private void drawEntity(Canvas canvas, Entity entity, float parentX, float parentY,
				float scale) {
			// An invisible entity's children are skipped as well.
			if (!entity.isVisible())
				return;
			if (entity.getWidth() > 0 && entity.getHeight() > 0) {
				mPaint.setColor(argb(entity));
				setRect(entity, parentX, parentY, scale);
				if (entity instanceof CardSprite) {
					canvas.drawRoundRect(mRect, 8 * scale, 8 * scale, mPaint);
					drawValue(canvas, (CardSprite) entity, scale);
				} else {
					canvas.drawRect(mRect, mPaint);
				}
			}
			// Children are positioned relative to their parent, so the parent's offset accumulates
			// down the tree.
			for (int i = 0; i < entity.getChildCount(); i++)
				drawEntity(canvas, entity.getChildByIndex(i), parentX + entity.getX(), parentY
						+ entity.getY(), scale);
		}

		private void drawValue(Canvas canvas, CardSprite card, float scale) {
			for (int row = 0; row < Board.SIZE; row++) {
				for (int col = 0; col < Board.SIZE; col++) {
					// Finds the cell of this card in order to read its value from the Board.
					if (mCards[row][col] != card)
						continue;
					int value = mBoard.cells[row][col];
					mTextPaint.setColor(value <= 4 ? Color.rgb(119, 110, 101) : Color.WHITE);
					// For example, 8 is drawn at 52 * scale, 128 at 44 * scale and 2048 at 34 *
					// scale.
					mTextPaint.setTextSize((value < 100 ? 52 : value < 1000 ? 44 : 34) * scale);
					// ascent is negative, so this baseline places the text's vertical middle on
					// the card's centre.
					float baseline = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
					canvas.drawText(String.valueOf(value), mRect.centerX(), baseline, mTextPaint);
					return;
				}
			}
		}

		/** Puts the entity's rectangle, offset by its parent's position, in view pixels into mRect. */
		private void setRect(Entity entity, float parentX, float parentY, float scale) {
			float left = (parentX + entity.getX()) * scale;
			float top = (parentY + entity.getY()) * scale;
			mRect.set(left, top, left + entity.getWidth() * scale, top + entity.getHeight() * scale);
		}
	}
}
