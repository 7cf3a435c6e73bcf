package com.torbelor.microbusiness.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.manager.GoodsDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods in a store's cart on the order page, with their minus and plus: the same rows as the
 * store's shelves (GoodsAdapter), and the same goods items, so a change here is the cart's.
 */
public class SkuStoreAdapter extends GoodsAdapter {

	public SkuStoreAdapter(Activity activity, Handler handler, SkuStoreItem storeItem) {
		super(activity, 0, handler, GoodsDataManager.buildStoreItem(storeItem, inCart(storeItem)));
	}

	private static List inCart(SkuStoreItem storeItem) {
		List items = new ArrayList();
		for (Object o : GoodsDataManager.getStoreGoods(storeItem)) {
			SkuGoodsItem item = (SkuGoodsItem) o;
			if (!TextUtils.equals(item.getAmount(), "0") && !items.contains(item)) {
				items.add(item);
			}
		}
		return items;
	}
}
