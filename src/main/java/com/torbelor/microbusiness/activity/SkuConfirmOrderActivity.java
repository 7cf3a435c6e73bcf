/*
 * Shows the outcome of a placed order: the amount, the pickup code and a QR image for pickup.
 * onCreate reads goodsCode, TotalMoney and orderCode from the intent, then setupViews prints the
 * amount and code and builds the QR text from the fixed prefix "original,gwsk,3,code," followed by
 * the DES-encrypted "orderCode,goodsCode". encodeQrCode asks ZXing for a square bit matrix sized
 * by qr_image_size, and bitMatrixToBitmap turns each cell into a black or white ARGB pixel.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.view.TitleBarView;

public class SkuConfirmOrderActivity extends Activity {
	
    private GwtKeyApp gwtKeyApp;
	
	private Context context;
	
//	=============================顶部栏=============================
	private TitleBarView titleBar;
//	=============================提货码=============================
	private ImageView qrImageView;
//	=============================TextView=============================
	private TextView goodsCodeView;
	private TextView totalMoneyView;
//	=============================数据=============================
	// 订单金额，产品的提货码，订单号
    private String totalMoney;
    private String goodsCode;
    private String orderCode;
	
/**
 * 将生成的矩阵转换为Bitmap
 */
private Bitmap bitMatrixToBitmap(com.google.zxing.common.BitMatrix matrix) {
	// 绘图
    int w = matrix.getWidth();
    int h = matrix.getHeight();
    // Row-major buffer: the pixel at column c and row r sits at r * w + c, e.g. with w = 3 column
    // 2 of row 1 is index 5.
    int[] pixels = new int[w * h];
    // Despite the names, y2 walks columns (up to w) and x2 walks rows (up to h), which matches
    // matrix.get(x, y) and the index above.
    for (int y2 = 0; y2 < w; y2++)
    {
         for (int x2 = 0; x2 < h; x2++)
         {
              pixels[x2 * w + y2] = matrix.get(y2, x2) ? Color.BLACK : Color.WHITE;
         }
    }
    // setPixels with stride w copies the buffer row by row into the whole bitmap.
    Bitmap bp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    bp.setPixels(pixels, 0, w, 0, 0, w, h);
	
	return bp;
}
/**
 * 根据传入的String生成二维码图片
 */
private Bitmap encodeQrCode(String data) {
	// Stays null when encoding fails, and setImageBitmap(null) then leaves the image view empty.
	Bitmap bp=null;
	try {
		// Width and height both come from the same dimension, cast to int, which drops any
		// fractional pixels.
		com.google.zxing.common.BitMatrix bitMatrix = new QRCodeWriter().encode(
				data, BarcodeFormat.QR_CODE,
				(int) getResources().getDimension(R.dimen.qr_image_size),
				(int) getResources().getDimension(R.dimen.qr_image_size));
		bp = bitMatrixToBitmap(bitMatrix);
	} catch (WriterException e) {
		e.printStackTrace();
	}
	return bp;
}
/**
 * 初始化布局控件
 */
private void initViews() {
	titleBar = (TitleBarView) findViewById(R.id.main_top_layout);
	qrImageView = (ImageView) findViewById(R.id.product_qr_image);
	goodsCodeView = (TextView)findViewById(R.id.product_code);
	totalMoneyView = (TextView)findViewById(R.id.pay_amount);
}
/**
 * 对订单号和提货码以逗号连接后的字符串加密，用于生成二维码
 */
private String encryptValue(String data) {
	// Empty when encryption throws, so the QR would then carry only the prefix.
	String encryptedValue = "";
	try {
		// Same fixed key string as decryptValue in SkuCancleOrderActivity.
		encryptedValue = DesUtil.encryptDES(data,"20140506");
	} catch (Exception e) {
		e.printStackTrace();
	}
	return encryptedValue;
}
/**
 * 初始化控件并生成提货二维码
 */
private void setupViews() {
	titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
			View.GONE);
	titleBar.setTitleText(R.string.sku_confirm_order_title);
	titleBar.setIvBackClick(backListener);
	totalMoneyView.setText(getString(R.string.sku_confirm_order_price)+""+totalMoney);
	goodsCodeView.setText(getString(R.string.sku_confirm_order_code)+goodsCode);
	
	// Order code and goods code are joined by a comma and encrypted together, then appended to the
	// plain prefix.
	Bitmap qrCodeBitmap = encodeQrCode("original,gwsk,3,code,"
			+ encryptValue(orderCode + "," + goodsCode));
	qrImageView.setImageBitmap(qrCodeBitmap);
}
/**
 * 关闭界面
 */
@Override
public void finish() {
	super.finish();
	overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
}
/**
 * 监听返回键，执行关闭界面操作
 */
@Override
public void onBackPressed() {
	finish();
}
/**
 * 标题栏返回键监听
 */
private View.OnClickListener backListener = new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		finish();
	}
};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_sku_confirm_order);
    gwtKeyApp = GwtKeyApp.getInstance();
	context = SkuConfirmOrderActivity.this;
	// Extra keys are case-sensitive; "TotalMoney" is capitalised unlike the other two.
	goodsCode = getIntent().getStringExtra("goodsCode");
	totalMoney = getIntent().getStringExtra("TotalMoney");
	orderCode = getIntent().getStringExtra("orderCode");
	initViews();
	setupViews();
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
        com.umeng.analytics.MobclickAgent.onPageEnd("SkuConfirmOrderActivity");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("SkuConfirmOrderActivity");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
