/*
 * Chooses what the order page's left button does from orderStatus and, for paid orders, the
 * shipping type; two branches open another screen with a slide animation, one starts a delete
 * request, and any other combination does nothing.
 */
package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.microbusiness.adapter.OrderListAdapter;
import com.torbelor.microbusiness.data.bean.SkuOrderItem;

/**
 * The order's left button: an unpaid order is paid (SkuPayActivity); a paid pickup order shows its
 * pickup code (SkuConfirmOrderActivity); a cancelled or completed one is deleted.
 */
class OrderLeftClickListener implements View.OnClickListener {
	private final SkuOrderDetailsActivity activity;

	OrderLeftClickListener(SkuOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SkuOrderItem order = activity.orderItem;
		Intent intent;
		// Status "0" goes to payment: OrderListAdapter turns the order into the pay and store
		// extras, and "TAG" names this page as the caller.
		if (TextUtils.equals(activity.orderStatus, "0")) {
			intent = new Intent(activity, SkuPayActivity.class);
			intent.putExtra("TAG", "SkuOrderDetailsActivity");
			intent.putExtra("PayOrderInfo", OrderListAdapter.payOrderInfo(order));
			intent.putExtra("storeInfo", OrderListAdapter.storeInfo(order));
		} else if (TextUtils.equals(activity.orderStatus, "1") && TextUtils.equals(order.getShippingType(), "1")) {
			intent = new Intent(activity, SkuConfirmOrderActivity.class);
			intent.putExtra("goodsCode", order.getGoods_code());
			intent.putExtra("TotalMoney", order.getMoneyTotal());
			intent.putExtra("orderCode", order.getCode());
		} else if (TextUtils.equals(activity.orderStatus, "2") || TextUtils.equals(activity.orderStatus, "3")) {
			new DeleteOrderTask(activity).execute(
					activity.decrypt(PreferenceUtils.getPrefString(activity, "GwkeyPref", "token", "")), order.getCode());
			return;
		} else {
			return;
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
	}
}
