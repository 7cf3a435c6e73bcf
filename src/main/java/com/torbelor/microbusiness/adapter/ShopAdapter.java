/*
 * Binds SkuStoreItem rows: the picture loads through ImageLoader, and distanceText formats the
 * distance. The tag given at construction changes the click: from the search it first posts
 * RunHandleEvent("1") on the default EventBus, and in every case it then opens the store details
 * with the push-left animation. clearData empties the caller's own list.
 */
package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.event.RunHandleEvent;
import com.torbelor.microbusiness.activity.SkuStoreDetailsActivity;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;

/**
 * Rows of stores: picture, name, distance, address and hours. A row opens its store's page; from
 * the search ("SkuSearchActivity") it also has the search keep its keyword.
 */
public class ShopAdapter extends BaseAdapter {

	private Activity mActivity;
	private LinkedList mShops;
	/**
	 * Only the exact value "SkuSearchActivity" adds the event post; any other tag, null included,
	 * just opens the store.
	 */
	private String mTag;

	public ShopAdapter(Activity activity, LinkedList shops, String tag) {
		this.mActivity = activity;
		this.mShops = shops;
		this.mTag = tag;
	}

	public void clearData() {
		// Clears the shared list itself, so the owner's list is empty afterwards as well.
		mShops.clear();
		notifyDataSetChanged();
	}

	/** Metres as the list shows them: "350m" below a kilometre, "1.2km" from one. */
	public static String distanceText(String metres) {
		// A null or empty distance shows as blank rather than being parsed.
		if (TextUtils.isEmpty(metres)) {
			return "";
		}
		// Only whole numbers parse here; "350.5" or any other non-numeric text throws
		// NumberFormatException.
		long m = Long.parseLong(metres);
		// "350" gives "350m", and "1234" gives 1.234, which shows as "1.2km"; String.format uses
		// the default locale, so some locales print a comma.
		return m < 1000 ? m + "m" : String.format("%.1fkm", m / 1000.0);
	}

	@Override
	public int getCount() {
		return mShops.size();
	}

	@Override
	public Object getItem(int position) {
		return mShops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SkuStoreItem store = (SkuStoreItem) mShops.get(position);
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_shop_item, null);
		ImageLoader.getInstance().displayImage(store.getImgUrl(), (ImageView) view.findViewById(R.id.sku_shop_item_image));
		((TextView) view.findViewById(R.id.sku_shop_item_name)).setText(store.getName());
		((TextView) view.findViewById(R.id.sku_shop_item_distance)).setText(distanceText(store.getDistance()));
		((TextView) view.findViewById(R.id.sku_shop_item_address)).setText(store.getDistrict_name() + " " + store.getAddress());
		((TextView) view.findViewById(R.id.sku_shop_item_time)).setText(store.getTime());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("SkuSearchActivity".equals(mTag)) {
					// The event is posted before the new screen starts.
					EventBus.getDefault().post(new RunHandleEvent("1"));
				}
				Intent intent = new Intent(mActivity, SkuStoreDetailsActivity.class);
				intent.putExtra("storeItem", store);
				mActivity.startActivity(intent);
				mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		return view;
	}
}
