/*
 * Shows the signed-in user's profile page: number, phone, red-packet count, a greeting for the
 * time of day, an avatar read from local storage and a QR code built from the number. onCreateView
 * binds views and listeners, and then checks the network. It loads only if Wi-Fi or mobile data is
 * reported. The load posts a runnable to the refresh layout and calls onRefresh, which starts a
 * plain background thread and a CustomRunnable whose callbacks receive this fragment. refreshUi
 * expects the result field to already hold a UserInfo. It copies values into static fields, writes
 * some of them back to preferences encrypted, and redraws the views; the rows open other screens
 * through onClick.
 */
package com.torbelor.fresh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.activity.QrcodeActivity;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.UserInfo;
import com.torbelor.gwtkey.data.util.FileUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.CircleImageView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.util.QrCodeUtil;
import com.torbelor.microbusiness.activity.AddressManageActivty;
import com.torbelor.microbusiness.activity.SkuPointsDetailsActivity;
import com.torbelor.microbusiness.activity.SkuReturnPointActivity;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public class FmMineFragment extends Fragment implements OnRefreshListener, OnClickListener {
	
	/**
	 * Static, so these values are shared by every instance and outlive the fragment; refreshUi
	 * overwrites them on each pass, and onClick reads gwNumber from here.
	 */
	private static String userName, redPacket, mobile, greeting, gwNumber;
	static String shareLink, shareText;
	
	SwipeRefreshLayout refreshLayout;
	
	private View rootView;
	Activity activity;
	GwtKeyApp gwtKeyApp;
	MineHandler mineHandler;
	/**
	 * Filled from outside this class (the task callbacks are given the fragment) and cast to
	 * UserInfo by refreshUi, so it must be set before refreshUi runs.
	 */
	ResultBean result;
	private UserInfo userInfo;
	
	private TitleBarView titleBar;
	
	/** 头像 */
	private CircleImageView avatarView;
	/** 二维码名片 */
	private RelativeLayout qrCodeRow;
	private RelativeLayout orderRow;
	/** 地址管理 */
	private RelativeLayout addressRow;
	private TextView gwNumberText;
	/** 问候语 */
	private TextView greetingText;
	/** 手机号码 */
	private TextView mobileText;
	TextView balanceText;
	private TextView redText;
	private RelativeLayout returnPointRow;
	/** 积分明细 */
	private RelativeLayout pointsDetailRow;
	TextView nameText, ratioText;
	
	/** 二维码 */
	private ImageView qrCodeView;
	
	/**
	 * Keeps the host activity for preferences, intents and toasts; the methods below use it and
	 * assume onAttach has already run.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		gwtKeyApp = GwtKeyApp.getInstance();
	}
	
	/**
	 * Tries fileName.jpg first, then fileName.png, so jpg wins when both exist; returns null if
	 * the directory or both files are missing. Example: number 1001 with only 1001.png present
	 * returns that png.
	 */
	private File findAvatarFile(File file, String fileName) {
		File avatarFile = null;
		if(file.exists()){
			avatarFile = new File(file, fileName + ".jpg");
			File file2 = new File(file, fileName + ".png");
			if(!avatarFile.exists()){
				if(file2.exists()){
					avatarFile = file2;
				} else {
					avatarFile = null;
				}
			}
		} 
		return avatarFile;
	}
	
	/**
	 * A missing key yields the empty default, which is still passed through decryptText.
	 */
	private String getPrefString(String flag){
		String value = null;
		value = PreferenceUtils.getPrefString(activity, "GwkeyPref", flag, "");
		return decryptText(value);
	}
	
	/**
	 * Uses the same key as decryptText; on any exception it prints the stack trace and returns "",
	 * so savePrefs would then store an empty string for that value.
	 */
	private String encryptText(String str){
		String ret = "";
		try {
			ret = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	private void bindViews(){
		titleBar	=	(TitleBarView)	rootView.findViewById(R.id.titleBar);
		qrCodeRow	=	(RelativeLayout)rootView.findViewById(R.id.mine_qrCodeRow);
		orderRow	=	(RelativeLayout)rootView.findViewById(R.id.mine_orderRow);
		addressRow	=	(RelativeLayout)rootView.findViewById(R.id.addressRow);
		
		gwNumberText	=	(TextView) rootView.findViewById(R.id.moduleMineTextView);
		greetingText	=	(TextView) rootView.findViewById(R.id.greetingTextView);
		mobileText		=	(TextView) rootView.findViewById(R.id.phoneTextView);
		balanceText		=	(TextView) rootView.findViewById(R.id.balance_num_text);
		redText			=	(TextView) rootView.findViewById(R.id.red_num_text);
		avatarView		=	(CircleImageView) rootView.findViewById(R.id.avatarImgView);
		// Only the row backgrounds get alpha 20 out of 255, which gives the red-packet and balance
		// rows a faint tint.
		rootView.findViewById(R.id.mine_redRow).getBackground().setAlpha(20);//0~255透明度值
		rootView.findViewById(R.id.mine_balanceRow).getBackground().setAlpha(20);//0~255透明度值
		
		nameText		=	(TextView)rootView.findViewById(R.id.mine_item_text1);
		ratioText		=	(TextView)rootView.findViewById(R.id.mine_item_text2);
		returnPointRow	=	(RelativeLayout)rootView.findViewById(R.id.mine_returnPointRow);
		refreshLayout	=	(SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		pointsDetailRow	=	(RelativeLayout) rootView.findViewById(R.id.mine_pointsDetailRow);
		qrCodeView		=	(ImageView) rootView.findViewById(R.id.mine_qr_image); 
	}
	
	/**
	 * Decrypts with the fixed key shared by these fragments; on failure it logs the error and
	 * returns "", so callers get "" rather than an exception.
	 */
	final String decryptText(String str){
		String ret = "";
		try {
			ret = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return ret;
	}
	
	private void setListeners(){
		// Of the four title bar parts, only the second is made visible here.
		titleBar.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setTitleText(R.string.module_mine);
		qrCodeRow.setOnClickListener(this);
		addressRow.setOnClickListener(this);
		returnPointRow.setOnClickListener(this);
		pointsDetailRow.setOnClickListener(this);
		
		// The refresh spinner cycles through these four colors in order.
		refreshLayout.setColorSchemeResources(R.color.light_green, R.color.dark_green, R.color.light_green, R.color.mid_green);
		refreshLayout.setOnRefreshListener(this);
	}
	
	/**
	 * The thread reference is not kept, so nothing in this class can join or stop it once started.
	 */
	private void loadUserInBackground(){
		Runnable runnable = new MineUserRunnable(this);
		Thread thread = new Thread(runnable); 
		thread.start();
	}
	
	/**
	 * The success and failure callbacks both hold this fragment; startAction begins the work, and
	 * the results come back through those callbacks.
	 */
	private void runDataTask(){
		MineTaskCallback callBack = new MineTaskCallback(this);
		MineTaskFailCallback failCallBack = new MineTaskFailCallback(this);
		CustomRunnable runner = new CustomRunnable(callBack, failCallBack);
		runner.startAction();
	}
	
	/**
	 * The avatar path is stored as is, while the name, balance, phone and ratio go through
	 * encryptText, all under GwkeyPref. userInfo must already be set, which refreshUi does just
	 * before calling this.
	 */
	private void savePrefs() {
		PreferenceUtils.setPrefString(activity, "GwkeyPref", "headPortrait", userInfo.getHeadPortrait());
		PreferenceUtils.setPrefString(activity, "GwkeyPref", "userName", encryptText(userInfo.getUserName()));
		PreferenceUtils.setPrefString(activity, "GwkeyPref", "balance", encryptText(userInfo.getBalance()));
		PreferenceUtils.setPrefString(activity, "GwkeyPref", "phone", encryptText(userInfo.getMobile()));
		PreferenceUtils.setPrefString(activity, "GwkeyPref", "ratio", encryptText(userInfo.getRatio()));
	}
	
	/**
	 * Hours 6–11 give morning, 12–13 noon and 14–18 afternoon; anything else (19–5) gives night.
	 * For example, 13:59 gives noon and 19:00 gives night. If getString throws, the catch logs the
	 * error and "" is returned.
	 */
	private String greetingForTime(){
		String greeting = "";
		Calendar instance = Calendar.getInstance();
		try {
			int hourOfDay	=	instance.get(Calendar.HOUR_OF_DAY);
			if(hourOfDay >= 6 && hourOfDay < 12){
	  			greeting = getString(R.string.morning_greeting);
	  		} else if(hourOfDay >= 12 && hourOfDay < 14){
	  			greeting = getString(R.string.noon_greeting);
	  		} else if(hourOfDay >= 14 && hourOfDay < 19){
	  			greeting = getString(R.string.afternoon_greeting);
	  		} else {
	  			greeting = getString(R.string.night_greeting);
	  		}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("FmMineFragment-getTiming-" + e.getMessage());
		}
		return greeting;
	}
	
	/**
	 * Sets views, so it has to run on the UI thread. gwNumber comes from preferences, not from
	 * UserInfo, and it drives both the avatar lookup and the QR code.
	 */
	protected void refreshUi() {
		userInfo		=	(UserInfo) result.getResultData();
		userName		=	userInfo.getUserName();
		gwNumber		=	getPrefString("gwNumber");
		redPacket		=	userInfo.getRed();
		mobile			=	userInfo.getMobile();
		greeting		=	greetingForTime();
		
		gwNumberText.setText(gwNumber);
		mobileText.setText(mobile);
		redText.setText(redPacket);
		//头像信息
		File avatarDirectory = new File(Config.getAvatarPath());
		// The avatar file is named after the user's number, e.g. 1001.jpg or 1001.png inside the
		// avatar directory.
		File avatarFile = findAvatarFile(avatarDirectory, gwNumber);
		// When no file is found or it reads back empty, the avatar view keeps whatever image it
		// already had.
		if(null != avatarFile && avatarFile.exists()){
			byte[] data = FileUtils.getAvatar(avatarFile);
			if(data != null && data.length > 0){
				Bitmap head = BitmapFactory.decodeByteArray(data, 0, data.length);
				avatarView.setImageBitmap(head);
			}
		}
		greetingText.setText(greeting);
		gwtKeyApp = GwtKeyApp.getInstance();
		savePrefs();
		//生成二维码
		Bitmap qrImage = QrCodeUtil.createQrCode(gwNumber, (int)getResources().getDimension(R.dimen.minefrgment_imageview_width_height));
		qrCodeView.setImageBitmap(qrImage);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Every row opens its screen with the same in/out animation. The QR row passes the static
		// gwNumber, which holds the value from the last refreshUi and is null before the first
		// one. The address row tells the next screen who opened it through the TAG extra.
		switch (v.getId()) {
		case R.id.mine_qrCodeRow://二维码名片
			intent = new Intent(activity, QrcodeActivity.class);
			intent.putExtra("gwNumber", gwNumber);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.mine_returnPointRow:
			intent = new Intent(activity, SkuReturnPointActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.mine_pointsDetailRow://积分明细
			intent = new Intent(activity, SkuPointsDetailsActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		case R.id.addressRow://地址管理
			intent = new Intent(activity, AddressManageActivty.class);
			intent.putExtra("TAG", "FmMineFragment");
			startActivity(intent);
			activity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the inflater does not apply the layout params declared
		// on the XML root.
		rootView = inflater.inflate(R.layout.frament_mine, null);
		// Created before any load starts, so callbacks have a handler from the first refresh on;
		// onDestroy clears its queue.
		mineHandler = new MineHandler(this, this);
		bindViews();
		setListeners();
		// With no network, only a toast is shown and nothing loads; a later swipe still reaches
		// onRefresh.
		if(NetWorkUtils.checkMobileWifi(activity) || NetWorkUtils.checkMobileNet(activity)){
			// View.post runs the Thread's run() on the UI thread after layout; no new thread is
			// started for it.
			refreshLayout.post(new Thread(new MineRefreshRunnable(this)));
			onRefresh();
		} else {
			ToastDialog.show(activity, getString(R.string.network_plz_check), 1);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping all queued messages keeps late results from touching views after the fragment
		// is destroyed.
		mineHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Becoming visible again repeats the load without the network check that onCreateView
		// does.
		if(!hidden){
			refreshLayout.post(new Thread(new MineShowRunnable(this)));
			onRefresh();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so the analytics library can time how long this page
		// is shown.
		MobclickAgent.onPageEnd("FmMineFragment");
	}

	/**
	 * Starts two loads at once, a plain background thread and a CustomRunnable, so they may
	 * complete in either order.
	 */
	@Override
	public void onRefresh() {
		loadUserInBackground();
		runDataTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FmMineFragment");
	}
}
