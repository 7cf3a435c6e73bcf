/*
 * Binds offline trade records to the same row layout used for online trades. Each row shows the
 * name, creation time, amount with a currency symbol, and a status label whose text and color come
 * from the numeric status. Statuses 0 and 1 both show the succeed text, 2 shows the closed text,
 * and any other value keeps the default set before the switch.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.OfflineItem;

import java.util.LinkedList;
import java.util.List;

public class OfflineAdapter extends BaseAdapter {

	private Context mContext;
	private List<OfflineItem> mOfflineItems;
	private TextView mStoreName;
	private TextView mPayTime;
	private TextView mRealPrice;
	private TextView mPayState;

	public OfflineAdapter(Context context, LinkedList<OfflineItem> offlineItems) {
		this.mContext = context;
		// The list is held by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.mOfflineItems = offlineItems;

	}

	@Override
	public int getCount() {
		return mOfflineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mOfflineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfflineItem offlineItem = mOfflineItems.get(position);
		View view;
		if (convertView == null) {
			view = View.inflate(mContext,
					R.layout.fragment_online_trade_item, null);
		} else {
			view = convertView;
		}
		// The four views are looked up on every bind rather than cached per row.
		mStoreName = (TextView) view
				.findViewById(R.id.fragment_trade_item_category);
		mPayTime = (TextView) view.findViewById(R.id.fragment_trade_item_time);
		mRealPrice = (TextView) view
				.findViewById(R.id.fragment_trade_item_money);
		mPayState = (TextView) view.findViewById(R.id.fragment_trade_item_state);

		// unknown states fall back to the "succeed" text and color
		String tradeState = mContext
				.getString(R.string.fragmengt_trade_item_state_succeed);
		int color = mContext.getResources().getColor(
				R.color.fragment_trade_item_state_succeed);
		// The status must be a decimal integer string; null or non-numeric text makes parseInt
		// throw NumberFormatException while binding this row.
		int state = Integer.parseInt(offlineItem.getStatus());
		switch (state) {
		case 0:
			tradeState = mContext
					.getString(R.string.fragmengt_trade_item_state_succeed);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_succeed);
			break;
		case 1:
			tradeState = mContext
					.getString(R.string.fragmengt_trade_item_state_succeed);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_succeed);
			break;
		case 2:
			tradeState = mContext
					.getString(R.string.fragmengt_offline_trade_item_state_close);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_close);
			break;
		}
		String symbol = "";
		// A null or empty symbol falls back to the yuan sign. For example, no symbol with a spend
		// of 12.50 shows "¥:12.50", and a symbol "$" shows "$:12.50".
		if (TextUtils.isEmpty(offlineItem.getSymbol())) {
			symbol = "¥";
		}else {
			symbol = offlineItem.getSymbol();
		}
		mStoreName.setText(offlineItem.getName());
		mPayTime.setText(offlineItem.getCreate_time());
		mRealPrice.setText(symbol + ":" + offlineItem.getSpend_money());
		mPayState.setText(tradeState);
		mPayState.setTextColor(color);
		return view;
	}

}
