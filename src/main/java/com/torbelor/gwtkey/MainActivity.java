/*
 * Main menu screen: taps on the scan, check-code, game, account and shop-detail entries open their
 * activities, and plays of the bundled 2048 game are rationed per user per calendar day. Each
 * start refreshes a DES-encrypted game record in SQLite keyed by the saved gwNumber, resetting the
 * count to 5 when the stored year or day differs from today, and each game tap spends one play. On
 * resume it either opens the gesture-unlock screen or, when the gameExit preference is set, marks
 * the app unlocked. It also checks the saved token on a worker thread and posts to a handler that
 * triggers re-login.
 */
package com.torbelor.gwtkey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.Zxing.CaptureActivity;
import com.torbelor.gwtkey.activity.AccountActivity;
import com.torbelor.gwtkey.activity.CheckCodeActivity;
import com.torbelor.gwtkey.activity.GameConsumeActivity;
import com.torbelor.gwtkey.activity.GestureUnLockActivty;
import com.torbelor.gwtkey.activity.ShopDetailActivity;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.GameRecord;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.PackageTools;
import com.torbelor.gwtkey.database.SQLiteDataController;
import com.torbelor.gwtkey.service.UpdateApk;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.common.bean.ResultBean;
import com.orange.game2048.Game2048Activity;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	/**
	 * Static, so it is read once when the class loads and shared by every instance; it holds the
	 * lock flag and the update info.
	 */
	private static GwtKeyApp mGwtKeyApp = GwtKeyApp.getInstance();
	private TitleBarView mTitleBarView;
	private LinearLayout mQr;
	private LinearLayout mDetail;
	private TextView mTvVersionName;
	private LinearLayout mGame;
	/**
	 * True for two seconds after the first back press; it is static, so it outlives a single
	 * instance.
	 */
	private static Boolean isExit = false;
	private Toast mToast;
	private LinearLayout mChkCode;
	private ResultBean mResultBean;
	/**
	 * Used as stored, without decrypting, as the key for game records, while checkToken decrypts
	 * the same preference before sending it.
	 */
	private String mGwNumber;
	/**
	 * Encrypted "year_dayOfYear" string for today; the 32nd day of a year gives "<year>_32". It is
	 * recomputed on every onStart and written into records by onClick.
	 */
	private String mDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mGwNumber = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
		// The update check runs only when update info already exists and a mobile or Wi-Fi
		// connection is up; onResume runs the token check only in the opposite case.
		if (mGwtKeyApp.getApkInfo() != null) {
			if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) {
				new UpdateApk(MainActivity.this);
			}
		}
		setContentView(R.layout.activity_main);
		findView();
		initView();
	}

	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mQr = (LinearLayout) findViewById(R.id.main_menulist_ll_qr);
		mDetail = (LinearLayout) findViewById(R.id.main_menulist_ll_detail);
		mGame = (LinearLayout) findViewById(R.id.main_menulist_ll_game);
		mChkCode = (LinearLayout) findViewById(R.id.main_menulist_ll_code);
		mTvVersionName = (TextView) findViewById(R.id.gwtkey_tv_version_name);
	}

	private void initView() {
		// 显示控件
		mTitleBarView.setVisibleUi(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBarView.setTitleText(R.string.main_menulist_pager_title);
		mTvVersionName.append(PackageTools.newInstance(mContext).getVersionName());
		// set listener
		mTitleBarView.setIvAccountClick(this);
		mQr.setOnClickListener(this);
		mDetail.setOnClickListener(this);
		mGame.setOnClickListener(this);
		mChkCode.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running this on every onStart means the daily count also resets when the activity comes
		// back to the front rather than being recreated.
		setGameDate();
	}

	private void setGameDate() {
		GameRecord gameRecord = SQLiteDataController.findUserGameRecord(mGwNumber);
		Calendar calendar = Calendar.getInstance();
		int currYear = calendar.get(Calendar.YEAR);
		int currDay = calendar.get(Calendar.DAY_OF_YEAR);
		mDate = encryptStr(currYear + "_" + currDay);
		if (gameRecord == null) {// 没有记录
			// If the lookup returns null but a row exists for this number, nothing is written.
			if (!SQLiteDataController.isGameRecordExist(mGwNumber)) {// 第一次登入手机游戏没有这条记录
				GameRecord g = new GameRecord();
				g.setGwNumber(mGwNumber);
				g.setDate(mDate);
				// A new user gets an encrypted empty count, which onClick treats as a first free
				// play and then stores as 4.
				g.setCount(encryptStr(""));
				SQLiteDataController.addUserGameRecord(g);
			}
		} else {// 有记录
			// Decrypting gives back "year_day", and splitting on the underscore yields the two
			// parts compared below.
			String[] dayAndyear = decryptStr(gameRecord.getDate()).split("_");
			String year = dayAndyear[0];
			String day = dayAndyear[1];
			if (Integer.parseInt(year) == currYear) {//年份是同一年
				// Only a different day in the same year resets the count; a saved day of 45 with
				// today at 46 stores "5", while the same day leaves the count untouched.
				if (Integer.parseInt(day) != currDay) {// 第二天
					GameRecord g = new GameRecord();
					g.setGwNumber(mGwNumber);
					g.setDate(mDate);
					g.setCount(encryptStr("5"));
					SQLiteDataController.updateGameRecordExist(g);
				}
			} else {// 第二年
				GameRecord g = new GameRecord();
				g.setGwNumber(mGwNumber);
				g.setDate(mDate);
				g.setCount(encryptStr("5"));
				SQLiteDataController.updateGameRecordExist(g);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The gameExit flag is consumed once: it is cleared and the lock is set, so the unlock
		// screen is skipped on this return.
		if (PreferenceUtils.getPrefBoolean(mContext, "GwkeyPref", "gameExit",
				false)) {
			PreferenceUtils.setPrefBoolean(mContext, "GwkeyPref", "gameExit", false);
			mGwtKeyApp.setLock(true);
		} else
			if (!mGwtKeyApp.isLock()) {
				Intent intent = new Intent(mContext, GestureUnLockActivty.class);
				startActivity(intent);

			}

		if (mGwtKeyApp.getApkInfo() == null) {
			if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) {
				checkToken();
			}
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.main_menulist_ll_qr:// 二维码扫描
				intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;
			case R.id.main_menulist_ll_code:
				intent = new Intent(mContext, CheckCodeActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;
			case R.id.main_menulist_ll_game:
				// A stored "3" becomes "2" and the game starts; "0" opens GameConsumeActivity
				// without spending a play. The mDate written here is the one computed at the last
				// onStart.
				GameRecord gameRecord = SQLiteDataController.findUserGameRecord(mGwNumber);
				intent = new Intent(mContext, Game2048Activity.class);
				String gameCount = decryptStr(gameRecord.getCount());

				// An empty result also comes back when decryption fails, because decryptStr
				// returns "" on error.
				if (TextUtils.isEmpty(gameCount)) {
					GameRecord g = new GameRecord();
					g.setGwNumber(mGwNumber);
					g.setDate(mDate);
					g.setCount(encryptStr("4"));
					SQLiteDataController.updateGameRecordExist(g);
					startActivity(intent);//第一次就能玩
					this.overridePendingTransition(R.anim.main_qr_slide_in_bottom, R.anim.main_set_stay);
				} else {
					if (Integer.parseInt(gameCount) == 0) {//跳转到次数不够界面
						intent = new Intent(this, GameConsumeActivity.class);
						startActivity(intent);
						this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
					} else {
						int count = Integer.parseInt(gameCount);
						--count;
						GameRecord g = new GameRecord();
						g.setGwNumber(mGwNumber);
						g.setDate(mDate);
						g.setCount(encryptStr(count + ""));
						SQLiteDataController.updateGameRecordExist(g);
						startActivity(intent);
						this.overridePendingTransition(R.anim.main_qr_slide_in_bottom, R.anim.main_set_stay);
					}
				}
				break;
			case R.id.main_menulist_ll_account:
				intent = new Intent(this, AccountActivity.class);
				startActivity(intent);
				this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;
			case R.id.main_menulist_ll_detail:
				startActivity(new Intent(mContext, ShopDetailActivity.class));
				this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
				break;

			default:
				break;
		}
	}

	/**
	 * Created on the main thread, so doReLogin runs on the UI thread; message 10000 is the only
	 * one acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10000) {
				mGwtKeyApp.doReLogin(MainActivity.this);
			}

		}
	};

	/**
	 * 检查Token是否有效
	 */
	private void checkToken() {
		// The network call runs off the UI thread, and its result is stored in mResultBean from
		// that worker thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String gwNum = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref",
						"gwNumber", ""));
				String token = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref",
						"token", ""));
				mResultBean = NetTransPort.newInstance(mContext).checkToken(gwNum, token);// 检查Token信息是否过期
				// A null result does nothing; only the result code "-1" triggers the re-login
				// message.
				if (mResultBean != null && TextUtils.equals("-1", mResultBean.getResultCode())) {
					mHandler.sendEmptyMessage(10000);
				}
			}
		}).start();
	}

	@Override
	public void onBackPressed() {
		exitBy2Click(); // 调用双击退出函数
	}

	/**
	 * 双击退出
	 */
	private void exitBy2Click() {
		// The first press sets the flag, shows a toast and starts a new Timer that clears the flag
		// after 2000 ms; a second press while the flag is still true cancels the toast and
		// finishes the activity.
		if (!isExit) {
			isExit = true;
			mToast = Toast.makeText(mContext, getString(R.string.main_backpressed_exit_app), Toast.LENGTH_SHORT);
			mToast.show();
			Timer tExit = new Timer();
			// 补充：使用定时器
			// 2s后执行一次run方法
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 重置
				}
			}, 2000); // 延迟时间
		} else {
			if (mToast != null)
				mToast.cancel();
			finish();
		}
	}

	/**
	 * Any exception is printed and yields "", so callers never see null from here. The key literal
	 * matches encryptStr, so values round-trip only between these two methods.
	 */
	private String decryptStr(String str) {
		String result = "";
		try {
			result = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns "" when encryption throws, and that value is then stored as the record field.
	 */
	private String encryptStr(String str) {
		String result = "";
		try {
			result = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the lock makes the next resume of a new instance open the gesture-unlock
		// screen, unless gameExit is set.
		mGwtKeyApp.setLock(false);
	}
}
