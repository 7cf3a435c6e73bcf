package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

/**
 * Rows of a store's shelves: the name, and how many units of it the cart holds. The shelf whose
 * goods are shown has a white row, the one picked last a green name.
 */
public class CategoryAdapter extends BaseAdapter {

	private Activity mActivity;
	private SkuStoreItem mStoreItem;
	private int mSelected;
	private int mShown;

	public CategoryAdapter(Activity activity, SkuStoreItem storeItem) {
		this.mActivity = activity;
		this.mStoreItem = storeItem;
	}

	public void setSelectedPosition(int position) {
		mSelected = position;
		notifyDataSetChanged();
	}

	/** The shelf whose goods are shown. */
	public void setShownPosition(int position) {
		mShown = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStoreItem.getGoodsInfos().size();
	}

	@Override
	public Object getItem(int position) {
		return mStoreItem.getGoodsInfos().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkuGoodsInfo info = (SkuGoodsInfo) mStoreItem.getGoodsInfos().get(position);
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_category_item, null);
		TextView name = (TextView) view.findViewById(R.id.sku_category_item_name);
		name.setText(info.getSortName());
		name.setTextColor(mActivity.getResources().getColor(position == mSelected ? R.color.green : R.color.sku_text));
		TextView badge = (TextView) view.findViewById(R.id.sku_category_item_badge);
		badge.setText(info.getSelectNum());
		badge.setVisibility("0".equals(info.getSelectNum()) ? View.INVISIBLE : View.VISIBLE);
		view.setBackgroundResource(position == mShown ? R.color.white : R.color.sku_shelf_bg);
		return view;
	}
}
