/*
 * Lets a user who has forgotten their gesture pattern prove their identity by re-entering the
 * account password, then clears the pattern so a new one can be drawn. On resume, if mobile data
 * or Wi-Fi is up, a background thread checks the stored token, and a "-1" result posts
 * TOKENINVALID to mHandler, which asks the app to log in again. The reset button runs
 * checkPassword, which shows a wait dialog and sends a login request with the stored number,
 * device alias and push flag. Its completion action reads the result code; on "1" it sends message
 * 1, and mHandler then saves the login state and shows a confirmation dialog. Confirming clears
 * the lock and restarts the app on GestureLockActivity in a new task. mResultData and mUserInfo
 * are shared between these background actions and the handler.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

public class GestureLockResetActivity extends Activity implements TextWatcher
{
    private Context mContext;
    private TitleBarView mTitleBarView;
    private EditText mEtPassword;
    private Button mBtnResetPwd;
    private ImageButton mIvBtnClear;
    private GwtKeyApp mGwtKeyApp;
    private UserInfo mUserInfo;
    /**
     * Message code for an expired token, kept apart from 0 (reset failed) and 1 (reset succeeded),
     * the other codes mHandler handles.
     */
    private static final int TOKENINVALID = 3;
    /**
     * Static, so once the confirm click sets it, it stays true for every later instance of this
     * class in the same process. finish reads it to choose between open and close animations.
     */
    private static boolean mClearPwd = false;
    /**
     * Written both by the token-check thread and by the login action, whichever runs last.
     */
    private ResultBean mResultData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesturelock_reset);
        mContext = this;
        findView();
        initView();
    }

    private void findView() {
        mGwtKeyApp = GwtKeyApp.getInstance();
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mEtPassword = (EditText) findViewById(R.id.account_rl_gesturelock_et_pwd);
        mBtnResetPwd = (Button) findViewById(R.id.account_rl_gesturelock_btn_reset);
        mIvBtnClear = (ImageButton) findViewById(R.id.login_accountet_et_ibtn_pwd_clear);
    }

    private void initView() {
        mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        mTitleBarView.setTitleText(R.string.account_rl_gesturelock_pager_title);
        mTitleBarView.setIvBackClick(mBack);
        mEtPassword.addTextChangedListener(this);
        mIvBtnClear.setOnClickListener(mClearClick);
        mBtnResetPwd.setOnClickListener(mResetPwdClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the token is checked again each time the user comes back here.
        // It is skipped when neither mobile data nor Wi-Fi is reported as connected.
        if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) checkToken();
    }

    private void checkToken() {
        // The network call runs on its own thread, and its outcome reaches the UI only through a
        // message to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both values are stored encoded. decryptDes returns "" when decoding fails, so a
                // missing or damaged value is sent as an empty string.
                String gwNum = decryptDes(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
                String token = decryptDes(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
                mResultData = NetTransPort.newInstance(mContext).checkToken(gwNum, token);
                // Only result code "-1" triggers a re-login. A null result or any other code
                // leaves the screen unchanged.
                if (mResultData != null && TextUtils.equals("-1", mResultData.getResultCode())) mHandler.sendEmptyMessage(TOKENINVALID);
            }
        }).start();
    }

    private View.OnClickListener mClearClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mEtPassword.setText("");
        }
    };
    private View.OnClickListener mBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @SuppressLint({ "InlinedApi", "HandlerLeak" })
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including TOKENINVALID, even though the token check never
            // opens a wait dialog.
            DialogUtils.disMissRemind();
            // 重置失败
            if (msg.what == 0) {
                ToastDialog.show(GestureLockResetActivity.this, getString(R.string.toast_account_gesturelock_reset_pwd_err), Toast.LENGTH_LONG);
            }
            // 重置成功
            else if (msg.what == 1) { 
                // Marks the user as logged in. The session flag and token are encoded the same way
                // decryptDes later reads them back.
                PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "isLogin", true);
                saveUserInfo("loginSession", encryptDes("1"));
                // mUserInfo is set by the completion action just before message 1 is sent, so it
                // comes from that same login result.
                saveUserInfo("token", encryptDes(mUserInfo.getToken()));
               
                // 弹出确认提示对话框
                final DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.initSubmitDialog(mContext);
                dialogUtils.setSubmitTitle(R.string.dilog_submie_gesturelock_reset_title);
                dialogUtils.setSubmitContent(R.string.dilog_submie_gesturelock_reset_content);
                dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_reset);
                dialogUtils.setSubCancelClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      dialogUtils.disMissDialog();
                    }
                });

                dialogUtils.setSubConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before finish so that finish picks the open animations instead of
                        // the close ones.
                        mClearPwd = true;
                        dialogUtils.disMissDialog();
                        // Other screens are closed and the lock is cleared before
                        // GestureLockActivity starts. NEW_TASK with CLEAR_TASK makes it the only
                        // activity left in its task.
                        mGwtKeyApp.finishActivitys();
                        mGwtKeyApp.getLockPatternUtils().clearLock();
                        Intent intent = new Intent(mContext, GestureLockActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                dialogUtils.showDialog();

            }else if(msg.what == TOKENINVALID){
                // The app object handles the re-login, with this activity as its context.
                mGwtKeyApp.doReLogin(GestureLockResetActivity.this);
            }
        };
    };

    private View.OnClickListener mResetPwdClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 检测网络是否正常
            if (!NetWorkUtils.checkMobileNet(mContext) && !NetWorkUtils.checkMobileWifi(mContext)) {
                ToastDialog.show(GestureLockResetActivity.this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
                return;
            }
            checkPassword(mEtPassword.getText().toString());
        }
    };

    @Override
    public void finish() {
        super.finish();
        // mClearPwd is true only after a confirmed reset. In that case the open animations are
        // used, because a new screen is appearing rather than this one closing.
        if (mClearPwd) overridePendingTransition(R.anim.activity_base_open_enter, R.anim.activity_base_open_exit);
        else overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }

    protected void checkPassword(final String password) {
        // The wait dialog opens before the request and is dismissed by the completion action.
        DialogUtils.popRemindDialog(mContext, R.string.dilog_submie_gesturelock_reset_wait);
        IDataAction action = new IDataAction() {
            @Override
            public Object actionExecute(Object data) {
                // The stored number is decoded first. The password is sent exactly as typed,
                // without the trim used in onTextChanged.
                String gwNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
                gwNum = decryptDes(gwNum);
                String imei = PreferenceUtils.creatAlias(mContext);
                // Defaults to "1" when no push setting has been saved.
                String isPush = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "isPush", "1");
                mResultData = NetTransPort.newInstance(mContext).Login(gwNum, password, imei, isPush);
                // The result is also kept in mResultData, the same field the token check writes.
                return mResultData;
            }
        };

        IDataAction completeAction = new IDataAction() {
            @Override
            public Object actionExecute(Object data) {
                DialogUtils.disMissRemind();
                // A null result only dismisses the dialog, with no message shown to the user.
                if (data != null) {
                    ResultBean resultData = (ResultBean) data;
                    // Assigned for every non-null result whatever its code. The cast assumes the
                    // result data is a UserInfo.
                    mUserInfo = (UserInfo) resultData.getResultData();

                    // "1" means success and goes on to mHandler. "0" shows the server's reason.
                    // "-2" means a wrong password. Any other code shows the reason, or a fixed
                    // fallback text when the reason is empty.
                    if ("1".equals(resultData.getResultCode())) {
                        mHandler.sendEmptyMessage(1);
                    } else if ("0".equals(resultData.getResultCode())) {
                        ToastDialog.show(GestureLockResetActivity.this, resultData.getReason(), Toast.LENGTH_SHORT);
                    } else if ("-2".equals(resultData.getResultCode())) {
                        // 密码错误
                        ToastDialog.show(GestureLockResetActivity.this, getString(R.string.toast_account_gesturelock_reset_pwd_err), Toast.LENGTH_SHORT);
                    } else {
                        // 登陆失败
                        String reason = TextUtils.isEmpty(resultData.getReason()) ? getString(R.string.toast_account_gesturelock_reset_pwd_unerr) : resultData.getReason();
                        ToastDialog.show(GestureLockResetActivity.this, reason, Toast.LENGTH_SHORT);
                    }
                }
                return null;
            }
        };
        // The login work and the completion handling are passed to CustomRunnable together, as a
        // pair.
        CustomRunnable run = new CustomRunnable(action, completeAction);
        run.startAction();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onBackPressed() {
        // Back finishes the screen, so the close animations are used unless a reset was already
        // confirmed.
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means whitespace-only input counts as empty. For example, "  " hides the clear
        // icon and disables the reset button.
        if (!TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
            mIvBtnClear.setVisibility(View.VISIBLE);
            mBtnResetPwd.setEnabled(true);
        } else {
            mIvBtnClear.setVisibility(View.INVISIBLE);
            mBtnResetPwd.setEnabled(false);
        }
    }

    private void saveUserInfo(String key, String value) {
        PreferenceUtils.setPrefString(mContext, "GwkeyPref", key, value);
    }

    /**
     * Uses the same key string as decryptDes so that stored values decode correctly. Returns "" if
     * encoding throws.
     */
    private String encryptDes(String str) {
        String encryptStr = "";
        try {
            encryptStr = DesUtil.encryptDES(str, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * Returns "" on failure after writing the error to LogManager, so callers see an empty string
     * instead of an exception.
     */
    private String decryptDes(String str) {
        String decrypt = "";
        try {
            decrypt = DesUtil.decryptDES(str, "20140506");
        } catch (Exception e) {
            LogManager.writeErrorLog(e.toString());
            e.printStackTrace();
        }
        return decrypt;
    }

}
