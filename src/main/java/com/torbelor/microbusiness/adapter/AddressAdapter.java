/*
 * Binds AddressInfo entries to rows by position. A null list counts as no rows, so getItem and
 * getView, which the list calls only for positions below the count, are never reached with it.
 */
package com.torbelor.microbusiness.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AddressInfo;

import java.util.List;

/**
 * Rows of addresses: a name (when there is one) over the address. No list shows no rows.
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private List mAddresses;

	public AddressAdapter(Context context, List addresses) {
		this.mContext = context;
		this.mAddresses = addresses;
	}

	@Override
	public int getCount() {
		// A null list gives 0, which shows an empty list instead of throwing.
		return mAddresses == null ? 0 : mAddresses.size();
	}

	@Override
	public Object getItem(int position) {
		return mAddresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressInfo info = (AddressInfo) mAddresses.get(position);
		// A recycled row comes from this adapter, so it already has the address layout's ids.
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.sku_address_item, null);
		TextView name = (TextView) view.findViewById(R.id.sku_address_item_name);
		name.setText(info.getName());
		// Visibility is reset on every bind, so a row recycled from a named address hides its name
		// for an unnamed one.
		name.setVisibility(TextUtils.isEmpty(info.getName()) ? View.GONE : View.VISIBLE);
		((TextView) view.findViewById(R.id.sku_address_item_address)).setText(info.getAddress());
		return view;
	}
}
