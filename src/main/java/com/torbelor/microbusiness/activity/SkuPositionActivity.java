/*
 * Runs the micro-business location picker: saved addresses for the current account, a GPS locate
 * row, a map-mode toggle, and a drop-down popup for searching places. onCreate reads the map mode
 * from GwtKeyApp and binds the views. setupViews then loads the addresses saved under the
 * decrypted account number into the list. Tapping the position row hides the title bar, builds and
 * shows the popup, and starts a one-shot timer. Results from poiSearch come back through
 * onGetPoiResult, which refills the poiResults list that the popup adapter displays. dismissPopup
 * restores the title bar and cancels the timer, and onDestroy clears handler messages and destroys
 * the PoiSearch.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.database.AddressDao;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

/**
 * 微业务模块位置选择页面
 */
public class SkuPositionActivity extends Activity implements View.OnClickListener, OnGetPoiSearchResultListener {
    private RelativeLayout locateLayout;
    private ListViewForScrollView addressList;
    private ImageView toggleIcon;

    /**
     * Created in onCreate; onDestroy removes all of its pending callbacks and messages.
     */
    UiHandler handler;
    Context context;

    /**
     * Mirrors the application-wide map mode. True shows the btn_off image and false shows btn_on,
     * both in setupViews and after each tap on the toggle.
     */
    private boolean toggled;

    private com.torbelor.microbusiness.adapter.AddressAdapter addressAdapter;

    RelativeLayout popupFooter;
    private ListView popupList;
    private PopupWindow popupWindow;
    private RelativeLayout popupTrigger;
    private TextView popupSearchButton;
    private TextView anchorText;
    private com.torbelor.microbusiness.adapter.PoiAdapter popupAdapter;
    /**
     * The one list object the popup adapter wraps. onGetPoiResult clears and refills it in place,
     * so a notifyDataSetChanged is enough to refresh the popup.
     */
    private List poiResults;
    TitleBarView titleBar;
    EditText searchInput;
    ImageButton clearButton;
    /**
     * Null means no timer is pending. startTimer schedules only while it is null, and dismissPopup
     * cancels it and sets it back to null.
     */
    Timer timer;
    String lastKeyword;
    String lastCity;
    String lastAddress;
    private GwtKeyApp app;

    //百度定位
    public LocationClient locationClient = null;
    /**
     * Built once with the field initializers and registered with each new LocationClient that
     * startLocation creates.
     */
    public BDLocationListener locationListener = new LocationReceiver(this);

    private View.OnClickListener backClickListener;

    PoiSearch poiSearch;
    private PopupWindow.OnDismissListener dismissListener;
    private View.OnClickListener searchClickListener;

    /**
     * 清除按钮的监听
     */
    private View.OnClickListener clearClickListener;

    {
        // The instance initializer runs before onCreate, so the PoiSearch and all click and
        // dismiss listeners exist before setupViews and showPopupWindow hand them to views.
        poiResults = new ArrayList();
        timer = null;
        poiSearch = PoiSearch.newInstance();
        lastKeyword = "";
        lastCity = "";
        lastAddress = "";

        clearClickListener = new ClearClickListener(this);

        searchClickListener = new SearchClickListener(this);

        backClickListener = new BackClickListener(this);

        dismissListener = new PopupDismissListener(this);
    }

