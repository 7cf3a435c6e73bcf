/*
 * Runs the checkout screen for one store's selected goods: the user picks self pick-up or
 * delivery, a time and, for delivery, an address, then the order goes to an async submit task.
 * onCreate turns the store item's fee, threshold, start-amount and time strings into fields, using
 * defaults when a string is null or empty. It then derives the selectable time window and binds
 * and lays out the views; the fields must be ready first because setupLayout and refreshPrice read
 * them. payMode is shared state set by the two mode buttons, and each change reruns refreshPrice,
 * which recomputes the total and the visibility of the submit button and the hint.
 */
package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.view.SkuHeadView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class FmStoreSubmitActivity extends Activity implements OnClickListener {

	Context context;
	GwtKeyApp app;
	StoreHandler handler;
	SkuStoreItem storeItem;
	int storeType; // 门店类型
	int payMode = 0; // 0：默认（支付方式未选）；1：自提；2：配送
	private Double deliveryStartAmount;
	/**
	 * Order amount at or above which the delivery fee is waived; a value of 999999 or more means
	 * no such threshold, and 0.0 is used when the store gives none.
	 */
	Double deliveryMin;
	Double deliveryFee;
	String currentTime = "";
	private String storeTime; // 营业时间
	private String deliveryTime; // 配送时间
	String timeText = "";
	/**
	 * Passed to DeliveryTimeDialog; it is set to false whenever the screen is fixed to self
	 * pick-up.
	 */
	boolean timeChecked = true;
	String displayAmount = "";
	/**
	 * Index 0 holds the item count as an integer string and index 1 the goods amount as a decimal
	 * string, both from GoodsDataManager.getCountAndPrice.
	 */
	String[] priceInfo = new String[2];
	/**
	 * Set only by onActivityResult; submitOrder reads its id for store type 1 in delivery mode.
	 */
	AddressInfo address = null;
	private Timer timer = null;
	
	private TitleBarView titleBar;
	private ListViewForScrollView listView;
	private TextView submitButton;
	private TextView priceHintText;
	
	SkuHeadView headView;
	ScrollView scrollView; 
	TextView stockText;
	TextView amountText;

	private SkuStoreAdapter adapter;
	
	private String sessionKeyA; // 起始时间
	private String sessionKeyB; // 结束时间
	/**
	 * Deadline computed by DateTimeUtil.getOrderDeadline from the clock when loadTimeInfo ran;
	 * delivery submission requires it to be later than the current time and to match a slot in the
	 * time list.
	 */
	long serverTime;
	
	private DecimalFormat moneyFormat = new DecimalFormat("0.00");

	/* 解密*/
	private String decrypt(String str) {
		String result = "";
		// Any decryption failure is logged and yields the empty string, so callers get "" rather
		// than an exception.
		try {
			result = DesUtil.decryptDES(str, "20140506");
		} catch (Exception ex) {
			LogManager.writeErrorLog(ex.toString());
			ex.printStackTrace();
		}
		return result;
	}

	/*初始化ui*/
	private void bindViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		headView = (SkuHeadView)findViewById(R.id.head_view);
		submitButton = (TextView)findViewById(R.id.submit_button);
		listView = (ListViewForScrollView)findViewById(R.id.listview);
		scrollView = (ScrollView)findViewById(R.id.scrollView);
		stockText = (TextView)findViewById(R.id.stock_text);
		amountText = (TextView)findViewById(R.id.amount_text);
		priceHintText = (TextView)findViewById(R.id.price_hint_text);
	}
	
	/*初始化数据*/
	private void setupLayout()
	{
		//head
		if (TextUtils.equals(storeItem.getIsDelivery(), "1"))
		{
			//支持配送时验证用户
			verifyUser();
		}
		
		// Scrolls to the top so the header with the mode buttons and store info is what the user
		// sees first.
		scrollView.smoothScrollTo(0, 0);
		
		//title
		titleBar.setVisibleUi(0, 0, 4, 8);
		titleBar.setTitleText(R.string.store_payment);
		titleBar.setIvBackClick(backListener);		

		headView.etRemark.setFocusable(true); 
		headView.etRemark.setFocusableInTouchMode(true); 
		headView.etRemark.requestFocus();
		
		//main view
		headView.setVisibleMainInfo(View.VISIBLE);
		headView.setLeftBtn(context.getString(R.string.self_pick_up));
		headView.setRightBtn(R.string.delivery);
		headView.setVisibleOrderInfo(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
		headView.setBtnLeftClick(leftBtnListener);
		headView.setBtnRightClick(rightBtnListener);
		headView.setEtRemarkClick(remarkListener);
		
		// Type 1 stores with delivery leave payMode at 0 so the user must choose a mode, and
		// refreshPrice then hides the submit button; type 1 stores without delivery, and types 2
		// and 3, are fixed to pick-up with payMode 1.
		if (storeType==1) {
			//set store info
			headView.setTextStoreInfo(storeItem.getName(), storeItem.getCity_name()+storeItem.getDistrict_name()+storeItem.getAddress(), storeItem.getMobile());
			if (TextUtils.equals(storeItem.getIsDelivery(), "1"))
			{
				hideDeliveryInfo();
			}
			else
			{	
				showDeliveryInfo();	
				headView.setBtnRightBg(R.drawable.bg_button_white);
				payMode = 1;
				timeChecked = false;
			}
		}
		else if (storeType==2 || storeType==3)//没有配送，支付方式为自提
		{
			headView.setTextStoreInfo(storeItem.getName(), storeItem.getCity_name()+storeItem.getDistrict_name()+storeItem.getAddress(), getString(R.string.self_pick_up_time));
			showDeliveryInfo();	
			headView.setBtnRightBg(R.drawable.bg_button_white);
			payMode = 1;
			timeChecked = false;
		}

		
		//list view
		adapter = new SkuStoreAdapter(FmStoreSubmitActivity.this, 
				handler, storeItem);
		listView.setAdapter(adapter);
		
		//金额和库存数
		priceInfo = GoodsDataManager.getCountAndPrice(storeItem);
		// Must run after priceInfo is filled, since it parses both entries and sets displayAmount,
		// which the next lines display.
		refreshPrice();
		stockText.setText(priceInfo[0]);
		amountText.setText(displayAmount);
		
		//submit listener
		submitButton.setOnClickListener(this);
	}
	
	//计算总金额
	final void refreshPrice()
	{	
		//未选择支付方式
		if (payMode == 0)
		{
			displayAmount = priceInfo[1];
		}
		else if (payMode == 1)//如果选择自提
		{
			displayAmount = priceInfo[1];
		}
		else if (payMode == 2) //如果选择了配送
		{
			// The fee is added only when the amount is at least the start amount and below the
			// waiver threshold; for example 45.00 with start 30, threshold 60 and fee 5 gives
			// 50.00, while 65.00 stays 65.00.
			if (deliveryStartAmount<=Double.parseDouble(priceInfo[1])&&Double.parseDouble(priceInfo[1])<deliveryMin) 
			{
				displayAmount = moneyFormat.format(Double.parseDouble(priceInfo[1])+deliveryFee);
			}
			else
			{
				displayAmount = priceInfo[1];
			}
		}

		//检查数据
		if (Integer.parseInt(priceInfo[0]) > 0)
		{
			// Visibility is decided from the raw type string rather than storeType; types 2 and 3
			// show the submit button whenever at least one item is counted.
			if ( TextUtils.equals("2", storeItem.getType()) ||TextUtils.equals("3", storeItem.getType()))
			{
				priceHintText.setVisibility(View.GONE);
				submitButton.setVisibility(View.VISIBLE);
			}
			else  if ( TextUtils.equals("1", storeItem.getType()) )
			{
				if (TextUtils.equals("0", storeItem.getIsDelivery()))//仅自提
				{
					priceHintText.setVisibility(View.GONE);
					submitButton.setVisibility(View.VISIBLE);
				}
				else if (TextUtils.equals("1", storeItem.getIsDelivery()))//支持配送
				{
					// With delivery available and no mode chosen yet, the submit button stays
					// hidden until a mode button is pressed.
					if (payMode == 0)
					{
						priceHintText.setVisibility(View.GONE);
						submitButton.setVisibility(View.INVISIBLE);
					}
					else if (payMode == 1)
					{
						priceHintText.setVisibility(View.GONE);
						submitButton.setVisibility(View.VISIBLE);
					}
					else if (payMode == 2)
					{
						// Below the start amount the hint shows how much more to buy; with 45.00
						// against a start of 50 it shows ¥5.00, and submission is blocked.
						if (Double.parseDouble(priceInfo[1])<deliveryStartAmount)//《起送
						{
							priceHintText.setVisibility(View.VISIBLE);
							submitButton.setVisibility(View.INVISIBLE);
							priceHintText.setText(getString(R.string.shop_like)+"¥"+moneyFormat.format(deliveryStartAmount-Double.parseDouble(priceInfo[1]))+getString(R.string.receive_good_success_time));

						}
						else if (Double.parseDouble(priceInfo[1])>=deliveryStartAmount)
						{
							// The 999999 sentinel means a fixed fee with no waiver, so the hint
							// shows just the fee.
							if (deliveryMin>=999999)//没有满足多少不收配送费的概念
							{
								priceHintText.setVisibility(View.VISIBLE);
								submitButton.setVisibility(View.VISIBLE);
								priceHintText.setText(getString(R.string.delivery_fee)+"¥"+deliveryFee);
							}
							else if (Double.parseDouble(priceInfo[1])<deliveryMin)
							{
								priceHintText.setVisibility(View.VISIBLE);
								submitButton.setVisibility(View.VISIBLE);
								// Between the start amount and the threshold, the hint shows the
								// shortfall to free delivery; 45.00 against 60 shows ¥15.00, and
								// submission is still allowed.
								priceHintText.setText(getString(R.string.shop_like)+"¥"+moneyFormat.format(deliveryMin-Double.parseDouble(priceInfo[1]))+getString(R.string.exempt_from_delivery_fee));

							}
							else if (Double.parseDouble(priceInfo[1])>=deliveryMin)
							{
								priceHintText.setVisibility(View.GONE);
								submitButton.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							submitButton.setVisibility(View.INVISIBLE);
							priceHintText.setVisibility(View.GONE);
						}

					}
				}
			}
		}
		else
		{
			// An item count of zero or less hides the submit button whatever the mode.
			submitButton.setVisibility(View.INVISIBLE);
			priceHintText.setVisibility(View.GONE);
		}
	}
	
	final void setupDeliveryInfo()
	{
		// Shows the consignee row and address arrow that pick-up mode hides, so the user can open
		// the address picker.
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.VISIBLE);
		headView.setVisibleConsumeInfo(View.VISIBLE, View.VISIBLE);
		headView.setBtnArrowClick(arrowListener);
		headView.setVisibleDeliveryInfo(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		headView.setTimeClick(timeListener);	
		// Uses deliveryFee from onCreate, which is 0.0 when getDeliveryFee is empty or null.
		if (deliveryFee>0)//配送费
		{
			if (deliveryMin<999999)//有最低满多少不收运费的门槛
			{
				if (deliveryMin>0)
				{
					// A positive fee with a threshold between 0 and 999999 shows the fee followed
					// by the waiver condition; a zero threshold shows the fee alone.
					headView.setDeliveryMoney("¥"+storeItem.getDeliveryFee()+"（"+getString(R.string.delivery_fee_limit)+" ¥"+deliveryMin+getString(R.string.exempt_from_delivery_fee)+"）");
				}
				else
				{
					headView.setDeliveryMoney("¥"+storeItem.getDeliveryFee());
				}
			}
			else//仅是固定运费
			{
				headView.setDeliveryMoney("¥"+storeItem.getDeliveryFee());
			}
		}
		else//没有配送费，根据起送价须知
		{
			// With no positive fee, the text shows the raw fee string plus the minimum order
			// amount instead.
			headView.setDeliveryMoney("¥"+storeItem.getDeliveryFee()+"（"+getString(R.string.delivery_fee_limit)+"¥"+deliveryStartAmount+getString(R.string.receive_good_success_time)+"）");
		}
	}
	
	private void hideDeliveryInfo()
	{
		// Hides the consignee and delivery rows until the user picks a mode, for delivery stores
		// of type 1.
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.GONE);
		headView.setVisibleConsumeInfo(View.GONE, View.GONE);
		headView.setVisibleDeliveryInfo(View.GONE, View.GONE, View.GONE);	
	}
	

	final void showDeliveryInfo()
	{
		headView.setVisibleBtnLinearLayout(View.VISIBLE, View.VISIBLE);
		headView.setVisibleConsumeInfo(View.GONE, View.GONE);
		// Pick-up layout: the time row stays usable and shows the current timeText, while the
		// address rows are hidden.
		headView.setVisibleDeliveryInfo(View.VISIBLE, View.GONE, View.VISIBLE);
		headView.setTimeClick(timeListener);	
		headView.setTimeTv(getString(R.string.receive_goods_time), timeText);
	}
	
	// 自提
	private View.OnClickListener leftBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets the mode before refreshPrice so the total and button visibility reflect
			// pick-up.
			payMode=1;
			refreshPrice();
			headView.setBtnRightBg(R.drawable.bg_button_gray);
			headView.setBtnLeftBg(R.drawable.bg_button_white);
			showDeliveryInfo();
		}
	};
	// 配送
	private View.OnClickListener rightBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Sets the mode before refreshPrice so the fee and start-amount rules apply to the new
			// total.
			payMode = 2;
			refreshPrice();
			headView.setBtnLeftBg(R.drawable.bg_button_gray);
			headView.setBtnRightBg(R.drawable.bg_button_white);
			setupDeliveryInfo();
		}

	};
	
	// 输入订单留言
	private View.OnClickListener remarkListener = new OnClickListener()
	{

		@Override
		public void onClick(View v) {
		}
		
	};
	
	// 地址切换
	private View.OnClickListener arrowListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The picked address arrives in onActivityResult; a delayed check is also scheduled
			// right after launching the picker.
			Intent intent = new Intent(context,
					FmShippingAddressActivity.class);
		    startActivityForResult(intent,1);
			startDelayedCheck();
		}
	};
	
	// 配送时间
	private View.OnClickListener timeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The time dialog needs a chosen mode, so with payMode 0 only a prompt is shown.
			if (payMode == 0)
			{
				ToastDialog.show(FmStoreSubmitActivity.this, getString(R.string.chose_pay_model), 0);
			}
			else {
				showTimeDialog();
			}
		}
	};
		
	//返回实体
	final void returnStoreItem()
	{
		// The item is put back into the launching intent and returned with result code 1; both the
		// title back button and the system back key go through here.
		getIntent().putExtra("SkuStoreItem", storeItem);
		this.setResult(1,getIntent());
		finish();			
	}

	//后退
	private View.OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			returnStoreItem();
		}
	};
	
	//时间选择
	protected void showTimeDialog() {
		// The dialog is built from the delivery window computed in loadTimeInfo and the store
		// hours; selections are delivered to TimePickListener.
		DeliveryTimeDialog timeDialog = new DeliveryTimeDialog(
				this,timeChecked,sessionKeyB,storeTime,sessionKeyA);
		timeDialog.setOnTimeSelectedListener(new TimePickListener(this));
		timeDialog.show();
	}
	
	public void finish() {
		super.finish();
		// Runs after every finish, including returnStoreItem, so the screen closes with the app's
		// close animation.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	    // Branches on the result code, not the request code; code 1 is expected to carry an
	    // AddressInfo extra.
	    switch (resultCode)   
	    {  
		     case 1:
		    	 address = (AddressInfo) data
							.getSerializableExtra("AddressInfo"); // 取值
		    	 
					headView.setTextConsumeInfo(getString(R.string.receive_go_people)+address.getName(), address
							.getTelephone(), getString(R.string.receive_goods_address)+address.getDistrict_name()
							+ address.getAddress());
				 // Hides the add-address prompt once an address is shown.
				 headView.setVisibleAddVisi(View.GONE);				 
		         break; 
		     default:
		         break; 
	    }  
	}
	
	//返回键
	@Override
	public void onBackPressed()
	{
		returnStoreItem();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_store_submit);
		app = GwtKeyApp.getInstance();
		context = FmStoreSubmitActivity.this;
		handler = new StoreHandler(this,this);
		storeItem = (SkuStoreItem)getIntent().getSerializableExtra("storeItem"); //获取实体
		// Store type arrives as a numeric string; setupLayout and onClick branch on values 1, 2
		// and 3.
		storeType = Integer.parseInt(storeItem.getType());

		currentTime = DateTimeUtil.formatTime(Long.valueOf(DateTimeUtil.getOrderDeadline(System.currentTimeMillis())));
		//判断配送费
		if (storeItem.getDeliveryMin()!=null) //大于999999则仅是固定运费
		{
			if (!"".equals(storeItem.getDeliveryMin()))
			{
				deliveryMin = Double.parseDouble(storeItem.getDeliveryMin());
			}
			else
			{
				deliveryMin = 0.0;
			}
		}
		else
		{
			deliveryMin = 0.0;
		}
		if (storeItem.getDeliveryFee()!=null)
		{
			if (!"".equals(storeItem.getDeliveryFee()))
			{
				deliveryFee = Double.parseDouble(storeItem.getDeliveryFee());
			}
			else
			{
				deliveryFee = 0.0;
			}
		}
		else
		{
			deliveryFee = 0.0;
		}
		
		if (storeItem.getTime()!=null) 
		{
			if (!"".equals(storeItem.getTime()))
			{
				storeTime = storeItem.getTime();
			}
			else
			{
				storeTime = "00:00-24:00";
			}
		}
		else
		{
			storeTime = "00:00-24:00";
		}
		if (storeItem.getDelivery_time()!=null)
		{
			if (!"".equals(storeItem.getDelivery_time()))
			{
				deliveryTime = storeItem.getDelivery_time();
			}
			else
			{
				deliveryTime = storeTime;
			}
		}
		else
		{
			deliveryTime = storeTime;		
		}
		
		// Needs deliveryTime from the preceding steps, which falls back to store hours and then to
		// 00:00-24:00.
		loadTimeInfo();
		if (storeItem.getDelivery_start_amount()!=null)
		{
			if (!storeItem.getDelivery_start_amount().isEmpty())
			{
				deliveryStartAmount = Double.parseDouble(storeItem.getDelivery_start_amount());
			}
			else
			{
				deliveryStartAmount = 0.0;
			}
		}
		else
		{
			deliveryStartAmount = 0.0;
		}
	
	    // Views are bound before setupLayout, which uses them and reads every amount parsed above.
	    bindViews();
	    setupLayout();
	}
	
	//提交订单
	private void submitOrder() {
		// Submits only when Wi-Fi or mobile data is available; otherwise it shows the network
		// error toast.
		if (NetWorkUtils.checkMobileWifi(context)||NetWorkUtils.checkMobileNet(context)) 
		{			
			String token = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
					"token", ""));
			String gwNumber = decrypt(PreferenceUtils.getPrefString(context,
					"GwkeyPref", "gwNumber", ""));
			String goodsStr = GoodsDataManager.getProductsParam(storeItem);
			String time = headView.getTimeValue();
			String remark = headView.getRemarkText();
			String addressId = "";
			// An address id is sent only for store type 1 in delivery mode; other cases send an
			// empty string.
			if (storeType == 1 && payMode == 2) {
				addressId = address.getId();
			}
			// The task receives its parameters by position, so this order must match what
			// SubmitOrderTask reads.
			new SubmitOrderTask(FmStoreSubmitActivity.this).execute(token,
					storeItem.getId(), String.valueOf(storeType), addressId,
					String.valueOf(payMode), time, remark,
					gwNumber, goodsStr, "0");	
		}
		else
		{
			ToastDialog.show(FmStoreSubmitActivity.this, getString(R.string.error_404), 1);
		}
	}
	
	//验证用户信息
	private void verifyUser()
	{
		String token = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"token", ""));
		String gwNumber = decrypt(PreferenceUtils.getPrefString(context,
				"GwkeyPref", "gwNumber", ""));
		// Called from setupLayout only for stores that offer delivery.
		new VerifyUserTask(FmStoreSubmitActivity.this).execute(token, gwNumber);		
	}
	
	
	//检查时间是否在可选时间段内
	private boolean isTimeValid()
	{
		boolean isValid = false;
		// The current deadline, formatted as a time, must equal one entry of the slot list built
		// from the window bounds; an empty list makes the result false.
		List list = DateTimeUtil.getTimeList(sessionKeyA,sessionKeyB);
		String clientFrameTime = DateTimeUtil.formatTime(Long.valueOf(serverTime));
		if (list.size()!=0)
		{
			for (int i = 0 ;i<list.size();i++)
			{
				if (clientFrameTime.equals(list.get(i)))
				{
					isValid = true;
					break;
				}				
			}	
		}
		return isValid;
	}
	
	//异步刷新
	final void startDelayedCheck() {
		// The timer is created once and reused for later checks.
		if (timer == null)
			timer = new Timer();

		timer.schedule(new DelayedCheckTask(FmStoreSubmitActivity.this), 500); // 0.5秒后执行
	}
	

	//加载时间
	private void loadTimeInfo()
	{

		List list = DateTimeUtil.splitTimeRange(deliveryTime);
		// The window string is split into a start and an end entry; when the start is not before
		// the end, the end is passed through adjustEndTime before both are trimmed.
		sessionKeyA = list.get(0).toString(); //起始
		sessionKeyB = list.get(1).toString(); //终止
		
		if (!DateTimeUtil.isBefore( sessionKeyA,sessionKeyB))
			sessionKeyB = DateTimeUtil.adjustEndTime(sessionKeyB);
		sessionKeyA = DateTimeUtil.trimTime(sessionKeyA);
		sessionKeyB = DateTimeUtil.trimTime(sessionKeyB);
		

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// serverTime and currentTime are taken together so the submit check and the displayed time
		// agree.
		serverTime = DateTimeUtil.getOrderDeadline(System.currentTimeMillis());
		currentTime = DateTimeUtil.formatTime(Long.valueOf(serverTime));

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.submit_button:
				// Type 1 checks depend on mode: pick-up needs a time; delivery needs an address, a
				// time and a valid deadline; with no mode chosen, the user is asked to pick one.
				if (storeType == 1) {
					if (payMode == 1) {
						if (!"".equals(headView.getTimeValue())) {
						submitOrder();
						} else {
							ToastDialog.show(FmStoreSubmitActivity.this,getString(R.string.receive_goods_time_empty), 0);
						}
					} else if (payMode == 2) {
						if (address == null) {
							ToastDialog.show(FmStoreSubmitActivity.this,getString(R.string.add_address), 0);
						} else if ("".equals(headView.getTimeValue())) {
							ToastDialog.show(FmStoreSubmitActivity.this,getString(R.string.receive_goods_time_empty), 0);
						} else {
							
							if (serverTime>System.currentTimeMillis())
							{
								if (isTimeValid())
								{
									submitOrder();
								}
								else 
								{
									// An out-of-window time is cleared so the user has to pick
									// again before resubmitting.
									headView.setTimeTv("", "");
									ToastDialog
									.show(FmStoreSubmitActivity.this,
											(getString(R.string.store_time_dismatch)),1);
								}
							}
							else
							{
								headView.setTimeTv("", "");
								ToastDialog
										
										.show(FmStoreSubmitActivity.this,
												(getString(R.string.store_time_dismatch)),1);
							}
						}
					} else {
						ToastDialog.show(FmStoreSubmitActivity.this,
								getString(R.string.chose_pay_model), 0);
					}
				} else if (storeType == 2 || storeType == 3) {
					// Types 2 and 3 submit without checks, since their mode is fixed to pick-up.
					submitOrder();
				} else {
					ToastDialog.show(FmStoreSubmitActivity.this,
							(getString(R.string.error_404)), 0);
				}
				break;
		}
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Drops queued messages and callbacks so none reach this activity after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override  
	protected void onPause() {  
	    super.onPause(); 
	    MobclickAgent.onPageEnd("FmStoreSubmitActivity");  
	    MobclickAgent.onPause(this);  
	} 
	
	@Override  
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart("FmStoreSubmitActivity");  
	    MobclickAgent.onResume(this);  
	} 	
	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Registers this activity with the application object on each start.
	    app.addActivity(this);
	}
	
}
