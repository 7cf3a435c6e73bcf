/*
 * Lists bank cards for the pay panel, one CheckedTextView per row. The tick follows a single
 * selected position that the caller sets.
 */
package com.torbelor.gwtkey.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.util.StringUtils;

import java.util.LinkedList;

/**
 * 支付面板的银行卡列表适配器：银行名和卡号后四位，选中的一张打勾
 */
public class CardListAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<BankCardInfo> mCards;
	/**
	 * Row positions start at 0, so -1 ticks no row.
	 */
	private int mSelectedPosition = -1;// 未选

	public CardListAdapter(Context context, LinkedList<BankCardInfo> cards) {
		mContext = context;
		mCards = cards;
	}

	/**
	 * Only the field changes; rows already on screen keep their old tick until the list redraws
	 * them.
	 */
	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
	}

	@Override
	public int getCount() {
		return mCards.size();
	}

	@Override
	public Object getItem(int position) {
		return mCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BankCardInfo card = mCards.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.card_list_item, null);
		}
		CheckedTextView cardView = (CheckedTextView) convertView.findViewById(R.id.card_item_tv_card);
		// The text is the bank name from the card type's code, then the card number in
		// parentheses, e.g. "Bank (1234)".
		cardView.setText(StringUtils.paserBankCode(card.getCardType()).getBankName() + " (" + card.getCardNumber() + ")");
		// The tick is set on every row, including recycled ones, so a reused view never keeps a
		// stale tick.
		cardView.setChecked(position == mSelectedPosition);
		return convertView;
	}
}
