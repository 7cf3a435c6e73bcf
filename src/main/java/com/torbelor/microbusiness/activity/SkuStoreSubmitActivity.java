/*
 * Builds the order-submission screen for a cart held in a SkuStoreItem passed through the intent.
 * onCreate parses the store's delivery minimum, fee, start amount, business hours and delivery
 * window into fields, then binds the views and sets up the header. The header offers pickup or
 * delivery depending on the store type and its isDelivery flag. GoodsDataManager turns the cart
 * into a count and a total in priceInfo, and updatePriceText uses them with payMode to choose the
 * shown price, a hint and whether the submit button appears. onClick checks the pickup or delivery
 * conditions before submitOrder runs SubmitOrderTask, and going back returns the cart to the
 * caller with result code 1.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DateTimeUtil;
import com.torbelor.gwtkey.uitl.DeliveryTimeDialog;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ListViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.SkuStoreAdapter;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.torbelor.microbusiness.view.SkuHeadView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * 提交点货订单页面.<br>
 */
public class SkuStoreSubmitActivity extends Activity implements View.OnClickListener {
	GwtKeyApp app;
	Context context;

	private TitleBarView titleBar;
	SkuHeadView headView;
	private TextView submitButton;
	private TextView hintText;

	SkuStoreItem storeItem;
	/**
	 * Parsed from storeItem.getType(); 1 is treated as a store with pickup or delivery, and 2 and
	 * 3 as pickup only.
	 */
	int storeType;

	private ListViewForScrollView listView;
	private SkuStoreAdapter adapter;

	ScrollView scrollView;

	// 总数量.
	TextView quantityText;
	// 总价.
	TextView totalText;

	/**
	 * The order total at which the delivery fee stops being added. It is 0.00 when the store gives
	 * none, and values of 999999 or more take separate hint branches.
	 */
	Double deliveryMin;
	// 运费
	Double deliveryFee;
	// deliveryStartAmount:起送金额
	private Double deliveryStartAmount;
	// 送货时间段
	private String deliveryTime;
	private String time;

	/**
	 * Created in onCreate before setupViews, because the list adapter receives it.
	 */
	SubmitHandler handler;

	// 0：未选择，1：到店自取，2：货到付款
	int payMode = 0;
	// 显示总价
	String displayPrice = "";
	// 记录价格信息
	String[] priceInfo = new String[2];

	/**
	 * Filled only from onActivityResult. Store-type-1 delivery orders require it and send its id.
	 */
	AddressInfo address = null;

	/**
	 * Created lazily by startCountdown and then reused for every countdown.
	 */
	private Timer timer = null;

	// 是否可送货，默认true
	boolean isDeliverable = true;

	// 记录选择的货到时间
	String selectedTime = "";

	// 配送时间
	private String timeRangeStart;
	private String timeRangeEnd;
	// 下单截止时间
	long deadline;
	/**
	 * The deadline formatted for display with DateTimeUtil.formatDateTime.
	 */
	String deadlineText = "";

	// 数字Format
	private DecimalFormat priceFormat = new DecimalFormat("0.00");

	private View.OnClickListener leftBtnListener = new SkuSubmitLeftBtnListener(this);

	private View.OnClickListener rightBtnListener = new SkuSubmitRightBtnListener(this);

	private View.OnClickListener remarkListener = new SkuSubmitRemarkListener(this);

	private View.OnClickListener arrowListener = new SkuSubmitArrowListener(this);

	private View.OnClickListener timeListener = new SkuSubmitTimeListener(this);

	// 返回事件
	private View.OnClickListener backListener = new SkuSubmitBackListener(this);

	/**
	 * Returns an empty string when decryption throws, after logging the error, so callers always
	 * get a non-null value from this method.
	 */
	private String decryptParam(String param) {
		String regStr = "";
		try {
			regStr = DesUtil.decryptDES(param, "20140506");
		} catch (Exception ex) {
			LogManager.writeErrorLog(ex.toString());
			ex.printStackTrace();
		}
		return regStr;
	}

	private void bindViews() {
		titleBar = (TitleBarView) findViewById(R.id.titlebar);
		headView = (SkuHeadView) findViewById(R.id.hv_sku_order_head);
		submitButton = (TextView) findViewById(R.id.tv_sku_order_submit);

		listView = (ListViewForScrollView) findViewById(R.id.lv_goods_list);
		scrollView = (ScrollView) findViewById(R.id.sv_sku_submit);
		quantityText = (TextView) findViewById(R.id.tv_sku_order_quantity);
		totalText = (TextView) findViewById(R.id.tv_sku_order_total);
		hintText = (TextView) findViewById(R.id.tv_sku_order_hint);
	}

