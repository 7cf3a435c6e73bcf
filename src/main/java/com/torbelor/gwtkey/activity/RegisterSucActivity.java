/*
 * Shows the account number passed in by the previous screen after registration and lets the user
 * log in straight away with it and the password carried in the same Intent. A click on the login
 * button checks connectivity, then doLogin runs the login through a CustomRunnable, with one
 * action producing the ResultBean and a completion action handling it. On success the returned
 * UserInfo is DES-encrypted field by field into the "GwkeyPref" preferences, the password error
 * count is reset, and GestureLockActivity opens in a fresh task. The "GwNum" and "Pwd" extras are
 * read once in onCreate.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

//注册成功界面
public class RegisterSucActivity extends Activity  implements View.OnClickListener {
	private TitleBarView mTitleBarView;
	private Context mContext;
	private GwtKeyApp mGwtKeyApp;
	
	private Button mBtnLogin; //登录
	private TextView mTvGwNum;	//购物零账号
	
	/**
	 * Both come from Intent extras in onCreate and are sent unchanged as the login credentials; a
	 * missing extra leaves the field null.
	 */
	private String mGwNum,mPwd;	//购物零账号	
	private UserInfo mUserInfo; //用户数据
	/**
	 * Written by the background action and read again by the completion action to get the
	 * UserInfo, so it is shared state between the two callbacks.
	 */
	private ResultBean resultData;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGwtKeyApp = GwtKeyApp.getInstance();
		mContext = this;
		setContentView(R.layout.activity_register_success);
		mGwNum = getIntent().getStringExtra("GwNum"); // 得到Intent对象,获取传递数据
		mPwd=getIntent().getStringExtra("Pwd");
		findView();
		initView();
	}
	 //找到控件
	private void findView() {
		mTitleBarView = (TitleBarView)findViewById(R.id.title_bar);
		mBtnLogin=(Button)findViewById(R.id.register_succ_btn_login);
		mTvGwNum=(TextView)findViewById(R.id.register_succ_tv_account);
	}
	
    private void initView(){
    	mTitleBarView.setVisibleUi(View.GONE, View.VISIBLE,  
                View.GONE, View.GONE);
    	//左测按钮 标题 右侧按钮
    	mTitleBarView.setTitleText(R.string.register_succ_pager_title);
    	mTvGwNum.setText(mGwNum);
    	mBtnLogin.setOnClickListener(this);
		
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	mGwtKeyApp.addActivity(this);
    }
    //点击事件
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.register_succ_btn_login:
			//判断当前有无网络
			if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) {
				
				doLogin();
				
			}else{
				ToastDialog.show(RegisterSucActivity.this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
			}
			break;

		default:
			break;
		}
		
	}
	 /**
     * 提交登录表单
     */
	private void doLogin() {
		// The remind dialog stays up until the completion action dismisses it, which it does first
		// for every result, null included.
		DialogUtils.popRemindDialog(mContext,
				R.string.login_account_loging);
		IDataAction action = new IDataAction() {
			@Override
			public Object actionExecute(Object data) {
				//别名开启推送
				String imei = PreferenceUtils.creatAlias(mContext);
				//判断推送开启是否开启	
				String isPush = PreferenceUtils.getPrefString(mContext,
						"GwkeyPref",
						"isPush", "1");
				// Kept in the field as well as returned, because the completion action reads the
				// user data from resultData.
				resultData = NetTransPort
						.newInstance(mContext).Login(
								mGwNum, mPwd,
								imei, isPush);
				return resultData;
			}
		};
		IDataAction completeAction = new IDataAction() {

			@Override
			public Object actionExecute(Object data) {
				DialogUtils.disMissRemind();
				//判断登录是否成功
				if (data != null) {
					ResultBean result = (ResultBean) data;
					// Result code "1" is success, "0" carries a server reason to show, and any
					// other code is reported as a network error.
					if ("1".equals(result.getResultCode())) {
						// 保存登录信息
						mUserInfo=(UserInfo) resultData.getResultData();
						// mUserInfo must be set first, since setIsFirstLogin reads only that field
						// and saves nothing when it is null.
						setIsFirstLogin();
						//跳手势界面
						Intent intent = new Intent(mContext,
								GestureLockActivity.class);
						// CLEAR_TASK together with NEW_TASK starts the gesture screen in a new
						// task and removes this screen and the rest of the old task, so Back
						// cannot return here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
						GwtKeyApp.getInstance().setLock(false);
						startActivity(intent);
						// 每次登陆成功后密码错误次数置0
						PreferenceUtils.setPrefString(mContext,
								"GwkeyPref",
								"pwdCountErr",
								encryptDes("0"));
						
					}
					else if("0".equals(result.getResultCode())){
						ToastDialog.show(RegisterSucActivity.this, result.getReason(), Toast.LENGTH_SHORT);//显示错误信息
						
					} 					
					//判断网络异常
					else {
						ToastDialog.show(RegisterSucActivity.this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
						
					}
					
				}
				return null;
			}
		};
		// 发送登陆请求
		CustomRunnable run = new CustomRunnable(action,completeAction);
		run.startAction();
	}
	//登录成功保存用户信息
	@SuppressLint("SimpleDateFormat")protected void setIsFirstLogin() {
		// When the result carried no UserInfo nothing is saved, not even the isLogin flag.
		if (mUserInfo != null) {
			saveUserInfo("userName",
					encryptDes(mUserInfo.getUserName()));
			saveUserInfo("phone",
					encryptDes(mUserInfo.getMobile()));
			saveUserInfo("token",
					encryptDes(mUserInfo.getToken())); // Token
			saveUserInfo("balance",
					encryptDes(mUserInfo.getBalance()));
			saveUserInfo("gwNumber",
					encryptDes(mUserInfo.getGaiNumber()));
			saveUserInfo("ratio",
					encryptDes(mUserInfo.getRatio()));
			// Minute precision with a 24-hour clock; the formatted text is encrypted before
			// saving.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			saveUserInfo("loginTime",
					encryptDes(df.format(mUserInfo.getDate())));
			// The head portrait is the one value stored unencrypted; an empty or null value is
			// saved as an empty string.
			if (TextUtils.isEmpty(mUserInfo.getHeadPortrait())) {
				saveUserInfo( "headPortrait",
						"");
			} else {
				saveUserInfo(
						 "headPortrait",
						mUserInfo.getHeadPortrait());
			}
			
			// 保存登录状态值
			PreferenceUtils.setPrefBoolean(mContext,
					"GwkeyPref",
					"isLogin", true);

			// 登录session
			saveUserInfo("loginSession",
					encryptDes("1"));
		}
	}
	//保存数据
	private void saveUserInfo(String preferenceKey, String value) {
		// Every value goes into the single "GwkeyPref" preference file, the same file
		// ZgPayPwdActivity reads the token from.
		PreferenceUtils.setPrefString(mContext,
				"GwkeyPref",
				preferenceKey, value);
	}
	//加密
	private String encryptDes(String sourceText) {
		// On any encryption failure the stack trace is printed and an empty string is returned, so
		// the preference then holds "" in place of the value.
		String cryptSourceText = "";
		try {
			cryptSourceText = DesUtil.encryptDES(sourceText, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cryptSourceText;
	}
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}
	

}
