package com.torbelor.gwtkey.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.Zxing.camera.CameraManager;
import com.torbelor.gwtkey.activity.GwtPayActivity;
import com.torbelor.gwtkey.activity.RecommendActivity;
import com.torbelor.gwtkey.activity.VmPayActivity;
import com.torbelor.gwtkey.activity.ZgPayActivity;
import com.torbelor.gwtkey.data.bean.QrBean;
import com.torbelor.gwtkey.uitl.DesUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 功能：二维码扫描界面. Reads the camera's frames, decodes a QR code with zxing, beeps and
 * vibrates, and opens the screen the code is for; a code that is none of ours shows a toast and
 * scanning goes on.
 * <p>
 * A code is UTF-8 text, fields separated by commas (no field may hold a comma); an empty field
 * means "not given". The head of every code is {@code keyType,recordType,version,tag}:
 * <ul>
 * <li>user referral (RecommendActivity, "gwAccount" = the GW number):
 * {@code original,gwmt,3,gwr,<DES(gwNumber, "20140506")>}</li>
 * <li>merchant (ZgPayActivity), recordType gwsk or gwp; keyType "original" or empty is the
 * merchant's own code, any other keyType (e.g. "pos") is a POS order and needs orderId:
 * {@code original,gwsk,3,pay,<GWnumber>,<code>,<storeName>,<amount>,<discount>,<symbol>[,<orderId>]}</li>
 * <li>shop, plain payment (GwtPayActivity):
 * {@code original,gwt,3,pay,<code>,<storeName>,<amount>,<discount>,<symbol>,<creatTime>,<payType>,<SN>}</li>
 * <li>shop, goods (GwtPayActivity):
 * {@code original,gwt,3,shop,<code>,<storeName>,<amount>,<discount>,<symbol>,<creatTime>,<payType>,<SN>,<shopId>,<goodsNum>}</li>
 * <li>vending machine (VmPayActivity; the version goes to vmVerson):
 * {@code original,vm,3,pay,<code>,<storeName>,<amount>,<discount>,<symbol>,<goodsId>,<goodsName>,<goodsNum>,<orderId>,<creatTime>,<deviceID>}</li>
 * </ul>
 * amount is in yuan ("12.50"), discount a fraction ("0.95"), symbol RMB, HKD or EN, creatTime
 * "yyyy-MM-dd HH:mm:ss" (a shop code is valid for one day), payType holds "1" (points) and/or
 * "2" (bank card), empty = both; an empty SN makes the pay screen build one.
 */
public class CaptureActivity extends Activity {
	private static final long FRAME_DELAY = 200;// 取下一帧的间隔
	private static final long RESTART_DELAY = 2000;// 无法识别后重新扫描的间隔
	private static final long VIBRATE_DURATION = 200;
	private static final String DES_KEY = "20140506";

	private Handler mHandler = new Handler();
	private QRCodeReader mReader = new QRCodeReader();
	private Map<DecodeHintType, Object> mHints;