	private void setupViews() {
		// 支持送货时加载门店状态
		if (TextUtils.equals(storeItem.getIsDelivery(), "1"))
			loadStoreState();

		// Scrolls to the top, because the list is laid out inside the scroll view.
		scrollView.smoothScrollTo(0, 0);
		titleBar.setVisibleUi(0, 0, View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.cart_order_title);
		titleBar.setIvBackClick(backListener);

		// 让备注框获取焦点
		headView.etRemark.setFocusable(true);
		headView.etRemark.setFocusableInTouchMode(true);
		headView.etRemark.requestFocus();

		// 设置Main信息栏为可见,设置按钮为取货和送货
		headView.setVisibleMainInfo(View.VISIBLE);
		headView.setLeftBtn(context.getString(R.string.sku_order_left_btn));
		headView.setRightBtn(R.string.sku_order_right_btn);

		// 设置订单信息栏的可见性
		headView.setVisibleOrderInfo(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);

		headView.setBtnLeftClick(leftBtnListener);
		headView.setBtnRightClick(rightBtnListener);

		headView.setEtRemarkClick(remarkListener);

		// A store of type 1 with delivery shows only the two buttons and leaves payMode at 0,
		// which keeps submit hidden until one is chosen. Stores without delivery, and types 2 and
		// 3, are fixed to pickup: payMode 1, isDeliverable false and the button background set to
		// its pressed look.
		if (storeType == 1) { // 门店
			headView.setTextStoreInfo(storeItem.getName(), storeItem.getCity_name() + storeItem.getDistrict_name()
					+ storeItem.getAddress(), storeItem.getMobile());
			if (TextUtils.equals(storeItem.getIsDelivery(), "1")) {
				showButtonsOnly();
			} else { // 只支持自取
				showPickupInfo();
				headView.setBtnRightBg(R.drawable.sku_left_btn_pressed);
				payMode = 1;
				isDeliverable = false;
			}

		} else if (storeType == 2 || storeType == 3) {// 非门店，餐厅或其他商家
			headView.setTextStoreInfo(storeItem.getName(), storeItem.getCity_name()
					+ storeItem.getDistrict_name() + storeItem.getAddress(), getString(R.string.order_from_gwt));
			showPickupInfo();
			headView.setBtnRightBg(R.drawable.sku_left_btn_pressed);
			payMode = 1;
			isDeliverable = false;
		}

		// 商品列表
		adapter = new SkuStoreAdapter(this, handler, storeItem);
		// The adapter receives the handler and storeItem.
		listView.setAdapter(adapter);

		// 初始化价格显示信息
		priceInfo = GoodsDataManager.getCountAndPrice(storeItem);
		// priceInfo must be filled first: index 0 is parsed as an integer count and index 1 as a
		// decimal total.
		updatePriceText();
		quantityText.setText(priceInfo[0]);
		totalText.setText(displayPrice);

		submitButton.setOnClickListener(this);

	}

