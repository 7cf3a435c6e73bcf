/*
 * Shows the signed-in user's profile screen: the number read from preferences, mobile, red points,
 * a cached avatar, a greeting for the time of day and a QR code of that number, plus rows that
 * open other activities. onCreateView binds views and wires clicks and swipe refresh. If neither
 * Wi‑Fi nor mobile data is up, it only shows a toast; otherwise it posts a LoadUserTask and calls
 * onRefresh, which starts a UserDataRunnable thread and a CustomRunnable pairing UserDataCallback
 * with OrderCountCallback. refreshUi expects resultBean to already hold a UserInfo, fills the
 * views and writes encrypted copies of the profile to the "GwkeyPref" preferences. Queued handler
 * messages are cleared in onDestroy.
 */
package com.torbelor.microbusiness.fragment;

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
import com.torbelor.microbusiness.activity.SkuAuthenticateActivity;
import com.torbelor.microbusiness.activity.SkuOfficialPointsActivity;
import com.torbelor.microbusiness.activity.SkuPointsDetailsActivity;
import com.torbelor.microbusiness.activity.SkuReturnPointActivity;
import com.or.android.action.CustomRunnable;
import com.or.common.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Calendar;

public class SkuMineFragment extends Fragment implements OnRefreshListener,
        OnClickListener {

	private TitleBarView titleBar;
	private View rootView;
	Activity activity;
	SwipeRefreshLayout refreshLayout;
	ResultBean resultBean;
	UserDataHandler refreshHandler;
	static String cachedMobile;
	static String cachedUserName;
	static String cachedAccountKey;
	private TextView greetingText;
	private TextView mobileTextView;
	private TextView nameText;
	private TextView redPointsText;
	TextView gwNumberText;
	private CircleImageView avatarImage;

	private RelativeLayout qrcodeLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout myCodeLayout;
	private RelativeLayout pointsDetailsLayout;
	private RelativeLayout officialPointsLayout;
	private RelativeLayout authenticateLayout;
	private RelativeLayout returnPointLayout;
	
	private ImageView qrcodeImage;
	TextView balanceText;
	TextView ratioText;
	
	
	private UserInfo userInfo;
	/**
	 * These are static, so they are shared by all instances and outlive a single fragment;
	 * gwNumber is set by refreshUi and is what onClick passes to QrcodeActivity, so it is null
	 * until refreshUi has run once.
	 */
	private static String gwNumber;
	private static String timeGreeting;
	private static String userNameText;
	private static String mobileText;
	private static String redPoints;
	GwtKeyApp gwtKeyApp;
	
	/**
	 * 获取用户图像存储文件路径
	 * @param imagePath     图像存放路径
	 * @param searchWord 查找关键字
	 * @return 图像存放文件
	 */
    private File findAvatarFile(File imagePath, String searchWord){
        // Returns null when the folder does not exist. Otherwise it prefers "<searchWord>.jpg",
        // falls back to "<searchWord>.png", and returns null when neither file exists; e.g.
        // searchWord "A1" with only A1.png present returns the png file.
        File cachedAvatar = null;
        if (imagePath.exists()){
            cachedAvatar = new File(imagePath, searchWord + ".jpg");
            File cachedAvatar2 = new File(imagePath, searchWord + ".png");

            if (!cachedAvatar.exists()){
                if (cachedAvatar2.exists()){
                    cachedAvatar = cachedAvatar2;
                }
                else {
                    cachedAvatar = null;
                }
            }
        }
        return cachedAvatar;
    }

	/**
	 * 读取保存的数据
	 * @param key
	 * @return 解密的字符串
	 */
	private String readPref(String key) {
		// A missing key yields the default "", which is still passed through decryptValue.
		String cipherKey = PreferenceUtils.getPrefString(activity, "GwkeyPref", key, "");
		return decryptValue(cipherKey);
	}

	/**
	 * 加密字符串
	 * @param valueString 加密值
	 * @return 加密的字符串
	 */
	private String encryptValue(String valueString) {
		// If DesUtil throws, the exception is printed and "" is returned, so the caller stores an
		// empty string instead of failing.
		String mValue = "";
		try {
			mValue = DesUtil.encryptDES(valueString, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mValue;
	}

	/**
	 * 解密数据
	 * @param cipherValue 解密值
	 * @return 解密后字符串
	 */
	final String decryptValue(String cipherValue) {
		// Uses the same key string as encryptValue, so values written by saveUserPrefs can be read
		// back by readPref; on any exception it logs and returns "".
		String plainValue = "";
		try {
			plainValue = DesUtil.decryptDES(cipherValue, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return plainValue;
	}

	/**
	 * UI绑定
	 */
	private void bindViews() {
		titleBar = (TitleBarView) rootView.findViewById(R.id.sku_mine_title);
		qrcodeLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_qrcode_layout);
		addressLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_address_layout);
		myCodeLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_mycode_layout);
		nameText = (TextView) rootView.findViewById(R.id.sku_mine_name);
		greetingText = (TextView) rootView.findViewById(R.id.sku_mine_greeting);
		mobileTextView = (TextView) rootView.findViewById(R.id.sku_mine_mobile);
        gwNumberText = (TextView) rootView.findViewById(R.id.sku_mine_gw_number);
		redPointsText = (TextView) rootView.findViewById(R.id.sku_mine_red_points);
		avatarImage = (CircleImageView) rootView.findViewById(R.id.sku_mine_avatar);
		authenticateLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_authenticate_layout);
		officialPointsLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_opoints_season_button_);
		// Drawable alpha runs from 0 to 255, so 20 leaves these two button backgrounds almost
		// transparent.
		rootView.findViewById(R.id.sku_mine_qualification_imagebutton_).getBackground().setAlpha(20);
		rootView.findViewById(R.id.sku_mine_mypoints_imagebutton_).getBackground().setAlpha(20);
		balanceText = (TextView) rootView.findViewById(R.id.sku_mine_balance);
		ratioText = (TextView) rootView.findViewById(R.id.sku_mine_ratio);
		returnPointLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_return_point_layout);
		refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sku_mine_refresh_layout);
		pointsDetailsLayout = (RelativeLayout) rootView.findViewById(R.id.sku_mine_balance_layout);
		qrcodeImage = (ImageView)rootView.findViewById(R.id.sku_mine_qrcode_image);
    }

	/**
	 * 初始化UI
	 */
	private void setupViews() {
		titleBar.setVisibleUi(View.GONE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setTitleText(R.string.sku_mine_my);

		// Every row uses this fragment as its listener; onClick tells them apart by view id.
		qrcodeLayout.setOnClickListener(this);
		myCodeLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		authenticateLayout.setOnClickListener(this);
		officialPointsLayout.setOnClickListener(this);
		returnPointLayout.setOnClickListener(this);
		pointsDetailsLayout.setOnClickListener(this);
		// The refresh spinner cycles through these four colors in order.
		refreshLayout.setColorSchemeResources(R.color.green_btn_normal,
                R.color.green, R.color.green_btn_normal, R.color.white_smoke);
		refreshLayout.setOnRefreshListener(this);
	}

    /**
     * 启动新线程加载用户数据
     */
    private void loadUserData() {
        // The load runs on a new background thread; the runnable is given this fragment.
        new Thread(new UserDataRunnable(this)).start();
    }

	/**
	 * 保存用户参数信息
	 * (1)保存用户基本资料
	 * (2)保存余额和比例设置
	 */
	private void saveUserPrefs(){
		// The head portrait is stored as given, while name, balance, phone and ratio go through
		// encryptValue first. userInfo must be non-null, which is why refreshUi assigns it before
		// calling this.
		PreferenceUtils.setPrefString(this.activity, "GwkeyPref", "headPortrait",
				userInfo.getHeadPortrait());
		PreferenceUtils.setPrefString(this.activity, "GwkeyPref", "userName",
				encryptValue(userInfo.getUserName()));
		PreferenceUtils.setPrefString(this.activity, "GwkeyPref", "balance",
				encryptValue(userInfo.getBalance()));
		PreferenceUtils.setPrefString(this.activity, "GwkeyPref", "phone",
				encryptValue(userInfo.getMobile()));
		PreferenceUtils.setPrefString(this.activity, "GwkeyPref", "ratio",
				encryptValue(userInfo.getRatio()));
	}

	private void loadOrderCount(){
        // Both callbacks receive this fragment; the CustomRunnable built from them is started at
        // once.
        UserDataCallback loadUserData = new UserDataCallback(this);
        OrderCountCallback loadOrderCount = new OrderCountCallback(this);
        CustomRunnable actionRunner = new CustomRunnable(loadUserData, loadOrderCount);
        actionRunner.startAction();
    }

    /**
     * 获取时间问候语
     * @return 问候语
     */
	private String getTimeGreeting(){
		// Hour bands use HOUR_OF_DAY: 6–11 morning, 12–13 noon, 14–18 afternoon, and every other
		// hour (19–23 and 0–5) evening. E.g. 13:59 gives hour 13, noon; 05:30 gives hour 5,
		// evening.
		String greeting = "";
        int morningEndTime = 12;
        int noonEndTime = 14;
        int afternoonEndTime = 19;
        int startTime = 6;

		try{
		Calendar instanceTime = Calendar.getInstance();
		int hour=instanceTime.get(Calendar.HOUR_OF_DAY);

		if (hour>=startTime&&hour< morningEndTime){
			greeting=getString(R.string.sookener_morning);
		}else if(hour>= morningEndTime &&hour< noonEndTime){
			greeting=getString(R.string.sookener_noon);
		}else if(hour>= noonEndTime &&hour< afternoonEndTime){
			greeting=getString(R.string.sookener_afternoon);
		}else{
			greeting=getString(R.string.sookener_evening);
		}
		}catch(Exception e){
			e.printStackTrace();
			LogManager.writeErrorLog("SkuMineFragment-getTiming-"+e.getMessage());
		}
		return greeting;
	}

	/**
	 * 更新UI
	 */
	protected void refreshUi() {
		// The cast assumes the result data is a UserInfo; every step below reads from it.
		userInfo = (UserInfo)resultBean.getResultData();
		userNameText = userInfo.getUserName();
		// nameText shows this number from preferences, not the user name; the same number names
		// the avatar file and fills the QR code.
		gwNumber = readPref("gwNumber");
        redPoints = userInfo.getRed();
        mobileText = userInfo.getMobile();
		timeGreeting = getTimeGreeting();
		nameText.setText(gwNumber);
		mobileTextView.setText(mobileText);
		redPointsText.setText(redPoints);

		File imagePath = new File(Config.getAvatarPath());
		File cachedAvatar = findAvatarFile(imagePath, gwNumber);
		if (cachedAvatar != null && cachedAvatar.exists()) {
			byte[] imageData = FileUtils.getAvatar(cachedAvatar);
			// Only non-empty data is decoded, so a missing or empty file leaves the current avatar
			// image in place.
			if (imageData != null && imageData.length>0){
				Bitmap headPortrait = BitmapFactory.decodeByteArray(imageData,
						0, imageData.length);
				avatarImage.setImageBitmap(headPortrait);
			}
		}

		greetingText.setText(timeGreeting);

		gwtKeyApp=GwtKeyApp.getInstance();

		// Runs on every refresh, overwriting the saved profile with the latest values.
		saveUserPrefs();
		
		// The dimension resource is a float in pixels; the cast truncates it to whole pixels for
		// the QR bitmap size.
		Bitmap qrcode = QrCodeUtil.createQrCode(gwNumber, (int)getResources()
                .getDimension(R.dimen.sku_qrcode_size));
		qrcodeImage.setImageBitmap(qrcode);
	}

    /**
     * Activity中获取的引用
     */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept for Intents, preferences and network checks, and is set before
		// onCreateView uses it.
		this.activity = activity;
		gwtKeyApp = GwtKeyApp.getInstance();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Each case opens one activity and plays the same slide-from-right transition; both QR
		// rows open QrcodeActivity with the gwNumber extra.
		switch (v.getId()) {
		case R.id.sku_mine_return_point_layout:
			intent = new Intent(this.activity, SkuReturnPointActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		case R.id.sku_mine_authenticate_layout:
			intent = new Intent(this.activity, SkuAuthenticateActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		case R.id.sku_mine_opoints_season_button_:
			intent = new Intent(this.activity, SkuOfficialPointsActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		case R.id.sku_mine_qrcode_layout:
		case R.id.sku_mine_mycode_layout:
			intent = new Intent(this.activity, QrcodeActivity.class);
			intent.putExtra("gwNumber", gwNumber);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		case R.id.sku_mine_address_layout:
			intent = new Intent(this.activity, AddressManageActivty.class);
			// The TAG extra names this fragment as the caller.
			intent.putExtra("TAG", "SkuMineFragment");
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		case R.id.sku_mine_balance_layout:
			intent = new Intent(this.activity, SkuPointsDetailsActivity.class);
			startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_from_right,
					R.anim.slide_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sku_mine, null);
		// The handler is created before any load starts, so the loaders have it ready.
		refreshHandler = new UserDataHandler(this, this);
		bindViews();
		setupViews();
		// Only when both the Wi‑Fi and mobile checks fail is the toast shown and loading skipped.
		if (!NetWorkUtils.checkMobileWifi(activity) && !NetWorkUtils.checkMobileNet(activity)) {
			ToastDialog.show(activity,
                    getString(R.string.sms_no_network), 1);
		} else {
			// View.post calls run() on the UI thread once the view is laid out; the Thread object
			// only serves as a Runnable here and is not started.
			refreshLayout.post(new Thread(new LoadUserTask(this)));
			onRefresh();
		}
		return rootView;
	}

	/**
	 * 响应onDestroy事件，主要做收尾工作
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so none run against the
		// destroyed fragment.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// When shown again it repeats the load from onCreateView, here without the network
			// check.
			refreshLayout.post(new Thread(new HiddenRefreshRunnable(this)));
			onRefresh();
		}
	}

	/**
	 * 在此友盟进行时间统计
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("SkuMineFragment");
	}

    /**
     * 刷新函数
     */
	@Override
	public void onRefresh() {
		// Starts the user-data thread and the CustomRunnable together, with no ordering between
		// them.
		loadUserData();
		loadOrderCount();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuMineFragment");
	}

}
