/*
 * Shows the goods items of the one shelf picked at construction and changes their cart amounts on
 * the item objects themselves. Amount and stock are kept as integer strings and parsed on each
 * use. Each minus or plus redraws the list first and then sends message 10 to the handler, so the
 * owner can recount totals.
 */
package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;

import java.util.LinkedList;

/**
 * Rows of the goods on one shelf of a store: picture, name, price, stock and the cart's amount with
 * its minus and plus. Plus adds a unit while the stock lasts, minus takes one off; each change goes
 * to the handler as message 10.
 */
public class GoodsAdapter extends BaseAdapter {

	protected Activity mActivity;
	protected SkuStoreItem mStoreItem;
	private LinkedList mGoods;
	private Handler mHandler;

	public GoodsAdapter(Activity activity, int sortPosition, Handler handler, SkuStoreItem storeItem) {
		this.mActivity = activity;
		this.mHandler = handler;
		this.mStoreItem = storeItem;
		// An out-of-range sortPosition throws here; the shelf never changes later.
		this.mGoods = ((SkuGoodsInfo) storeItem.getGoodsInfos().get(sortPosition)).getGoodsItems();
	}

	/** Whether the cart may take another unit of this item; says why not when it can't. */
	protected boolean canAdd(SkuGoodsItem item) {
		// Both values must parse as integers. With stock "3", amount "2" allows a unit; amount "3"
		// shows the shortage toast and returns false.
		if (Integer.parseInt(item.getAmount()) < Integer.parseInt(item.getStock())) {
			return true;
		}
		ToastDialog.show(mActivity, mActivity.getString(R.string.take_out_goods_details_stock_shortage), 0);
		return false;
	}

	@Override
	public int getCount() {
		return mGoods.size();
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
		final SkuGoodsItem item = (SkuGoodsItem) mGoods.get(position);
		View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.sku_goods_item, null);
		ImageLoader.getInstance().displayImage(item.getImgUrl(), (ImageView) view.findViewById(R.id.sku_goods_item_image));
		((TextView) view.findViewById(R.id.sku_goods_item_name)).setText(item.getName());
		((TextView) view.findViewById(R.id.sku_goods_item_price)).setText("¥" + item.getPrice());
		((TextView) view.findViewById(R.id.sku_goods_item_stock)).setText(
				mActivity.getString(R.string.take_out_goodslist_goods_stock) + " : " + item.getStock());
		// The amount and minus both follow inCart; INVISIBLE keeps their space, so the row doesn't
		// shift when the first unit is added.
		boolean inCart = Integer.parseInt(item.getAmount()) > 0;
		TextView amount = (TextView) view.findViewById(R.id.sku_goods_item_amount);
		amount.setText(item.getAmount());
		amount.setVisibility(inCart ? View.VISIBLE : View.INVISIBLE);
		View minus = view.findViewById(R.id.sku_goods_item_minus);
		minus.setVisibility(inCart ? View.VISIBLE : View.INVISIBLE);
		// A new listener is set on every bind and holds this row's item, so a recycled row acts on
		// the item it now shows.
		minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Math.max keeps the amount at 0 or above: "1" becomes "0", and the next redraw
				// hides the minus and the amount.
				item.setAmount(String.valueOf(Math.max(0, Integer.parseInt(item.getAmount()) - 1)));
				changed();
			}
		});
		view.findViewById(R.id.sku_goods_item_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On false canAdd has already shown the toast, so nothing changes and no message
				// is sent.
				if (canAdd(item)) {
					item.setAmount(String.valueOf(Integer.parseInt(item.getAmount()) + 1));
					changed();
				}
			}
		});
		return view;
	}

	/**
	 * Redraws before the message, so the rows show the new amounts while the handler works on
	 * message 10.
	 */
	private void changed() {
		notifyDataSetChanged();
		mHandler.sendEmptyMessage(10);
	}
}