	// 根据所选订单类型显示价格
	final void updatePriceText() {
		// Pickup and the unselected mode show the goods total unchanged. Delivery adds the fee
		// only when the total is at least the start amount and below the minimum. For example,
		// start 20, minimum 50, fee 5 and total "30.00" give "35.00".
		if (payMode == 0) {
			displayPrice = priceInfo[1];
		} else if (payMode == 1) {
			displayPrice = priceInfo[1];
		} else if (payMode == 2) {
			// Reads the boxed delivery values, so onCreate must set them before any delivery-mode
			// update.
			if (deliveryStartAmount <= Double.parseDouble(priceInfo[1]) && Double.parseDouble(priceInfo[1]) < deliveryMin) {
				displayPrice = priceFormat.format(Double.parseDouble(priceInfo[1]) + deliveryFee);
			} else {
				displayPrice = priceInfo[1];
			}
		}

		// 显示提示信息
		if (Integer.parseInt(priceInfo[0]) > 0) {
			// 餐厅和非门店类型直接显示下订单按钮和购物数量和商品总价
			if (TextUtils.equals("2", storeItem.getType()) || TextUtils.equals("3", storeItem.getType())) {
				hintText.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals("1", storeItem.getType())) {
				// 普通门店区分送货和自取
				if (TextUtils.equals("0", storeItem.getIsDelivery())) {
					hintText.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				} else if (TextUtils.equals("1", storeItem.getIsDelivery())) { // 可以自取或送货
					// With both modes on offer, submit stays hidden until the user picks a mode.
					if (payMode == 0) {
						hintText.setVisibility(View.GONE);
						submitButton.setVisibility(View.INVISIBLE);
					} else if (payMode == 1) { // 自取
						hintText.setVisibility(View.GONE);
						submitButton.setVisibility(View.VISIBLE);
					} else if (payMode == 2) { // 送货
						// Below the start amount, delivery cannot be submitted, and the hint shows
						// the shortfall. For example, start 20 and total 15 give "¥5.00".
						if (Double.parseDouble(priceInfo[1]) < deliveryStartAmount) {
							hintText.setVisibility(View.VISIBLE);
							submitButton.setVisibility(View.INVISIBLE);
							hintText.setText(getString(R.string.sku_cart_start_next_day_deliver) + "¥"
									+ priceFormat.format(deliveryStartAmount.doubleValue() - Double.parseDouble(priceInfo[1]))
									+ getString(R.string.order_hint_delivery_start));
						} else if (Double.parseDouble(priceInfo[1]) >= deliveryStartAmount) {
							// A minimum of 999999 or more shows the fee hint and never the "amount
							// left" hint.
							if (deliveryMin >= 999999) {
								hintText.setVisibility(View.VISIBLE);
								submitButton.setVisibility(View.VISIBLE);
								hintText.setText(getString(R.string.sku_cart_Free_delivery) + "¥" + deliveryFee);
							} else if (Double.parseDouble(priceInfo[1]) < deliveryMin) {
								hintText.setVisibility(View.VISIBLE);
								submitButton.setVisibility(View.VISIBLE);
								hintText.setText(getString(R.string.sku_cart_start_next_day_deliver) + "¥"
										+ priceFormat.format(deliveryMin.doubleValue() - Double.parseDouble(priceInfo[1]))
										+ getString(R.string.order_hint_delivery_enough3));
							} else if (Double.parseDouble(priceInfo[1]) >= deliveryMin) {
								// 达到免运费起点
								hintText.setVisibility(View.GONE);
								submitButton.setVisibility(View.VISIBLE);
							}
						} else {
							submitButton.setVisibility(View.INVISIBLE);
							hintText.setVisibility(View.GONE);
						}
					}
				}
			}
		} else {
			submitButton.setVisibility(View.INVISIBLE);
			hintText.setVisibility(View.GONE);
		}
	}

