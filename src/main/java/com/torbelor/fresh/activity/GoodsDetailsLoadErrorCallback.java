/*
 * Fills the detail screen's name, price, stock and description from the reply to the goods load.
 * It searches every goods group of the returned store for an item whose id equals that of the item
 * the activity opened. When nothing matches, it falls back to the activity's own goodsItem. A
 * closed screen, or a reply ServerReply.isOk rejects, leaves the views untouched.
 */
package com.torbelor.fresh.activity;

import android.text.Html;
import android.widget.TextView;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.microbusiness.data.bean.SkuGoodsInfo;
import com.torbelor.microbusiness.data.bean.SkuGoodsItem;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows the goods item as the machine has it now (name, price, stock, description); without the
 * machine's goods, the server's reason or a network error.
 */
class GoodsDetailsLoadErrorCallback implements IDataAction {
	private final FmGoodsDetailsActivity activity;

	GoodsDetailsLoadErrorCallback(FmGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		ResultBean resultBean = (ResultBean) obj;
		if (activity.isFinishing() || !ServerReply.isOk(activity, resultBean)) {
			return null;
		}
		// Starting from the opened item means the fields still fill when the fresh list no longer
		// holds it; if several items match, the last one wins.
		SkuGoodsItem shown = activity.goodsItem;
		for (Object info : ((SkuStoreItem) resultBean.getResultData()).getGoodsInfos()) {
			for (Object item : ((SkuGoodsInfo) info).getGoodsItems()) {
				if (((SkuGoodsItem) item).getId().equals(activity.goodsItem.getId())) {
					shown = (SkuGoodsItem) item;
				}
			}
		}
		((TextView) activity.findViewById(R.id.fm_goods_name)).setText(shown.getName());
		((TextView) activity.findViewById(R.id.fm_goods_price)).setText("¥" + shown.getPrice());
		((TextView) activity.findViewById(R.id.fm_goods_stock)).setText(activity.getString(R.string.fm_goods_stock,
				shown.getStock()));
		((TextView) activity.findViewById(R.id.fm_goods_content)).setText(Html.fromHtml(shown.getContent()));
		return null;
	}
}
