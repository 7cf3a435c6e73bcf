/*
 * Guards the app behind the saved gesture pattern. The pattern listener checks each finished
 * drawing against the saved pattern and closes the screen on a match; finish then sets the app's
 * lock flag. Each wrong drawing counts toward a limit of three, shows the tries left with a shake,
 * and queues mClearPattern to wipe the drawing. The third failure clears the saved lock, closes
 * every activity and sends the user to login in a fresh task. onResume does the same redirect
 * whenever no pattern is saved, and Back goes to the home screen instead of closing this one.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LockPatternView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GestureUnLockActivty extends Activity
{
    private TitleBarView mTitleBarView;
    private LockPatternView mLockPatternView;
    /**
     * Used only to post mClearPattern after a wrong drawing.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so it is shared by every instance. It holds the stored, still-encoded name.
     */
    private static String mUserName;
    private static GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
    /**
     * Starts at 0 for each new instance and never goes down.
     */
    private int mFailedPatternCount = 0;
    private Animation mShakeAnim;
    private TextView mTvUserName;
    private TextView mTvHint;
    private TextView mTvForget;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gestureunlock);
        mContext = this;
        findView();
        initView();
    }

    private void findView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_lockpatternview);
        mTvUserName = (TextView) findViewById(R.id.unlock_gesturepassword_tv_username);
        mTvHint = (TextView) findViewById(R.id.unlock_gesturepassword_tv_hint);
        mTvForget = (TextView) findViewById(R.id.unlock_gesturepwd_tv_forget);

        // May be null. The hint animation checks for this before starting it.
        mShakeAnim = AnimationUtils.getShakeAnim();
    }

    private void initView() {
        // Any exception during setup, including a failed name decode, is only printed and skips
        // the remaining steps. For example, a decode failure leaves the user name blank.
        try {
            mTitleBarView.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
            mTitleBarView.setTitleText(R.string.unlock_gesturepassword_pager_title);
            mLockPatternView.setOnPatternListener(mOnPatternListener);
            mLockPatternView.setTactileFeedbackEnabled(true);
            mTvForget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reset screen on top, without finishing this one.
                    startActivity(new Intent(mContext, GestureLockResetActivity.class));
                }
            });
            mUserName = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "userName", "");
            // The stored name is decoded with the same key string the other screens use, then
            // shown.
            if (!TextUtils.isEmpty(mUserName)) mTvUserName.setText(DesUtil.decryptDES(mUserName, "20140506"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume. With no saved pattern the user is sent to login, and CLEAR_TASK
        // with NEW_TASK removes every screen behind it.
        if (!mGwtKeyApp.getLockPatternUtils().savedPatternExists()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Posted after a wrong drawing. Starting or clearing a pattern removes it, so a pending clear
     * cannot wipe a drawing the user has just begun.
     */
    private Runnable mClearPattern = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };
    /**
     * The pattern listener that checks the entered pattern against the saved
     * lock pattern.
     */
    protected LockPatternView.OnPatternListener mOnPatternListener = new LockPatternView.OnPatternListener() {

        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPattern);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPattern);
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern != null) {
                // On a match the pattern is shown as correct and the screen finishes, and the
                // overridden finish sets the app's lock flag.
                if (mGwtKeyApp.getLockPatternUtils().checkPattern(pattern)) {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    finish();
                } else {
                    mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    mFailedPatternCount++;
                    // Tries left out of three. The first failure gives 2 and the second gives 1.
                    // The third gives 0, which also shows the exit toast.
                    int failedLimt = 3 - mFailedPatternCount;
                    if (failedLimt >= 0) {
                        if (failedLimt == 0) {
                            ToastDialog.show(GestureUnLockActivty.this, getString(R.string.unlock_gesturepassword_err_exit), Toast.LENGTH_SHORT);
                        }
                        mTvHint.setText(getString(R.string.unlock_gesturepassword_retry) + failedLimt + 
                                        getString(R.string.unlock_gesturepassword_retry2));
                        mTvHint.setTextColor(mContext.getResources().getColor(R.color.gesturepassword_tv_hint_err_color));
                        if (mShakeAnim != null) mTvHint.startAnimation(mShakeAnim);
                    }
                    // On the third failure the drawing is cleared, the view is disabled, the saved
                    // lock is cleared and all screens close before login starts.
                    if (mFailedPatternCount >= 3) {
                        mLockPatternView.clearPattern();
                        mLockPatternView.setEnabled(false);
                        mGwtKeyApp.getLockPatternUtils().clearLock();
                        mGwtKeyApp.finishActivitys();
                        mShakeAnim.cancel();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();

                    } else {
                        // Fewer than three failures: the wrong drawing is cleared so the user can
                        // try again.
                        mHandler.post(mClearPattern);
                    }
                }
            }
        }

        private void patternInProgress() {

        }

    };

    @Override
    public void onBackPressed() {
        // Back sends the user to the home screen and leaves this activity open, so it cannot be
        // used to skip the lock.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish sets the lock flag, including the redirects to login.
        mGwtKeyApp.setLock(true);
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }
}
