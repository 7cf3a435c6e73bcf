/*
 * Shows the order carried by a scanned QrBean and lets the user pay for it. onCreate copies the
 * bean into static fields, and ZgPayTask checks them before filling the price and discount views
 * or showing a load-failure text. The pay button opens a choice dialog. Points payment asks for a
 * password and sends the server result to mHandler. Card payment first loads the bound cards, then
 * either opens MyCardActivity or runs BankPayTask, whose trade number goes to UmpayQuickPay. SDK
 * screens report back through onActivityResult, which either shows the success dialog or asks the
 * server for the trade result.
 */
package com.torbelor.gwtkey.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allinpay.appayassistex.APPayAssistEx;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.QrBean;
import com.torbelor.gwtkey.data.bean.TlRegister;
import com.torbelor.gwtkey.data.bean.TlTrade;
import com.torbelor.gwtkey.data.bean.UmTrade;
import com.torbelor.gwtkey.data.util.AsynTaskBase;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.SignEncodeUtil;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.LoadingView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.umpay.quickpay.UmpPayInfoBean;
import com.umpay.quickpay.UmpayQuickPay;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * 可支付金额用小数点后两位 单位是元
 * 
 * 
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class ZgPayActivity extends Activity implements OnClickListener {
	
	private final String TAG = ZgPayActivity.class.getSimpleName();

	// Message codes for mHandler. loadBindCard sends ALBIND, NOBIND, CONNERR or INVALID, and the
	// password flow sends PAYSUCC, PAYFAIL, CONNERR or INVALID.
	private final static int PAYFAIL = 0;//付款失败
	private final static int PAYSUCC = 1;//付款成功
	private final static int CONNERR = 2;//网络异常
	private final static int ALBIND = 3;//已绑定银行卡
	private final static int NOBIND = 4;//未绑定银行卡
	private final static int INVALID = -1;//重新登陆
	// Passed to UmpayQuickPay.requestPayWithBind; onActivityResult matches it to tell that SDK's
	// result apart from the 1356 result.
	private static final int REQUESTCODE = 10000;

	private GwtKeyApp mGwtKeyApp;
	private String mLoginGwNum;

	// These fields are filled from the QrBean in onCreate and read by ZgPayTask and mConfirm.
	// Because they are static, they hold whatever the most recently created instance wrote.
	private static String mOrderId;// 订单号
	private static String storeName;//店铺名称
	private static String amount;//原价
	private static String symbol;//货币符号
	private static String discount;//折扣
	private static String GWnumber;//账户
	private static String code;	//店铺编码---商品编码
	private static String mRecordType;//用户类型
	private static String zgVersion;//二维码版本号
	private static String mTag;
	private static String mKeyType;//keyType类型
	// Set inside mConfirm's background action from the decrypted stored token.
	private String mToken;
	private String mPayPwd;
	// Shared by each background action, its callback and mHandler. The callbacks read the result
	// code from this field rather than from arg0, and PAYFAIL reads its reason from here.
	private ResultBean mResultBean;
	// Filled only when the bound-card request returns code "1".
	private List<BankCardInfo> mBankCards;
	
	private TitleBarView mTitleBarView;
	//商店图片
	private ImageView mIvStorePic;
	//商店名称
	private TextView mTvStoName;
	//商品原价
	private TextView mTvProRawPricem;
	//商品折扣
	private TextView mTvDiscount;
	//商品现价
	private TextView mTvProMoney;
	//币种
	private TextView mTvCurrency;
	//设置支付密码
	private TextView mTvSetPayPwd;
	//积分支付
	private Button mBtnJifenPay;
	
	private LinearLayout mLayout;
	private LoadingView mLoadingView;
	
	private Context mContext;
	private DialogUtils mDialogUtils;
	
	private QrBean mQrBean;
	//联动优势信息
	private UmTrade umTrade;
	// Set by AllInPayTask from the prepay result and sent later by getTlPayResult. It is null
	// until a prepay succeeds.
	private String mTlOrderId;
	//通联交易信息
	private TlTrade mTlTrade;
	//通联注册信息
	private TlRegister mTlRegister;
	
	// Cleared by ZgPayTask when required fields are missing. It decides whether back and the
	// title-bar back button ask for confirmation or close at once.
	private boolean isGoodsExit = true;// 商品是否存在

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		mGwtKeyApp = GwtKeyApp.getInstance();
		
		// Callers must put a QrBean under "qrBean"; the following lines dereference it without a
		// null check.
		mQrBean = (QrBean) this.getIntent().getSerializableExtra("qrBean");
		zgVersion = mQrBean.getVersion();
		// mTag is only overwritten when the intent carries a non-empty "tag" extra. Otherwise the
		// static keeps its earlier value.
		if(!TextUtils.isEmpty(this.getIntent().getStringExtra("tag"))){
			mTag = mQrBean.getTag();
		}
		GWnumber = mQrBean.getGWnumber();
		code  = mQrBean.getCode();
		storeName = mQrBean.getStoreName();
		amount = mQrBean.getAmount();
		discount = mQrBean.getDiscount();
		symbol = mQrBean.getSymbol();
		mRecordType = mQrBean.getRecordType();
		//keyType	---原有类型 或者 original
		mKeyType = mQrBean.getKeyType();
		mOrderId = mQrBean.getOrderId();
		
		// Must run before findView, since findViewById only finds views in the inflated layout.
		setContentView(R.layout.activity_zgpay_new);
		
		// 初始化控件
		findView();
		// 填充数据
		initView();
		
	}
	
	/***进入MyCardActivity**/
	protected void entryMycard() {
		// Hands the same QrBean to MyCardActivity, with this class's simple name under the "TGA"
		// key.
		Intent itentSelect = new Intent(ZgPayActivity.this,MyCardActivity.class);
		itentSelect.putExtra("TGA", TAG);
		itentSelect.putExtra("qrBean",mQrBean);
		startActivity(itentSelect);
		ZgPayActivity.this.overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the activity is registered again each time it returns to the
		// foreground.
		mGwtKeyApp.addActivity(this);
	}

	
	/**
	 * 初始化控件
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) this.findViewById(R.id.title_bar);
		mIvStorePic = (ImageView) this.findViewById(R.id.zgpay_ll_iv_store_pic);
		mTvStoName = (TextView) this.findViewById(R.id.zgpay_ll_tv_store_name);
		mTvProRawPricem = (TextView) this.findViewById(R.id.zgpay_ll_tv_product_price);
		mTvDiscount = (TextView) this.findViewById(R.id.zgpay_ll_tv_product_discount);
		mTvProMoney = (TextView) this.findViewById(R.id.zgpay_ll_tv_product_meoney);
		mTvCurrency = (TextView) this.findViewById(R.id.zgpay_ll_tv_product_currency);

		mBtnJifenPay = (Button) this.findViewById(R.id.zgpay_ll_btn_jifen_pay);
		mLayout = (LinearLayout) this.findViewById(R.id.zgpay_ll_layout);
		mLoadingView = (LoadingView) this.findViewById(R.id.fragment_view_load);
		mTvSetPayPwd = (TextView) this.findViewById(R.id.zgpay_ll_tv_paypwd);
	}

	/**
	 * 填充控件
	 */
	private void initView() {
		// ui
		mTitleBarView.setVisibleUi(0, 0, View.GONE, View.GONE);
		// title
		mTitleBarView.setTitleText(R.string.zgpay_pager_title);
		// 设置监听
		mTitleBarView.setIvBackClick(mBack);

		// 积分付款
		mBtnJifenPay.setOnClickListener(this);

		// 设置支付密码
		mTvSetPayPwd.setOnClickListener(this);

		// 异步执行
		ZgPayTask task = new ZgPayTask(mLoadingView);
		// The argument 0 is not read by doInBackground; the check only uses the static fields.
		task.execute(0);
	}

	
	/***绑卡支付**/
	private void payWithBind(Object bankCardInfo){
		// Either a mobile or a Wi-Fi connection is enough; without one, only a toast is shown.
		if(NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)){
			// The account and token are kept DES-encrypted in the "GwkeyPref" preferences.
			String GWnumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
			String ReToken = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
			String time = getPayTime();
			String random = getRandom();
			// Order number is the account, then a 14-digit yyyyMMddHHmmss time, then 6 random
			// digits. An account "A1" gives a 22-character string.
			String Gwnumber_date_random = GWnumber + time +random;
			// The order must match umPrepay's positional parameters, which BankPayTask reads as
			// params[0] to params[6].
			String[] params = {GWnumber,ReToken,mQrBean.getAmount(),mQrBean.getSymbol(),Gwnumber_date_random,
					mQrBean.getRecordType(),mQrBean.getCode()};
			// bankCardInfo is null on the NOBIND path, and BankPayTask then keeps a null card.
			BankPayTask bankPayTask = new BankPayTask(bankCardInfo);
			bankPayTask.execute(params);
		}else{
			//提示网络连接不可用
			ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
		}
	}
	
	
	/** 
	 * 向联动优势传输数据
	 */
	public void umPay(String tradeNo,String orderId,String gwNumber) {
		// The holder name, edit flag, phone and ID fields are all sent as null. The SDK result
		// comes back to onActivityResult under REQUESTCODE.
		UmpPayInfoBean addition = new UmpPayInfoBean();
		addition.setCardHolder(null);//持卡人姓名
		addition.setEditFlag(null);//编辑标志
		addition.setMobileId(null);//手机号
		addition.setIdentityCode(null);//证件号
		UmpayQuickPay.requestPayWithBind(this, tradeNo,gwNumber,null,null, addition, REQUESTCODE);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//联动优势
		if(requestCode == REQUESTCODE){
			// Only umpResultCode "0000" shows the success dialog. Null data or any other code
			// returns silently.
			if(data != null && "0000".equals(data.getStringExtra("umpResultCode"))){
				showConfirmDialog();
			}
		}
		//通联支付
		if (1356 == requestCode) {
			// Result extras for request code 1356 carry a JSON string under "result".
			if (null == data) {
				return;
			}
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			JSONObject resultData = null;
			String payRes = null;
			String payAmount = null;
			String payTime = null;
			// If parsing fails or a key is missing, getString throws and the remaining values stay
			// null. No server query follows, and only the log records the nulls.
			try {
				resultData = new JSONObject(result);
				payRes = resultData.getString("allinpay_pay_res");
				payAmount = resultData.getString("payAmount");
				payTime = resultData.getString("payTime");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The server, not this local result, decides which dialog the user finally sees.
			if (payRes != null && payRes.equals("allinpay_pay_success")) {
				//支付成功   通知服务器
				getTlPayResult();
			}
			Log.d("payResult", "payRes: " + payRes + "  payAmount: "+ payAmount + "  payTime: " + payTime);
		}
	}

	
	/**
	 * 请求服务器返回通联交易结果
	 */
	private void getTlPayResult(){
		if (NetWorkUtils.checkMobileNet(mContext)|| NetWorkUtils.checkMobileWifi(mContext)) {
			String GwNumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
			String ReToken = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
			
			// Sends the order id from the last successful AllInPayTask.
			String[] tlPayresultStr = {GwNumber,ReToken,mTlOrderId};
			new TlPayResultTask().execute(tlPayresultStr);	
		} else {
			// 提示网络连接不可用
			ToastDialog.show(ZgPayActivity.this,getString(R.string.toast_login_network_err), 0);
		}
	}
	
	
	/** 
	 * 银行支付成功弹出框
	 */
	private void showConfirmDialog() {
		// Confirming this fixed success dialog always closes the screen.
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initSubmitDialog(this);
		dialogUtils.setTitleVisibility(View.GONE);
		dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
		dialogUtils.setSubmitContent(R.string.zgpay_succ);
		dialogUtils.setSubTvCenter(this);
		// ui
		dialogUtils.setSubCancel(false);
		dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
		// listener
		dialogUtils.setSubConfirmClick(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtils.disMissDialog();
				finish();
			}
		});
		// show
		dialogUtils.showDialog();
	}
	
	/**
	 * 
	 * 通联支付回调
	 * @param code result
	 */
	public void showConfirmDialog(final String code,String reason) {
		// The dialog text is the server's reason. Only code "1" closes the screen, so on "0" the
		// user stays on the page.
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initSubmitDialog(this);
		dialogUtils.setTitleVisibility(View.GONE);
		dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
		dialogUtils.setSubmitContent(reason);
		dialogUtils.setSubTvCenter(this);
		// ui
		dialogUtils.setSubCancel(false);
		dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
		// listener
		dialogUtils.setSubConfirmClick(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialogUtils.disMissDialog();
				if("1".equals(code)){
					finish();
				}
				
			}
		});
		// show
		dialogUtils.showDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zgpay_ll_tv_paypwd://设置支付密码

			Intent payPwdIntent = new Intent(mContext, ZgPayPwdActivity.class);
			mContext.startActivity(payPwdIntent);
			overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
			break;
		case R.id.zgpay_ll_btn_jifen_pay:

			// The DialogUtils singleton is created lazily and shared by the choice, password and
			// cancel dialogs.
			if(mDialogUtils == null){
				mDialogUtils = DialogUtils.getInstance();
			}
			//弹出dailog
			mDialogUtils.initSelectDialog(mContext);
			mDialogUtils.showSeleDialog();
			//积分支付
			mDialogUtils.setJifenClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogUtils.disMisSeleDialog();
					
					doPayProduct();
					
				}
			});
			
			//联动优势支付
			mDialogUtils.setBankcardClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogUtils.disMisSeleDialog();
					selectBankCard();
					
				}
			});
			
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * 通联支付
	 */
	protected void allInPayMethod() {
		if(NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)){
			String GWnumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
			String ReToken = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
			//判断是否有用户
			//payMembers
			String TlMembersId = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "payMembers", ""));
			// With no stored member id, or one that fails to decrypt, this call only registers. It
			// does not go on to the prepay; a later call finds the saved id.
			if(TlMembersId == null || "".equals(TlMembersId)){
				String[] registStr = {GWnumber,ReToken};
				new TlRegisterTask().execute(registStr);
			}else{
				String time = getPayTime();
				String random = getRandom();
				String Gwnumber_date_random = GWnumber + time +random;
				String[] params = {GWnumber,ReToken,mQrBean.getAmount(),mQrBean.getSymbol(),Gwnumber_date_random,
						mQrBean.getRecordType(),mQrBean.getCode()};
				AllInPayTask task = new AllInPayTask();
				task.execute(params);
			}
			
		}else{
			//提示网络连接不可用
			ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
		}
	}
	
	/**
	 *绑卡支付   
	 */
	private void selectBankCard(){
		//判断绑卡信息
		loadBindCard();
	}
	
	
	/***
	 * 加载绑定的银行卡
	 */
	private void loadBindCard(){
		// When offline this does nothing at all, not even a toast.
		if (NetWorkUtils.checkMobileNet(mContext)|| NetWorkUtils.checkMobileWifi(mContext)) {
			// 提示
			DialogUtils.popRemindDialog(mContext, R.string.mycard_init_load_txt);
			//请求
			doLoadCard();
		}
	}
	
	/**
	 * 请求
	 */
	private void doLoadCard(){
		if (NetWorkUtils.checkMobileNet(mContext)|| NetWorkUtils.checkMobileWifi(mContext)) {
			// run
			IDataAction dataaction = new IDataAction() {
				@Override
				public Object actionExecute(Object arg0) {
					String tk = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", "");
					String pid = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
					
					tk = decryptStr(tk);
					pid = decryptStr(pid);
					mResultBean = NetTransPort.newInstance(mContext).getBankSigned(pid,tk,"0");
					return mResultBean;
				}
			};
			// 回调
			IDataAction action = new IDataAction() {
				@Override
				public Object actionExecute(Object arg0) {
					// pop
					DialogUtils.disMissRemind();
					// A null arg0 counts as a connection error. Result codes other than "1", "0"
					// or "-1" send no message, so the screen stays as it is.
					if (arg0 != null) {
						if(TextUtils.equals("1",mResultBean.getResultCode())){
							mBankCards = (List<BankCardInfo>) mResultBean.getResultData();
							// Code "1" with a null or empty list is treated like no card, which
							// leads to payWithBind(null).
							mHandler.sendEmptyMessage(mBankCards != null && mBankCards.size() > 0 ? ALBIND : NOBIND);
						}else if(TextUtils.equals("0", mResultBean.getResultCode())){//没有绑定银行卡
							mHandler.sendEmptyMessage(NOBIND);
						}else if(TextUtils.equals("-1", mResultBean.getResultCode())){
							mHandler.sendEmptyMessage(INVALID);
						}
					} else {
						mHandler.sendEmptyMessage(CONNERR);
					}
					return null;
				}
			};
			// doIt
			CustomRunnable runnable = new CustomRunnable(dataaction, action);
			runnable.startAction();
		}	
	}
	
	// Opens the password dialog; mConfirm handles the entered password.
	private void doPayProduct() {
		if (NetWorkUtils.checkMobileNet(mContext) || NetWorkUtils.checkMobileWifi(mContext)) {
			if (mDialogUtils == null) {
				mDialogUtils = DialogUtils.getInstance();
			}
			// init
			mDialogUtils.initEditDialg(mContext);
			// listener
			mDialogUtils.setSubConfirmClick(mConfirm);
			// show
			mDialogUtils.showDialog();
		} else {
			ToastDialog.show(this, getString(R.string.toast_login_network_err), 0);
		}
	}


	/**
	 * 生成6位随机数
	 * @return
	 */
	private String getRandom() {
		// The capacity of 6 also sets the loop count, so the result always has 6 digits.
		StringBuilder str=new StringBuilder(6);//用于接收生成的字符    
        Random random = new Random();    
        for(int i=0;i<str.capacity();i++){    
            str.append(random.nextInt(9));// 产生一个0到8之间的随机数
        }
        return str.toString();
	}

	/**
	 * 返回支付时间
	 * @return
	 */
	private String getPayTime() {
		// A new SimpleDateFormat is built on each call because that class is not thread-safe, and
		// getPayTime is also called from mConfirm's background action.
		DateFormat mDateFormat1 = new SimpleDateFormat("yyyyMMddHHmmss");
		return mDateFormat1.format(new Date());
	}

	@Override
	public void onBackPressed() {
		// Same rule as mBack: ask for confirmation only while the goods data is valid.
		if (isGoodsExit) {
			showCancelPayDialog();
		} else{
			finish();
		}
	}

	private View.OnClickListener mConfirm = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// dismiss
			mDialogUtils.disMissDialog();
			// 获取密码
			mPayPwd = mDialogUtils.getEditText();
			// An empty password just closes the dialog, with no request and no message.
			if (!TextUtils.isEmpty(mPayPwd)) {
				// 查询页面
				DialogUtils.popRemindDialog(mContext,R.string.zgpay_rl_pop_dialog_text);
				// run
				IDataAction dataaction = new IDataAction() {
					@Override
					public Object actionExecute(Object arg0) {
						
						String tk = PreferenceUtils.getPrefString(mContext,
								"GwkeyPref", "token", "");
						mToken = decryptStr(tk);
						
						String time = getPayTime();
						String random = getRandom();
						String pid = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
						pid = decryptStr(pid);
						String Gwnumber_date_random = pid+time+random;
						// The discount is scaled to a percentage, so "0.5" becomes 50.0 and is
						// sent as "50.0". Non-numeric text throws here, because ZgPayTask only
						// checks that it is non-empty.
						double dDiscount = Double.parseDouble(discount) * 100;
						String stDiscount = String.valueOf(dDiscount);
						// The static GWnumber taken from the code is sent as the payee, while pid
						// only feeds the generated order number. That generated number is used
						// only when the code carried no order id.
						mResultBean = NetTransPort.newInstance(mContext).doPay(
								mToken, mPayPwd,GWnumber, code,amount,stDiscount,symbol,
								TextUtils.isEmpty(mOrderId) ? Gwnumber_date_random : mOrderId,mRecordType);
						return mResultBean;			
					}
				};
				// cancel
				IDataAction action = new IDataAction() {
					@Override
					public Object actionExecute(Object arg0) {
						// pop
						DialogUtils.disMissRemind();
						
						if (arg0 != null) {
							if (TextUtils.equals("1",mResultBean.getResultCode())) {
								mHandler.sendEmptyMessage(PAYSUCC);
							}else if(TextUtils.equals("0", mResultBean.getResultCode())){
								mHandler.sendEmptyMessage(PAYFAIL);
							}else if(TextUtils.equals("-1", mResultBean.getResultCode())){
								mHandler.sendEmptyMessage(INVALID);
							}
						} else {
							mHandler.sendEmptyMessage(CONNERR);
						}
						return null;
					}
				};
				// doIt
				CustomRunnable action1 = new CustomRunnable(dataaction, action);
				action1.startAction();
			}
		}
	};

	private class ZgPayTask extends AsynTaskBase {

		public ZgPayTask(LoadingView load) {
			super(load);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// Status 1 means the data is usable and 2 means a required field is empty. The
			// original type requires GWnumber, and the other type requires mOrderId instead.
			Integer status = 1;
			if (TextUtils.isEmpty(mKeyType) || TextUtils.equals("original", mKeyType)){//原有类型
				if (TextUtils.isEmpty(GWnumber) || TextUtils.isEmpty(code) || 
					TextUtils.isEmpty(storeName) || TextUtils.isEmpty(amount) ||
					TextUtils.isEmpty(discount) || TextUtils.isEmpty(symbol)) {
					status = 2;
				}
				
				return status;
			}else{
				if (TextUtils.isEmpty(code) || TextUtils.isEmpty(amount) ||
					TextUtils.isEmpty(discount) || TextUtils.isEmpty(symbol) ||
					TextUtils.isEmpty(storeName) || TextUtils.isEmpty(mOrderId)) {
					status = 2;
				}
			}
			
			
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				//四舍五入
				BigDecimal valueR = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
				mTvStoName.setText(storeName);
				// Only RMB, HKD and EN set the price text; any other symbol leaves the view
				// unchanged.
				if(TextUtils.equals("RMB", symbol)){
					mTvProMoney.setText("\u00a5:"+valueR);
				}else if(TextUtils.equals("HKD", symbol)){
					mTvProMoney.setText("HK$:"+valueR);
				}else if(TextUtils.equals("EN", symbol)){
					mTvProMoney.setText(getString(R.string.zgpay_new_en) + valueR);
				}
				
				//折扣
				mTvDiscount.setText((new BigDecimal(discount).multiply(new BigDecimal("10"))) + "折");
				
				String dIntegral = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "ratio", "");
				dIntegral = decryptStr(dIntegral);
				// The payment layout becomes visible only when the data passed the check.
				mLayout.setVisibility(View.VISIBLE);
				
			} else{
				isGoodsExit = false;
				// The failure text depends on whether the scanned code carried an order id.
				if (TextUtils.isEmpty(mOrderId)) {
					mLoadingView.setLoadText(R.string.zgpay_load_fail);
				} else {
					mLoadingView.setLoadText(R.string.pospay_load_fail);
				}
				
			}
		}
	}

	/**
	 * 请求服务器执行付款操作newbind
	 *
	 */
	private class BankPayTask extends AsyncTask<String, Void, ResultBean> {
		/**
		 * Stays null unless a card object is passed, and the cast requires a BankCardInfo.
		 */
		private BankCardInfo mBankCardInfo = null;//银行卡信息
		
		public BankPayTask(Object bankCardInfo) {
			if(bankCardInfo != null){
				mBankCardInfo = (BankCardInfo) bankCardInfo;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pop
			DialogUtils.popRemindDialog(mContext,R.string.zgpay_rl_pop_dialog_load);
		}

		@Override
		protected ResultBean doInBackground(String... params) { 
			// The positional params come from payWithBind's array.
			return NetTransPort.newInstance(mContext).umPrepay(params[0],params[1],
					params[2],params[3],params[4],params[5],params[6]);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();

			if (result != null) {
				if("1".equals(result.getResultCode())){
					umTrade = (UmTrade) result.getResultData();
					String GWnumber = PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", "");
					// A "1" result without trade data ends here, with no message to the user.
					if(umTrade != null){
						umPay(umTrade.getTradeNo(),umTrade.getOrderId(),decryptStr(GWnumber));
					}
				}else if("0".equals(result.getResultCode())){
					ToastDialog.show(ZgPayActivity.this,result.getReason(), 0);
				}else if("-1".equals(result.getResultCode())){
					mGwtKeyApp.doReLogin(ZgPayActivity.this);
				}
			}else{
				ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
			}
		}
	}
	
	/**
	 * 请求服务器执行付款 通联结果操作
	 *
	 */
	private class TlPayResultTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,R.string.zgpay_rl_pop_dialog_payRes);		
		}
		@Override
		protected ResultBean doInBackground(String... params) { 
			return NetTransPort.newInstance(mContext).getTlPayResult(params[0],params[1],params[2]);
		}
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();

			if (result != null) {
				// Codes "1" and "0" both show the server's reason; the code passed along decides
				// whether confirming closes the screen.
				if("1".equals(result.getResultCode())){
					showConfirmDialog(result.getResultCode(), result.getReason());
				}else if("0".equals(result.getResultCode())){
					showConfirmDialog(result.getResultCode(), result.getReason());
				}else if("-1".equals(result.getResultCode())){
					mGwtKeyApp.doReLogin(ZgPayActivity.this);
				}
			}else{
				ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
			}
		}
	}
	
	/**
	 * 通联注册
	 *
	 */
	private class TlRegisterTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected ResultBean doInBackground(String... params) { 
			return NetTransPort.newInstance(mContext).tlRegister(params[0],params[1]);
		}
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			// A null result is ignored with no message. Any code other than "1", including "-1",
			// shows the network-error toast.
			if (result != null) {
				if("1".equals(result.getResultCode())){//注册成功 保存通联用户
					mTlRegister = (TlRegister) result.getResultData();
					
					// The user id is stored encrypted under "payMembers", where allInPayMethod and
					// AllInPayTask read it.
					PreferenceUtils.setPrefString(mContext, "GwkeyPref", "payMembers", encryptDes(mTlRegister.getUserId()));
					
				}else{
					ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
				}
			}
		}
	}
	
	/**
	 * 通联支付
	 *
	 */
	private class AllInPayTask extends AsyncTask<String, Void, ResultBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,R.string.zgpay_rl_pop_dialog_load);
		}
		@Override
		protected ResultBean doInBackground(String... params) { 
			return NetTransPort.newInstance(mContext).tlPrepay(params[0],params[1],
					params[2],params[3],params[4],params[5],params[6]);
		}
		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();

			if (result != null) {
				if("1".equals(result.getResultCode())){//调用通联支付
					mTlTrade = (TlTrade) result.getResultData();
					if(mTlTrade != null){
						mTlOrderId = mTlTrade.getOrderId();
						ToastDialog.show(ZgPayActivity.this, "orderid"+mTlOrderId, 0);
						//调用通联支付接口
						String GwNumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "payMembers", ""));
						// The pay data is built from the server's order id and time plus the
						// static amount and storeName.
						JSONObject payDataStr = SignEncodeUtil.payString(mTlTrade.getOrderId(), mTlTrade.getOrderTime(), amount, GwNumber, storeName);
						APPayAssistEx.startPay(ZgPayActivity.this, payDataStr.toString(),"01");
					}
				}else if("0".equals(result.getResultCode())){
					ToastDialog.show(ZgPayActivity.this,result.getReason(), 0);
				}else if("-1".equals(result.getResultCode())){
					mGwtKeyApp.doReLogin(ZgPayActivity.this);
				}
			}else{
				ToastDialog.show(ZgPayActivity.this, getString(R.string.toast_login_network_err), 0);
			}
		}
	}

	// The title-bar back button follows the same rule as onBackPressed.
	private View.OnClickListener mBack = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isGoodsExit) {
				showCancelPayDialog();
			} else {
				finish();
			}
		}
	};

	/***
	 * 弹出是否退出支付dialog
	 */
	private void showCancelPayDialog() {
		if (mDialogUtils == null) {
			mDialogUtils = DialogUtils.getInstance();
		}
		// init
		mDialogUtils.initSubmitDialog(mContext);
		// ui
		mDialogUtils.setTitleVisibility(View.GONE);
		mDialogUtils.setSubmitContent(R.string.dilog_submie_tv_exit_zgpay_content);
		mDialogUtils.setSubBtnCancelText(R.string.dilog_submie_btn_no);
		mDialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_yes);
		// listener
		mDialogUtils.setSubCancelClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogUtils.disMissDialog();
			}
		});
		mDialogUtils.setSubConfirmClick(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialogUtils.disMissDialog();
				finish();
			}
		});
		// show
		mDialogUtils.showDialog();
	}

	/***
	 * 结束该activity
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}
	
	
	// The no-argument Handler binds to the looper of the thread constructing the activity, so
	// handleMessage runs on the UI thread. That lets the background callbacks update the UI
	// through it.
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The remind dialog is dismissed for every message, whichever flow posted it.
			DialogUtils.disMissRemind();
			switch (msg.what) {
			case PAYSUCC:
				showConfirmDialog();
				break;
			case PAYFAIL:
				// PAYFAIL reads its reason from the shared mResultBean set by mConfirm.
				ToastDialog.show(ZgPayActivity.this,mResultBean.getReason(), 1);
				break;
			case CONNERR:
				ToastDialog.show(ZgPayActivity.this,getString(R.string.zgpay_fail), 0);
				break;
			case INVALID:
				mGwtKeyApp.doReLogin(ZgPayActivity.this);
				break;
			case ALBIND:
				entryMycard();//进入打开我的卡包
				break;
			case NOBIND:
				// With no bound card, the prepay is started without a card object.
				payWithBind(null);
				break;
			default:
				break;
			}
		}
	};
	

	/***
	 * 描述:DES加密 
	 * @param str
	 * @return
	 */
	private String encryptDes(String str){
		// Returns "" when DesUtil throws, after printing the stack trace. decryptStr uses the same
		// key string, so stored values can be read back.
		String encryStr = "";
		try {
			encryStr = DesUtil.encryptDES(str,"20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryStr;
	}

	/***
	 * 描述:DES解密 
	 * @param str
	 * @return
	 */
	private String decryptStr(String str){
		// Returns "" on any decryption error, so callers see a failed decrypt the same way as an
		// unset preference.
		String decryStr = "";
		try {
			decryStr = DesUtil.decryptDES(str,"20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryStr;
	}
}
