package com.torbelor.fresh.adapter;

import android.app.Activity;
import android.os.Handler;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.adapter.GoodsAdapter;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.manager.GoodsDataManager;

/**
 * A fresh-food machine's goods on one shelf: its cart takes one unit of one goods item at a time.
 */
public class FreshGoodsAdapter extends GoodsAdapter {

	public FreshGoodsAdapter(Activity activity, int sortPosition, Handler handler, SkuStoreItem storeItem) {
		super(activity, sortPosition, handler, storeItem);
	}

	@Override
	protected boolean canAdd(SkuGoodsItem item) {
		if (!super.canAdd(item)) {
			return false;
		}
		if (GoodsDataManager.canAddGoods(mStoreItem.getGoodsInfos())) {
			return true;
		}
		ToastDialog.show(mActivity, mActivity.getString(R.string.take_out_goods_details_quickly_add_failure), 0);
		return false;
	}
}
