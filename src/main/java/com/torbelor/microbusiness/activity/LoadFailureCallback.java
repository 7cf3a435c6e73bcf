package com.torbelor.microbusiness.activity;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.microbusiness.data.bean.SkuStoreItem;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows the store's details once they came; the shop takes the store's type as its role (type "3",
 * a fresh-food machine, has its own screens). Without them the server's reason, or a network error,
 * is shown and the page closes.
 */
class LoadFailureCallback implements IDataAction {
	private final SkuStoreDetailsActivity activity;

	LoadFailureCallback(SkuStoreDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		DialogUtils.disMissRemind();
		ResultBean resultBean = (ResultBean) obj;
		if (!ServerReply.isOk(activity, resultBean)) {
						activity.finish();
			return null;
		}
		activity.storeDetail = (SkuStoreItem) resultBean.getResultData();
		activity.app.setAppRole(activity.storeDetail.getType());
		activity.initView();
		return null;
	}
}
