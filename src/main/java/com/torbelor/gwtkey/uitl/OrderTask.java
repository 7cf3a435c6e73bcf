package com.torbelor.gwtkey.uitl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;

/**
 * Pays an order with points: asks for the pay password (unless the caller gave it), lets the
 * order's listener send the order with it off the main thread, and hands the listener the server's
 * reply on the main thread.
 */
public class OrderTask {

	/** The order paid with points. */
	public interface OrderListener {
		/** Off the main thread: sends the order with the pay password; returns the server's reply. */
		ResultBean submit(String symbol, String amount, String payPwd);

		/** On the main thread: the reply, null when the server could not be reached. */
		void onResult(ResultBean result);
	}

	private Context mContext;
	private String mPayPwd;

	/**
	 * @param payPwd the pay password, or null to ask for it
	 */
	public OrderTask(Context context, String payPwd) {
		mContext = context;
		mPayPwd = payPwd;
	}

	public void submit(final String symbol, final String amount, final OrderListener listener) {
		if (mPayPwd != null) {
			send(symbol, amount, mPayPwd, listener);
			return;
		}
		final DialogUtils dialogUtils = DialogUtils.getInstance();
		dialogUtils.initEditDialg(mContext);
		dialogUtils.setSubConfirmClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogUtils.disMissDialog();
				String payPwd = dialogUtils.getEditText();
				if (!TextUtils.isEmpty(payPwd)) {
					send(symbol, amount, payPwd, listener);
				}
			}
		});
		dialogUtils.showDialog();
	}

	private void send(final String symbol, final String amount, final String payPwd, final OrderListener listener) {
		DialogUtils.popRemindDialog(mContext, R.string.zgpay_rl_pop_dialog_text);
		IDataAction order = new IDataAction() {
			@Override
			public Object actionExecute(Object obj) {
				return listener.submit(symbol, amount, payPwd);
			}
		};
		IDataAction result = new IDataAction() {
			@Override
			public Object actionExecute(Object obj) {
				DialogUtils.disMissRemind();
				listener.onResult((ResultBean) obj);
				return null;
			}
		};
		new CustomRunnable(order, result).startAction();
	}
}
