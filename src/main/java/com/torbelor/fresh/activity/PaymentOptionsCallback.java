/*
 * Runs on the balance check's reply and, when it passes, offers the stored card payment ways in a
 * selection dialog. Each row's gwNum label is a readable channel name for UNION_PAY and WX_PAY,
 * and the raw name for any other way. Picking a row stores that PaymentItem as selectedPayment,
 * refreshes the pay button and loads the order's state. Cancelling closes the dialog and unchecks
 * the card box.
 */
package com.torbelor.fresh.activity;

import android.view.View;
import android.widget.AdapterView;

import com.or.common.IDataAction;
import com.or.common.bean.ResultBean;
import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.microbusiness.util.ServerReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * With the account checked (BalanceLoader's reply), the user chooses among the ways to pay by card
 * the server gave; the one chosen goes on with the order's state asked first. Cancelling unchecks
 * the card box.
 */
class PaymentOptionsCallback implements IDataAction {
	private final FmPayActivity activity;

	PaymentOptionsCallback(FmPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object actionExecute(Object obj) {
		if (activity.isFinishing() || !ServerReply.isOk(activity, (ResultBean) obj)) {
			return null;
		}
		// The list comes from an earlier query; when it is missing or empty, the user is told to
		// choose a way and no dialog opens.
		if (activity.paymentList == null || activity.paymentList.isEmpty()) {
			ToastDialog.show(activity, activity.getString(R.string.message_select_pay_way), 1);
			return null;
		}
		List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (Object item : activity.paymentList) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			String name = ((PaymentItem) item).getName();
			row.put("gwNum", "UNION_PAY".equals(name) ? activity.getString(R.string.sku_pay_channel_union)
					: "WX_PAY".equals(name) ? activity.getString(R.string.sku_pay_channel_wechat) : name);
			rows.add(row);
		}
		final DialogUtils dialog = DialogUtils.getInstance();
		dialog.initSelectListDialog(activity, rows);
		dialog.setSelectGwNumClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.disMissSelDialog();
				// The rows were built in paymentList order, so the tapped position indexes
				// straight back into that list.
				activity.selectedPayment = (PaymentItem) activity.paymentList.get(position);
				activity.payView.updatePayButton(activity.selectedPayment);
				activity.loadPayInfo();
			}
		});
		dialog.setCancelSelectGwNumClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.disMissSelDialog();
				activity.payView.setCheckCard(false);
			}
		});
		dialog.showSeleListDialog();
		return null;
	}
}
