/*
 * Runs a two-pass gesture setup screen: the user draws a pattern of at least four cells, draws it
 * again to confirm it, and then the pattern is stored and the main screen opens. Pattern callbacks
 * from LockPatternView and clicks on the single button both move mUiStage through the Stage table
 * via updateStage. updateStage is the one place that applies a stage's hint text, colour, button
 * label and enabled flag, input mode and display mode. mChosenPattern holds the first drawing
 * between the two passes and, with the stage, survives instance-state restore. The 3x3 preview
 * grid shows the chosen cells once confirmation begins.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.LockPatternUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.view.LockPatternView;
import com.torbelor.gwtkey.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 手势密码设置类 
 */
public class GestureLockActivity extends Activity {
	private static final String TAG = "CreateGesturePasswordActivity";
	private Context mContext;
	private TitleBarView mTitleBar;
	private TextView mTvSetHint;
	private LockPatternView mLockPatternView;
	private Button mBtnSetPwd;
	/**
	 * Indexed [row][column] so a Cell's getRow() and getColumn() address its preview directly;
	 * filled in by initPreviews, which must run before any preview update.
	 */
	private ImageView[][] mIvPreviews = new ImageView[3][3];

	/**
	 * Bundle keys used by onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_UI_STAGE = "uiStage";
	private static final String KEY_PATTERN_CHOICE = "chosenPattern";
	// 该值代表消息ID为空不显示
	private static final int ID_EMPTY_MESSAGE = -1;

	/**
	 * Confirmation attempts left. Because it is static, the count is shared by every instance in
	 * the process, and it is reset to 3 on a match or when attempts run out.
	 */
	private static int errStateCount = 3;
	private GwtKeyApp mGwtKeyApp;
	/**
	 * UI的状态
	 */
	private Stage mUiStage = Stage.Introduction;

	/**
	 * 手势图案，用于保存设置的手势，确定手势是否一致
	 */
	protected List<LockPatternView.Cell> mChosenPattern = null;

	/**
	 * 设置手势按钮的显示模式，分别为设置手势/继续，确定 图案无效/禁用或可用/启用
	 */
	enum SetGestureButtonMode {
		Continue(R.string.gesturepassword_btn_tv_text, true),
		ContinueDisabled(R.string.gesturepassword_btn_tv_text, false),

		Confirm(R.string.gesturepassword_confirm_btn_tv_text, true),
		ConfirmDisabled(R.string.gesturepassword_confirm_btn_tv_text, false);

		final int text;
		final boolean enabled;

		SetGestureButtonMode(int text, boolean enabled) {
			this.text = text;
			this.enabled = enabled;
		}
	}

	/**
	 * 设置手势界面的状态枚举类
	 */
	protected enum Stage {
		/**
		 * Constants are saved and restored by ordinal, so reordering them changes which stage a
		 * restored screen resumes in.
		 */
		Introduction(R.string.gesturepassword_tv_hint, R.color.gesturepassword_tv_hint_color, SetGestureButtonMode.ContinueDisabled, ID_EMPTY_MESSAGE, true),// 输入小于4，第一次按钮无效
		ChoiceTooShort(R.string.gesturepassword_tv_link_line_err_text, R.color.gesturepassword_tv_hint_err_color, SetGestureButtonMode.ContinueDisabled, ID_EMPTY_MESSAGE, true),
		// 第一次按钮有效
		FirstChoiceValid(R.string.gesturepassword_tv_link_line_succeed_text, R.color.gesturepassword_tv_hint_color, SetGestureButtonMode.Continue, ID_EMPTY_MESSAGE, false),
		NeedToConfirm(R.string.gesturepassword_tv_hint_gone, R.color.gesturepassword_tv_hint_color, SetGestureButtonMode.ConfirmDisabled, ID_EMPTY_MESSAGE, true),
		ConfirmWrong(R.string.gesturepassword_reset_tv_link_line_err_text, R.color.gesturepassword_tv_hint_err_color, SetGestureButtonMode.ConfirmDisabled, ID_EMPTY_MESSAGE, true),

