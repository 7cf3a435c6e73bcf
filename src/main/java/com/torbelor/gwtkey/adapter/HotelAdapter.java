/*
 * Binds HotelItem records to trade rows that show a hotel name, a creation time, a total price and
 * an order status. Each getView call looks up the row's views into fields and maps the numeric
 * status to a label and a colour before filling the row. The creation time is shown as received,
 * not converted from seconds the way the other trade adapters do it.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.HotelItem;

import java.util.List;

/**
 * 酒店交易记录列表适配器
 */
public class HotelAdapter extends BaseAdapter {

	private List<HotelItem> mHotelItems;
	private TextView mStoreName;
	private TextView mPayTime;
	private TextView mRealPrice;
	private TextView mPayState;
	private Context mContext;

	public HotelAdapter(Context context, List<HotelItem> hotelItems) {
		mContext = context;
		mHotelItems = hotelItems;
	}

	@Override
	public int getCount() {

		return mHotelItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mHotelItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HotelItem hotelItem = mHotelItems.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.fragment_hotel_trade_item, null);
		}

		mStoreName = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_category);
		mPayTime = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_time);
		mRealPrice = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_money);
		mPayState = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_state);

		// The status must parse as an integer, or NumberFormatException is thrown.
		int data = Integer.parseInt(hotelItem.getStatus());
		String state = "";
		int color = 0x0;
		// Codes 0 and 1 share the waiting colour, 2 uses the success colour and 3 the closed
		// colour, each with its own label.
		switch (data) {
		case 0:
			state = mContext.getString(R.string.fragmengt_trade_item_state_new);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_wait);
			break;
		case 1:
			state = mContext
					.getString(R.string.fragmengt_hotel_trade_item_state_confirm);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_wait);
			break;
		case 2:
			state = mContext
					.getString(R.string.fragmengt_hotel_trade_item_state_complete);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_succeed);
			break;
		case 3:
			state = mContext
					.getString(R.string.fragmengt_hotel_trade_item_state_colose);
			color = mContext.getResources().getColor(
					R.color.fragment_trade_item_state_close);
			break;
		// Any other code keeps the empty label and colour 0, which is fully transparent in ARGB,
		// so the status cell shows nothing.
		default:
			break;
		}

		mStoreName.setText(hotelItem.getHotel_name());
		// create_time is displayed unconverted, unlike the seconds-based times in the other
		// adapters.
		mPayTime.setText(hotelItem.getCreate_time());
		// The total price string follows a yuan prefix as received.
		mRealPrice.setText("¥:" + hotelItem.getTotal_price());
		mPayState.setText(state);
		mPayState.setTextColor(color);
		return convertView;

	}
}
