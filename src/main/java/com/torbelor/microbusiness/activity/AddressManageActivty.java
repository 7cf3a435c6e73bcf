/*
 * Shows the user's addresses in a list. onCreate binds views, sets up the title bar and list,
 * starts a load and registers with EventBus. loadAddresses reads the token and number from
 * preferences, decrypts them and hands them to an AddressLoadTask when a network is available. The
 * list loads again on every restart and whenever a PayReslutEvent with result "1" arrives; the add
 * button opens AddressModifyActivity with TAG "2".
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.event.PayReslutEvent;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

public class AddressManageActivty extends Activity implements View.OnClickListener {

	private TitleBarView titleBar;
	private ListView listView;
	Button addButton;

	com.torbelor.microbusiness.adapter.AddressAdapter adapter;
	Context context;
	String tag;
	private GwtKeyApp app = GwtKeyApp.getInstance();

	LinkedList addresses = new LinkedList();

	/**
	 * Decrypts a stored value with a fixed key; any exception is printed and the empty initial
	 * value is returned instead.
	 */
	private String unwrapValue(final String value) {
		String resultValue = "";
		try {
			resultValue = DesUtil.decryptDES(value, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultValue;
	}

	/**
	 * 绑定布局文件中的组件
	 */
	private void bindViews() {
		titleBar = (TitleBarView) findViewById(R.id.layout_title);
		listView = (ListView) findViewById(R.id.listview_address);
		addButton = (Button) findViewById(R.id.btn_address_add);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.GONE);
		titleBar.setTitleText(R.string.sku_address_manage);
		titleBar.setIvBackClick(backListener);
		addButton.setOnClickListener(this);

		loadAddresses();
		adapter = new com.torbelor.microbusiness.adapter.AddressAdapter(this, addresses);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AddressManageItemClickListener(this));
	}

	public void loadAddresses() {
		// This local tag shadows the tag field and holds the decrypted token, which becomes the
		// task's first argument.
		String tag = unwrapValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "token", ""));
		String gwNumber = unwrapValue(PreferenceUtils.getPrefString(context, "GwkeyPref", "gwNumber", ""));
		// With neither Wi-Fi nor mobile data detected, only a toast is shown and the list keeps
		// its current contents.
		if (NetWorkUtils.checkMobileWifi(context) || NetWorkUtils.checkMobileNet(context)) {
			AddressLoadTask addressLoadTask = new AddressLoadTask(this);
			addressLoadTask.execute(tag, gwNumber);
		} else {
			ToastDialog.show(this, getString(R.string.sku_intent_network_not_open), 1);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(AddressManageActivty.this), AnimationUtils.getCloseExitAnimRes(AddressManageActivty.this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_address_add:
			intent = new Intent(context, AddressModifyActivity.class);
			intent.putExtra("TAG", "2");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener backListener = new AddressBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sku_activity_address_manage);
		// context must be set before initViews, because loadAddresses reads preferences and checks
		// the network through it.
		context = AddressManageActivty.this;

		tag = getIntent().getStringExtra("TAG");
		bindViews();
		initViews();
		// Registration here pairs with unregister in onDestroy, so events reach this activity for
		// its whole lifetime.
		EventBus.getDefault().register(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Page end is reported before onPause, mirroring onPageStart after onResume.
		MobclickAgent.onPageEnd("AddressManageActivty");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressManageActivty");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches again each time the activity returns from being stopped, such as after
		// AddressModifyActivity closes.
		loadAddresses();
	}

	/**
	 * 在主线程执行，对修改或添加了地址需要更新地址列表（EventBus）
	 */
	public void onEventMainThread(final PayReslutEvent event) {
		if (TextUtils.equals("1", event.getResult())) {
			loadAddresses();
		}
	}

}
