package com.torbelor.microbusiness.util;

import android.app.Activity;

import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.view.ToastDialog;

/**
 * The shop's check of a server reply.
 */
public class ServerReply {

	/** Whether the reply says done ("1"); otherwise its reason, or a network error, shows in a toast. */
	public static boolean isOk(Activity activity, ResultBean resultBean) {
		if (resultBean != null && "1".equals(resultBean.getResultCode())) {
			return true;
		}
		ToastDialog.show(activity, resultBean == null ? activity.getString(R.string.toast_login_network_err2)
				: resultBean.getReason(), 0);
		return false;
	}
}
