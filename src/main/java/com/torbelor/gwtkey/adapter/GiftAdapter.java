/*
 * Binds GiftItem records to trade rows that show the return amount, a formatted creation time and
 * a store name. Each getView call looks up the row's views into fields. It converts the creation
 * time from seconds to a string through dateToString. When the item has no name, it falls back to
 * a label chosen by type.
 */
package com.torbelor.gwtkey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.GiftItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 返利记录列表适配器
 */
public class GiftAdapter extends BaseAdapter {

	private List<GiftItem> mGiftItems;
	private TextView mStoreName;
	private TextView mPayTime;
	private TextView mRealPrice;
	private TextView mPayState;
	private Context mContext;

	public GiftAdapter(Context context, List<GiftItem> giftItems) {
		mContext = context;
		mGiftItems = giftItems;
	}

	@Override
	public int getCount() {

		return mGiftItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mGiftItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GiftItem giftItem = mGiftItems.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.fragment_gift_trade_item, null);
		}

		mStoreName = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_category);
		mPayTime = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_time);
		mRealPrice = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_money);
		mPayState = (TextView) convertView
				.findViewById(R.id.fragment_trade_item_state);

		// The return amount string is shown as received after a yuan prefix, with no numeric
		// formatting.
		mRealPrice.setText("¥:" + giftItem.getReturn_amount());
		Calendar calendar = Calendar.getInstance();
		// create_time is in seconds, so it is multiplied by 1000 to get milliseconds; for example,
		// 1500 becomes 1500000. A null or non-numeric value throws NumberFormatException.
		calendar.setTimeInMillis(Long.parseLong(giftItem.getCreate_time()) * 1000);
		mPayTime.setText(dateToString(calendar.getTime()));
		// Null and empty names both fall back: types 1, 2 and 3 each pick their own label, and any
		// other type leaves the text view unchanged.
		if (giftItem.getName() == null || "".equals(giftItem.getName())) {
			if (TextUtils.equals(giftItem.getType(),
					"1")) {
				mStoreName.setText(R.string.shopdetails_noname_show_gemall);
			} else if (TextUtils.equals(giftItem.getType(),
					"2")) {
				mStoreName.setText(R.string.shopdetails_noname_show_gwt);
			} else if (TextUtils.equals(giftItem.getType(),
					"3")) {
				mStoreName.setText(R.string.shopdetails_noname_show_hotel);
			}
		} else {
			mStoreName.setText(giftItem.getName());
		}

		return convertView;

	}
	
	@SuppressLint("SimpleDateFormat")
	public String dateToString(Date time) {
		// A new formatter is built on each call and uses the default locale and time zone, giving
		// a four-digit year, month and day, then 24-hour time with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ctime = formatter.format(time);
		return ctime;
	}
	
}
