/*
 * Region picker that AddressModifyActivity opens for a result. On create it wires the title bar
 * and starts LoadRegionsTask for the regions under root id "1", sending the decrypted stored
 * token. Row taps go to RegionItemClickListener. The back key returns RESULT_CANCELED with a
 * placeholder label, which the caller ignores because it acts only on result code 1.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.RegionAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;

public class AddressSelectActivity extends Activity {
	private GwtKeyApp app = GwtKeyApp.getInstance();
	Context context;
	private TitleBarView titleBar;
	/**
	 * Static id of the top-level region list, used for the first load.
	 */
	private static String rootId = "1";
	ListView listView;
	RegionAdapter adapter;
	LinkedList items = null;
	/**
	 * Starts at 0, the root list.
	 */
	int level = 0;

	String provinceId;
	String cityId;
	String countyId;
	String provinceName;
	String cityName;
	String countyName;

	private View.OnClickListener backClickListener = new AddressSelectBackListener(
			this);

	private void initViews() {
		titleBar = (TitleBarView) findViewById(R.id.title_bar);
		listView = (ListView) findViewById(R.id.address_select_listview);
	}

	/**
	 * Decrypts the stored token and starts one LoadRegionsTask for the given parent area id; if
	 * decryption fails the token is sent as "".
	 */
	final void loadRegions(String AreaId) {
		final String token = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"token", ""));
		new LoadRegionsTask(this).execute(token, AreaId);
	}

	/**
	 * Uses the same fixed-key DES decryption as AddressModifyActivity; failures yield an empty
	 * string.
	 */
	private String decrypt(String orgStr) {
		String desStr = "";
		try {
			desStr = DesUtil.decryptDES(orgStr, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desStr;
	}

	private void bindListeners() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.VISIBLE);
		titleBar.setTitleText(R.string.microbusiness_address_select_title);
		titleBar.setIvBackClick(backClickListener);
		// Starts the first load before the item listener is set; initViews must already have run
		// because titleBar and listView are dereferenced here.
		loadRegions(rootId);
		listView.setOnItemClickListener(new RegionItemClickListener(this));
	}

	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	public void onBackPressed() {
		// RESULT_CANCELED skips the caller's case 1 branch, so the placeholder label is never
		// shown there.
		setResult(RESULT_CANCELED,
				getIntent().putExtra("retureMsg", "省、市、区"));
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microbusiness_address_select);
		context = this;
		initViews();
		bindListeners();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressSelectActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressSelectActivity");
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}
}
