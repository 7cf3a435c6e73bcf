/*
 * Read-only rows for an order's goods lines, bound from SkuGoodsItem by position; a null list
 * gives no rows.
 */
package com.torbelor.microbusiness.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;

import java.util.List;

/**
 * The goods lines of an order: name, amount and price.
 */
public class OrderGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List mGoods;

	public OrderGoodsAdapter(Context context, List goods) {
		this.mContext = context;
		this.mGoods = goods;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are never called on it.
		return mGoods == null ? 0 : mGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return mGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SkuGoodsItem item = (SkuGoodsItem) mGoods.get(position);
		View view = convertView != null ? convertView : View.inflate(mContext, R.layout.sku_order_goods_item, null);
		((TextView) view.findViewById(R.id.sku_order_goods_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.sku_order_goods_amount)).setText("×" + item.getAmount());
		((TextView) view.findViewById(R.id.sku_order_goods_price)).setText("¥" + item.getPrice());
		return view;
	}
}
