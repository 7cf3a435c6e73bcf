package com.torbelor.microbusiness.activity;

import android.text.TextUtils;

import com.or.common.IDataAction;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;

import java.util.List;

/**
 * Takes the page's goods item from a list of goods items (the one with its id), when it is there.
 */
class GoodsAction implements IDataAction {
	private final SkuGoodsDetailsActivity activity;

	GoodsAction(SkuGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		for (Object o : (List) obj) {
			if (TextUtils.equals(((SkuGoodsItem) o).getId(), activity.goodsItem.getId())) {
				activity.goodsItem = (SkuGoodsItem) o;
			}
		}
		return activity.goodsItem;
	}
}