		ChoiceConfirmed(R.string.gesturepassword_reset_tv_link_line_succeed_text, R.color.gesturepassword_tv_hint_color, SetGestureButtonMode.Confirm, ID_EMPTY_MESSAGE, false),
		ReIntroduction(R.string.gesturepassword_reset_tv_hint, R.color.gesturepassword_tv_hint_color, SetGestureButtonMode.ContinueDisabled, ID_EMPTY_MESSAGE, true);
		/**
		 * 提示的消息
		 */
		final int headerMessage;

		/**
		 * 提示的消息颜色
		 */
		final int textColor;

		/**
		 * 按钮的模式
		 */
		final SetGestureButtonMode setGestureMode;
		/**
		 * Every constant passes ID_EMPTY_MESSAGE here.
		 */
		final int footerMessage;
		/**
		 * When false, updateStage disables drawing, so the two stages waiting for a button press
		 * ignore new gestures.
		 */
		final boolean patternEnabled;

		Stage(int headerMessage, int textColor, SetGestureButtonMode setGestureMode, int footerMessage, boolean patternEnabled) {
			this.headerMessage = headerMessage;
			this.textColor = textColor;
			this.setGestureMode = setGestureMode;
			this.footerMessage = footerMessage;
			this.patternEnabled = patternEnabled;
		}
	}

	/** 
	 * 清空手势 
	 */
	private Runnable mClearPatternRunnable = new Runnable() {
		@Override
		public void run() {
			// Posted with a delay by postClearPatternRunnable so an error drawing stays visible
			// briefly before it is wiped.
			mLockPatternView.clearPattern();
		}
	};

