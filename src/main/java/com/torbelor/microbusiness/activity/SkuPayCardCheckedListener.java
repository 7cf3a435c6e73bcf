/*
 * Refreshes the points and card split and the pay button whenever the card box changes, and asks
 * for a card channel through a list dialog if none has been chosen. The chosen channel is kept on
 * the activity as a PaymentItem.
 */
package com.torbelor.microbusiness.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.uitl.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The card box: the split between points and card; the first time it is checked, the user chooses
 * the card channel (UnionPay or WeChat Pay), or, cancelling, unchecks it again.
 */
class SkuPayCardCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/**
	 * CHANNELS and NAMES are parallel: one list position picks both the label shown and the
	 * channel code, so both arrays must keep the same order and length.
	 */
	private static final String[] CHANNELS = { "UNION_PAY", "WX_PAY" };
	private static final int[] NAMES = { R.string.sku_pay_channel_union, R.string.sku_pay_channel_wechat };
	private final SkuPayActivity activity;

	SkuPayCardCheckedListener(SkuPayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both refreshes run on every change, checked or unchecked, before any dialog opens.
		activity.payView.updatePayDisplay(activity.amount);
		activity.payView.updatePayButton(activity.paymentItem);
		// Once a channel exists, checking the box again reuses it without asking.
		if (isChecked && activity.paymentItem == null) {
			chooseChannel();
		}
	}

	private void chooseChannel() {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int name : NAMES) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			// Each row carries only its channel's label, under gwNum, in NAMES order.
			row.put("gwNum", activity.getString(name));
			list.add(row);
		}
		final DialogUtils dialog = DialogUtils.getInstance();
		dialog.initSelectListDialog(activity, list);
		dialog.setSelectGwNumClick(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialog.disMissSelDialog();
				// The position indexes CHANNELS, so the second row gives WX_PAY.
				activity.paymentItem = new PaymentItem(CHANNELS[position]);
				// Only the button is refreshed here, since the split was already updated when the
				// box changed.
				activity.payView.updatePayButton(activity.paymentItem);
			}
		});
		dialog.setCancelSelectGwNumClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.disMissSelDialog();
				// paymentItem stays null, so checking the box again opens the channel list once
				// more.
				activity.payView.setCheckCard(false);
			}
		});
		dialog.showSeleListDialog();
	}
}
