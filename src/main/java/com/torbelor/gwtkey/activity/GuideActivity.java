/*
 * Shows the introductory pages in a paging scroll view. The skip buttons on the first three pages
 * and the enter button on the fourth all lead to enterMainActivity. That method opens MainActivity
 * only when the stored login flag is set and a gesture pattern is saved, and otherwise opens
 * LoginActivity. Before leaving it saves the app's version code and name, encoded, to preferences,
 * then finishes with a fade.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.PageScrollView;

@SuppressLint("InlinedApi")
public class GuideActivity extends Activity implements View.OnClickListener
{
    private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
    private Context mContext;
    private PackageManager mPackageManager;
    private PageScrollView mPageScrollView; // 页面滚动内容
    // 跳转点
    private ImageView mIvFirJump;
    private ImageView mIvSecJump;
    private ImageView mIvThrJump;
    // 立即体验
    private ImageView mFouEnter;
    // 判断是否登陆过
    private boolean mIsLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mPackageManager = getPackageManager();
        mIsLogin = PreferenceUtils.getPrefBoolean(mContext, "GwkeyPref", "isLogin", false);
        setContentView(R.layout.activity_guide);
        findView();
        initView();
    }

    private void findView() {
        mPageScrollView = (PageScrollView) findViewById(R.id.guide_pager_scroll);
        mIvFirJump = (ImageView) findViewById(R.id.guide_iv_pager_first_jump);
        mIvSecJump = (ImageView) findViewById(R.id.guide_iv_pager_second_jump);
        mIvThrJump = (ImageView) findViewById(R.id.guide_iv_pager_third_jump);
        mFouEnter = (ImageView) findViewById(R.id.guide_iv_pager_fourth_enter);
    }
    
    private void initView() {
        mIvFirJump.setOnClickListener(this);
        mIvSecJump.setOnClickListener(this);
        mIvThrJump.setOnClickListener(this);
        mFouEnter.setOnClickListener(this);
        mPageScrollView.SetOnViewChangeListener(mChangeListener);
    }

    /**
     * Page changes are ignored.
     */
    private PageScrollView.OnViewChangeListener mChangeListener = new PageScrollView.OnViewChangeListener() {
        @Override
        public void OnViewChange(int view) {
        }
    };

    @Override
    public void onClick(View v) {
        // All four buttons lead to the same method, so skipping from any page and entering from
        // the last page behave alike.
        switch (v.getId()) {
        // 跳过引导，进入主界面或登录界面
        case R.id.guide_iv_pager_first_jump:
            enterMainActivity();
            break;
        case R.id.guide_iv_pager_second_jump:
            enterMainActivity();
            break;
        case R.id.guide_iv_pager_third_jump:
            enterMainActivity();
            break;
        // 进入主界面或登录界面
        case R.id.guide_iv_pager_fourth_enter:
            enterMainActivity();
            break;
        default:
            break;
        }

    }

    private void enterMainActivity() {
        try {
            Intent intent = new Intent();
            // Both conditions are needed. For example, a user who is logged in but has no saved
            // pattern still goes to LoginActivity.
            if (mIsLogin && mGwtKeyApp.getLockPatternUtils().savedPatternExists()) {
                intent.setClass(mContext, MainActivity.class);
            } else {
                intent.setClass(mContext, LoginActivity.class);
            }
            // 保存版本信息
            setPrefKeyValue("versionCode", encryptStr(String.valueOf(getVersionCode())));
            // On a failed lookup the version code is saved as the encoded "0" and the name as the
            // encoded "". If encoding throws, the value is stored as "".
            setPrefKeyValue("versionName", encryptStr(getVersionName()));
            startActivity(intent);
            // The fade is applied right after finish so it replaces the default transition.
            finish();
            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the package cannot be found.
     */
    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0x00000001);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns "" when the package cannot be found.
     */
    private String getVersionName() {
        String verionName = "";
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(mContext.getPackageName(), 0x00000001);
            verionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verionName;
    }
    
    /**
     * Uses the same fixed key string as the other screens, so the stored values can be decoded
     * elsewhere. Returns "" if encoding throws.
     */
    private String encryptStr(String str) {
        String s = "";
        try {
            s = DesUtil.encryptDES(str, "20140506");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private void setPrefKeyValue(String key, String value) {
        PreferenceUtils.setPrefString(mContext, "GwkeyPref", key, value);
    }

}
