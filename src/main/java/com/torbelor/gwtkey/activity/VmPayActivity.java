/*
 * Shows a scanned purchase (store, amount, discount, currency) and lets the user pay in one of two
 * ways: with points after entering a pay password, or by bank card through the UmpayQuickPay SDK
 * after a server prepay. A further prepay-then-query path goes through APPayAssistEx. onCreate
 * copies the QrBean intent extra into static fields, and ZgPayTask checks them and fills the
 * views. The pay button's chooser then sends control to doPayProduct or to the bound-card lookup.
 * Server calls run off the main thread: CustomRunnable completions report to mHandler by message
 * code, while AsyncTasks handle replies in onPostExecute.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正冠支付
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat", "ResourceAsColor"})
public class VmPayActivity extends Activity implements OnClickListener {
    private final String TAG = VmPayActivity.class.getSimpleName();
    // 正常
    private static final int PAYFAIL = 0x00;
    // Message codes for mHandler: PAYSUCC and PAYFAIL are posted by the points payment, ALBIND and
    // NOBIND by the bound-card lookup.
    private static final int PAYSUCC = 0x01;
    private static final int NOBIND = 0x04;

    // 连接异常
    private static final int CONNERR = 0x02;
    // INVALID is posted when the server answers result code "-1" and makes the handler call
    // doReLogin; CONNERR is posted when the background action returned null.
    private static final int INVALID = -0x01;
    private static final int ALBIND = 0x03;

    // Request code handed to UmpayQuickPay; onActivityResult treats a result as the card payment
    // only when its request code equals this value.
    private static final int REQUESTCODE = 10000;

    // 本地偏好数据的 DES 密钥
    private static final String DES_KEY = "20140506";

    private LoadingView mLoadingView;
    private LinearLayout mLayout;
    private ImageView mIvStorePic;
    private TextView mTvCurrency, mTvSetPayPwd;
    private TextView mTvStoName, mTvProRawPricem, mTvDiscount, mTvProMoney;
    private TitleBarView mTitleBarView;
    private Button mBtnJifenPay;
    // Starts true and becomes false only when ZgPayTask finds a required QR field empty; back and
    // the title arrow then close the screen without asking for confirmation.
    private boolean isGoodsExit = true;

    private GwtKeyApp mGwtKeyApp;
    // Written by the background action of doLoadCard or mConfirm, then read by that action's
    // completion and by the PAYFAIL branch of mHandler, so it holds whichever of those two
    // responses arrived last.
    private ResultBean mResultBean;
    private Context mContext;
    private DialogUtils mDialogUtils;
    private QrBean mQrBean;
    private List<BankCardInfo> mBankCards;
    private String mToken;
    // Set from the prepay reply in AllInPayTask and sent by getTlPayResult; it stays null until a
    // prepay has succeeded.
    private String mTlOrderId;
    private TlRegister mTlRegister;
    private TlTrade mTlTrade;
    private UmTrade mUmTrade;

    // The purchase fields are static, written in onCreate from the QrBean and read by ZgPayTask,
    // AllInPayTask and the password flow. ZgPayTask reaches them as VmPayActivity.code and so on
    // because its own local variable is also named code.
    private static String discount;
    private static String storeName;
    private static String amount;
    private static String code;
    private static String goodsId;//商品代码
    private static String goodsName;//商品名称
    private static String goodsNum;//购买数量
    private static String mRecordType;
    private static String mOrderId;
    private static String mCreateTime;
    private static String symbol;
    private static String disAmount;
    private static String mTag;
    private static String deviceID;
    private static String vmVersion;


    private String mLoginGwNum;

    // 提交支付 验证支付密码
    private String mPayPwd;

    // Runs on the main thread and turns the codes posted by the CustomRunnable completion actions
    // into UI work. It closes the remind dialog first for every code, unknown ones included.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialogUtils.disMissRemind();
            switch (msg.what) {
                // At least one bound card: open MyCardActivity so the user picks one.
                case ALBIND:// 已绑定
                    entryMycard();
                    break;
                // No bound card: go straight to the bank-card prepay with no card chosen.
                case NOBIND:// 未绑定
                    payWithBind(null);
                    break;
                case PAYSUCC:// 支付成功
                    showConfirmDialog();
                    break;
                // The reason text comes from mResultBean, the points-payment response that posted
                // this message.
                case PAYFAIL:// 支付失败
                    ToastDialog
                            .show(VmPayActivity.this, mResultBean.getReason(),
                                    Toast.LENGTH_LONG);
                    break;
                case CONNERR:// 连接异常
                    ToastDialog.show(VmPayActivity.this,
                            getString(R.string.zgpay_fail), Toast.LENGTH_SHORT);
                    break;
                case INVALID:// 密钥失效
                    // 密钥无效 重新登录
                    mGwtKeyApp.doReLogin(VmPayActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = VmPayActivity.this;
        mGwtKeyApp = GwtKeyApp.getInstance();
        // The intent must carry a QrBean under "qrBean". getSerializableExtra returns null
        // otherwise, and the next line would then throw.
        mQrBean = (QrBean) getIntent().getSerializableExtra("qrBean");
        vmVersion = mQrBean.getVmVerson();
        if (!TextUtils.isEmpty(mQrBean.getTag())) {
        }
        mTag = mQrBean.getTag();//协议号
        code = mQrBean.getCode();
        storeName = mQrBean.getStoreName();
        amount = mQrBean.getAmount();//交易金额
        goodsId = mQrBean.getGoodsId();//商品代码
        goodsNum = mQrBean.getGoodsNum();//商品数量
        goodsName = mQrBean.getGoodsName();//商品名称
        discount = mQrBean.getDiscount();//交易折扣
        symbol = mQrBean.getSymbol();//币种
        mRecordType = mQrBean.getRecordType();//流水类型
        mOrderId = mQrBean.getOrderId();//订单号
        mCreateTime = mQrBean.getCreatTime();
        deviceID = mQrBean.getDeviceID();
        // setContentView has to come before findView, which looks up views of activity_vmpay_new;
        // initView then starts the validation task.
        setContentView(R.layout.activity_vmpay_new);
        findView();
        initView();
    }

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

    private void initView() {
        // title
        mTitleBarView.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE,
                View.GONE);
        mTitleBarView.setTitleText(R.string.zgpay_pager_title);
        mTitleBarView.setIvBackClick(mBack);

        // ui之外的操作
        mBtnJifenPay.setOnClickListener(this);
        mTvSetPayPwd.setOnClickListener(this);
        // ZgPayTask is given mLoadingView, on which it puts the failure text when a QR field is
        // missing.
        new ZgPayTask(mLoadingView).execute(0);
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
                overridePendingTransition(R.anim.main_menu_pop_in,
                        R.anim.main_set_stay);
                break;
            // The pay button opens a chooser. One choice pays with points via doPayProduct, the
            // other looks up bound cards via selectBankCard, and each choice closes the chooser
            // before starting its flow.
            case R.id.zgpay_ll_btn_jifen_pay:
                if (mDialogUtils == null) {
                    mDialogUtils = DialogUtils.getInstance();
                }
                mDialogUtils.initSelectDialog(mContext);
                mDialogUtils.showSeleDialog();
                mDialogUtils.setJifenClick(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogUtils.disMisSeleDialog();
                        doPayProduct();
                    }
                });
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
     * 通联支付：已注册则预下单，否则先注册
     */
    protected void allInPayMethod() {
        // Nothing is sent without a mobile or Wi-Fi connection; the user gets the network toast
        // instead.
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            ToastDialog.show(this, getString(R.string.toast_login_network_err),
                    Toast.LENGTH_SHORT);
            return;
        }
        String gwNumber = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "gwNumber", ""));
        String token = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "token", ""));
        String TlMembersId = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "payMembers", ""));
        // A stored payMembers id means the user is already registered, so a prepay is sent with a
        // serial number sn. That number is the gw number, then the 14-digit time, then 6 random
        // digits. Otherwise only TlRegisterTask runs and saves the id, so a later call takes the
        // prepay branch.
        if (TlMembersId != null && !"".equals(TlMembersId)) {
            String time = getPayTime();
            String random = getRandom();
            String sn = gwNumber + time + random;
            // The order must match the positional arguments of tlPrepay in AllInPayTask: gw
            // number, token, amount, symbol, sn, record type, code.
            String[] params = {gwNumber, token, mQrBean.getAmount(),
                    mQrBean.getSymbol(), sn, mQrBean.getRecordType(),
                    mQrBean.getCode()};
            new AllInPayTask().execute(params);
        } else {
            String[] params = {gwNumber, token};
            new TlRegisterTask().execute(params);
        }

    }

    /***
     * 查询绑定的银行卡列表.
     */
    private void selectBankCard() {
        loadBindCard();
    }

    // Unlike payWithBind, this returns silently when offline, with no toast; doLoadCard repeats
    // the same check.
    private void loadBindCard() {
        // 安全检查
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            return;
        }
        // The remind dialog opened here is closed by the completion action in doLoadCard, and
        // again by mHandler when a code is posted.
        DialogUtils.popRemindDialog(mContext, R.string.mycard_init_load_txt);
        doLoadCard();

    }

    private void doLoadCard() {
        // 安全检查
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            return;
        }
        // Background step: fetches the bound-card list with the decrypted token and gw number and
        // keeps the response in mResultBean.
        IDataAction action = new IDataAction() {
            public Object actionExecute(Object arg0) {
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
        // Maps the reply to a handler code. "1" with a non-empty list gives ALBIND; "1" with an
        // empty or null list, or "0", gives NOBIND; "-1" gives INVALID; a null reply gives
        // CONNERR. Any other code posts nothing.
        IDataAction completeAction = new IDataAction() {
            public Object actionExecute(Object arg0) {
                DialogUtils.disMissRemind();
                if (arg0 != null) {
                    if (TextUtils.equals("1",
                            mResultBean.getResultCode())) {// 查询成功
                        // Unchecked cast: for code "1" the server side must put a BankCardInfo
                        // list in resultData.
                        mBankCards = (List<BankCardInfo>) mResultBean
                                .getResultData();
                        mHandler.sendEmptyMessage(mBankCards != null && mBankCards.size() > 0 ? ALBIND
                                : NOBIND);
                    } else if (TextUtils.equals("0",
                            mResultBean.getResultCode())) {// 没有绑定
                        mHandler.sendEmptyMessage(NOBIND);
                    } else if (TextUtils.equals("-1",
                            mResultBean.getResultCode())) {
                        mHandler.sendEmptyMessage(INVALID);
                    }
                } else {// 连接异常
                    mHandler.sendEmptyMessage(CONNERR);
                }
                return null;
            }
        };
        CustomRunnable gMyCardList = new CustomRunnable(action, completeAction);
        gMyCardList.startAction();
    }

    protected void entryMycard() {
        // MyCardActivity receives the QrBean for this order and a "TGA" extra of "VmPayActivity"
        // naming the caller.
        Intent itentSelect = new Intent(this, MyCardActivity.class);
        itentSelect.putExtra("TGA", "VmPayActivity");
        itentSelect.putExtra("qrBean", mQrBean);
        startActivity(itentSelect);
        overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
    }

    /**
     * 银行卡支付预下单.
     *
     * @param object 选中的银行卡
     */
    private void payWithBind(Object object) {
        // 检查
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            ToastDialog.show(this, getString(R.string.toast_login_network_err),
                    Toast.LENGTH_SHORT);
            return;
        }
        // Credentials are stored DES-encrypted in "GwkeyPref" and decrypted with DES_KEY before
        // use.
        String gwNumber = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "gwNumber", ""));
        String token = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "token", ""));
        String time = getPayTime();
        String random = getRandom();
        String sn = gwNumber + time + random;
        // Positional parameters for umPrepay in BankPayTask: gw number, token, amount, symbol,
        // order id, record type, code, goods id, goods count. Index 4 holds the QR order id here,
        // whereas allInPayMethod puts its sn there.
        String[] params = {gwNumber, token, mQrBean.getAmount(),
                mQrBean.getSymbol(), mQrBean.getOrderId(),
                mQrBean.getRecordType(), mQrBean.getCode(), goodsId, goodsNum};
        // object is the card the user chose, or null when mHandler reached this on NOBIND.
        new BankPayTask(object).execute(params);
    }

    /**
     * 调起联动优势快捷支付.
     *
     * @param tradeNum 平台订单号
     * @param orderId  商户订单号
     */
    public void umPay(String tradeNum, String orderId, String gwNum) {
        String tradeNo = tradeNum;
        // The bean's card holder, edit flag, mobile and identity fields are all set to null before
        // the call.
        UmpPayInfoBean bean = new UmpPayInfoBean();
        bean.setCardHolder(null);
        bean.setEditFlag(null);
        bean.setMobileId(null);
        bean.setIdentityCode(null);

        // Launches the bind-card quick payment for the server trade number and the plain gw number
        // with REQUESTCODE, so the outcome comes back to onActivityResult.
        UmpayQuickPay.requestPayWithBind(this, tradeNo, gwNum, null, null, bean,
                REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The card payment counts as successful only when the result carries umpResultCode "0000";
        // any other code, or a null intent, leaves the screen unchanged.
        if (requestCode == REQUESTCODE && data != null
                && "0000".equals(data.getStringExtra("umpResultCode"))) {

            // 支付成功 结果页
            showConfirmDialog();
        }

        // 通联快捷 支付结果
        if (1356 == requestCode && data != null) {
            String payRes = null;
            String payAmount = null;
            String payTime = null;
            // The result extra is a JSON string. A parse failure is only logged and leaves payRes
            // null, so no result query follows.
            try {
                // 通联支付返回的结果
                JSONObject jsonObj = new JSONObject(data.getExtras().getString("result"));
                payRes = jsonObj.getString("allinpay_pay_res");// 支付结果
                payAmount = jsonObj.getString("payAmount"); // 用户支付的金额
                payTime = jsonObj.getString("payTime");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            // The SDK's success flag is not taken as final. getTlPayResult asks the server using
            // mTlOrderId from the prepay, and that answer decides which dialog is shown.
            if (payRes != null && payRes.equals("allinpay_pay_success")) {
                getTlPayResult();
            }
            Log.d("payResult", "payRes: " + payRes + "  payAmount: " + payAmount + "  payTime: " + payTime);

        }

    }

    /**
     * [查询通联支付结果信息].
     */
    private void getTlPayResult() {
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            ToastDialog.show(this, getString(R.string.toast_login_network_err),
                    Toast.LENGTH_SHORT);
            return;
        }

        String gwNumber = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "gwNumber", ""));
        String token = decryptStr(PreferenceUtils.getPrefString(mContext,
                "GwkeyPref", "token", ""));
        // mTlOrderId comes from the most recent successful AllInPayTask.
        String[] params = {gwNumber, token, mTlOrderId};
        new TlPayResultTask().execute(params);
    }

    /**
     * 支付成功弹框，确认后关闭页面.
     */
    private void showConfirmDialog() {
        // The shared DialogUtils instance is reconfigured on each call; confirming dismisses it
        // and closes the screen.
        final DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.initSubmitDialog(VmPayActivity.this);
        dialogUtils.setTitleVisibility(View.GONE);
        dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
        dialogUtils.setSubmitContent(R.string.zgpay_succ);
        dialogUtils.setSubTvCenter(VmPayActivity.this);
        dialogUtils.setSubCancel(false);
        dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
        dialogUtils.setSubConfirmClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogUtils.disMissDialog();
                VmPayActivity.this.finish();
            }
        });
        dialogUtils.showDialog();
    }

    /**
     * [showConfirmDialog:支付结果 反馈信息弹框].
     *
     * @param resultCode 结果标识
     * @param reason     提示内容
     */
    public void showConfirmDialog(final String resultCode, final String reason) {
        // Unlike the no-argument version, the message is the server's reason, and confirm closes
        // the screen only when resultCode is "1". For "0" the user stays on the page.
        final DialogUtils dialogUtils = DialogUtils.getInstance();
        dialogUtils.initSubmitDialog(VmPayActivity.this);
        dialogUtils.setTitleVisibility(View.GONE);
        dialogUtils.setBtnDiderVisi(View.GONE, View.GONE);
        dialogUtils.setSubmitContent(reason);
        dialogUtils.setSubTvCenter(VmPayActivity.this);
        dialogUtils.setSubCancel(false);
        dialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_confirm2);
        dialogUtils.setSubConfirmClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogUtils.disMissDialog();
                if ("1".equals(resultCode)) {
                    finish();
                }
            }
        });
        dialogUtils.showDialog();
    }

    /**
     * 生成 6 位随机数字串.
     */
    private String getRandom() {
        StringBuilder sb = new StringBuilder(6);
        Random rand = new Random();
        // sb.capacity() is the 6 given to the constructor and does not grow, because the appended
        // length never goes past it, so exactly six single digits are appended.
        for (int i = 0; i < sb.capacity(); i++) {
            sb.append(rand.nextInt(9));
        }
        return sb.toString();
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss.
     */
    private String getPayTime() {
        // A new formatter per call gives 14 digits: four-digit year, month, day, 24-hour hour,
        // minute, second.
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date());
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the title-bar arrow: it asks for confirmation while the goods are
        // valid, otherwise it closes at once.
        if (isGoodsExit) {
            showCancelPayDialog();
        } else {
            finish();
        }
    }

    /**
     * 返回按钮：商品有效时弹框确认，否则直接关闭.
     */
    private OnClickListener mBack = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isGoodsExit) {
                showCancelPayDialog();
            } else {
                finish();
            }
        }
    };

    /**
     * 退出支付确认弹框.
     */
    private void showCancelPayDialog() {
        // Reuses mDialogUtils, the same instance used by the pay chooser and the password dialog,
        // so it is fully re-initialized before each show.
        if (mDialogUtils == null) {
            mDialogUtils = DialogUtils.getInstance();
        }
        mDialogUtils.initSubmitDialog(mContext);
        mDialogUtils.setTitleVisibility(View.GONE);
        mDialogUtils
                .setSubmitContent(R.string.dilog_submie_tv_exit_zgpay_content);
        mDialogUtils.setSubBtnCancelText(R.string.dilog_submie_btn_no);
        mDialogUtils.setSubBtnConfirmText(R.string.dilog_submie_btn_yes);
        mDialogUtils.setSubCancelClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUtils.disMissDialog();
            }
        });
        mDialogUtils.setSubConfirmClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogUtils.disMissDialog();
                VmPayActivity.this.finish();
            }
        });
        mDialogUtils.showDialog();
    }

    /***
     * 销毁activity，使用关闭动画
     */
    @Override
    public void finish() {
        // Every finish path, including dialogs and back, plays the close animation from
        // AnimationUtils; overridePendingTransition has to follow super.finish() to apply.
        super.finish();
        overridePendingTransition(
                AnimationUtils.getCloseEnterAnimRes(VmPayActivity.this),
                AnimationUtils.getCloseExitAnimRes(VmPayActivity.this));
    }

    /**
     * 将明文 des 加密后返回.
     *
     * @param str 明文
     * @return 加密后的编码串
     */
    private String encryptDes(String str) {
        // Errors from DesUtil are logged and turned into an empty string rather than thrown.
        String encryptStr = "";
        try {
            encryptStr = DesUtil.encryptDES(str, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * 对加密字符进行解码.
     *
     * @param str 加密的串
     * @return 明文
     */
    private String decryptStr(String str) {
        String decryptStr = "";
        try {
            // A value DesUtil cannot decrypt also becomes an empty string, so callers never see an
            // exception from here.
            decryptStr = DesUtil.decryptDES(str, DES_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptStr;
    }

    /**
     * [校验二维码参数并展示商品信息]
     */
    private class ZgPayTask extends AsynTaskBase {
        /**
         * AsynTaskBase receives the LoadingView that onPostExecute later uses for the failure
         * text.
         */
        public ZgPayTask(LoadingView lv) {
            super(lv);
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // 1 means every required field is present and 2 that at least one is empty; deviceID,
            // mTag and vmVersion are not checked.
            int code = 1;
            if (TextUtils.isEmpty(VmPayActivity.code)
                    || TextUtils.isEmpty(VmPayActivity.amount)
                    || TextUtils.isEmpty(VmPayActivity.discount)
                    || TextUtils.isEmpty(VmPayActivity.symbol)
                    || TextUtils.isEmpty(VmPayActivity.storeName)
                    || TextUtils.isEmpty(VmPayActivity.mRecordType)
                    || TextUtils.isEmpty(VmPayActivity.goodsId)
                    || TextUtils.isEmpty(VmPayActivity.goodsName)
                    || TextUtils.isEmpty(VmPayActivity.mCreateTime)
                    || TextUtils.isEmpty(VmPayActivity.goodsNum)
                    || TextUtils.isEmpty(VmPayActivity.mOrderId)) {// 参数缺失
                code = 2;
            }
            return code;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                // amount is rounded half-up to two places for display, so "12.345" shows as
                // "¥:12.35" for RMB. A symbol other than RMB, HKD or EN leaves the amount text
                // unset, and a non-numeric amount makes BigDecimal throw.
                BigDecimal proPrice = new BigDecimal(VmPayActivity.amount).setScale(
                        2, BigDecimal.ROUND_HALF_UP);// 原价
                mTvStoName.setText(VmPayActivity.storeName);
                if (TextUtils.equals("RMB", VmPayActivity.symbol)) {
                    mTvProMoney.setText("¥:" + proPrice);// 金额
                } else if (TextUtils.equals("HKD", VmPayActivity.symbol)) {
                    mTvProMoney.setText("HK$:" + proPrice);// 金额
                } else if (TextUtils.equals("EN", VmPayActivity.symbol)) {
                    mTvProMoney.setText(getString(R.string.zgpay_new_en)
                            + proPrice);// 金额
                }
                // discount is a fraction, multiplied by ten for the 折 label, so "0.8" is shown as
                // "8.0折".
                mTvDiscount
                        .setText((new BigDecimal(discount).multiply(new BigDecimal(
                                "10"))) + "折");// 折扣
                String ratio = PreferenceUtils.getPrefString(mContext,
                        "GwkeyPref", "ratio", "");
                ratio = decryptStr(ratio);
                mLayout.setVisibility(View.VISIBLE);
            } else {// 加载失败
                // Marks the goods invalid so back leaves without confirmation; mLayout is not made
                // visible on this path.
                isGoodsExit = false;
                mLoadingView.setLoadText(R.string.zgpay_load_fail);
            }
        }
    }

    // 通联注册
    private class TlRegisterTask extends AsyncTask<String, Void, ResultBean> {
        @Override
        protected ResultBean doInBackground(String... params) {
            // Registers the user for the APPayAssistEx path; params hold the gw number and token
            // from allInPayMethod.
            return NetTransPort.newInstance(mContext).tlRegister(params[0],
                    params[1]);
        }

        @Override
        protected void onPostExecute(ResultBean result) {
            super.onPostExecute(result);
            if (result != null) {
                // On "1" the returned user id is stored DES-encrypted as payMembers, which
                // allInPayMethod checks; no prepay is started from here. Other codes show the
                // network toast, and a null result shows nothing.
                if ("1".equals(result.getResultCode())) {
                    mTlRegister = (TlRegister) result.getResultData();
                    PreferenceUtils.setPrefString(mContext,
                            "GwkeyPref", "payMembers",
                            encryptDes(mTlRegister.getUserId()));
                } else {
                    ToastDialog.show(VmPayActivity.this,
                            getString(R.string.toast_login_network_err),
                            Toast.LENGTH_SHORT);
                }

            }
        }
    }

    // 通联支付
    private class AllInPayTask extends AsyncTask<String, Void, ResultBean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This remind dialog is closed at the start of onPostExecute, whatever the outcome.
            DialogUtils.popRemindDialog(mContext,
                    R.string.zgpay_rl_pop_dialog_load);
        }

        @Override
        protected ResultBean doInBackground(String... params) {
            return NetTransPort.newInstance(mContext).tlPrepay(params[0],
                    params[1], params[2], params[3], params[4], params[5],
                    params[6]);
        }

        @Override
        protected void onPostExecute(ResultBean result) {
            super.onPostExecute(result);
            DialogUtils.disMissRemind();
            if (result != null) {
                if ("1".equals(result.getResultCode())) {
                    // On success the order id is kept for the later result query. The order id,
                    // order time, static amount, stored member id and store name are then built by
                    // SignEncodeUtil into a JSON request handed to APPayAssistEx.startPay with
                    // "01".
                    mTlTrade = (TlTrade) result.getResultData();

                    if (mTlTrade != null) {
                        mTlOrderId = mTlTrade.getOrderId();

                        String payMembers = decryptStr(PreferenceUtils
                                .getPrefString(mContext, "GwkeyPref",
                                        "payMembers", ""));

                        JSONObject data = SignEncodeUtil.payString(
                                mTlTrade.getOrderId(),
                                mTlTrade.getOrderTime(), amount, payMembers,
                                storeName);

                        APPayAssistEx.startPay(VmPayActivity.this,
                                data.toString(), "01");
                    }
                } else if ("0".equals(result.getResultCode())) {
                    ToastDialog.show(VmPayActivity.this, result.getReason(),
                            Toast.LENGTH_SHORT);
                } else if ("-1".equals(result.getResultCode())) {
                    // "-1" sends the user to log in again; a null reply shows the network toast.
                    mGwtKeyApp.doReLogin(VmPayActivity.this);
                }

            } else {
                ToastDialog.show(VmPayActivity.this,
                        getString(R.string.toast_login_network_err),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * [查询通联支付结果任务]
     */
    private class TlPayResultTask extends
            AsyncTask<String, Void, ResultBean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.popRemindDialog(mContext,
                    R.string.zgpay_rl_pop_dialog_payRes);
        }

        @Override
        protected ResultBean doInBackground(String... params) {
            // Queries the outcome of the order mTlOrderId with the gw number and token from
            // getTlPayResult.
            return NetTransPort.newInstance(mContext).getTlPayResult(
                    params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecute(ResultBean result) {
            super.onPostExecute(result);
            DialogUtils.disMissRemind();
            if (result != null) {
                // Codes "1" and "0" both show the server's reason, but only for "1" does
                // confirming close the screen.
                if ("1".equals(result.getResultCode())) {
                    showConfirmDialog(result.getResultCode(), result.getReason());
                } else if ("0".equals(result.getResultCode())) {
                    showConfirmDialog(result.getResultCode(), result.getReason());
                } else if ("-1".equals(result.getResultCode())) {
                    mGwtKeyApp.doReLogin(VmPayActivity.this);
                }
            } else {
                ToastDialog.show(VmPayActivity.this,
                        getString(R.string.toast_login_network_err),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    private class BankPayTask extends AsyncTask<String, Void, ResultBean> {

        /**
         * Holds the card handed in, or stays null on the NOBIND path.
         */
        private BankCardInfo cardInfo = null;

        /**
         * @param bankCardInfo 选中的银行卡，可为 null
         */
        public BankPayTask(Object bankCardInfo) {
            super();
            if (bankCardInfo != null) {
                cardInfo = (BankCardInfo) bankCardInfo;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtils.popRemindDialog(mContext, R.string.zgpay_rl_pop_dialog_load);
        }

        @Override
        protected ResultBean doInBackground(String... params) {
            // umPrepay takes the nine params in the order built by payWithBind.
            return NetTransPort
                    .newInstance(mContext)
                    .umPrepay(params[0], params[1], params[2], params[3],
                            params[4], params[5], params[6],params[7],params[8]);
        }

        @Override
        protected void onPostExecute(ResultBean result) {
            super.onPostExecute(result);
            DialogUtils.disMissRemind();
            if (result != null) {
                if ("1".equals(result.getResultCode())) {
                    // The stored gw number is decrypted here because umPay hands it to
                    // UmpayQuickPay in plain form.
                    mUmTrade = (UmTrade) result.getResultData();
                    String gwNumber = PreferenceUtils.getPrefString(
                            mContext, "GwkeyPref",
                            "gwNumber", "");
                    if (mUmTrade != null) {
                        umPay(mUmTrade.getTradeNo(), mUmTrade.getOrderId(),
                                decryptStr(gwNumber));// 银行卡选择支付
                    }
                } else if ("0".equals(result.getResultCode())) {
                    ToastDialog.show(VmPayActivity.this, result.getReason(),
                            Toast.LENGTH_SHORT);
                } else if ("-1".equals(result.getResultCode())) {
                    mGwtKeyApp.doReLogin(VmPayActivity.this);
                }

            } else {
                ToastDialog.show(VmPayActivity.this,
                        getString(R.string.toast_login_network_err),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 积分支付：弹出支付密码输入框.
     */
    private void doPayProduct() {
        // 安全检查
        if (!NetWorkUtils.checkMobileNet(mContext)
                && !NetWorkUtils.checkMobileWifi(mContext)) {
            ToastDialog.show(this, getString(R.string.toast_login_network_err),
                    Toast.LENGTH_SHORT);
            return;
        }

        // Shows the password entry dialog; mConfirm performs the payment when the user confirms.
        if (mDialogUtils == null) {
            mDialogUtils = DialogUtils.getInstance();
        }
        mDialogUtils.initEditDialg(mContext);
        mDialogUtils.setSubConfirmClick(mConfirm);
        mDialogUtils.showDialog();
    }

    /**
     * 用户输入密码 确定提交.
     */
    private OnClickListener mConfirm = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before its text is read, and an empty password ends the flow
            // without any message.
            mDialogUtils.disMissDialog();
            mPayPwd = mDialogUtils.getEditText();

            if (!TextUtils.isEmpty(mPayPwd)) {
                DialogUtils.popRemindDialog(mContext,
                        R.string.zgpay_rl_pop_dialog_text);
                IDataAction action = new IDataAction() {
                    public Object actionExecute(Object arg0) {

                        // Token and gw number are read and decrypted inside the background action,
                        // off the main thread.
                        mToken = PreferenceUtils.getPrefString(mContext,
                                "GwkeyPref", "token", "");
                        mToken = decryptStr(mToken);
                        String time = getPayTime();
                        String random = getRandom();
                        String gwNumber = PreferenceUtils.getPrefString(
                                mContext, "GwkeyPref",
                                "gwNumber", "");
                        gwNumber = decryptStr(gwNumber);
                        String sn = gwNumber + time + random;

                        // discount is sent in hundredths: "0.8" parses to 0.8, times 100 gives
                        // 80.0, so discon is "80.0".
                        double discountNum = Double.parseDouble(discount) * 100;
                        String discon = String.valueOf(discountNum);
                        // Positional order for NetTransPort.doPayProduct: token, password, code,
                        // amount, discount, symbol, sn, order id, record type, goods id, goods
                        // count, device id.
                        mResultBean = NetTransPort.newInstance(mContext)
                                .doPayProduct(mToken, mPayPwd, code, amount,
                                        discon, symbol, sn, mOrderId,
                                        mRecordType, goodsId, goodsNum,
                                        deviceID);
                        return mResultBean;
                    }
                };
                IDataAction completeAction = new IDataAction() {
                    public Object actionExecute(Object arg0) {
                        DialogUtils.disMissRemind();
                        // Posts a code the same way as the card lookup: "1" gives PAYSUCC, "0"
                        // gives PAYFAIL, "-1" gives INVALID, and a null reply gives CONNERR. Other
                        // codes post nothing, and only the remind dialog closes.
                        if (arg0 != null) {
                            if (TextUtils.equals("1",
                                    mResultBean.getResultCode())) {// 支付成功
                                mHandler.sendEmptyMessage(PAYSUCC);
                            } else if (TextUtils.equals("0",
                                    mResultBean.getResultCode())) {// 支付失败
                                mHandler.sendEmptyMessage(PAYFAIL);
                            } else if (TextUtils.equals("-1",
                                    mResultBean.getResultCode())) {// 密钥失效
                                mHandler.sendEmptyMessage(INVALID);
                            }
                        } else { // 连接异常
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
}
