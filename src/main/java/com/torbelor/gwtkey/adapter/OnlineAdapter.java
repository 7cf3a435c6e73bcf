/*
 * Binds online trade records to a shared row layout showing the store name, payment time, real
 * price and a colored status label. The numeric status selects the label: 1 shows the new text in
 * the waiting color, 2 the succeed text, and 3 the closed text. The price is always prefixed with
 * a fixed yuan sign.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.OnlineItem;

import java.util.List;

public class OnlineAdapter extends BaseAdapter {

	private Context mContext;
	private List<OnlineItem> mOnlineItems;
	private TextView mStoreName;
	private TextView mPayTime;
	private TextView mRealPrice;
	private TextView mPayState;

	public OnlineAdapter(Context context, List<OnlineItem> onlineItems) {
		this.mContext = context;
		// The list is held by reference, so the caller must call notifyDataSetChanged after
		// changing it.
		this.mOnlineItems = onlineItems;
	}

	@Override
	public int getCount() {
		return mOnlineItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mOnlineItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineItem onlineItem = mOnlineItems.get(position);
		View view;
		if (convertView == null) {
			view = View.inflate(mContext,
					R.layout.fragment_online_trade_item, null);
		} else {
			view = convertView;
		}
		mStoreName = (TextView) view
				.findViewById(R.id.fragment_trade_item_category);
		mPayTime = (TextView) view.findViewById(R.id.fragment_trade_item_time);
		mRealPrice = (TextView) view
				.findViewById(R.id.fragment_trade_item_money);
		mPayState = (TextView) view.findViewById(R.id.fragment_trade_item_state);

		// If the status matches no case, these defaults stay: an empty label and color 0, which is
		// fully transparent ARGB.
		String tradeState = "";
		int color = 0;
		// The status must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException while this row is bound.
		int state = Integer.parseInt(onlineItem.getStatus());
		switch (state) {
		case 1:
			tradeState = mContext
					.getString(R.string.fragmengt_trade_item_state_new);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_wait);
			break;
		case 2:
			tradeState = mContext
					.getString(R.string.fragmengt_trade_item_state_succeed);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_succeed);
			break;
		case 3:
			tradeState = mContext
					.getString(R.string.fragmengt_trade_item_state_close);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_close);
			break;
		}
		mStoreName.setText(onlineItem.getStore_name());
		mPayTime.setText(onlineItem.getPay_time());
		// Unlike the offline list, no per-item symbol is read. A real price of 30 shows "¥:30".
		mRealPrice.setText("¥:" + onlineItem.getReal_price());
		mPayState.setText(tradeState);
		mPayState.setTextColor(color);
		return view;
	}
}