	// 配置配送信息
	final void updateDeliveryInfo() {
		// Shows the consumer, address and time rows for delivery and wires the address arrow and
		// the time picker.
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.VISIBLE);
		headView.setVisibleConsumeInfo(View.VISIBLE, View.VISIBLE);
		headView.setBtnArrowClick(arrowListener);
		headView.setVisibleDeliveryInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		headView.setTimeClick(timeListener);
		if (deliveryFee > 0) {
			// With a fee and a minimum above 0 and below 999999, the threshold is shown next to
			// the fee. A fee of 0 or less shows the start amount instead. The fee text is
			// storeItem's raw string, not the parsed value.
			if (deliveryMin < 999999) {
				if (deliveryMin > 0) {
					headView.setDeliveryMoney("¥" + storeItem.getDeliveryFee() + "（" + getString(R.string.order_hint_delivery_enough2) + " ¥" + deliveryMin
							+ getString(R.string.order_hint_delivery_enough3) + "）");
				} else {
					headView.setDeliveryMoney("¥" + storeItem.getDeliveryFee());
				}
			} else {
				headView.setDeliveryMoney("¥" + storeItem.getDeliveryFee());
			}

		} else {
			headView.setDeliveryMoney("¥" + storeItem.getDeliveryFee() + "（" + getString(R.string.order_hint_delivery_enough2) + "¥" + deliveryStartAmount
					+ getString(R.string.order_hint_delivery_start) + "）");
		}
	}

	// 初始化按钮
	private void showButtonsOnly() {
		// Shows only the mode buttons and hides the consumer and delivery rows, which is the
		// layout before a mode is chosen.
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.GONE);
		headView.setVisibleConsumeInfo(View.GONE, View.GONE);
		headView.setVisibleDeliveryInfo(View.GONE, View.GONE, View.GONE);
	}

	// 自取情况下的布局
	final void showPickupInfo() {
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.VISIBLE);
		headView.setVisibleConsumeInfo(View.GONE, View.GONE);
		headView.setVisibleDeliveryInfo(View.VISIBLE, View.GONE, View.VISIBLE);
		headView.setTimeClick(timeListener);
		// Fills the time row with the pickup label and the last selected time, which starts out
		// empty.
		headView.setTimeTv(getString(R.string.order_take_order), selectedTime);
	}

	// 提交订单
	private void submitOrder() {
		// 判断网络状态
		if (NetWorkUtils.checkMobileWifi(context) || NetWorkUtils.checkMobileNet(context)) {
			// Both values are stored encrypted in preferences and decrypted on each submit. A
			// missing entry is read as an empty string.
			String token = decryptParam(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
			String gwkeyNo = decryptParam(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
			String products = GoodsDataManager.getProductsParam(storeItem);
			String timeT = headView.getTimeValue();
			String comment = headView.getRemarkText();
			String addressId = "";
			// Only store-type-1 delivery orders send an address id; every other order sends an
			// empty one.
			if (storeType == 1 && payMode == 2) {
				addressId = address.getId();
			}
			String freight = "0";
			// SubmitOrderTask receives the fields by position in this array. Reordering them
			// changes what the task reads at each index.
			String[] data = new String[] { token, storeItem.getId(), String.valueOf(storeType), addressId, String.valueOf(payMode), timeT, comment, gwkeyNo, products, freight };

			new SubmitOrderTask(this).execute(data);
		} else {
			// 弹出错信息提示框
			ToastDialog.show(this, getString(R.string.net_disable), 1);
		}
	}

	// 检查门店状态
	private void loadStoreState() {
		// Runs only from setupViews, and only for stores that deliver.
		String token = decryptParam(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
		String gwkeyNo = decryptParam(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
		// 加载门店状态
		new CheckStoreTask(this).execute(token, gwkeyNo);

	}

	private boolean isWithinTimeRange() {
		// Looks for the formatted deadline as an exact string among the slots between
		// timeRangeStart and timeRangeEnd. An empty slot list gives false.
		List<String> timeList = DateTimeUtil.getTimeList(timeRangeStart, timeRangeEnd);
		String timeString = DateTimeUtil.formatTime(Long.valueOf(deadline));
		if (timeList.size() == 0) {
			return false;
		} else {
			for (int i = 0; i < timeList.size(); i++) {
				if (timeString.equals(timeList.get(i))) {
					return true;
				}
			}
			return false;
		}
	}

	// 延时执行定时任务
	final void startCountdown() {
		// Each call schedules one CountdownTask 500 ms later on the Timer's own background thread,
		// not the UI thread.
		if (timer == null)
			timer = new Timer();
		timer.schedule(new CountdownTask(this), 500);

	}

	// 初始化送货时间段
	private void initTimeRange() {

		// splitTimeRange must return at least two entries, the start at index 0 and the end at
		// index 1.
		List<String> timeRangeList = DateTimeUtil.splitTimeRange(deliveryTime);
		// 开始时间
		timeRangeStart = timeRangeList.get(0).toString();
		// 结束时间
		timeRangeEnd = timeRangeList.get(1).toString();

		// When the start is not before the end, the end is passed through adjustEndTime before
		// both times are trimmed.
		if (!DateTimeUtil.isBefore(timeRangeStart, timeRangeEnd))
			timeRangeEnd = DateTimeUtil.adjustEndTime(timeRangeEnd);
		// 截取获取时间
		timeRangeStart = DateTimeUtil.trimTime(timeRangeStart);
		// 获取结束时间
		timeRangeEnd = DateTimeUtil.trimTime(timeRangeEnd);
		// 下单截至时间
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		// The deadline is computed from the current time once, when the screen is created. Later
		// checks compare it with the current time.
		deadline = DateTimeUtil.getOrderDeadline(System.currentTimeMillis());
		deadlineText = DateTimeUtil.formatDateTime(Long.valueOf(deadline));

	}

	// 点击返回按钮,保存订单信息
	final void returnResult() {
		// Puts the cart on this activity's own intent so the caller receives it with result code
		// 1. Every back press takes this path.
		getIntent().putExtra("SkuStoreItem", storeItem);
		setResult(1, getIntent());
		finish();
	}

	// 选择送货时间点选
	protected void showTimePicker() {
		// The dialog receives whether delivery is possible, the delivery window and the business
		// hours, and reports the choice through TimePickCallback.
		DeliveryTimeDialog timePicker = new DeliveryTimeDialog(this, isDeliverable, timeRangeEnd, time, timeRangeStart);
		timePicker.setOnTimeSelectedListener(new TimePickCallback(this));
		timePicker.show();
	}

	// 退出Activity时播放动画效果
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	// 确定选择地址后，刷新配送信息布局
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on resultCode rather than requestCode. Result 1 carries the chosen
		// AddressInfo, which is stored for submitOrder and shown in the header.
		switch (resultCode) { // resultCode为回传的标记
		case 1: // 订单详情
			address = (AddressInfo) data.getSerializableExtra("AddressInfo");
			headView.setTextConsumeInfo(context.getString(R.string.order_consumes_pepole) + address.getName(), address.getTelephone(),
					context.getString(R.string.order_consumes_address) + address.getDistrict_name() + address.getAddress());
			headView.setVisibleAddVisi(View.GONE);
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 处理下订单事件
		case R.id.tv_sku_order_submit:

			// For type 1, pickup needs a time. Delivery needs an address and a time, plus a
			// deadline still in the future that matches a slot in the window. A missing mode gives
			// its own error.
			if (storeType == 1) {
				if (payMode == 1) {
					// 取货,时间不为空
					if (!"".equals(headView.getTimeValue())) {
						submitOrder();
					} else {
						ToastDialog.show(this, getString(R.string.error_order_comment_empty), 0);
					}
				} else if (payMode == 2) {
					// 送货，地址和时间不为空，且货到时间在门店支持时间段内
					if (address != null && !"".equals(headView.getTimeValue())) {
						if (deadline > System.currentTimeMillis() && isWithinTimeRange()) {
							submitOrder();
						} else { // 货到时间无效
							// An invalid time clears the time row, so the user has to pick again.
							headView.setTimeTv("", "");
							ToastDialog.show(SkuStoreSubmitActivity.this, getString(R.string.error_order_timer_error), 1);

						}
					} else {
						ToastDialog.show(this, getString(R.string.error_order_address_empty), 0);
					}
				} else {
					ToastDialog.show(this, getString(R.string.error_order_pay_type_null), 0);
				}
			} else if (storeType == 2 || storeType == 3) {
				// 非门店，餐厅或其他商家：只能取货
				submitOrder();
			} else { // 其他门店类型
				// Store types other than 1, 2 and 3 get an error toast and no submit.
				ToastDialog.show(this, getString(R.string.net_disable), 0);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_submit);

		app = GwtKeyApp.getInstance();
		context = this;
		handler = new SubmitHandler(this, this);

		try {
			storeItem = (SkuStoreItem) getIntent().getSerializableExtra("storeItem");
			// The type string must be numeric, because parseInt runs here.
			storeType = Integer.parseInt(storeItem.getType());

			// Blank or null delivery values fall back to 0.00. Business hours fall back to
			// "00:00-24:00", and the delivery window falls back to business hours, which
			// initTimeRange reads next.
			if (storeItem.getDeliveryMin() != null && !"".equals(storeItem.getDeliveryMin())) {
				deliveryMin = Double.parseDouble(storeItem.getDeliveryMin());
			} else {
				deliveryMin = 0.00;
			}

			// 获取门店营业时间.
			if (storeItem.getTime() != null && !"".equals(storeItem.getTime())) {
				time = storeItem.getTime();
			} else {
				time = "00:00-24:00";
			}

			// 获取送货时间.
			if (storeItem.getDelivery_time() != null && !"".equals(storeItem.getDelivery_time())) {
				deliveryTime = storeItem.getDelivery_time();
			} else {
				deliveryTime = time;
			}

			// 获取送货时间段.
			initTimeRange();
			if (storeItem.getDeliveryFee() != null && !"".equals(storeItem.getDeliveryFee())) {
				deliveryFee = Double.parseDouble(storeItem.getDeliveryFee());
			} else {
				deliveryFee = 0.00;
			}

			if (storeItem.getDelivery_start_amount() != null && !storeItem.getDelivery_start_amount().isEmpty()) {

				deliveryStartAmount = Double.parseDouble(storeItem.getDelivery_start_amount());
			} else {

				deliveryStartAmount = 0.00;
			}

			// Views are bound only after every delivery field is set, because setupViews calls
			// updatePriceText. If storeItem is missing, the NullPointerException is printed and
			// neither call runs.
			bindViews();
			setupViews();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending handler messages so that none reach this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page-end event and the session pause are reported together, matching the pair sent
		// in onResume.
		MobclickAgent.onPageEnd("SkuStoreSubmitActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuStoreSubmitActivity");
		MobclickAgent.onResume(this);
	}

}
