/*
 * Takes the reply from UserDataRunnable on the attached handler and stops the pull-to-refresh
 * spinner. Only a good reply is stored in the fragment and redrawn.
 */
package com.torbelor.microbusiness.fragment;

import android.os.Message;
import android.support.v4.app.Fragment;

import com.or.common.bean.ResultBean;
import com.torbelor.microbusiness.util.ServerReply;

/**
 * Shows the user's details UserDataRunnable got; otherwise the server's reason, or a network
 * error.
 */
class UserDataHandler extends AttachedHandler {
	private final SkuMineFragment fragment;

	UserDataHandler(SkuMineFragment fragment, Fragment owner) {
		super(owner);
		this.fragment = fragment;
	}

	@Override
	protected void handle(Message msg) {
		// Stopped before the check, so the spinner also ends on a server error or with no network.
		fragment.refreshLayout.setRefreshing(false);
		ResultBean resultBean = (ResultBean) msg.obj;
		if (!ServerReply.isOk(fragment.activity, resultBean)) {
			return;
		}
		// On failure the fragment keeps its previous reply, since ServerReply has already shown
		// the toast.
		fragment.resultBean = resultBean;
		fragment.refreshUi();
	}
}
