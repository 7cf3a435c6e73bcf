package com.torbelor.fresh.activity;

import com.or.common.IDataAction;
import com.torbelor.gwtkey.data.PreferenceConst;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.PreferenceUtils;

/**
 * Loads the machine's goods as they are now; GoodsDetailsLoadErrorCallback shows the item's.
 */
class GoodsDetailsLoadSuccessCallback implements IDataAction {
	private final FmGoodsDetailsActivity activity;

	GoodsDetailsLoadSuccessCallback(FmGoodsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		String token = "";
		try {
			token = DesUtil.decryptDES(PreferenceUtils.getPrefString(activity, PreferenceConst.PRE_NAME, "token", ""),
					"20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NetTransPort.newInstance(activity).getSkuGoods(token, activity.storeItem.getId(),
				activity.storeItem.getType());
	}
}
