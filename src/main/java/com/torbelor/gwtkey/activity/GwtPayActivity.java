/*
 * Shows a scanned payment code's store and price and lets the user pay by points or bank card.
 * onCreate copies the QrBean extra into static fields, ZgPayTask checks them and fills the layout,
 * and the pay button opens a selector whose choices are limited by payType and by a one-day expiry
 * check. The points path sends the entered pay password through CustomRunnable. The bank-card path
 * loads bound cards and either opens MyCardActivity or prepays and hands off to UmpayQuickPay.
 * Outcomes, including the APPayAssistEx result, return through mHandler, onActivityResult or
 * AsyncTask callbacks.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款码支付
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class GwtPayActivity extends Activity implements View.OnClickListener {
	private final String TAG = GwtPayActivity.class.getSimpleName();

	// title
	private TitleBarView mTitleBarView;
	// content
	private TextView mTvStoName;
	private TextView mTvProRawPricem;
	private TextView mTvDiscount;
	private ImageView mIvStorePic;
	private TextView mTvProMoney;
	private TextView mTvCurrency;
	private TextView mTvSetPayPwd;
	private LinearLayout mLayout;
	private Context mContext;
	private LoadingView mLoadingView;
	// footer
	private Button mBtnJifenPay;
	// model
	private TlRegister mTlRegister;
	private QrBean mQrBean;
	private TlTrade mTlTrade;
	private UmTrade mUmTrade;
	private List<BankCardInfo> mBankCards;
	// function
	private GwtKeyApp mGwtKeyApp;
	private DialogUtils mDialogUtils;
	private ResultBean mResultBean;
	// data
	private String mToken;
	private String mTlOrderId;
	private String mPayPwd;
	// These are static, so they are shared by every instance of this activity; onCreate overwrites
	// them from the new QrBean each time, and getSN fills sn only while it is null or empty.
	private static String GWnumber;// 购物券号码
	private static String code;// 付款码
	private static String zgVersion;// 二维码版本号
	private static String amount;// 商品原价
	private static String discount;// 商品折扣
	private static String symbol;// 货币符号
	private static String storeName;// 店名
	private static String mRecordType;// 定单类型
	private static String sn;// 商户流水号
	private static String payType;// 支付方式
	private static String payTime;// 付款码生成时间
	private static String goodsNum;  // 商品个数
	private static String disAmount;  // 优惠后金额
	private static String mTag;//  扫描的二维码种类（pay 或 shop）
	private static String shopId; // 商户ID（pay为空）
	
	// What values mHandler switches on; the completion actions map server result codes "1", "0"
	// and "-1" onto PAYSUCC, PAYFAIL and INVALID, and ALBIND and NOBIND come from the bound-card
	// lookup.
	private final static int PAYFAIL = 0;
	private final static int PAYSUCC = 1;
	private final static int CONNERR = 2;
	private final static int ALBIND = 3;
	private final static int NOBIND = 4;
	private final static int INVALID = -1;//token已经过期
	// onClick matches these with String.contains, so a payType of "1,2" enables both options and
	// "2" greys out the points option.
	private static String JifenPayType = "1";
	private static String CardPayType = "2";
	// umPay starts the bank-card SDK with this code, and onActivityResult tests for it to tell
	// that result apart from the request code 1356 result.
	private final static int REQUESTCODE = 10000;

	// Set to false only when ZgPayTask finds required QR fields empty; then back and the title-bar
	// back button close the screen without asking for confirmation.
	private boolean isGoodsExit = true;// 判断后台是否返回商品数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mGwtKeyApp = GwtKeyApp.getInstance();
		// Casts the "qrBean" extra without a null check, so the calling Intent must carry it or
		// the following getters throw.
		mQrBean = (QrBean) getIntent().getSerializableExtra("qrBean");
		zgVersion = mQrBean.getVersion();
		mTag = mQrBean.getTag();
		GWnumber = mQrBean.getGWnumber();
		code = mQrBean.getCode();
		storeName = mQrBean.getStoreName();
		amount = mQrBean.getAmount();
		discount = mQrBean.getDiscount();
		symbol = mQrBean.getSymbol();
		mRecordType = mQrBean.getRecordType();
		payType = mQrBean.getPayType();
		sn = mQrBean.getSN();
		payTime = mQrBean.getCreatTime();
		shopId = mQrBean.getShopId();
		goodsNum = mQrBean.getGoodsNum();
		// Replaces the GWnumber just read from the QR bean with the decrypted stored number, so
		// getSN builds order numbers from the stored value.
		GWnumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
		setContentView(R.layout.activity_gwtpay);
		findView();
		initView();
	}

	/**
	 * 初始化view（参数）
	 */
	private void findView() {
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		mIvStorePic = (ImageView) findViewById(R.id.zgpay_ll_iv_store_pic);
		mTvStoName = (TextView) findViewById(R.id.zgpay_ll_tv_store_name);
		mTvProRawPricem = (TextView) findViewById(R.id.zgpay_ll_tv_product_price);
		mTvDiscount = (TextView) findViewById(R.id.zgpay_ll_tv_product_discount);
		mTvProMoney = (TextView) findViewById(R.id.zgpay_ll_tv_product_meoney);
		mTvCurrency = (TextView) findViewById(R.id.zgpay_ll_tv_product_currency);
		mBtnJifenPay = (Button) findViewById(R.id.zgpay_ll_btn_jifen_pay);
		mLayout = (LinearLayout) findViewById(R.id.zgpay_ll_layout);
		mLoadingView = (LoadingView) findViewById(R.id.fragment_view_load);
		mTvSetPayPwd = (TextView) findViewById(R.id.zgpay_ll_tv_paypwd);
	}

	/**
	 * 初始化view（属性）
	 */
	private void initView() {
		mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE,
				View.GONE, View.GONE);
		mTitleBarView.setTitleText(R.string.zgpay_pager_title);
		mTitleBarView.setIvBackClick(mBack);

		mBtnJifenPay.setOnClickListener(this);
		mTvSetPayPwd.setOnClickListener(this);
		// Validation runs through the LoadingView-backed task; mLayout stays hidden until its
		// onPostExecute reports result 1.
		ZgPayTask task = new ZgPayTask(mLoadingView);
		task.execute(0);
	}

	@Override
	protected void onStart() {
		super.onStart();

		mGwtKeyApp.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgpay_ll_tv_paypwd:
			startActivity(new Intent(mContext, ZgPayPwdActivity.class));
			overridePendingTransition(R.anim.main_menu_pop_in,R.anim.main_set_stay);
			break;
		case R.id.zgpay_ll_btn_jifen_pay:
			if (mDialogUtils == null) {
				mDialogUtils = DialogUtils.getInstance();
			}
			mDialogUtils.initSelectDialog(mContext);
			// Only when payType is present are the options filtered and the code's age checked; a
			// null payType skips the expiry check.
			if (payType != null) {
				// contrastPayTime returns false once a full day has passed since payTime, so an
				// expired code shows the toast below and no selector.
				if (contrastPayTime()) {
					mDialogUtils.showSeleDialog();
					if (payType.contains(JifenPayType)) {
						mDialogUtils.setJifenClick(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialogUtils.disMisSeleDialog();
								doPayProduct();
							}
						});
					} else {
						mDialogUtils.setJifenTvColor(getResources().getColor(
								R.color.dialog_select_tv_disabled));
					}
					if (payType.contains(CardPayType)) {
						mDialogUtils.setBankcardClick(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mDialogUtils.disMisSeleDialog();
								selectBankCard();
							}
						});
					} else {
						mDialogUtils
								.setBankcardTvColor(getResources().getColor(
										R.color.dialog_select_tv_disabled));
					}
				} else {
					ToastDialog.show(this, "二维码已失效", 1);
				}
			} else {
				// 没有返回payType时，积分支付和银行卡支付都可用
				mDialogUtils.showSeleDialog();
				mDialogUtils.setJifenClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialogUtils.disMisSeleDialog();
						doPayProduct();
					}
				});
				mDialogUtils.setBankcardClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialogUtils.disMisSeleDialog();
						selectBankCard();
					}
				});
			}
			break;
		}
	}

	/**
	 *方法描述：满天星支付入口
	 */
	protected void allInPayMethod() {
		// Requires mobile data or Wi-Fi; otherwise it only toasts and starts no request.
		if (!NetWorkUtils.checkMobileNet(mContext)
				&& !NetWorkUtils.checkMobileWifi(mContext)) {
			ToastDialog.show(this, getString(R.string.toast_login_network_err),
					Toast.LENGTH_SHORT);
		} else {
			String gwNumber = decryptStr(PreferenceUtils.getPrefString(
					mContext, "GwkeyPref", "gwNumber", ""));
			String token = decryptStr(PreferenceUtils.getPrefString(mContext,
					"GwkeyPref", "token", ""));
			String TlMembersId = decryptStr(PreferenceUtils.getPrefString(
					mContext, "GwkeyPref", "payMembers", ""));
			// 判断是否已注册
			if (TlMembersId == null || "".equals(TlMembersId)) {
				// 未注册
				String[] params = { gwNumber, token };
				// Registration only stores the returned member id in TlRegisterTask.onPostExecute;
				// it does not go on to the prepay call, so a later call takes the registered
				// branch.
				TlRegisterTask task = new TlRegisterTask();
				task.execute(params);
			} else {
				// 已注册
				if (sn == null || "".equals(sn)) {
					// A merchant serial number is generated once and then reused by later attempts
					// until sn is cleared.
					sn = getSN();
				}
				// Seven parameters in the order tlPrepay reads them: number, token, amount,
				// currency symbol, serial, record type and pay code.
				String[] params = { gwNumber, token, mQrBean.getAmount(),
						mQrBean.getSymbol(), sn, mQrBean.getRecordType(),
						mQrBean.getCode() };
				AllInPayTask prepayTask = new AllInPayTask();
				prepayTask.execute(params);
			}
		}
	}

	/**
	 *方法描述：选择银行卡支付
	 */
	private void selectBankCard() {
		loadBindCard();
	}

	/**
	 *方法描述：加载已绑定的银行卡
	 */
	private void loadBindCard() {
		// When offline nothing happens at all, not even a toast, unlike the points and prepay
		// entry points.
		if (NetWorkUtils.checkMobileNet(mContext)
				|| NetWorkUtils.checkMobileWifi(mContext)) {
			DialogUtils.popRemindDialog(mContext, R.string.mycard_init_load_txt);
			doLoadCard();
		}
	}

	/**
	 *方法描述：获取绑定的银行卡列表
	 */
	private void doLoadCard() {
		if (NetWorkUtils.checkMobileNet(mContext)
				|| NetWorkUtils.checkMobileWifi(mContext)) {
			// The action stores the lookup in the shared mResultBean field and returns it; the
			// completion reads the code from that field and uses its own param only for the null
			// check.
			IDataAction action = new IDataAction() {

				@Override
				public Object actionExecute(Object param) {
					String token = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref", "token", "");
					String gwNumber = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref", "gwNumber", "");
					token = decryptStr(token);
					gwNumber = decryptStr(gwNumber);
					mResultBean = NetTransPort.newInstance(mContext)
							.getBankSigned(gwNumber, token, "0");
					return mResultBean;
				}
			};

			IDataAction completeAction = new IDataAction() {

				@Override
				public Object actionExecute(Object param) {
					DialogUtils.disMissRemind();
					if (param != null) {
						if (TextUtils.equals("1", mResultBean.getResultCode())) {
							mBankCards = (List<BankCardInfo>) mResultBean
									.getResultData();
							// Code "1" with a non-empty list opens card selection; "1" with a null
							// or empty list is treated like "0" and goes straight to prepay with
							// no card.
							mHandler.sendEmptyMessage(mBankCards != null && mBankCards.size() > 0 ? ALBIND
									: NOBIND);
						} else if (TextUtils.equals("0",
								mResultBean.getResultCode())) {
							// Any code other than "1", "0" or "-1" sends no message, so after the
							// remind dialog closes nothing further happens.
							mHandler.sendEmptyMessage(NOBIND);
						} else if (TextUtils.equals("-1",
								mResultBean.getResultCode())) {
							mHandler.sendEmptyMessage(INVALID);
						}
					} else {
						mHandler.sendEmptyMessage(CONNERR);
					}
					return null;
				}

			};

			// The fetch action and the completion action are paired here; the completion is the
			// only place that turns the lookup into a handler message.
			CustomRunnable runnable = new CustomRunnable(action,
					completeAction);
			runnable.startAction();
		}
	}

	protected void entryMycard() {

		Intent itentSelect = new Intent(this, MyCardActivity.class);
		itentSelect.putExtra("TGA", "GwtPayActivity");
		itentSelect.putExtra("qrBean", mQrBean);
		startActivity(itentSelect);
		overridePendingTransition(R.anim.main_menu_pop_in,R.anim.main_set_stay);

	}

	/**
	 *方法描述：(买单)
	 */
	private void payWithBind(Object bankCard) {
		if (!NetWorkUtils.checkMobileNet(mContext)
				&& !NetWorkUtils.checkMobileWifi(mContext)) {
			ToastDialog.show(this, getString(R.string.toast_login_network_err),
					Toast.LENGTH_SHORT);
		} else {
			String gwNumber = decryptStr(PreferenceUtils.getPrefString(
					mContext, "GwkeyPref", "gwNumber", ""));
			String token = decryptStr(PreferenceUtils.getPrefString(mContext,
					"GwkeyPref", "token", ""));
			if (sn == null || "".equals(sn)) {
				sn = getSN();
			}

			// The "shop" variant adds the shop id and a literal "1" as the eighth and ninth
			// parameters; a tag other than "pay" or "shop" starts no task.
			if (TextUtils.equals(mTag, "pay")) {
				BankPayTask prepayTask = new BankPayTask(bankCard);
				String[] params = { gwNumber, token, mQrBean.getAmount(),
						mQrBean.getSymbol(), sn, mQrBean.getRecordType(),
						mQrBean.getCode() };
				prepayTask.execute(params);
			} else if (TextUtils.equals(mTag, "shop")) {
				BankPayTask prepayTask = new BankPayTask(bankCard);
				String[] params = { gwNumber, token, mQrBean.getAmount(),
						mQrBean.getSymbol(), sn, mQrBean.getRecordType(),
						mQrBean.getCode(), mQrBean.getShopId(), "1" };
				prepayTask.execute(params);
			}
		}
	}

	/**
	 *方法描述：(联动支付银行卡)
	 */
	public void umPay(String tradeNum, String orderId, String gwNum) {
		String tradeNo = tradeNum;// 交易流水号
		UmpPayInfoBean infoBean = new UmpPayInfoBean();
		infoBean.setCardHolder(null);// 持卡人姓名
		infoBean.setEditFlag(null);
		infoBean.setMobileId(null);// 持卡人手机号
		infoBean.setIdentityCode(null);// 持卡人身份证号码
		// Cardholder name, phone and ID are passed as null; the trade number and decrypted number
		// identify the payment, and the result comes back to onActivityResult with REQUESTCODE.
		UmpayQuickPay.requestPayWithBind(this, tradeNo, gwNum, null, null,
				infoBean, REQUESTCODE);
	}

	/**
	 *方法描述：积分支付（输入支付密码）
	 */
	private void doPayProduct() {
		if (!NetWorkUtils.checkMobileNet(mContext)
				&& !NetWorkUtils.checkMobileWifi(mContext)) {
			ToastDialog.show(this, getString(R.string.toast_login_network_err),
					Toast.LENGTH_SHORT);
		} else {
			if (mDialogUtils == null) {
				mDialogUtils = DialogUtils.getInstance();
			}
			// The edit dialog's confirm button is bound to mConfirm, which reads the password and
			// sends the points payment.
			mDialogUtils.initEditDialg(mContext);
			mDialogUtils.setSubConfirmClick(mConfirm);
			mDialogUtils.showDialog();
		}
	}

	// Runs on the main thread, the thread that constructs it, and dismisses any remind dialog
	// before each case, so the completion actions can post here regardless of the thread they run
	// on.
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DialogUtils.disMissRemind();
			switch (msg.what) {
			// Reads the reason from mResultBean, the field the latest request action filled.
			case PAYFAIL:
				ToastDialog.show(GwtPayActivity.this,
						mResultBean.getReason(), Toast.LENGTH_LONG);
				break;

			case PAYSUCC:
				showConfirmDialog();
				break;

			case CONNERR:
				ToastDialog.show(GwtPayActivity.this,
						getString(R.string.zgpay_fail),
						Toast.LENGTH_SHORT);
				break;

			case ALBIND:
				entryMycard();
				break;

			case NOBIND:
				// With no bound card, prepay is started without one, so BankPayTask keeps its card
				// field null.
				payWithBind(null);
				break;

			case INVALID:
				mGwtKeyApp.doReLogin(GwtPayActivity.this);
				break;
			}
		}
	};

	private View.OnClickListener mConfirm = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mDialogUtils.disMissDialog();
			// The dialog is dismissed before the text is read; an empty password silently ends the
			// flow without a request.
			mPayPwd = mDialogUtils.getEditText();
			if (!TextUtils.isEmpty(mPayPwd)) {
				DialogUtils.popRemindDialog(mContext,
						R.string.zgpay_rl_pop_dialog_text);
				IDataAction action = new IDataAction() {

					@Override
					public Object actionExecute(Object param) {
						mToken = PreferenceUtils.getPrefString(mContext,
								"GwkeyPref", "token", "");
						mToken = decryptStr(mToken);
						if (sn == null || "".equals(sn)) {
							sn = getSN();
						}
						// The discount is sent scaled by 100 as a double string, for example "0.5"
						// becomes 50.0 and is sent as "50.0"; a null or non-numeric discount
						// throws here.
						double d = Double.parseDouble(discount) * 100;
						String discon = String.valueOf(d);
						// The "shop" call adds shopId and a literal "1"; any other tag leaves
						// mResultBean from the previous request, which the completion then
						// reports.
						if (TextUtils.equals(mTag, "pay")) {
							mResultBean = NetTransPort.newInstance(mContext)
									.doPay(mToken, mPayPwd, "", code, amount,
											discon, symbol, sn, mRecordType);
						} else if (TextUtils.equals(mTag, "shop")) {
							mResultBean = NetTransPort.newInstance(mContext)
									.doPay(mToken, mPayPwd, "", code, amount,
											discon, symbol, sn, mRecordType,
											shopId, "1");
						}
						return mResultBean;
					}
				};
				IDataAction completeAction = new IDataAction() {

					@Override
					public Object actionExecute(Object param) {
						DialogUtils.disMissRemind();
						// The null check uses the returned value, but the code branches read
						// mResultBean, which holds the same object the action returned.
						if (param != null) {
							if (TextUtils.equals("1",
									mResultBean.getResultCode())) {
								mHandler.sendEmptyMessage(PAYSUCC);
							} else if (TextUtils.equals("0",
									mResultBean.getResultCode())) {
								mHandler.sendEmptyMessage(PAYFAIL);
							} else if (TextUtils.equals("-1",
									mResultBean.getResultCode())) {
								mHandler.sendEmptyMessage(INVALID);
							}
						} else {
							mHandler.sendEmptyMessage(CONNERR);
						}
						return null;
					}

				};
				CustomRunnable runnable = new CustomRunnable(action,
						completeAction);
				runnable.startAction();
			}
		}
	};

	/**
	 * 方法描述：获取6位数的随机字符串
	 * 
	 * @return
	 */
	private String getRandom() {
		// builder.capacity() is 6 right after construction and each append adds one digit, so the
		// loop stops at six characters.
		StringBuilder builder = new StringBuilder(6);
		Random random = new Random();
		// nextInt(9) yields 0 to 8, so each character is a single digit in that range.
		for (int i = 0; i < builder.capacity(); i++)
			builder.append(random.nextInt(9));
		return builder.toString();
	}

	/**
	 * 方法描述：获取付款时间
	 * 
	 * @return
	 */
	private String getPayTime() {
		@SuppressWarnings("SimpleDateFormat")
		DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// A new SimpleDateFormat per call in local time, 14 digits with no separators.
		return format.format(new Date());
	}

	/**
	 * 方法描述：获取商户平台的订单号
	 * 
	 * @return
	 */
	private String getSN() {
		StringBuilder sn = new StringBuilder();
		// The serial is the stored number, then 14 time digits, then 6 random digits, so its
		// length is the number's length plus 20.
		sn.append(GWnumber).append(getPayTime()).append(getRandom());

		return sn.toString();
	}

	// Returns false when payTime is at least one whole day before now; if payTime fails to parse,
	// backTimes stays 0 and the code counts as still valid.
	private boolean contrastPayTime() {
		DateFormat df = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startTime;
		Date endTiem;
		long backTimes = 0;
		try {
			startTime = df.parse(payTime);
			// Formatting and reparsing the current time drops milliseconds, so both dates compare
			// at one-second precision.
			endTiem = df.parse(df.format(new Date()));
			// Integer division floors to whole days: 23 hours 59 minutes gives 0 (valid), 24 hours
			// gives 1 (expired).
			backTimes = (endTiem.getTime()-startTime.getTime())/(1000 * 60 * 60 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return backTimes >= 1 ? false : true;
	}
	
	private View.OnClickListener mBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// After ZgPayTask marks the data invalid there is no order to cancel, so the screen
			// closes at once.
			if (isGoodsExit) {
				showCancelPayDialog();
			} else {
				finish();
			}
		}
	};

	@Override
	public void onBackPressed() {
		if (isGoodsExit) {
			showCancelPayDialog();
		} else {
			finish();
		}
	}

	// The dialog's confirm button finishes the activity; the cancel button only closes the dialog.
	private void showCancelPayDialog() {
		if (mDialogUtils == null) {
			mDialogUtils = DialogUtils.getInstance();
		}
		mDialogUtils.initSubmitDialog(mContext);
		mDialogUtils.setTitleVisibility(View.GONE);
		mDialogUtils.setSubmitContent(R.string.dilog_submie_tv_exit_zgpay_content);
		mDialogUtils.setSubBtnCancelText(R.string.dilog_submie_btn_no);
		mDialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_yes);
		mDialogUtils.setSubCancelClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogUtils.disMissDialog();
			}
		});
		mDialogUtils.setSubConfirmClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialogUtils.disMissDialog();
				GwtPayActivity.this.finish();
			}
		});
		mDialogUtils.showDialog();
	}

	/**
	 *方法描述：支付界面返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the card SDK, only result code "0000" shows the success dialog; other codes or a
		// null Intent show nothing.
		if (requestCode == REQUESTCODE && data != null) {
			if ("0000".equals(data.getStringExtra("umpResultCode"))) {
				showConfirmDialog();
			}
		}
		// Checked independently of the block above; this result carries its outcome as a JSON
		// string in the "result" extra.
		if (requestCode == 1356) {
			
			if (data != null) {

				
				String payRes = null;
				String payAmount = null;
				String payTime = null;
				try {
					
					// If parsing or a key lookup throws, the later fields stay null, so payRes is
					// null and no result query is made.
					JSONObject resultJson = new JSONObject(data.getExtras()
							.getString("result")); // result字符串转化成JSONObiect对象。

					payRes = resultJson.getString("allinpay_pay_res"); // 获取总支付结果。

					payAmount = resultJson.getString("payAmount"); // 获取支付金额。

					payTime = resultJson.getString("payTime"); // 获取支付时间。

					
				} catch (JSONException e) {

					e.printStackTrace();
				}
		
				// Payment success reported by the SDK is confirmed with the server by order id
				// before anything is shown to the user.
				if (payRes != null && payRes.equals("allinpay_pay_success")) {

					getTlPayResult();  // 获取支付结果

				}
				Log.d("payResult", "payRes: " + payRes + "  payAmount: "
						+ payAmount + "  payTime: " + payTime);
			}

		}
	
	}

	/**
	 *方法描述：获取满天星支付结果
	 */
	private void getTlPayResult() {
		if (!NetWorkUtils.checkMobileNet(mContext) && !NetWorkUtils.checkMobileWifi(mContext)) {
			ToastDialog.show(this, getString(R.string.toast_login_network_err),
					Toast.LENGTH_SHORT);
		} else {
			String gwNumber = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "gwNumber", ""));
			String token = decryptStr(PreferenceUtils.getPrefString(mContext, "GwkeyPref", "token", ""));
			TlPayResultTask task = new TlPayResultTask();
			// mTlOrderId comes from the last successful AllInPayTask; it is the only link between
			// the prepay and this query.
			String[] params = { gwNumber, token, mTlOrderId };
			task.execute(params);
		}
	}

	/**
	 * 方法描述：根据订单号获取满天星支付结果
	 */
	private class TlPayResultTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext, R.string.zgpay_rl_pop_dialog_payRes);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			return NetTransPort.newInstance(mContext).getTlPayResult(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(final ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			if (result != null) {
				// Both "1" and "0" show the server's reason, but only "1" closes the activity when
				// the dialog is confirmed.
				if ("1".equals(result.getResultCode())) {  // 支付成功
					showConfirmDialog(result.getResultCode(),result.getReason());
				} else if ("0".equals(result.getResultCode())) {  // 支付失败
					showConfirmDialog(result.getResultCode(),result.getReason());
				} else if ("-1".equals(result.getResultCode())) { // token 失效
					mGwtKeyApp.doReLogin(GwtPayActivity.this);
				}
			} else {
				ToastDialog.show(GwtPayActivity.this, getString(R.string.toast_login_network_err), Toast.LENGTH_SHORT);
			}
		}

	}

	private void showConfirmDialog() {

		// A fixed success message with one button that always finishes the activity.
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initSubmitDialog(GwtPayActivity.this);
		dialogUtils.setTitleVisibility(View.GONE);
		dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
		dialogUtils.setSubmitContent(R.string.zgpay_succ);
		dialogUtils.setSubTvCenter(GwtPayActivity.this);
		dialogUtils.setSubCancel(false);
		dialogUtils
				.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
		dialogUtils.setSubConfirmClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogUtils.disMissDialog();
				GwtPayActivity.this.finish();
			}
		});
		dialogUtils.showDialog();
	}
	// Same layout as above but shows the given reason, and only resultCode "1" finishes the
	// activity; any other code just closes the dialog so the user can retry.
	public void showConfirmDialog(final String resultCode,String reason) {

		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initSubmitDialog(GwtPayActivity.this);
		dialogUtils.setTitleVisibility(View.GONE);
		dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
		dialogUtils.setSubmitContent(reason);
		dialogUtils.setSubTvCenter(GwtPayActivity.this);
		dialogUtils.setSubCancel(false);
		dialogUtils
				.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
		dialogUtils.setSubConfirmClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogUtils.disMissDialog();
				if("1".equals(resultCode)){
					GwtPayActivity.this.finish();
				}
			}
		});
		dialogUtils.showDialog();
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish, including those from the dialogs, uses the close animations from
		// AnimationUtils.
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this),
				AnimationUtils.getCloseExitAnimRes(this));
	}

	/**
	 * 类描述：（注册满天星平台账号）
	 */
	private class TlRegisterTask extends
			AsyncTask<String, Void, ResultBean> {

		@Override
		protected ResultBean doInBackground(String... params) {
			return NetTransPort.newInstance(mContext).tlRegister(
					params[0], params[1]);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			if (result != null) {
				if ("1".equals(result.getResultCode())) {
					// Only the user id is kept, DES-encrypted under the "payMembers" key that
					// allInPayMethod checks to decide whether registration is needed.
					mTlRegister = (TlRegister) result.getResultData();
					PreferenceUtils.setPrefString(mContext, "GwkeyPref",
							"payMembers", encryptDes(mTlRegister.getUserId()));
				} else {
					ToastDialog.show(GwtPayActivity.this,
							getString(R.string.toast_login_network_err),
							Toast.LENGTH_SHORT);
				}

			}
		}

	}

	/**
	 * 类描述：（调取满天星prepay接口）
	 */
	private class AllInPayTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.zgpay_rl_pop_dialog_load);
		}

		@Override
		protected ResultBean doInBackground(String... params) {

			return NetTransPort.newInstance(mContext).tlPrepay(
					params[0], params[1], params[2], params[3], params[4],
					params[5], params[6]);
		}

		@Override
		protected void onPostExecute(ResultBean result) {
			super.onPostExecute(result);
			DialogUtils.disMissRemind();
			if (result != null) {
				if ("1".equals(result.getResultCode())) {
					mTlTrade = (TlTrade) result.getResultData();
					if (mTlTrade != null) {
						// The order id is saved for TlPayResultTask, which runs after the SDK
						// reports success through onActivityResult.
						mTlOrderId = mTlTrade.getOrderId();
						String payMembers = decryptStr(PreferenceUtils
								.getPrefString(mContext, "GwkeyPref",
										"payMembers", ""));
						// The signed payload is built from the prepay order id and time, the
						// displayed amount, the stored member id and the store name.
						JSONObject data = SignEncodeUtil.payString(
								mTlTrade.getOrderId(), mTlTrade.getOrderTime(),
								amount, payMembers,storeName);
						APPayAssistEx.startPay(GwtPayActivity.this,
								data.toString(),
								"01");
					}
				} else if ("0".equals(result.getResultCode())) {
					ToastDialog.show(GwtPayActivity.this, result.getReason(),
							Toast.LENGTH_SHORT);
				} else if ("-1".equals(result.getResultCode())) {
					mGwtKeyApp.doReLogin(GwtPayActivity.this);
				}
			} else {
				ToastDialog.show(GwtPayActivity.this,
						getString(R.string.toast_login_network_err),
						Toast.LENGTH_SHORT);
			}
		}
	}


	/**
	 * 类描述：（调取联动prepay接口）
	 */
	private class BankPayTask extends AsyncTask<String, Void, ResultBean> {
		private BankCardInfo mBankCardInfo = null;

		/**
		 * The card object is only cast and stored; nothing in this task reads it later.
		 */
		public BankPayTask(Object bankCard) {
			if (bankCard != null) {
				mBankCardInfo = (BankCardInfo) bankCard;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtils.popRemindDialog(mContext,
					R.string.zgpay_rl_pop_dialog_load);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			ResultBean result = null;
			// The parameter count must match the tag: seven for "pay" and nine for "shop"; any
			// other tag returns null and shows the network-error toast.
			if (TextUtils.equals(mTag, "pay")) {
				result = NetTransPort.newInstance(mContext).umPrepay(
						params[0], params[1], params[2], params[3], params[4],
						params[5], params[6]);
			} else if (TextUtils.equals(mTag, "shop")) {
				result = NetTransPort.newInstance(mContext).umPrepay(
						params[0], params[1], params[2], params[3], params[4],
						params[5], params[6], params[7], params[8]);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ResultBean resultBean) {
			super.onPostExecute(resultBean);
			DialogUtils.disMissRemind();
			if (resultBean != null) {
				if ("1".equals(resultBean.getResultCode())) {
					// The number is read from preferences and decrypted right here, not taken from
					// GWnumber.
					mUmTrade = (UmTrade) resultBean.getResultData();
					String gwNum = PreferenceUtils.getPrefString(mContext,
							"GwkeyPref", "gwNumber", "");
					if (mUmTrade != null) {
						umPay(mUmTrade.getTradeNo(), mUmTrade.getOrderId(),decryptStr(gwNum));
					}
				} else if ("0".equals(resultBean.getResultCode())) {
					ToastDialog.show(GwtPayActivity.this,
							resultBean.getReason(), Toast.LENGTH_SHORT);
				} else if ("-1".equals(resultBean.getResultCode())) {
					mGwtKeyApp.doReLogin(GwtPayActivity.this);
				}
			} else {
				ToastDialog.show(GwtPayActivity.this,
						getString(R.string.toast_login_network_err),
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 *方法描述：DES加密
	 */
	private String encryptDes(String text) {
		String encryptStr = "";
		try {
			// On any exception the error is logged and an empty string is returned, so callers
			// never see an exception.
			encryptStr = DesUtil.encryptDES(text, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptStr;
	}

	/**
	 *方法描述：DES解密
	 */
	private String decryptStr(String text) {
		String decrypted = "";
		try {
			// Returns an empty string on any exception; callers such as allInPayMethod treat an
			// empty member id as not registered.
			decrypted = DesUtil.decryptDES(text, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	private class ZgPayTask extends AsynTaskBase {

		public ZgPayTask(LoadingView loadingView) {
			super(loadingView);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// 1 means all required fields are present and 2 means at least one is empty; a tag
			// other than "pay" or "shop" is not checked and counts as 1.
			int result = 1;
			if (TextUtils.equals(mTag, "pay")) {
				if (TextUtils.isEmpty(code) || TextUtils.isEmpty(storeName)
						|| TextUtils.isEmpty(amount)
						|| TextUtils.isEmpty(discount)
						|| TextUtils.isEmpty(symbol)
						|| TextUtils.isEmpty(payTime)) {
					result = 2;
				}
			} else if (TextUtils.equals(mTag, "shop")) {
				if (TextUtils.isEmpty(code) || TextUtils.isEmpty(shopId)
						|| TextUtils.isEmpty(storeName) || TextUtils.isEmpty(goodsNum)
						|| TextUtils.isEmpty(amount)
						|| TextUtils.isEmpty(discount)
						|| TextUtils.isEmpty(symbol)
						|| TextUtils.isEmpty(payTime)) {
					result = 2;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1) {
				// Rounds half up to two places, for example "12.345" shows as 12.35 and "12" as
				// 12.00; a non-numeric amount throws here.
				BigDecimal price = new BigDecimal(amount)
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				mTvStoName.setText(storeName);
				// Only RMB also fills the raw-price view; for "HKD" and "EN" it keeps its layout
				// text, and any other symbol leaves the amount view unset.
				if (TextUtils.equals("RMB", symbol)) {
					mTvProRawPricem.setText("¥:" + amount);
					mTvProMoney.setText("¥:" + price);
				} else if (TextUtils.equals("HKD", symbol)) {
					mTvProMoney.setText("HK$:" + price);
				} else if (TextUtils.equals("EN", symbol)) {
					mTvProMoney.setText(getString(R.string.zgpay_new_en) + price);
				}
				// The discount fraction is shown times ten with the 折 suffix, for example "0.5"
				// shows as "5.0折".
				mTvDiscount.setText(new StringBuilder().append(
						(Float.parseFloat(discount)) * 10).append("折").toString());
				String ratio = PreferenceUtils.getPrefString(mContext,
						"GwkeyPref", "ratio", "");
				decryptStr(ratio);
				mLayout.setVisibility(View.VISIBLE);
			} else {
				// Clearing the flag makes back close the screen without the cancel dialog, and the
				// load text switches to the failure message while mLayout stays hidden.
				isGoodsExit = false;
				mLoadingView.setLoadText(R.string.gwtpay_load_fail);
			}

		}

	}
}
