/*
 * Shows the signed-in user's official points: a header with the decrypted account number, the user
 * name and a local avatar, a grid of point entries, and an exchange button. onCreate binds the
 * views and the title bar, then loadData shows a loading dialog and starts a CustomRunnable with
 * success and failure callbacks built with this activity. Those callbacks and PointsHandler can
 * reach pointsList, buyPointsItem and several views through package-private fields. updateView
 * rebuilds the header and grid from whatever pointsList holds when it is called. The exchange
 * button opens the exchange screen with the current buyPointsItem.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.config.Config;
import com.torbelor.gwtkey.data.util.FileUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.CircleImageView;
import com.torbelor.gwtkey.view.GridViewForScrollView;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.PointsAdapter;
import com.torbelor.microbusiness.data.bean.BuyPointsItem;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.LinkedList;

/**
 * 官微积分
 */
public class SkuOfficialPointsActivity extends Activity implements OnClickListener{
	
	private GwtKeyApp app;
	Context context;
	private TitleBarView titleBar;
	private CircleImageView avatarImage;
	private TextView userNameText;
	private TextView gwNumberText;
	TextView pointsText;
	LinearLayout containerLayout;
	private RelativeLayout emptyLayout;
	private GridViewForScrollView pointsGridView;
	
	BuyPointsItem buyPointsItem;
	PointsAdapter pointsAdapter;
	Button exchangeButton;
	/**
	 * Raw list shared by reference with the PointsAdapter that updateView creates, so the grid
	 * shows this exact instance.
	 */
	LinkedList pointsList = new LinkedList();
	
	PointsHandler handler;
	
	private OnItemClickListener itemClickListener = new PointsItemClickListener(this);
	
	/** 寻找头像图片 */
	private File findPointsImage(File dir, String imgFileName) {
		File point = null;
		if (dir.exists()) {
			point = new File(dir, imgFileName + ".jpg");
			File point2 = new File(dir, imgFileName + ".png");
			if (!point.exists()) {
				if (point2.exists()) {
					point = point2;
				} else {
					point = null;
				}
			}
		}
		return point;
	}
	
	/** DES解密 */
	private String decryptValue(String string) {
        // If decryption throws, the error and input are logged and the empty string is returned,
        // so callers always get a non-null value.
        String orig = "";
        try {
            orig = DesUtil.decryptDES(string, "20140506");
        } catch (Exception e) {
        	LogManager.writeErrorLog("SkuBuyPointsActivity-decryptDes-String-" + string + e.toString());
            e.printStackTrace();
        }
        return orig;
    }
	
	private void initViews(){
		titleBar = (TitleBarView) findViewById(R.id.take_out_points_bar);
		avatarImage = (CircleImageView) findViewById(R.id.take_out_points_header_image);
		userNameText = (TextView) findViewById(R.id.take_out_points_header_user);
		gwNumberText = (TextView) findViewById(R.id.take_out_points_header_gw_number);
		containerLayout = (LinearLayout) findViewById(R.id.take_out_points_bar_layout);
		pointsGridView = (GridViewForScrollView) findViewById(R.id.take_out_points_goods_list);
		pointsText = (TextView) findViewById(R.id.take_out_points_title_points);
		exchangeButton = (Button) findViewById(R.id.take_out_points_exchange_points);
		emptyLayout = (RelativeLayout) findViewById(R.id.take_out_points_empty_result_layout);
	}
	
	/**
	 * Builds a single-button confirm dialog on the shared DialogUtils instance with the title
	 * hidden. The confirm listener gets both this activity and that instance.
	 */
	void showDialog(Context context, String msg) {
		DialogUtils manager = DialogUtils.getInstance();
		manager.initSubmitDialog(context);
		manager.setTitleVisibility(View.GONE);
		manager.setSubmitContent(msg);
		manager.setSubTvCenter(context);
		manager.setBtnDiderVisi(View.GONE, View.GONE);
		manager.setSubBtnConfirmText(R.string.dialog_confirm_ok);
		manager.setSubConfirmClick(new DialogConfirmListener(SkuOfficialPointsActivity.this, manager));
		manager.showDialog();
	}
	
	private void initTitleBar() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.sku_official_points_management);
		titleBar.setIvBackClick(backClickListener);
	}
	
	final void updateView() {
		// The empty-result layout is shown only when there are no points.
		emptyLayout.setVisibility(pointsList.isEmpty() ? View.VISIBLE : View.GONE);
		// A missing preference yields the default "" before decryption. A failed decryption also
		// yields "", which then becomes the avatar file name below.
		String gwNumber = decryptValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
		String userName = decryptValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "userName", ""));
		gwNumberText.setText(gwNumber);
		userNameText.setText(userName);
		// The avatar file is named after the decrypted account number inside
		// Config.getAvatarPath(). The image is set only when the file's bytes are non-empty;
		// otherwise the view keeps its layout image.
		File file = findPointsImage(new File(Config.getAvatarPath()), gwNumber);
		if (file != null && file.exists()) {
			byte[] bytes = FileUtils.getAvatar(file);
			if (bytes != null && bytes.length > 0) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				avatarImage.setImageBitmap(bitmap);
			}
		}
		// A new adapter is created on every call, so repeated calls replace the grid's adapter
		// rather than refreshing the old one.
		pointsAdapter = new PointsAdapter(context, pointsList);
		pointsGridView.setAdapter(pointsAdapter);
		pointsGridView.setOnItemClickListener(itemClickListener);
		exchangeButton.setOnClickListener(this);
	}
	
	private void loadData() {
		// The loading dialog is raised before the background action starts.
		DialogUtils.popRemindDialog(context, R.string.loading_data_text);
		ActionSuccessCallback successCallback = new ActionSuccessCallback(this);
		ActionFailureCallback failureCallback = new ActionFailureCallback(this);
		new CustomRunnable(successCallback, failureCallback).startAction();
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(SkuOfficialPointsActivity.this),
				AnimationUtils.getCloseExitAnimRes(SkuOfficialPointsActivity.this));
	}
	
	@Override
	public void onBackPressed() {
		// Back only finishes, with no result returned to the caller.
		finish();
	}
	
	private OnClickListener backClickListener = new PointsBackClickListener(this);
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_out_points_exchange_points:
			Intent intent = new Intent(context, SkuExchangePointsActivity.class);
			// Passes whatever buyPointsItem holds at click time under the extra "BuyPointsItem".
			intent.putExtra("BuyPointsItem", buyPointsItem);
			startActivity(intent);
			overridePendingTransition(R.anim.right_in_alpha, R.anim.alpha_out);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sku_official_points);
		app = GwtKeyApp.getInstance();
		context = this;
		// The handler is created before loadData starts the background action.
		handler = new PointsHandler(this, context);
		initViews();
		initTitleBar();
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token makes Handler.removeCallbacksAndMessages drop every pending message and
		// callback, so none run after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking uses the name "SkuBuyPointsActivity" in both onPause and onResume, so the
		// start and end events match.
		MobclickAgent.onPageEnd("SkuBuyPointsActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkuBuyPointsActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(SkuOfficialPointsActivity.this);
	}
}