	/** 取一帧并解码 */
	private Runnable mScan = new Runnable() {

		@Override
		public void run() {
			Bitmap frame = CameraManager.getFrame();
			String text = null;
			if (frame != null) {
				text = decode(frame);
			}
			if (text != null) {
				handleDecode(text);
			} else {
				mHandler.postDelayed(mScan, FRAME_DELAY);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		mHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		setContentView(buildView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.post(mScan);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mHandler.removeCallbacks(mScan);
	}

	/**
	 * 扫描框和提示文字
	 */
	private View buildView() {
		float density = getResources().getDisplayMetrics().density;
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);

		int frameSize = (int) (240 * density);
		View frameView = new View(this);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.TRANSPARENT);
		border.setStroke((int) (2 * density), Color.GREEN);
		frameView.setBackgroundDrawable(border);
		root.addView(frameView, new FrameLayout.LayoutParams(frameSize, frameSize, Gravity.CENTER));

		TextView hint = new TextView(this);
		hint.setText("将二维码放入框内，即可自动扫描");
		hint.setTextColor(Color.WHITE);
		hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		hint.setGravity(Gravity.CENTER_HORIZONTAL);
		FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		hintParams.topMargin = frameSize / 2 + (int) (48 * density);
		root.addView(hint, hintParams);
		return root;
	}

	/**
	 * 解码一帧
	 * @return 二维码内容, 没有二维码时为null
	 */
	private String decode(Bitmap frame) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return mReader.decode(bitmap, mHints).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			mReader.reset();
		}
	}

	/**
	 * 扫描成功: 提示音、震动, 打开对应的界面
	 */
	private void handleDecode(String text) {
		playBeepAndVibrate();
		QrBean qrBean = parse(text);
		if (qrBean == null) {
			Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(mScan, RESTART_DELAY);
			return;
		}
		Intent intent;
		if (TextUtils.equals("gwr", qrBean.getTag())) {// 推荐码
			intent = new Intent(this, RecommendActivity.class);
			intent.putExtra("gwAccount", qrBean.getGWnumber());
		} else {
			if (TextUtils.equals("gwt", qrBean.getRecordType())) {// 商家
				intent = new Intent(this, GwtPayActivity.class);
			} else if (TextUtils.equals("vm", qrBean.getRecordType())) {// 售货机
				intent = new Intent(this, VmPayActivity.class);
			} else {// 商户收款
				intent = new Intent(this, ZgPayActivity.class);
			}
			intent.putExtra("qrBean", qrBean);
		}
		intent.putExtra("tag", qrBean.getTag());
		startActivity(intent);
		overridePendingTransition(R.anim.main_menu_pop_in, R.anim.main_set_stay);
		finish();
	}

	private void playBeepAndVibrate() {
		MediaPlayer player = MediaPlayer.create(this, R.raw.beep);
		if (player != null) {// 无法播放时返回null
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);
	}

	/**
	 * 解析二维码内容 (格式见类说明)
	 * @return QrBean, 不是本应用的二维码时为null
	 */
	public static QrBean parse(String text) {
		String[] fields = text.split(",", -1);
		if (fields.length < 5) {
			return null;
		}
		String recordType = fields[1];
		String tag = fields[3];
		QrBean qrBean = new QrBean();
		qrBean.setKeyType(fields[0]);
		qrBean.setRecordType(recordType);
		qrBean.setTag(tag);
		if (TextUtils.equals("gwmt", recordType) && TextUtils.equals("gwr", tag)
				&& fields.length == 5) {// 推荐码
			qrBean.setVersion(value(fields, 2));
			String gwNumber;
			try {
				gwNumber = DesUtil.decryptDES(fields[4], DES_KEY);
			} catch (Exception e) {
				return null;
			}
			if (TextUtils.isEmpty(gwNumber)) {
				return null;
			}
			qrBean.setGWnumber(gwNumber);
		} else if ((TextUtils.equals("gwsk", recordType) || TextUtils.equals("gwp", recordType))
				&& TextUtils.equals("pay", tag)
				&& (fields.length == 10 || fields.length == 11)) {// 商户收款
			qrBean.setVersion(value(fields, 2));
			qrBean.setGWnumber(value(fields, 4));
			qrBean.setCode(value(fields, 5));
			qrBean.setStoreName(value(fields, 6));
			qrBean.setAmount(value(fields, 7));
			qrBean.setDiscount(value(fields, 8));
			qrBean.setSymbol(value(fields, 9));
			if (fields.length == 11) {
				qrBean.setOrderId(value(fields, 10));
			}
		} else if (TextUtils.equals("gwt", recordType)
				&& ((TextUtils.equals("pay", tag) && fields.length == 12)
				|| (TextUtils.equals("shop", tag) && fields.length == 14))) {// 商家
			qrBean.setVersion(value(fields, 2));
			qrBean.setCode(value(fields, 4));
			qrBean.setStoreName(value(fields, 5));
			qrBean.setAmount(value(fields, 6));
			qrBean.setDiscount(value(fields, 7));
			qrBean.setSymbol(value(fields, 8));
			qrBean.setCreatTime(value(fields, 9));
			qrBean.setPayType(value(fields, 10));
			qrBean.setSN(value(fields, 11));
			if (fields.length == 14) {
				qrBean.setShopId(value(fields, 12));
				qrBean.setGoodsNum(value(fields, 13));
			}
		} else if (TextUtils.equals("vm", recordType) && TextUtils.equals("pay", tag)
				&& fields.length == 15) {// 售货机
			qrBean.setVmVerson(value(fields, 2));
			qrBean.setCode(value(fields, 4));
			qrBean.setStoreName(value(fields, 5));
			qrBean.setAmount(value(fields, 6));
			qrBean.setDiscount(value(fields, 7));
			qrBean.setSymbol(value(fields, 8));
			qrBean.setGoodsId(value(fields, 9));
			qrBean.setGoodsName(value(fields, 10));
			qrBean.setGoodsNum(value(fields, 11));
			qrBean.setOrderId(value(fields, 12));
			qrBean.setCreatTime(value(fields, 13));
			qrBean.setDeviceID(value(fields, 14));
		} else {
			return null;
		}
		return qrBean;
	}

	/** 第index个字段, 空字段为null */
	private static String value(String[] fields, int index) {
		return TextUtils.isEmpty(fields[index]) ? null : fields[index];
	}
}
