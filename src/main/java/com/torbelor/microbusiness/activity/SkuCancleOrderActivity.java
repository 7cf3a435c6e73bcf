/*
 * Shows the order the user is cancelling, lets them pick a reason and submits the cancellation.
 * onCreate reads the order passed under "orderitem" and requests its full detail with the
 * decrypted stored token, then binds the views. showOrderDetail renders whatever is in orderItem,
 * so it may only run once that field is set and the views are bound. It then reveals the content
 * and attaches the reason radio group. The radio listener, the focus listener on the free-text
 * field and getReasonText all share cancelReason, and submitCancel sends the token, the detail's
 * order code and the reason text through CancelOrderTask.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.OrderGoodsAdapter;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;
import com.torbelor.microbusiness.view.SkuHeadView;

public class SkuCancleOrderActivity extends Activity implements OnClickListener{
    
	GwtKeyApp gwtKeyApp;
	
	Context context;
	
	// 订单取消原因的类型
    int cancelReason ;
	
//	=============================顶部栏控件=============================
	private TitleBarView titleBar;
//	=============================店铺主控件=============================
	private SkuHeadView headView;
//	=============================真实的界面控件=============================
    private Button submitButton;
    private Button closeButton;
    private LinearLayout contentLayout;
    private RadioGroup radioGroup;
    /**
     * The "other" option; its checked state decides whether leaving reasonEdit empty undoes the
     * choice.
     */
    RadioButton reasonRadio;
    EditText reasonEdit;
//	=============================ListView控件=============================
	private ListViewForScrollView goodsListView;
	private OrderGoodsAdapter goodsAdapter;
//	=============================下方的数据=============================
	// 请求得到的订单详情
    SkuOrderItem orderItem;
    // 界面跳转过来的intent订单
    private SkuOrderItem intentOrderItem;
	
//	=============================基本功能函数=============================
	/**
	 * 对传入的string做解密，并返回
	 * @param encryptedValue 要被解密的字符串
	 * @return 解密后的值
	 */
	private String decryptValue(String encryptedValue) {
		// Stays empty when decryption throws, so callers then send an empty token instead of
		// failing here.
		String decryptValue = "";
		try {
			// DES with the same fixed key string that SkuConfirmOrderActivity uses for encryption.
			decryptValue = DesUtil.decryptDES(encryptedValue, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decryptValue;
	}
	/**
	 * 初始化与xml文件中绑定的所有控件
	 */
	private void initViews() {
		titleBar = (TitleBarView)findViewById(R.id.main_top_layout);
		headView = (SkuHeadView)findViewById(R.id.sku_cancle_order_head);
		submitButton = (Button)findViewById(R.id.sku_cancle_order_button_submit);
		closeButton = (Button)findViewById(R.id.sku_cancle_order_button_close);
		radioGroup = (RadioGroup)findViewById(R.id.sku_cancle_order_radiogroup);
		contentLayout = (LinearLayout)findViewById(R.id.sku_cancle_order_content);
		reasonEdit = (EditText)findViewById(R.id.sku_cancle_order_other_reason);
		reasonRadio = (RadioButton)findViewById(R.id.sku_cancle_order_other);
		goodsListView = (ListViewForScrollView)findViewById(R.id.sku_cancle_order_head_pay_layout_listview_goods);
	}
	/**
	 * 判断用户选择的原因是不是自定义选项，如果是则让输入框可获得焦点，否则使其不可获得焦点
	 */
	private void setReasonInputEnabled(int reason){
		// Only option 4 lets the text field take focus, and it requests focus at once so typing
		// can start; for 1 to 3 focus is switched off so the field can't be edited while a fixed
		// reason is chosen.
		if (reason == 4) {
			reasonEdit.setFocusable(true);
			reasonEdit.setFocusableInTouchMode(true);
			reasonEdit.requestFocus();
		}else {
			reasonEdit.setFocusable(false);
			reasonEdit.setFocusableInTouchMode(false);
		}
	}
	/**
	 * 根据原因的type值返回对应的原因文字，自定义原因时返回输入框中的内容
	 */
	private String getReasonText(int reason){
		// Any value outside 1 to 4, such as 0 when nothing is selected, returns this empty string.
		String text = "";
		switch (reason) {
		case 1:
			text = context.getString(R.string.cancel_order_dialog_reason_1);
			break;
		case 2:
			text = context.getString(R.string.cancel_order_dialog_reason_2);
			break;
		case 3:
			text = context.getString(R.string.cancel_order_dialog_reason_3);
			break;
		case 4:
			// Trimmed, so a field holding only spaces gives an empty reason.
			text = reasonEdit.getText().toString().trim();
			break;
		}
		return text;
	}
//	=============================基本界面函数=============================
	/**
	 * 设置标题栏并绑定控件的事件监听
	 */
    private void bindListeners() {
    	titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
    	titleBar.setTitleText(R.string.cancle_order_title);
    	titleBar.setIvBackClick(titleBackListener);
    	reasonEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves the "other" field and it holds only whitespace, the selection
				// is dropped so an empty custom reason isn't kept as the choice.
				if (!hasFocus && reasonRadio.isChecked()) {
					EditText editText = (EditText)v;
					if (TextUtils.isEmpty(editText.getText().toString().trim())) {
						// clearCheck reports id -1 to the group listener, which matches none of
						// its cases, so cancelReason has to be reset by hand on the next line.
						radioGroup.clearCheck();
						cancelReason = 0;
					}
				}
			}
		});
    	submitButton.setOnClickListener(this);
    	closeButton.setOnClickListener(this);
	}
    /**
     * 顶部条边的返回键执行的动作.
     */
    private OnClickListener titleBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