	/**
	 * 密码图案监听类
	 */
	private LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// 当开始手势的时候，移除计时器任务，并设置手势为画中状态
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
			// The button stays disabled while drawing; updateStage re-enables it from the stage's
			// button mode once the gesture ends.
			patternInProgress();

		}

		@Override
		public void onPatternCleared() {
			// 由于需要在出错状态停留一段时间，如果该状态下点击将手势清除，取消计时器任务
			mLockPatternView.removeCallbacks(mClearPatternRunnable);
		}

		@Override
		public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

		}

		@Override
		public void onPatternDetected(List<LockPatternView.Cell> pattern) {
			// A null pattern is ignored and leaves the stage unchanged.
			if (null != pattern) {
				LogManager.printDebugLog(TAG, pattern.toString());
				if (mUiStage == Stage.NeedToConfirm || mUiStage == Stage.ConfirmWrong) {

					if (mChosenPattern == null)
						throw new IllegalStateException(getString(R.string.gesturepassword_chosenpattern_err_confirm));
					// List equality needs the same cells in the same order, so the same cells
					// drawn in a different order are a mismatch.
					if (mChosenPattern.equals(pattern)) {
						errStateCount = 3;
						updateStage(Stage.ChoiceConfirmed);
					} else {
						// Pre-decrement makes three wrong tries the limit: 3→2 and 2→1 give
						// ConfirmWrong, while 1→0 discards the first drawing and restarts in
						// ReIntroduction with the count back at 3.
						if ((--errStateCount) > 0) {
							updateStage(Stage.ConfirmWrong);
						} else {
							mChosenPattern.clear();
							errStateCount = 3;
							updateStage(Stage.ReIntroduction);
						}

					}
				} else if (mUiStage == Stage.Introduction || mUiStage == Stage.ChoiceTooShort) {
					// 输入时非确定状态，未确认图形小于4个
					if (pattern.size() < 4) {
						updateStage(Stage.ChoiceTooShort);
					} else {
						// Stores its own copy so later changes to the listener's list cannot alter
						// the saved choice.
						mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
						updateStage(Stage.FirstChoiceValid);
					}
				} else if (mUiStage == Stage.ReIntroduction || mUiStage == Stage.ChoiceTooShort) {
					if (pattern.size() < 4) {
						updateStage(Stage.ChoiceTooShort);
					} else {
						mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
						updateStage(Stage.FirstChoiceValid);
					}
				} else {

					// Reached in FirstChoiceValid or ChoiceConfirmed, but those stages disable
					// input, so a gesture should not finish there.
					throw new IllegalStateException(getString(R.string.gesturepassword_chosenpattern_err_stage));
				}
			}
		}

		private void patternInProgress() {
			mBtnSetPwd.setEnabled(false);
		}
	};

	/**
	 * 重置手势为输入时的状态
	 * 
	 * @param stage
	 */
	private void updateStage(Stage stage) {

		mUiStage = stage;

		if (stage == Stage.ChoiceTooShort) {
			// The header string is formatted with 4, the minimum cell count checked in
			// onPatternDetected.
			mTvSetHint.setText(getResources().getString(stage.headerMessage, 4));
			updateStateColor(stage, true);
		} else if (stage == Stage.ConfirmWrong) {
			mTvSetHint.setText(stage.headerMessage);
			updateStateColor(stage, true);
		} else {
			mTvSetHint.setText(stage.headerMessage);
			updateStateColor(stage, false);
		}

		mBtnSetPwd.setText(stage.setGestureMode.text);
		mBtnSetPwd.setEnabled(stage.setGestureMode.enabled);

		if (stage.patternEnabled) {
			mLockPatternView.enableInput();
		} else {
			mLockPatternView.disableInput();
		}
		// Resets to Correct first so a Wrong mode from an earlier error stage does not carry over;
		// the error cases below switch it back to Wrong.
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

		switch (mUiStage) {
		case Introduction:
			mLockPatternView.clearPattern();
			break;
		case ChoiceTooShort:
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			postClearPatternRunnable();
			break;
		case NeedToConfirm:
			mLockPatternView.clearPattern();
			// Paints the first drawing into the preview grid while the user redraws it.
			updatePreviewViews();
			break;
		case ConfirmWrong:
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			postClearPatternRunnable();
			break;
		case ReIntroduction:
			mLockPatternView.clearPattern();
			// mChosenPattern is empty here after too many mismatches, so the preview grid is
			// painted all white again.
			updatePreviewViews();
			break;
		case ChoiceConfirmed:
			break;
		case FirstChoiceValid:
			break;

		}
	}

	/**
	 * Only the two error stages pass true, so the shake animation plays only on a failed attempt.
	 */
	private void updateStateColor(Stage stage, boolean palyAnim) {
		if (palyAnim) {
			mTvSetHint.startAnimation(AnimationUtils.getShakeAnim());
		}
		mTvSetHint.setTextColor(getResources().getColor(stage.textColor));
	}

	/**
	 * 设置手势预览图案
	 */
	private void updatePreviewViews() {
		if (mChosenPattern != null) {
			// An empty list resets every preview cell to white. A non-empty list only paints its
			// own cells blue and never whitens the others.
			if (mChosenPattern.size() <= 0) {
				for (int i = 0; i < mIvPreviews.length; i++) {
					for (int j = 0; j < mIvPreviews[i].length; j++) {
						mIvPreviews[i][j].setBackgroundResource(R.drawable.drawfigure_white);
					}
				}
			} else {
				LogManager.printDebugLog(TAG, mChosenPattern.toString());
				for (LockPatternView.Cell cell : mChosenPattern) {
					LogManager.printInfoLog(TAG, "cell.getRow() = " + cell.getRow() + ", cell.getColumn() = " + cell.getColumn());
					mIvPreviews[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.drawfigure_blue);
				}
			}
		}
	}

	/**
	 * 设置清除计时器
	 */
	private void postClearPatternRunnable() {
		// Removing first keeps at most one clear pending, so repeated errors restart the
		// one-second wait instead of stacking clears.
		mLockPatternView.removeCallbacks(mClearPatternRunnable);
		mLockPatternView.postDelayed(mClearPatternRunnable, 1000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gesturlock);
		// findView must run before initView and updateStage, which use the views it looks up.
		findView();
		initView();
		initPreviews();
		if (savedInstanceState == null) {
			// 初始化设置手势的状态
			updateStage(Stage.Introduction);
		} else {
			String patternString = savedInstanceState.getString(KEY_PATTERN_CHOICE);
			if (patternString != null) {
				// Restored before updateStage so stages that draw previews see the first drawing.
				mChosenPattern = LockPatternUtils.stringToPattern(patternString);

			}
			// Reverses the ordinal stored in onSaveInstanceState.
			updateStage(Stage.values()[savedInstanceState.getInt(KEY_UI_STAGE)]);
		}
	}

	private void findView() {
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = GestureLockActivity.this;
		mTitleBar = (TitleBarView) findViewById(R.id.title_bar);
		mTvSetHint = (TextView) findViewById(R.id.gesturepassword_tv_hint);
		mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_lockpatternview);
		mBtnSetPwd = (Button) findViewById(R.id.gesturepwd_btn_set_pwd);
	}

	private void initView() {
		mTitleBar.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBar.setTitleText(R.string.lock_pattern_pager_title);
		mLockPatternView.setOnPatternListener(mOnPatternListener);
		mBtnSetPwd.setOnClickListener(mSetPwdOnClickListener);
		// Kept disabled until a stage with an enabled button mode is applied.
		mBtnSetPwd.setEnabled(false);
	}

	/**
	 * 设置手势预览视图
	 */
	private void initPreviews() {
		mIvPreviews[0][0] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_0);
		mIvPreviews[0][1] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_1);
		mIvPreviews[0][2] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_2);

		mIvPreviews[1][0] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_3);
		mIvPreviews[1][1] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_4);
		mIvPreviews[1][2] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_5);

		mIvPreviews[2][0] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_6);
		mIvPreviews[2][1] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_7);
		mIvPreviews[2][2] = (ImageView) findViewById(R.id.gesturepassword_iv_setting_preview_8);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// saveInstanceState手势
		outState.putInt(KEY_UI_STAGE, mUiStage.ordinal());
		// Nothing is stored before a valid first drawing, so a restore then leaves mChosenPattern
		// null.
		if (mChosenPattern != null) {
			outState.putString(KEY_PATTERN_CHOICE, LockPatternUtils.patternToString(mChosenPattern));
		}
	}

	/**
	 * 设置、保存图案
	 */
	protected void saveChosenPattern() {
		// Persisting the pattern and setting the lock flag both happen before leaving the screen.
		mGwtKeyApp.getLockPatternUtils().saveLockPattern(mChosenPattern);
		mGwtKeyApp.setLock(true);
		Intent intent = new Intent(mContext, MainActivity.class);
		startActivity(intent);
		// Finishing removes this screen, so Back from the main screen does not return to setup.
		finish();
	}

	/* 
	 * 绘制按钮监听类 
	 */
	private View.OnClickListener mSetPwdOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Per the Stage table, Continue is only in FirstChoiceValid and Confirm only in
			// ChoiceConfirmed. Other stages use disabled modes, so any other combination throws.
			if (mUiStage.setGestureMode == SetGestureButtonMode.Continue) {
				if (mUiStage == Stage.FirstChoiceValid) {

					updateStage(Stage.NeedToConfirm);
				} else {
					throw new IllegalStateException("expected ui stage " + Stage.FirstChoiceValid + " when button is " + SetGestureButtonMode.Continue);
				}

			} else if (mUiStage.setGestureMode == SetGestureButtonMode.Confirm) {
				if (mUiStage == Stage.ChoiceConfirmed) {
					saveChosenPattern();
				} else {
					throw new IllegalStateException("expected ui stage " + Stage.ChoiceConfirmed + " when button is " + SetGestureButtonMode.Confirm);
				}
			}
		}
	};

	/**
	 * 设置界面无返回按钮，所有点击事件返回系统Home
	 */
	@Override
	public void onBackPressed() {
		// Sends the user to the home screen without calling super, so this activity is not
		// finished and setup can resume where it stopped.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
}
