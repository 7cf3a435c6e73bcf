package com.torbelor.fresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PayOrderInfo;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.manager.GoodsDataManager;

/**
 * The fresh order page's messages: 1 the order placed (on to paying it, FmPayActivity) or refused;
 * 2 a failed sign-in check; 3 scroll to the notes; 10 the goods' amounts changed (count and total
 * again). The server's reason, or a network error, goes in a toast. Nothing reaches a closed page.
 */
class StoreHandler extends Handler {
	private final FmStoreSubmitActivity activity;
	private final Activity owner;

	StoreHandler(FmStoreSubmitActivity activity, Activity owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1:
		case 2: {
			ResultBean resultBean = (ResultBean) msg.obj;
			if (resultBean == null || !"1".equals(resultBean.getResultCode())) {
				ToastDialog.show(activity, resultBean == null ? activity.getString(R.string.error_404)
						: resultBean.getReason(), 1);
			} else if (msg.what == 1) {
				Intent intent = new Intent(activity, FmPayActivity.class);
				intent.putExtra("TAG", "FmStoreSubmitActivity");
				intent.putExtra("PayOrderInfo", (PayOrderInfo) resultBean.getResultData());
				intent.putExtra("storeInfo", activity.storeItem);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.trans_in, R.anim.trans_out);
			}
			break;
		}
		case 3:
			activity.scrollView.fullScroll(View.FOCUS_DOWN);
			break;
		case 10:
			activity.priceInfo = GoodsDataManager.getCountAndPrice(activity.storeItem);
			activity.refreshPrice();
			activity.stockText.setText(activity.priceInfo[0]);
			activity.amountText.setText(activity.displayAmount);
			break;
		default:
			break;
		}
	}
}