//	=============================网络请求=============================
	/**
	 * 使用订单号调取具体的订单信息
	 */
	private void loadOrderDetail() {
        try {
            // The request only starts when Wi-Fi or mobile data is reported; otherwise the
            // network-error toast is shown and no detail is loaded.
            if (NetWorkUtils.checkMobileWifi(context)
                    || NetWorkUtils.checkMobileNet(context)) {
                // Token comes from the "GwkeyPref" preferences under "token", defaulting to ""
                // before decryption.
                String TOKEN = decryptValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
                LoadOrderDetailTask getOrderDetailTask = new LoadOrderDetailTask(this);
                // Arguments are passed in the order token, order code.
                getOrderDetailTask.execute(TOKEN, intentOrderItem.getCode());
            } else {
                ToastDialog.show(SkuCancleOrderActivity.this,
                        SkuCancleOrderActivity.this.getString(R.string.common_dialog_net_error), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogManager.writeErrorLog("SkuCancleOrderActivity-getOrderDetails-" + e.getMessage());
        }
    }
    /**
     * 根据请求得到的订单信息，更新界面的展示内容
     */
	final void showOrderDetail(){
		// Type "1" shows the store phone; types "2" and "3" show the 24-hour service text in its
		// place; any other type leaves the store line unset but the header is still made visible
		// below. The address is city, district and street joined with no separator.
		if (TextUtils.equals("1", orderItem.getType())) {
			headView.setTextStoreInfo(orderItem.getStoreName(), (orderItem.getCity_name() + orderItem.getDistrict_name() + orderItem.getStoreAdd()), orderItem.getStoreTel());
		} else if (TextUtils.equals("2", orderItem.getType()) || TextUtils.equals("3", orderItem.getType())) {
			headView.setTextStoreInfo(orderItem.getStoreName(), (orderItem.getCity_name() + orderItem.getDistrict_name() + orderItem.getStoreAdd()), getString(R.string.sku_order_store_service_time_24h));
		}
		headView.setVisibleMainInfo(View.VISIBLE);
		// Shipping type "1" hides the fifth order-info row; type "2" also shows the consumer name,
		// phone and district plus address and all six rows; other types leave row visibility as it
		// was.
		if (TextUtils.equals("1", orderItem.getShippingType())) {
			headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
		}else if (TextUtils.equals("2", orderItem.getShippingType())) {
			headView.setVisibleConsumeInfo(View.VISIBLE, View.GONE);
			headView.setTextConsumeInfo(getString(R.string.sku_order_detail_consume_info_name)+orderItem.getConsumeName(), orderItem.getConsumeTel(), getString(R.string.sku_order_detail_consume_info_address)+orderItem.getDistrict_name()+orderItem.getConsumeAdd());
			headView.setVisibleOrderInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
		}
		// The total is turned into text by concatenation, so it appears unformatted.
		headView.setTextOrderInfo(orderItem.getCode(), orderItem.getShippingType(), orderItem.getSendTime(), orderItem.getOrderTime(), orderItem.getMoneyTotal()+"", orderItem.getRemark(), orderItem.getSeller_remark());
		goodsAdapter = new OrderGoodsAdapter(context, orderItem.getGoodsItem());
		goodsListView.setAdapter(goodsAdapter);
		// Content becomes visible only after the header and goods list are filled.
		contentLayout.setVisibility(View.VISIBLE);
		// Attached here rather than in bindListeners, so reason codes are only tracked once the
		// detail is on screen; each option sets its cancelReason code and switches the text
		// field's focusability.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sku_cancle_order_shop_busy:
                    cancelReason = 1;
                    setReasonInputEnabled(cancelReason);
					break;
				case R.id.sku_cancle_order_shop_sold_out:
					cancelReason = 2;
					setReasonInputEnabled(cancelReason);
					break;
				case R.id.sku_cancle_order_the_address_is_too_far_away:
					cancelReason = 3;
					setReasonInputEnabled(cancelReason);
					break;
				case R.id.sku_cancle_order_other:
					cancelReason = 4;
					setReasonInputEnabled(cancelReason);
					break;
				}
			}
		});
	}
    /**
     * 提交取消订单请求
     */
    private void submitCancel() {
        // Uses the fetched orderItem, so it depends on showOrderDetail's data; the reason text is
        // whatever getReasonText gives, e.g. "" for code 0.
        if (NetWorkUtils.checkMobileWifi(context)
                || NetWorkUtils.checkMobileNet(context)) {
            String TOKEN = decryptValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
            CancelOrderTask loadOrdersTask = new CancelOrderTask(this);
            // Arguments are passed in the order token, order code, reason text.
            loadOrdersTask.execute(TOKEN, orderItem.getCode(), getReasonText(cancelReason));
        } else {
            ToastDialog.show(SkuCancleOrderActivity.this,
                    SkuCancleOrderActivity.this.getString(R.string.common_dialog_net_error), 1);
        }
    }
