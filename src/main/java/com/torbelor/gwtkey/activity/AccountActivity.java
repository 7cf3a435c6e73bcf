/*
 * Shows the account screen: once the device is online it loads the user's details on a worker
 * thread and checks for unread messages through an AsyncTask, both using the token and gwNumber
 * decrypted from the "GwkeyPref" preferences. The worker thread stores the server reply in
 * mResultBean and posts a status code to handler. On the main thread, handler then fills the views
 * and writes the user fields back to preferences, shows a toast, or forces a re-login. The message
 * task and a broadcast receiver registered in onStart toggle the red dot on the message row.
 * Logging out calls the server through LoginOutAsynTask and then clears the session and restarts
 * at LoginActivity.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.MessageInfo;
import com.torbelor.gwtkey.data.bean.MessageItem;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.FileUtils;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.CircleImageView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedList;

@SuppressLint("NewApi")
public class AccountActivity extends Activity implements OnClickListener {
	/**
	 * Status codes posted from loadUserInfo's worker thread to handler: server result code "1"
	 * maps to SUCCEED, "0" to FAIL, "-1" to INVALID, and any other code or a null reply to NULL.
	 */
	private static final int FAIL = 0;
	private static final int SUCCEED = 1;
	private static final int INVALID = 2;
	private static final int NULL = 3;
	private final String TAG = AccountActivity.class.getSimpleName();
	private Context mContext;
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	/**
	 * Set to true when a push broadcast arrives or the message task finds an unread message, and
	 * set to false when that task gets a non-"1" result code; passed to initMessageView to show or
	 * hide the red dot.
	 */
	private boolean isNewMessage = false;

	private TitleBarView mTitleBarView;

	private ImageView mIvRedCircle;
	private RelativeLayout mGwUser;
	private RelativeLayout mGestureLock;
	private RelativeLayout mBankCard;
	private RelativeLayout mMessage;
	private RelativeLayout mAppLoad;
	private RelativeLayout mBind;
	private RelativeLayout mPayMethod;
	private TextView mTvUserName;
	private TextView mTvTiming;
	private TextView mTvMoney;
	private Button mBtnLoginout;
	private CircleImageView mAvatar;
	private GwtKeyApp mGwtKeyApp;
	private UserInfo mUserInfo;
	private TextView mTvPhoneNum;
	private TextView mTvPayMethod;
	/**
	 * Written on the worker thread in loadUserInfo before the status message is sent, then read on
	 * the main thread by handler and initData.
	 */
	private ResultBean mResultBean;

	private DialogUtils mDialogUtils;

	/**
	 * Static, so these values outlive this activity instance; mGwNumber is also passed to
	 * QrcodeActivity when the user row is tapped.
	 */
	private static String mUserName;
	private static String mGwNumber;
	private static String mMoney;
	private static String mPhoneNum;
	private static String mTiming;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtils.disMissRemind();
			switch (msg.what) {
			case FAIL:
				// FAIL shows the reason text the server returned in mResultBean.
				ToastDialog.show(AccountActivity.this, mResultBean.getReason(), 0);
				break;
			case SUCCEED:
				initData();
				break;
			// INVALID (server code "-1") shows a dialog that cannot be cancelled and has one
			// confirm button, which sends the user back to the login screen.
			case INVALID:
				final DialogUtils dialogUtils = DialogUtils.getInstance();
				dialogUtils.initSubmitDialog(AccountActivity.this);
				dialogUtils.setTitleVisibility(View.GONE);
				dialogUtils.setSubmitContent(R.string.dilog_submie_relonin_content);
				dialogUtils.setSubTvCenter(AccountActivity.this);
				dialogUtils.setSubCancel(false);
				dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
				dialogUtils.setSubBtnConfirmText(R.string.account_rl_bind_btn_text);
				dialogUtils.setSubConfirmClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogUtils.disMissDialog();
						try {
							// These are the same steps as reLogin except that push is not stopped.
							// The session is stored as the encrypted "0", isLogin and the app lock
							// are cleared, the activities tracked by GwtKeyApp are finished, and
							// LoginActivity is started as the root of a new task.
							PreferenceUtils.setPrefString(AccountActivity.this, "GwkeyPref", "loginSession", DesUtil.encryptDES("0",
									"20140506"));
							PreferenceUtils.setPrefBoolean(AccountActivity.this, "GwkeyPref", "isLogin", false);
							mGwtKeyApp.setLock(false);
							mGwtKeyApp.finishActivitys();
							Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with
							// FLAG_ACTIVITY_NEW_TASK, so both are needed to empty the back stack.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);

							finish();
						} catch (Exception e) {
							e.printStackTrace();
							LogManager.writeErrorLog(e.getMessage());
						}

					}
				});
				dialogUtils.showDialog();
				break;
			// Reached for NULL, meaning a null reply or an unrecognised result code.
			default:
				ToastDialog.show(AccountActivity.this, getString(R.string.toast_account_load_userinfo_fail), 0);
				break;
			}
		}
	};

	/**
	 * Any "jpush_new_message" broadcast lights the red dot, without checking the message content.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			isNewMessage = true;
			initMessageView(isNewMessage);
		}
	};

	/**
	 * Runs on the main thread after SUCCEED and casts the result data to UserInfo. The username
	 * view is filled with the decrypted gwNumber from preferences, not with getUserName.
	 */
	protected void initData() {
		mUserInfo = (UserInfo) mResultBean.getResultData();
		mUserName = mUserInfo.getUserName();
		mGwNumber = getPrefValueForKey("gwNumber");
		mMoney = mUserInfo.getBalance();
		mPhoneNum = mUserInfo.getMobile();
		mTiming = getTiming();

		mTvUserName.setText(mGwNumber);
		mTvPhoneNum.setText(mPhoneNum);
		if (!TextUtils.isEmpty(mMoney)) {
			// append keeps the text already in the view and adds the balance after it; an empty or
			// null balance leaves the view unchanged.
			mTvMoney.append(mMoney);
		}

		// The avatar is looked up by gwNumber under Config.getAvatarPath(). If the directory or
		// file is missing, or the bytes are empty, the default image stays.
		File avatar = getAvatarFile(new File(Config.getAvatarPath()), mGwNumber);
		if (avatar != null && avatar.exists()) {
			byte[] bytes = FileUtils.getAvatar(avatar);
			if (bytes != null && bytes.length > 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				mAvatar.setImageBitmap(bitmap);
			}
		}

		mTvTiming.setText(mTiming);
		// The logout listener is attached only here, so the button responds only after a
		// successful load.
		mBtnLoginout.setOnClickListener(this);
		mGwtKeyApp = GwtKeyApp.getInstance();
		// Stores the fresh server values in preferences; every field except headPortrait goes
		// through encryptStr.
		saveUserInfo();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mGwtKeyApp = GwtKeyApp.getInstance();
		setContentView(R.layout.activity_main_account);

		findView();
		initView();
		// With neither mobile data nor wifi, only a toast is shown and neither request runs, so
		// the views stay unfilled.
		if (!NetWorkUtils.checkMobileNet(mContext) && !NetWorkUtils.checkMobileWifi(mContext)) {
			ToastDialog.show(this, getString(R.string.toast_login_network_err), 1);
		} else {
			loadUserInfo();
			checkUserNewSms();
		}

	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);

		mGwUser = (RelativeLayout) findViewById(R.id.account_rl_user);
		mGestureLock = (RelativeLayout) findViewById(R.id.account_rl_gesturelock);
		mBankCard = (RelativeLayout) findViewById(R.id.account_rl_card);
		mMessage = (RelativeLayout) findViewById(R.id.account_rl_message);
		mAppLoad = (RelativeLayout) findViewById(R.id.account_rl_appload);
		mBind = (RelativeLayout) findViewById(R.id.account_rl_bind);
		mPayMethod = (RelativeLayout) findViewById(R.id.account_rl_paymethod);
		mTvPhoneNum = (TextView) findViewById(R.id.account_user_tv_phone_number);

		mTvUserName = (TextView) findViewById(R.id.account_tv_username);
		mTvTiming = (TextView) findViewById(R.id.account_user_tv_timing);
		mTvMoney = (TextView) findViewById(R.id.account_tv_money);
		mBtnLoginout = (Button) findViewById(R.id.account_btn_loginout);
		mAvatar = (CircleImageView) findViewById(R.id.account_user_iv_header);
		mIvRedCircle = (ImageView) findViewById(R.id.account_rl_message_redcircle);
	}

	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.account_pager_title);
		mTitleBarView.setIvBackClick(mBack);
		mGwUser.setOnClickListener(this);
		mGestureLock.setOnClickListener(this);
		mBankCard.setOnClickListener(this);
		mMessage.setOnClickListener(this);
		mAppLoad.setOnClickListener(this);
		mBind.setOnClickListener(this);
		mPayMethod.setOnClickListener(this);
	}

	private OnClickListener mBack = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * The loading dialog cannot be cancelled and is closed only by handler. If both stored values
	 * are empty, no message is posted to handler.
	 */
	private void loadUserInfo() {
		DialogUtils.popRemindDialog(mContext, R.string.account_rl_loaduserinfo_text);
		DialogUtils.popCancelble(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String token = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", "");
				String gwNumber = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
				if (!TextUtils.isEmpty(token) || !TextUtils.isEmpty(gwNumber)) {
					// decryptDes returns "" when decryption throws, and that empty value is still
					// sent to the server.
					token = decryptDes(token);
					gwNumber = decryptDes(gwNumber);
					// Blocking network call on this worker thread; the reply reaches the UI only
					// through mResultBean and the handler message.
					mResultBean = NetTransPort.newInstance(mContext).getUserInfo(token, gwNumber);
					if (mResultBean != null) {
						if (TextUtils.equals("1", mResultBean.getResultCode())) {
							handler.sendEmptyMessage(SUCCEED);
						} else if (TextUtils.equals("0", mResultBean.getResultCode())) {
							handler.sendEmptyMessage(FAIL);
						} else if (TextUtils.equals("-1", mResultBean.getResultCode())) {
							handler.sendEmptyMessage(INVALID);
						} else {
							handler.sendEmptyMessage(NULL);
						}
					} else {
						handler.sendEmptyMessage(NULL);
					}

				}
			}
		}).start();
	}

	/**
	 * Decrypts the stored credentials on the main thread, then runs NewSmsAsyncTask with token,
	 * gwNumber and the literal "-1" as its three parameters.
	 */
	private void checkUserNewSms() {
		String token = decryptDes(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
		String gwNumber = decryptDes(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
		new NewSmsAsyncTask().execute(new String[] { token, gwNumber, "-1" });

	}

	/**
	 * Registers the activity with GwtKeyApp so that finishActivitys can close it, and starts
	 * listening for push broadcasts; the receiver is unregistered in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGwtKeyApp.addActivity(this);
		IntentFilter filter = new IntentFilter("jpush_new_message");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * true shows the red dot on the message row and false hides it.
	 */
	protected void initMessageView(boolean isNewSms) {
		if (isNewSms) {
			mIvRedCircle.setVisibility(View.VISIBLE);
		} else {
			mIvRedCircle.setVisibility(View.GONE);
		}
	}

	/**
	 * encryptStr returns "" when encryption throws, so a field that fails is stored as an empty
	 * string.
	 */
	private void saveUserInfo() {
		PreferenceUtils.setPrefString(this, "GwkeyPref", "headPortrait", mUserInfo.getHeadPortrait());
		PreferenceUtils.setPrefString(this, "GwkeyPref", "userName", encryptStr(mUserInfo.getUserName()));
		PreferenceUtils.setPrefString(this, "GwkeyPref", "balance", encryptStr(mUserInfo.getBalance()));
		PreferenceUtils.setPrefString(this, "GwkeyPref", "phone", encryptStr(mUserInfo.getMobile()));
		PreferenceUtils.setPrefString(this, "GwkeyPref", "ratio", encryptStr(mUserInfo.getRatio()));
	}

	/**
	 * Each row opens its screen with the same pop-in animation. The message row uses request code
	 * 1 so that onActivityResult can update the red dot when it returns.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_btn_loginout:
			mDialogUtils = DialogUtils.getInstance();
			mDialogUtils.initSubmitDialog(mContext);
			mDialogUtils.setSubmitTitle(R.string.dilog_submie_tv_loginout_title);
			mDialogUtils.setSubmitContent(R.string.dilog_submie_tv_loginout_content);
			mDialogUtils.setSubCancelClick(mCancelClick);
			mDialogUtils.setSubConfirmClick(mConfirmClick);
			mDialogUtils.showDialog();
			break;

		case R.id.account_rl_gesturelock:
			startActivity(new Intent(mContext, GestureLockResetActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_card:
			Intent itentSelect = new Intent(this, MyCardActivity.class);
			// Passes the caller's class name under the "TGA" extra key.
			itentSelect.putExtra("TGA", "AccountActivity");
			startActivity(itentSelect);
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_message:
			startActivityForResult(new Intent(mContext, MessageActivity.class), 1);
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_appload:
			startActivity(new Intent(mContext, AppLoadActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_bind:
			startActivity(new Intent(mContext, BindActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_paymethod:
			startActivity(new Intent(mContext, PayMethodActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		case R.id.account_rl_user:
			Intent userIntent = new Intent(mContext, QrcodeActivity.class);
			userIntent.putExtra("gwNumber", mGwNumber);
			startActivity(userIntent);
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;

		default:
			break;
		}
	}

	private OnClickListener mCancelClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialogUtils.disMissDialog();
		}
	};

	/**
	 * When online, decrypts gwNumber and token and calls the server logout. When offline, it shows
	 * the logout dialog, and after 10000 ms, if the dialog is still up, closes it and shows the
	 * network error toast.
	 */
	private OnClickListener mConfirmClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mDialogUtils.disMissDialog();
			try {
				if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) {
					String gwNum = DesUtil.decryptDES(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""), "20140506");
					String token = DesUtil.decryptDES(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""), "20140506");
					doLoginOut(gwNum, token);
				} else {
					DialogUtils.popRemindDialog(mContext, R.string.account_rl_loginout_dialog_text);
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (DialogUtils.isShowRemind()) {
								DialogUtils.disMissRemind();
								ToastDialog.show(AccountActivity.this, getString(R.string.toast_login_network_err), 0);
							}
						}
					}, 10000);
				}
			} catch (Exception e) {
				LogManager.writeErrorLog(e.toString());
				e.printStackTrace();
			}

		}
	};

	protected void onRestart() {
		super.onRestart();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 0 is handled; that is Activity.RESULT_CANCELED, which a finished
		// activity returns unless it sets another code. Its EXISTNEWSMS extra sets the red dot.
		switch (resultCode) {
		case 0:
			boolean existNewSms = data.getBooleanExtra("EXISTNEWSMS", false);
			initMessageView(existNewSms);
			break;

		default:
			break;
		}

	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/**
	 * Chooses a greeting from the hour of day: 6–11 is morning, 12–13 noon, 14–18 afternoon, and
	 * anything else, including 0–5, is night. For example, at 13:30 the hour is 13, which selects
	 * the noon string.
	 */
	private String getTiming() {
		int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String timing;
		if (currentHour >= 6 && currentHour < 12)
			timing = getString(R.string.account_rl_tv_morning);
		else if (currentHour >= 12 && currentHour < 14)
			timing = getString(R.string.account_rl_tv_nooning);
		else if (currentHour >= 14 && currentHour < 19)
			timing = getString(R.string.account_rl_tv_afternoon);
		else
			timing = getString(R.string.account_rl_tv_night);
		return timing;
	}

	/**
	 * Returns the decrypted preference value, or "" when decryption fails.
	 */
	private String getPrefValueForKey(String key) {
		String prfValue = "";
		prfValue = PreferenceUtils.getPrefString(mContext, "GwkeyPref", key, "");
		return decryptDes(prfValue);
	}

	/**
	 * Returns null when the directory is missing or neither file exists; when both exist, the .jpg
	 * file wins over the .png.
	 */
	private File getAvatarFile(File dir, String fileName) {
		if (!dir.exists()) {
			return null;
		}

		File file = null;
		File jpgFile = new File(dir, fileName + ".jpg");
		File pngFile = new File(dir, fileName + ".png");
		if (jpgFile.exists()) {
			file = jpgFile;
		} else if (pngFile.exists()) {
			file = pngFile;
		}

		return file;
	}

	public void doLoginOut(String gwNum, String token) {
		new LoginOutAsynTask().execute(new String[] { gwNum, token });
	}

	/**
	 * Stops push delivery, marks the user as logged out in preferences, closes the tracked
	 * activities and restarts LoginActivity in a new task; any exception is logged and the
	 * remaining steps are skipped.
	 */
	private void reLogin() {
		try {
			JPushInterface.stopPush(getApplicationContext());
			PreferenceUtils.setPrefString(mContext, "GwkeyPref", "loginSession", DesUtil.encryptDES("0", "20140506"));
			PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "isLogin", false);
			mGwtKeyApp.setLock(false);
			mGwtKeyApp.finishActivitys();
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

			finish();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog(e.getMessage());
		}
	}

	/**
	 * Returns "" when DesUtil throws, so callers never receive null from here.
	 */
	private String encryptStr(String value) {
		String encrypted = "";
		try {
			encrypted = DesUtil.encryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	/**
	 * Returns "" when DesUtil throws, after writing the error to LogManager.
	 */
	private String decryptDes(String value) {
		String decrypt = "";
		try {
			decrypt = DesUtil.decryptDES(value, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decrypt;
	}

	/**
	 * 注销
	 */
	private class LoginOutAsynTask extends AsyncTask<String, Void, ResultBean> {
		/**
		 * Shows the logout dialog while the request runs; onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext, R.string.account_rl_loginout_dialog_text);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			ResultBean reslut = NetTransPort.newInstance(mContext).loginOut(params[0], params[1]);
			return reslut;
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			// Both branches call reLogin, so the local logout happens whether the server replied
			// or the call returned null.
			if (result != null) {
				reLogin();
			} else {
				reLogin();
			}
		}
	}

	/**
	 * Takes token, gwNumber and a third value, passed in that order to getSmsList, and only ever
	 * turns the red dot on or off.
	 */
	private class NewSmsAsyncTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected ResultBean doInBackground(String... params) {
			ResultBean resultBean = NetTransPort.newInstance(mContext).getSmsList(params[0], params[1], params[2]);
			return resultBean;
		}

		@Override
		protected void onPostExecute(ResultBean resultBean) {
			super.onPostExecute(resultBean);
			// A null reply leaves the dot as it is, while a non-"1" result code hides it.
			if (resultBean != null) {
				if ("1".equals(resultBean.getResultCode())) {
					MessageInfo messageInfo = (MessageInfo) resultBean.getResultData();
					// A null MessageInfo or a list count of "0" leaves the dot unchanged.
					if (messageInfo != null && !TextUtils.equals(messageInfo.getListCount(), "0")) {
						LinkedList<MessageItem> smslist = messageInfo.getSmslist();

						if (!smslist.isEmpty()) {
							for (int i = 0; i < smslist.size(); i++) {
								MessageItem message = smslist.get(i);
								// The first item with is_read "0" that is not already stored in
								// the local database lights the dot and ends the scan; if there is
								// none, the dot stays as it was.
								if ("0".equals(message.getIs_read()) && !SQLiteDataController.isUserSmsExist(message.getId())) {
									isNewMessage = true;
									initMessageView(isNewMessage);
									return;
								}
							}
						}
					}
				} else {
					isNewMessage = false;
					initMessageView(isNewMessage);
				}
			}
		}

	}
}
