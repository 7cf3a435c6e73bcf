/*
 * Lists a user's bound bank cards, one row per card, showing the bank logo and name (looked up
 * from the card type code), a masked-number label with the card number, and a debit or credit
 * label. In edit state each row shows a delete button. Tapping it opens an input dialog through
 * the shared DialogUtils instance. Confirming the dialog reads and decrypts the stored gwNumber
 * and token, then runs CancleCardTask to call cancelBinding off the UI thread. On result code "1"
 * the adapter broadcasts "update_bank_card" and does not remove the row from its own list.
 */
package com.torbelor.gwtkey.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.BankCardInfo;
import com.torbelor.gwtkey.data.bean.BankInfo;
import com.torbelor.gwtkey.data.util.NetTransPort;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.or.common.bean.ResultBean;

import java.util.List;

public class MyCardInfoAdapter extends BaseAdapter {

	private Activity mContext;
	private List<BankCardInfo> mBankCardInfos;
	/**
	 * Overwritten on every getView call, so it only ever holds the card of the most recently bound
	 * row.
	 */
	private BankCardInfo bankCardInfo;
	private boolean mIsEditState;
	/**
	 * These view fields also describe only the last bound row, because each getView call looks
	 * them up again.
	 */
	private ImageView ivBankLogo;
	private TextView tvBankName;
	private TextView tvCardNum;
	private TextView tvCardType;
	private ImageButton ibCardDele;
	private DialogUtils mDialogUtils;
	private ResultBean mResultBean;

