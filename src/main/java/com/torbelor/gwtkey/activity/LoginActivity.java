/*
 * Drives the sign-in screen: it checks the typed account number and password, sends them with a
 * device alias and push preference through NetTransPort.Login, and routes the result. A success
 * saves DES-encrypted user fields in the GwkeyPref preferences and opens either MainActivity or
 * GestureLockActivity. A list of several account numbers opens a bottom popup to pick one, and
 * picking a row repeats the login. Any other code counts a password failure. An encrypted failure
 * counter in preferences gates the flow: at three or more failures, the enter button first asks
 * for an image check code, and loginSession, read once in initView, decides which screen a success
 * opens.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.MainActivity;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.Member;
import com.torbelor.gwtkey.data.bean.TlRegister;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.PackageTools;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.service.UpdateApk;
import com.torbelor.gwtkey.uitl.BitmapUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint({ "NewApi", "ShowToast" })
public class LoginActivity extends Activity implements View.OnClickListener,TextWatcher
{
	private TitleBarView mTitleBar;
	private Button mBtnEnter;
	private EditText mEtGwNumber;
	private EditText mEtPassword;
	private TextView mTvVersionName;
	private DialogUtils mDialogUtils;
	/** Short code sent handler */
	private Handler smsHandler;
	/** Timer handler */
	private static final int TIMER_HANDLE = 3;
	private TextView mTvRegister;
	private TextView mTvResetPwd;
	// Filled only on result code 1; setIsFirstLogin reads it and saves nothing while it is null.
	private UserInfo mUserInfo;
	private TlRegister mTlRegister;
	/**
	 * Create a timer scheduler
	 */
	private ScheduledExecutorService mTimerService;
	private Context mContext;
	private ResultBean mResultSMS;
	// Rows for the account-number popup, each a map with the single key gwNum that SimpleAdapter
	// binds to dialog_select_tv_gwnum; rebuilt on each result code 2.
	private List<HashMap<String, Object>> data;

	private PopupWindow mPopupWindow;
	private ImageButton mGwNumberClear;
	private ImageButton mPwdClear;
	
	// Set by the request action in doLogin; the success branch reads the UserInfo from this field
	// rather than from the callback argument.
	private ResultBean resultData;
	// Decrypted at startup; only the exact value "0" takes the branch in doLogin that compares the
	// stored account number with the returned one.
	private String loginSession;
	public static final int RECEIVER_CODE = 4;
	private List<String> GWNumber;
	private Member mMember;
	private String mPhoneNum;
	
	// Static, so one value is shared by every instance of the activity; it holds the decrypted
	// count as text and is reloaded on each enter click before recordPwd advances it.
	private static String mPwdCountErr;//Password error count
	
	private ExecutorService mWorkThread;
	
	private GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	private static final int RESULTSMS_FAIL = 0;
	private static final int RESULTSMS_SUCCEED = 1;
	private static final int RESULTSMS_UNKNOWN = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Every helper and listener uses mContext, so it is set before the update check and the
		// layout steps.
		mContext = this;
		// The update check runs only when app-level APK info exists and a mobile or Wi-Fi
		// connection is reported.
		if(mGwtKeyApp.getApkInfo() != null)
		{
			if(NetWorkUtils.checkMobileNet(mContext) || 
					NetWorkUtils.checkMobileWifi(mContext))
			{
				new UpdateApk(LoginActivity.this);
			}
		}
		setContentView(R.layout.activity_login);
		// findView must run before initView, which attaches listeners to the views it looks up.
		findView();
		initView();
	}
	
	private void findView()
	{
		mTitleBar = (TitleBarView)findViewById(R.id.title_bar);
		mBtnEnter = (Button)findViewById(R.id.login_accountet_btn_enter);
		mTvRegister = (TextView)findViewById(R.id.register_accountet_btn_enter);
		mTvResetPwd = (TextView)findViewById(R.id.resetpwd_accountet_btn_enter);
		mEtGwNumber = (EditText)findViewById(R.id.login_accountet_et_new_gwnumber);
		// Puts the cursor after any text the layout already places in the field.
		mEtGwNumber.setSelection(mEtGwNumber.getText().toString().length());
		mEtPassword = (EditText)findViewById(R.id.login_accountet_et_new_pwd);
		mGwNumberClear = (ImageButton)findViewById(R.id.login_accountet_ibtn_new_gw_clear);
		mPwdClear = (ImageButton)findViewById(R.id.login_accountet_ibtn_new_pwd_clear);
		mTvVersionName = (TextView)findViewById(R.id.gwtkey_tv_version_name);
	}

	private void initView()
	{
		mTitleBar.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBar.setTitleText(R.string.login_account_pager_title);
		mTvVersionName.append(PackageTools.newInstance(mContext).getVersionName());
		
		// Both fields share this activity as their TextWatcher, so onTextChanged rechecks both
		// whenever either one changes.
		mEtGwNumber.addTextChangedListener(this);
		mEtPassword.addTextChangedListener(this);
		mBtnEnter.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvResetPwd.setOnClickListener(this);
		mGwNumberClear.setOnClickListener(this);
		mPwdClear.setOnClickListener(this);
		
		// Read and decrypted once here; doLogin's completion compares it with "0" to choose the
		// next screen.
		loginSession = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "loginSession", "");
		if(!TextUtils.isEmpty(loginSession))
		{
			loginSession = decryptDes(loginSession);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.login_accountet_btn_enter:
				// The count is re-read from preferences on every click, so a value left by an
				// earlier session still applies. Example: a stored count of "3" parses to 3, so
				// the check-code dialog opens instead of a login.
				mPwdCountErr = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "pwdCountErr", "");
				mPwdCountErr = decryptDes(mPwdCountErr);
				if(!TextUtils.isEmpty(mPwdCountErr) && Integer.parseInt(mPwdCountErr) >= 3)
				{
					inputCheckCode();
				}else
				{
					//check Gw number correct
					String gwNumber = mEtGwNumber.getText().toString().trim();
					// The typed number is stored encrypted under tempGwNumber before it is
					// validated.
					PreferenceUtils.setPrefString(mContext, "GwkeyPref", "tempGwNumber", encryptDes(gwNumber));
					if(checkGwNumber(gwNumber))
					{
						if (NetWorkUtils.checkMobileNet(mContext) || 
								NetWorkUtils.checkMobileWifi(mContext)) 
						{
							// checkLetterOrDigit returns true when any character is neither a
							// letter nor a digit. Such input gets the logging dialog, and 1500 ms
							// later the handler closes it and shows an error toast, with no
							// request sent. Example: "GW 123" contains a space and takes this
							// branch.
							if(checkLetterOrDigit(mEtGwNumber.getText().toString()))
							{
								DialogUtils.popRemindDialog(mContext, R.string.login_account_loging);
								handler.sendEmptyMessageDelayed(RESULTSMS_FAIL, 1500);
							}else
							{
								// An empty argument tells doLogin to read the account number from
								// the edit text.
								doLogin("");
							}
							
						}else
						{
							ToastDialog.show(this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
						}
					}else
					{
						ToastDialog.show(this, getString(R.string.login_account_et_gw_err), Toast.LENGTH_SHORT);
					}
				}
				
				break;
			case R.id.register_accountet_btn_enter:
				Intent intent = new Intent(this,RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;
			case R.id.resetpwd_accountet_btn_enter:
				startActivity(new Intent(this, ForgotPwdActivity.class));
				overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;
			case R.id.login_accountet_ibtn_new_gw_clear:
				// Each clear button acts only when its field has text, then hides itself.
				if(!TextUtils.isEmpty(mEtGwNumber.getText().toString()))
				{
					mEtGwNumber.setText("");
					mGwNumberClear.setVisibility(View.INVISIBLE);
				}
				
				break;
			case R.id.login_accountet_ibtn_new_pwd_clear:
				if(!TextUtils.isEmpty(mEtPassword.getText().toString()))
				{
					mEtPassword.setText("");
					mPwdClear.setVisibility(View.INVISIBLE);
				}
				
				break;
		}
	}
	
	/**
	 * check code
	 */
	private void inputCheckCode()
	{
		// A tap on the image asks createBitmap for a fresh picture. The confirm handler compares
		// the input with getCode and ignores case.
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initChkCodeDialog(mContext);
		dialogUtils.setChekCodeIv(BitmapUtils.getInstance().createBitmap(mContext));
		final BitmapUtils bitmapUtils = BitmapUtils.getInstance();
		//Refresh the check code image
		dialogUtils.setChekCodeChange(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dialogUtils.setChekCodeIv(bitmapUtils.createBitmap(mContext));
			}
		});
		//Confirm button listener
		dialogUtils.setChekCodeComfrim(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String code = dialogUtils.getEtCodeText();
				if (TextUtils.isEmpty(code)) 
				{
					ToastDialog.show(LoginActivity.this, getString(R.string.dilog_checkcode_tv_input_code), Toast.LENGTH_SHORT);
				} 
				else
				{
					// The dialog closes before the comparison, so after a wrong code the user must
					// press enter again to get a new dialog. A match logs in with the number from
					// the edit text.
					dialogUtils.disMisCodeDialog();
					if (code.equalsIgnoreCase(bitmapUtils.getCode()))
					{
						doLogin("");
					} else
					{
						ToastDialog.show(LoginActivity.this, getString(R.string.dilog_checkcode_tv_input_code_err), Toast.LENGTH_SHORT);
					}
				}
			}
		});
		dialogUtils.showCodeDialog();
	}
	
	/**
	 * 判断用户输入GW账号是不是GW号或手机号
	 * @param gwNumber
	 * @return
	 */
	private boolean checkGwNumber(String gwNumber)
	{
		boolean isGwNum = false;
		// Accepts either format checked by StringUtils: a GW number or a mobile number.
		if(StringUtils.checkGW(gwNumber) || StringUtils.checkMobile(gwNumber))
		{
			isGwNum = true;
		}
		return isGwNum;
	}
	
	
	
	// An empty gwNumStr means the edit text is used. Otherwise the given number is sent exactly as
	// passed, as happens after a pick in the account popup.
	private void doLogin(final String gwNumStr)
	{
		DialogUtils.popRemindDialog(mContext, R.string.login_account_loging);

		IDataAction action = new IDataAction() {
			@Override
			public Object actionExecute(Object input) {
				String gwNum = "";
				if("".equals(gwNumStr))
				{
					gwNum = mEtGwNumber.getText().toString();
				}else
				{
					gwNum = gwNumStr;
				}
				
				String pwd = mEtPassword.getText().toString();
				// The request also carries a device alias from PreferenceUtils and the isPush
				// preference, which defaults to "1" when unset.
				String imei = PreferenceUtils.creatAlias(mContext);
				String isPush = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "isPush", "1");
				resultData = NetTransPort.newInstance(mContext).Login(gwNum, pwd,imei,isPush);
				return resultData;
			}
		};

		IDataAction completeAction = new IDataAction() {
			@Override
			public Object actionExecute(Object actionResult)
			{
				// Closes the logging dialog opened at the start of doLogin, whatever the outcome.
				DialogUtils.disMissRemind();

				if (actionResult != null) {

					ResultBean result = (ResultBean) actionResult;
					if ("1".equals(result.getResultCode())) {
						mUserInfo = (UserInfo) resultData.getResultData();
						// Only a decrypted session of exactly "0" checks whether the returned
						// account matches the stored gwNumber. Any other value, empty included,
						// goes straight to a full profile save and the gesture-lock screen.
						if(TextUtils.equals("0", loginSession))
						{
							String gwNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
							String tempNum = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "tempGwNumber", "");
							gwNum = decryptDes(gwNum);
							tempNum = decryptDes(tempNum);
							
							// When the account matches the stored one, the saved profile is kept:
							// the user is marked logged in, session and token are refreshed, and
							// MainActivity opens. When it differs, the lock pattern is cleared,
							// the new profile is saved and a gesture lock must be set up.
							if(TextUtils.equals(gwNum,mUserInfo.getGaiNumber()))
							{
								// The typed value replaces the stored number only when it starts
								// with GW, so a mobile-number login keeps the stored GW number.
								if(mEtGwNumber.getText().toString().trim().startsWith("GW"))
								{
									saveUserInfo("gwNumber", encryptDes(mEtGwNumber.getText().toString().trim()));
								}
								PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "isLogin", true);
								saveUserInfo("loginSession", encryptDes("1"));
								saveUserInfo("token", encryptDes(mUserInfo.getToken()));
								Intent intent = new Intent(mContext, MainActivity.class);
								startActivity(intent);
							}else
							{
								GwtKeyApp.getInstance().getLockPatternUtils().clearLock();
								setIsFirstLogin();
								Intent intent = new Intent(mContext, GestureLockActivity.class);
								GwtKeyApp.getInstance().setLock(false);
								startActivity(intent);
							}
						}else
						{
							setIsFirstLogin();
							Intent intent = new Intent(mContext, GestureLockActivity.class);
							GwtKeyApp.getInstance().setLock(false);
							startActivity(intent);
						}
						
						// Every successful login resets the failure counter to "0", which lifts
						// the check-code gate.
						PreferenceUtils.setPrefString(mContext, "GwkeyPref", "pwdCountErr", encryptDes("0"));
						
						// Push delivery through JPushInterface is resumed if it had been stopped.
						if(JPushInterface.isPushStopped(mContext))
						{
							JPushInterface.resumePush(mContext);
						}
						finish();
					}else if("2".equals(result.getResultCode()))
					{
						// Code 2 carries a list of account numbers for the same login. Each number
						// becomes a row keyed gwNum, and the early return skips the failure count.
						List<String> gwNumList = (List<String>) result.getResultData();
						data = new ArrayList<HashMap<String, Object>>();
						for(int i=0;i<gwNumList.size();i++)
						{
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("gwNum", gwNumList.get(i));
							data.add(item);
						}
						showPopupWindow();
						return null;
						
					}else if("0".equals(result.getResultCode()))
					{
						// Code 0 and every other code both count as a failed attempt and show the
						// server's reason.
						recordPwd(result.getReason());
					}else
					{
						recordPwd(result.getReason());
					}

				}else
				{
					// A null result shows the network error, except for input containing a
					// non-letter or non-digit character.
					if (!checkLetterOrDigit(mEtGwNumber.getText().toString()))
					{
						ToastDialog.show(LoginActivity.this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
					}
				}
				return null;
			}
		};

		CustomRunnable run = new CustomRunnable(action, completeAction);
		run.startAction();

	}
	// Bound to the looper of the thread that constructs the activity. Only RESULTSMS_FAIL is acted
	// on: it closes the logging dialog and shows the toast_login_submit_space_err message. Other
	// codes are ignored.
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==RESULTSMS_FAIL)
			{
				DialogUtils.disMissRemind();
				ToastDialog.show(LoginActivity.this, getString(R.string.toast_login_submit_space_err), Toast.LENGTH_SHORT);
			}
		}

	};
	
	/**
	 * 选择多组GW账号登陆
	 */
	private AdapterView.OnItemClickListener mSelectGwNum = new AdapterView.OnItemClickListener() {

		// Logs in again with the chosen row's number instead of the typed one, then closes the
		// popup, whose dismiss listener restores the window opacity.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			HashMap<String, Object> data = (HashMap<String, Object>)parent.getItemAtPosition(position);
			doLogin(data.get("gwNum").toString());
			mPopupWindow.dismiss();
		}
	};
	
	private View.OnClickListener mCancelSelGwNum = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mPopupWindow.dismiss();
		}
	};
	
	// Builds a new popup over the rows in data on every call, dims the activity to 40% opacity and
	// shows the popup at the bottom. Cancel, an item pick or a touch outside all dismiss it and
	// run onDismissListener.
	protected void showPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View view = inflater.inflate(R.layout.dialog_select_listview, null);  

	   // Create popupWindow
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);

	  //make popupWindow back semi-transparent
		ColorDrawable dw = new ColorDrawable(Color.argb(0xb0, 0xff, 0x00, 0x00)); 
		// Setting a background drawable together with outside-touchable lets a touch outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(dw);  
		
		   //Dim the activity window
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);  
		
		ListView lvGwNum = (ListView) view.findViewById(R.id.dialog_view_listview);
		Button cancleBtn = (Button) view.findViewById(R.id.dialog_select_gwnum_btn_cancel);
		// data must already be filled; each map's gwNum value fills the row's TextView.
		SimpleAdapter adapter = new SimpleAdapter(mContext, data,  
		R.layout.dialog_select_listview_item, new String[]{"gwNum"},
		new int[]{R.id.dialog_select_tv_gwnum});
		lvGwNum.setAdapter(adapter);
		
	   //Set the animation of popupWindow
		mPopupWindow.setAnimationStyle(R.style.popupwindow_menu_animstyle);  
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);  
		mPopupWindow.setOnDismissListener(onDismissListener);

		cancleBtn.setOnClickListener(mCancelSelGwNum);
		lvGwNum.setOnItemClickListener(mSelectGwNum);
		
		// mPopupWindow was created just above, so this check finds it not showing and the else
		// branch shows it.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {  
			mPopupWindow.dismiss();  
		}else {
			mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
		
	}

	
		private PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				//Restore the activity window opacity
				WindowManager.LayoutParams lp = getWindow().getAttributes();  
				// Undoes the 0.4 alpha set in showPopupWindow.
				lp.alpha = 1f;  
				getWindow().setAttributes(lp);
			}
		};
	/**
	 * Save input password error information
	 */
	private void recordPwd(String reason){
		//Record count of password entered wrong
		if(TextUtils.isEmpty(mPwdCountErr)){
			mPwdCountErr = "1";
			PreferenceUtils.setPrefString(mContext, "GwkeyPref", "pwdCountErr", encryptDes(mPwdCountErr));
		}else{
			// Example: an empty count becomes "1", "1" becomes "2" and "2" becomes "3". At "3" the
			// count stays, because from 3 up the enter click routes to the check code. The toast
			// with the reason is shown in every case.
			if(Integer.parseInt(mPwdCountErr) != 3){
				mPwdCountErr = String.valueOf(Integer.parseInt(mPwdCountErr)+1);
				PreferenceUtils.setPrefString(mContext, "GwkeyPref", "pwdCountErr", encryptDes(mPwdCountErr));
			}
		}
		ToastDialog.show(this, reason, Toast.LENGTH_SHORT);
	}
	
	// Returns true as soon as one character is neither a letter nor a digit, as judged by
	// Character.isLetterOrDigit; empty input returns false.
	protected boolean checkLetterOrDigit(String gwNum)
	{
		boolean containSpace = false;
		for(int i= 0;i< gwNum.length();i++)
		{
			char c = gwNum.charAt(i); 
			if(!Character.isLetterOrDigit(c))
			{
				containSpace = true;
				break;
			}
		}
		return containSpace;
	}
	
	@SuppressLint("SimpleDateFormat")
	protected void setIsFirstLogin()
	{	
		// Each profile field is stored DES-encrypted, except headPortrait, which is stored as
		// plain text or as an empty string when absent.
		if(mUserInfo != null)
		{
			saveUserInfo("userName", encryptDes(mUserInfo.getUserName()));
			
			saveUserInfo("phone", encryptDes(mUserInfo.getMobile()));
			saveUserInfo("token", encryptDes(mUserInfo.getToken()));
			saveUserInfo("balance", encryptDes(mUserInfo.getBalance()));
			saveUserInfo("gwNumber", encryptDes(mUserInfo.getGaiNumber()));
			saveUserInfo("ratio", encryptDes(mUserInfo.getRatio()));
			
			// The login time is formatted as yyyy-MM-dd HH:mm using the default locale and time
			// zone before it is encrypted.
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			saveUserInfo("loginTime" ,encryptDes(sDateFormat.format(mUserInfo.getDate())));
			
			if(TextUtils.isEmpty(mUserInfo.getHeadPortrait()))
			{
				saveUserInfo("headPortrait", "");
			}else
			{
				saveUserInfo("headPortrait", mUserInfo.getHeadPortrait());
			}
			PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "isLogin", true);

			// A loginSession of "1" marks a completed session; initView reads it back on the next
			// start.
			saveUserInfo("loginSession", encryptDes("1"));
			
		}

	}
	
	// Every key is written to the GwkeyPref preferences; callers pass values already encrypted
	// when needed.
	private void saveUserInfo(String key,String value)
	{
		PreferenceUtils.setPrefString(mContext, "GwkeyPref", key, value);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) 
	{
		// Both fields are checked on any edit, since one watcher serves both.
		if(!TextUtils.isEmpty(mEtGwNumber.getText().toString().trim()))
		{
			mGwNumberClear.setVisibility(View.VISIBLE);
			// setLoginBtn is called only when a field has text. It enables the button only when
			// both trimmed fields are non-empty, so typing into the password alone disables it.
			setLoginBtn();
		}else
		{
			mGwNumberClear.setVisibility(View.INVISIBLE);
		}
		
		if(!TextUtils.isEmpty(mEtPassword.getText().toString().trim()))
		{
			mPwdClear.setVisibility(View.VISIBLE);
			setLoginBtn();
		}else
		{
			mPwdClear.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) 
	{
		
	}
	
	private void setLoginBtn()
	{
		String text1 = mEtGwNumber.getText().toString().trim();
		String text2 = mEtPassword.getText().toString().trim();
		if(!TextUtils.isEmpty(text1) && !TextUtils.isEmpty(text2))
		{
			mBtnEnter.setEnabled(true);
		}else
		{
			mBtnEnter.setEnabled(false);
		}
	}
	
	/**
	 * TL user perfect information asynchronous tasks
	 */
	private class TlRegisterTask extends AsyncTask<String, Void, ResultBean>
	{

		@Override
		protected ResultBean doInBackground(String... params) 
		{
			// params[0] and params[1] go to tlRegister in that order; doInBackground keeps the
			// network call off the UI thread.
			return NetTransPort.newInstance(mContext).tlRegister(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(ResultBean result) 
		{
			super.onPostExecute(result);
			if(result != null)
			{
				// Only result code 1 stores the returned user id, encrypted, as payMembers. A null
				// result or any other code leaves preferences unchanged.
				if("1".equals(result.getResultCode()))
				{
					mTlRegister = (TlRegister) result.getResultData();
					
					saveUserInfo("payMembers", encryptDes(mTlRegister.getUserId()));
				}
			}
		}
	}
	
	/**
	 * start timer
	 */
	public void secoundTimer(){  
	    //1. Create a timer scheduler
		mTimerService = Executors.newSingleThreadScheduledExecutor();
		//2. Add a timed task
		mTimerService.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() 
			{
				// Message.obtain takes a message from the shared pool instead of allocating a new
				// one on each tick.
				Message message = Message.obtain();
				message.what = TIMER_HANDLE;
				smsHandler.sendMessage(message);
			}
		}, 0, 1, TimeUnit.SECONDS);		
	} 
	
	private String decryptDes(String str)
	{
		String decrypt = "";
		try {
			// Both helpers use the same key string, so decryptDes can read back what encryptDes
			// wrote. On any exception the result is an empty string and the error is written
			// through LogManager.
			decrypt = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decrypt;
	}
	
	private String encryptDes(String str)
	{
		String encryptStr = "";

		try {
			// A failure only prints the stack trace and returns an empty string, which callers
			// then store as it is.
			encryptStr = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encryptStr;
	}
	
}
