/*
 * The list view and its AddressAdapter share the addresses list, which a ShippingAddressTask is
 * started to fill with the activity in hand. Tapping a row returns that row's AddressInfo under
 * "AddressInfo" with result code 1 and closes the screen.
 */
package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.view.TitleBarView;
import com.torbelor.microbusiness.adapter.AddressAdapter;

import java.util.LinkedList;

/**
 * The user's delivery addresses, for a fresh order: the one tapped goes back with result 1
 * ("AddressInfo").
 */
public class FmShippingAddressActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * This is the same list object that the adapter displays.
	 */
	LinkedList addresses = new LinkedList();
	AddressAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fm_shipping_address);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		titleBar.setTitleText(R.string.fm_shipping_address_title);
		titleBar.setIvBackClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.fm_address_list);
		adapter = new AddressAdapter(this, addresses);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The task receives the activity, so it can reach both the list and the adapter.
		new ShippingAddressTask(this).execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// Each row item must be an AddressInfo, or this cast fails.
		data.putExtra("AddressInfo", (AddressInfo) parent.getItemAtPosition(position));
		setResult(1, data);
		finish();
	}

	@Override
	public void finish() {
		// Every way of closing, both the back arrow and a row tap, passes through this override
		// and so uses the close animations.
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}
}
