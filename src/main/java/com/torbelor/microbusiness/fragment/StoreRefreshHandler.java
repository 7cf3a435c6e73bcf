package com.torbelor.microbusiness.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.manager.GoodsDataManager;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * The store page's goods tab: 1, the store's goods came (LoadGoodsTask); 2, the store came back
 * from the submit screen; 10, the cart changed. Each shows the cart's units and total, counts the
 * shelves again, and tells the store page whether the cart holds goods.
 */
class StoreRefreshHandler extends AttachedHandler {
	private final SkuStoreDetailsGoodsFragment fragment;

	StoreRefreshHandler(SkuStoreDetailsGoodsFragment fragment, Fragment owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	protected void handle(Message msg) {
		SkuStoreItem storeItem = SkuStoreDetailsGoodsFragment.storeItem;
		switch (msg.what) {
		case 1:
			ResultBean resultBean = (ResultBean) msg.obj;
			if (!ServerReply.isOk(fragment.activity, resultBean)) {
								return;
			}
			SkuStoreItem goods = (SkuStoreItem) resultBean.getResultData();
			storeItem.setGoodsInfos(goods.getGoodsInfos());
			fragment.remainAmount = goods.getRemainAmount();
			fragment.storeNameText.setText(storeItem.getName());
			fragment.addressText.setText(storeItem.getDistrict_name() + " " + storeItem.getAddress());
			fragment.checkGoodsEmpty();
			break;
		case 2:
			fragment.refreshGoodsSortFragment();
			break;
		default:
			break;
		}
		showCart(storeItem);
	}

	private void showCart(SkuStoreItem storeItem) {
		String[] countAndPrice = GoodsDataManager.getCountAndPrice(storeItem);
		fragment.amountText.setText(fragment.activity.getString(R.string.sku_cart_amount, countAndPrice[0],
				countAndPrice[1]));
		GoodsDataManager.countShelves(storeItem);
		if (SkuStoreGoodsSortFragment.categoryAdapter != null) {
			SkuStoreGoodsSortFragment.categoryAdapter.notifyDataSetChanged();
		}
		fragment.activityCallback.setPageIndex(Integer.parseInt(countAndPrice[0]));
	}
}