    /**
     * 解密字串
     */
    final String decrypt(String value) {
        // On any decryption exception the error is logged and the empty string is returned, so
        // callers get "" as the account number instead of an exception.
        String res = "";
        try {
            res = DesUtil.decryptDES(value, "20140506");
        } catch (Exception e) {
            LogManager.writeErrorLog("SkuPositionActivity," + e.toString());
            e.printStackTrace();
        }
        return res;
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.tb_title);
        toggleIcon = (ImageView) findViewById(R.id.iv_toggle);
        locateLayout = (RelativeLayout) findViewById(R.id.rl_gps);
        addressList = (ListViewForScrollView) findViewById(R.id.lv_address);
        popupTrigger = (RelativeLayout) findViewById(R.id.rl_position);
        anchorText = (TextView) findViewById(R.id.tv_address);
    }

    /**
     * 保存地址
     */
    final void saveAddress(String longitude, String latitude, String address, String city) {
        // Nothing is stored unless both address and city are non-empty. Address and city must not
        // be null.
        boolean isAdded = false;
        AddressInfo addressInfo = null;
        // Saved addresses are stored per account, keyed by the decrypted "gwNumber" preference.
        String accountNumber = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
        if (!address.isEmpty() && !city.isEmpty()) {
            LinkedList addressList = AddressDao.getAddresses(accountNumber);
            // Matching is on the address text only. An address that is already stored counts as a
            // duplicate even if the new longitude and latitude differ, and the stored entry with
            // its old coordinates is the one kept.
            for (int i = 0; i < addressList.size(); i++) {
                if (TextUtils.equals(address, ((AddressInfo) addressList.get(i)).getAddress())) {
                    isAdded = true;
                    addressInfo = (AddressInfo) addressList.get(i);
                    break;
                }
            }
            if (!isAdded) {
                AddressInfo info = new AddressInfo();
                info.setLat(latitude);
                info.setLng(longitude);
                info.setAddress(address);
                info.setCity_name(city);
                AddressDao.addAddress(accountNumber, info);
            } else {
                if (addressInfo != null) {
                    // For a duplicate, the existing stored entry is deleted and then added again,
                    // so there is still one record for that address text and no new AddressInfo is
                    // created.
                    AddressDao.deleteAddress(addressInfo);
                    AddressDao.addAddress(accountNumber, addressInfo);
                }
            }
        }
    }

    private void setupViews() {
        // Any exception here is only logged, so the screen still opens even if a later binding
        // step was skipped.
        try {
            titleBar.setVisibleUi(0, 0, View.INVISIBLE, View.GONE);
            titleBar.setTitleText(R.string.pos_tilte);
            titleBar.setIvBackClick(backClickListener);
            poiSearch.setOnGetPoiSearchResultListener(this);
            toggleIcon.setOnClickListener(this);
            locateLayout.setOnClickListener(this);
            toggleIcon.setImageResource(toggled ? R.drawable.btn_off : R.drawable.btn_on);
            String accountNumber = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
            // Stays null when the account has no saved addresses, and the adapter is then built
            // with null.
            LinkedList addressList = null;
            if (AddressDao.hasAddresses(accountNumber)) {
                addressList = AddressDao.getAddresses(accountNumber);
            }
            addressAdapter = new com.torbelor.microbusiness.adapter.AddressAdapter(context, addressList);
            this.addressList.setAdapter(addressAdapter);
            this.addressList.setOnItemClickListener(new AddressItemClickListener(this));
            popupTrigger.setOnClickListener(this);
        } catch (Exception e) {
            LogManager.writeErrorLog("TAGSkuPositionActivity-initView-" + e.getMessage());
        }
    }

    /**
     * 开启计时器
     */
    private void startTimer() {
        // Repeated taps while a timer is pending do nothing. A new timer can start only after
        // dismissPopup has cleared the field.
        if (timer == null) {
            timer = new Timer();
            // One-shot task that runs once, 500 ms after scheduling; there is no period.
            timer.schedule(new DismissTimerTask(this), 500L);
        }
    }

    /**
     * 弹出popupWindow
     */
	private void showPopupWindow() {
		try {
			// "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService("layout_inflater");
			View view = layoutInflater.inflate(R.layout.pos_choose_pop, null);
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The final true makes the
			// popup focusable so its EditText can take input.
			popupWindow = new PopupWindow(view, -1, -2, true);
			ColorDrawable colorDrawable = new ColorDrawable(0xB0FF0000);
			popupWindow.setBackgroundDrawable(colorDrawable);
			// Setting the activity window's alpha to 0.4 dims the screen behind the popup.
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.4F;
			getWindow().setAttributes(params);
			searchInput = (EditText) view.findViewById(R.id.ac_searchinput);
			popupSearchButton = (TextView) view.findViewById(R.id.tv_search);
			popupList = (ListView) view.findViewById(R.id.ac_search_complete_layout);
			clearButton = (ImageButton) view.findViewById(R.id.ib_clear);
			popupFooter = (RelativeLayout) view.findViewById(R.id.rl_footer);
			// A new popup adapter is built on each show, but every one wraps the shared poiResults
			// list.
			popupAdapter = new com.torbelor.microbusiness.adapter.PoiAdapter(context, poiResults);
			popupList.setAdapter(popupAdapter);
			popupList.setOnItemClickListener(new PopupItemClickListener(this));
			addSearchWatcher();
			popupSearchButton.setOnClickListener(searchClickListener);
			clearButton.setOnClickListener(clearClickListener);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setOnDismissListener(dismissListener);
			// The popup opens as a drop-down anchored under the address text view.
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
			else
				popupWindow.showAsDropDown(anchorText);
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.printErrorLog("TAG", "SkuPositionActivity-showPopupWindow-" + e.getMessage());
		}
	}

    /**
     * SearchInput的监听事件
     */
    private void addSearchWatcher() {
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Each call shows the GPS reminder dialog and then creates and starts a new LocationClient
     * that reports to locationListener.
     */
    private void startLocation() {
        try {
            DialogUtils.popRemindDialog(context, R.string.tip_gps);
            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener);
            LocationClientOption locationClientOption = new LocationClientOption();
            // Requests Baidu bd09ll coordinates with address details and GPS enabled. A scan span
            // of 0 asks for a single fix rather than periodic updates.
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setScanSpan(0);
            locationClientOption.setIsNeedAddress(true);
            locationClientOption.setOpenGps(true);
            locationClientOption.setLocationNotify(true);
            locationClient.setLocOption(locationClientOption);
            locationClient.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭弹窗并取消计时器
     */
    final void dismissPopup() {

        // The title bar hidden when the popup opened is shown again. The null and isShowing checks
        // let this run when no popup exists or it is already closed.
        titleBar.setVisibility(View.VISIBLE);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 更新清除按钮样式
     */
    final void updateClearButton() {
        // The text is trimmed before the check, so input of only spaces such as "   " leaves the
        // clear button disabled.
        if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
            clearButton.setEnabled(false);
        } else {
            clearButton.setEnabled(true);
        }
    }

    /**
     * 结束的方法
     */
    public void finish() {
        super.finish();
        // Applies the close enter and exit animations from AnimationUtils after the activity
        // finishes.
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
    }

    /**
     * 返回事件发生
     */
    public void onBackPressed() {
        finish();
    }

    /**
     * 点击事件
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toggle:
                // Flips the mode, updates the icon, and writes the new value back to GwtKeyApp,
                // which is where onCreate reads it the next time.
                toggled = !toggled;
                toggleIcon.setImageResource(toggled ? R.drawable.btn_off : R.drawable.btn_on);
                app.setMapMode(toggled);
                return;
            case R.id.rl_gps:
                startLocation();
                return;
            case R.id.rl_position:
                // The title bar is hidden before the popup appears; dismissPopup is what shows it
                // again.
                titleBar.setVisibility(View.GONE);
                showPopupWindow();
                startTimer();
                return;
            default:
                break;
        }
    }

    /**
     * activity的生命周期
     * 初始化参数
     *
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pos_choose);
        // app and context must be set before initViews and setupViews, because setupViews reads
        // preferences through context and toggled comes from app.
        app = GwtKeyApp.getInstance();
        toggled = app.isMapMode();
        context = this;
        handler = new UiHandler(this, this);
        initViews();
        setupViews();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so nothing queued runs against
        // the destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }


    /**
     * poi详情搜索结果
     *
     * @param poiDetailResult
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // The city saved in preferences is compared with each result's city to mark default
        // entries.
        String city = PreferenceUtils.getPrefString(context, "GwkeyPref", "city", "");
        // The list is emptied and the adapter refreshed before the result is checked, so a null or
        // failed search leaves the popup list empty.
        if (poiResults.size() > 0) {
            poiResults.clear();
        }
        if (popupAdapter != null) {
            popupAdapter.notifyDataSetChanged();
        }
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastDialog.show(this, context.getString(R.string.pos_location_err), 0);
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> allPoi = result.getAllPoi();
            List poiList = new ArrayList();
            for (PoiInfo poiInfo : allPoi) {
                AddressInfo addressInfo = new AddressInfo();
                addressInfo.setName(poiInfo.name);
                addressInfo.setAddress(poiInfo.address);
                addressInfo.setCity_name(poiInfo.city);
                addressInfo.setLat(String.valueOf(poiInfo.location.latitude));
                addressInfo.setLng(String.valueOf(poiInfo.location.longitude));
                // For example, with the saved city "Shanghai", a result in "Shanghai" gets
                // isDefault "1" and a result in "Suzhou" gets "0".
                addressInfo.setIsDefault(TextUtils.equals(city, poiInfo.city) ? "1" : "0");
                poiList.add(addressInfo);
            }
            poiResults.addAll(poiList);
            popupAdapter.notifyDataSetChanged();
            return;
        }
        if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            System.out.println("进来了本市外的搜索");
            for (CityInfo cityInfo : result.getSuggestCityList()) {
            }
        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page record that onResume starts, so the two calls stay paired.
        MobclickAgent.onPageEnd("SkuPositionActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 处于活动状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SkuPositionActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * 活动开始
     */
    protected void onStart() {
        super.onStart();
        // Registers this activity with GwtKeyApp on every start.
        app.addActivity(this);
    }
}