//	=============================生命周期函数=============================
	/**
	 * 关闭界面并执行退出动画
	 */
	@Override
    public void finish() {
        // Every close path (title back, back key, close button) goes through here, so each plays
        // the close animation.
        super.finish();
        overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
                AnimationUtils.getCloseExitAnimRes(this));
    }
	/**
	 * 监听到返回键只做关闭界面行为
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * 初始化界面资源
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_cancle_order);
		gwtKeyApp = GwtKeyApp.getInstance();
		context = SkuCancleOrderActivity.this;
		// The extra must be a serialized SkuOrderItem; its code drives loadOrderDetail on the next
		// line.
		intentOrderItem = (SkuOrderItem) getIntent().getSerializableExtra("orderitem");
		// Runs before initViews, so the view fields must be bound by the time showOrderDetail is
		// reached.
		loadOrderDetail();
		initViews();
		bindListeners();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sku_cancle_order_button_submit:
			submitCancel();
			break;
		case R.id.sku_cancle_order_button_close:
			finish();
			break;
		}
	}
//	=============================Activity生命周期=============================
    @Override
    protected void onStart() {
    	super.onStart();
    	gwtKeyApp.addActivity(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The page name here must match the one in onResume for the analytics agent to pair start
        // and end.
        com.umeng.analytics.MobclickAgent.onPageEnd("SkuCancleOrderActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SkuCancleOrderActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