	public MyCardInfoAdapter(Activity context, List<BankCardInfo> bankCardInfos) {
		if (null != bankCardInfos) {
			// The caller's list is kept by reference, so cleanAdapter clears that same list.
			mBankCardInfos = bankCardInfos;
		}
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mBankCardInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBankCardInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		bankCardInfo = mBankCardInfos.get(position);
		View view;
		if (convertView == null) {
			// A row is inflated only when there is no recycled view to reuse.
			view = View.inflate(mContext, R.layout.listview_mycard_item, null);
		} else {
			view = convertView;
		}
		ivBankLogo = (ImageView) view.findViewById(R.id.mycard_item_iv_card);
		tvBankName = (TextView) view
				.findViewById(R.id.mycard_item_tv_card_name);
		// The bank's logo and display name are both derived from the card type code through
		// StringUtils.paserBankCode.
		BankInfo bankInfo = StringUtils.paserBankCode(bankCardInfo
				.getCardType());
		ivBankLogo.setBackground(mContext.getResources().getDrawable(
				bankInfo.getBankLogo()));
		tvBankName.setText(bankInfo.getBankName());
		tvCardNum = (TextView) view.findViewById(R.id.mycard_item_tv_card_num);
		tvCardNum.setText(mContext.getString(R.string.paycode_card_num_privacy)
				+ " " + bankCardInfo.getCardNumber());
		tvCardType = (TextView) view
				.findViewById(R.id.mycard_item_tv_card_type);
		// Only a pay type of exactly "1" shows the debit label; any other value, null included,
		// shows credit, since TextUtils.equals accepts null.
		tvCardType.setText(TextUtils.equals("1", bankCardInfo.getPayType()) ? mContext
				.getString(R.string.mycard_type_debit) : mContext
				.getString(R.string.mycard_type_credit));
		ibCardDele = (ImageButton) view.findViewById(R.id.mycard_item_im_add_card);
		// A fresh listener is set on every bind, so a recycled row deletes the card it currently
		// shows and not the one it showed before.
		ibCardDele.setOnClickListener(new OnClickListenerIb(bankCardInfo));

		if (mIsEditState) {
			ibCardDele.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so row layout does not shift
			// when edit state toggles.
			ibCardDele.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	public void cleanAdapter() {
		// Skipping the notify on an already empty list avoids a useless redraw.
		if (mBankCardInfos.isEmpty()) {
			return;
		}
		mBankCardInfos.clear();
		this.notifyDataSetChanged();
	}

	public void isEditState(boolean isEditState) {
		this.mIsEditState = isEditState;
		// Rebinds the visible rows so each delete button's visibility follows the new state.
		this.notifyDataSetChanged();
	}

	public void doDelCard(BankCardInfo bankCardInfo) {
		if (mDialogUtils == null) {
			mDialogUtils = DialogUtils.getInstance();
		}
		// The dialog is set up again on every call, so the confirm listener always refers to the
		// card that was just tapped.
		mDialogUtils.initEditDialg(mContext);
		mDialogUtils.setEditTvTitle(R.string.dilog_cancle_card_edit_title);
		mDialogUtils.setSubConfirmClick(new Confirm(bankCardInfo));
		mDialogUtils.setEditHintText(mContext, R.string.dilog_edit_text_hint2);
		mDialogUtils.showDialog();
	}

	private class OnClickListenerIb implements View.OnClickListener {
		private BankCardInfo mBankCardInfo;

		OnClickListenerIb(BankCardInfo bankCardInfo) {
			this.mBankCardInfo = bankCardInfo;
		}

		@Override
		public void onClick(View v) {
			if (null != mBankCardInfo) {
				doDelCard(mBankCardInfo);
			}
		}
	}

	private class Confirm implements View.OnClickListener {
		private BankCardInfo mBankCardInfo;

		public Confirm(BankCardInfo bankCardInfo) {
			this.mBankCardInfo = bankCardInfo;
		}

		@Override
		public void onClick(View v) {
			mDialogUtils.disMissDialog();
			// The request goes ahead if either mobile data or Wi-Fi reports a connection.
			if (!NetWorkUtils.checkMobileNet(mContext)
					&& !NetWorkUtils.checkMobileWifi(mContext)) {
				ToastDialog.show(mContext, mContext
						.getString(R.string.toast_login_network_err),
						0);
			} else {
				// Both stored values are DES-encrypted; if decryption fails, decryptDes yields ""
				// and the request is still sent with that empty value.
				String gwNumber = decryptDes(PreferenceUtils.getPrefString(
						mContext, "GwkeyPref",
						"gwNumber", ""));
				String token = decryptDes(PreferenceUtils.getPrefString(
						mContext, "GwkeyPref",
						"token", ""));
				String loginPsw = mDialogUtils.getEditText();
				String cardLastNum = mBankCardInfo.getCardNumber();
				String usrPayAgrewId = mBankCardInfo.getPayNumber();
				// This order must match how doInBackground passes params[0] to params[5] into
				// cancelBinding: account number, token, entered password, pay agreement number,
				// card type, card number.
				String[] params = { gwNumber, token, loginPsw, usrPayAgrewId,
						mBankCardInfo.getCardType(), cardLastNum };
				new CancleCardTask().execute(params);

			}
		}
	}

	private class CancleCardTask extends AsyncTask<String, Void, ResultBean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This remind dialog stays up until onPostExecute dismisses it.
			DialogUtils.popRemindDialog(mContext, R.string.dilog_pop_unbind_txt);
		}

		@Override
		protected ResultBean doInBackground(String... params) {
			return NetTransPort.newInstance(mContext).cancelBinding(params[0],
					params[1], params[2], params[3], params[4], params[5]);
		}

		@Override
		protected void onPostExecute(ResultBean resultBean) {
			super.onPostExecute(resultBean);
			DialogUtils.disMissRemind();
			// A null result is reported as a network timeout.
			if (null != resultBean) {
				if ("1".equals(resultBean.getResultCode())) {
					ToastDialog
							.show(mContext, mContext
									.getString(R.string.toast_user_card_unbind_succ),
									0);
					mContext.sendBroadcast(new Intent(
							"update_bank_card"));
				} else if ("0".equals(resultBean.getResultCode())) {
					ToastDialog.show(mContext, resultBean.getReason(),
							0);
				} else if ("-1".equals(resultBean.getResultCode())) {
					// A "-1" result triggers a new login; any result code other than "1", "0" or
					// "-1" produces no feedback.
					GwtKeyApp.getInstance().doReLogin(mContext);
				}
			} else {
				ToastDialog.show(mContext, mContext
						.getString(R.string.toast_login_network_overtime),
						0);
			}
		}
	}

	/**
	 * Returns the decrypted text, or "" if decryption throws, after logging the error.
	 */
	private String decryptDes(String str) {
		String decrypt = "";
		try {
			decrypt = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog(e.toString());
			e.printStackTrace();
		}
		return decrypt;
	}

}
