/*
 * A payment panel that lets the user pay with points, a card, or both, and tracks how the amount
 * is split. initViews inflates the layout into this view and caches its children. Setters let a
 * host screen set visibility, listeners and amounts. updatePayDisplay recomputes pointsAmount and
 * cardAmount from the two checkboxes and shows the matching fields. updatePayButton enables or
 * disables the pay button and posts a state code from 1 to 5 to payHandler. Balances are fetched
 * through callback pairs bound to this view and started by CustomRunnable, and pay adverts through
 * AdvertDataTask.
 */
package com.torbelor.gwtkey.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.adapter.CardListAdapter;
import com.torbelor.gwtkey.data.bean.AdvertItem;
import com.torbelor.gwtkey.data.bean.PaymentItem;
import com.torbelor.gwtkey.data.util.CityPrefs;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.data.RequestBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.or.android.action.CustomRunnable;

import java.text.ParseException;
import java.util.LinkedList;

public class GWKeyPayView extends RelativeLayout {

	Context context;

	private RelativeLayout orderInfoLayout;
	private TextView orderStatusView;
	private TextView orderInfoView;
	private LinearLayout pointsLayout;
	private CheckBox pointsCheckBox;
	TextView pointsLabelView;
	private PriceEditText priceEditText;
	private LinearLayout cardLayout;
	private CheckBox cardCheckBox;
	private TextView cardPayTextView;
	private ListViewForScrollView cardListView;
	private TextView cardTypeView;
	private LinearLayout resetLayout;
	TextView tipView;
	private Button payButton;
	private LinearLayout advertLayout;
	private ImageView advertImageView;
	public static double UNSET_AMOUNT = -1;
	public double totalAmount;

	/**
	 * The rest of the class keeps pointsAmount plus cardAmount equal to the amount being paid,
	 * except getPayAmount, which stores its three values unchecked.
	 */
	public double pointsAmount;

	public double cardAmount;
	private CardListAdapter cardAdapter;

	public GWKeyPayView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public GWKeyPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * Returns an empty string when DesUtil throws, so callers cannot tell a failure from an empty
	 * result.
	 */
	private String encryptDes(String str) {
		String result = "";
		try {
			result = DesUtil.encryptDES(str, "20140506");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * Shows only the first advert's image. The list must be non-empty and hold AdvertItem objects,
	 * or the get or the cast throws.
	 */
	void showAdverts(LinkedList adverts) {
		advertLayout.setVisibility(View.VISIBLE);
		String url = ((AdvertItem) adverts.get(0)).getImgUrl();
		ImageLoader.getInstance().displayImage(url, advertImageView);
	}

	/**
	 * Failures are logged together with the input string, and an empty string is returned.
	 */
	final String decryptDes(String str) {
		String result = "";
		try {
			result = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog("GWKeyPayView-decryptDes-String-" + str + e.toString());
			e.printStackTrace();
		}
		return result;
	}

	private void initViews() {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this view as the root attaches the layout's children directly, which is
		// why the findViewById calls below find them.
		inflater.inflate(R.layout.gwkey_pay_view, this);

		orderInfoLayout = (RelativeLayout) this.findViewById(R.id.pay_div_order);
		orderStatusView = (TextView) this.findViewById(R.id.tv_cpkeysts);
		orderInfoView = (TextView) this.findViewById(R.id.tv_cpname);

		pointsLayout = (LinearLayout) this
				.findViewById(R.id.pay_div_points_outer);
		pointsCheckBox = (CheckBox) this.findViewById(R.id.pay_cb_points);
		pointsLabelView = (TextView) this.findViewById(R.id.pay_tv_points);
		priceEditText = (PriceEditText) this.findViewById(R.id.pay_et_price);

		cardLayout = (LinearLayout) this
				.findViewById(R.id.pay_div_payment_outer);
		cardCheckBox = (CheckBox) this.findViewById(R.id.pay_cb_payment);
		cardPayTextView = (TextView) this.findViewById(R.id.pay_tv_payment);
		cardListView = (ListViewForScrollView) this
				.findViewById(R.id.pay_lv_creditcard);
		cardTypeView = (TextView) this.findViewById(R.id.pay_tv_cardtype);

		resetLayout = (LinearLayout) this.findViewById(R.id.pay_div_reset);

		tipView = (TextView) this.findViewById(R.id.pay_tv_bottom);
		payButton = (Button) this.findViewById(R.id.pay_btn_pay);

		advertLayout = (LinearLayout) this.findViewById(R.id.pay_div_advert);
		advertImageView = (ImageView) this.findViewById(R.id.pay_iv_advert);
	}

	/**
	 * Points only: all of origPrice goes to points and the card list is hidden. Card only: all of
	 * it goes to the card and the card list is shown. Both: the points field is shown and focused,
	 * and the card takes the remainder (origPrice 100 with 30 in points gives 70 on the card).
	 * Neither: both amounts are reset to 0.
	 */
	public void updatePayDisplay(double origPrice) {
		if (pointsCheckBox.isChecked() || cardCheckBox.isChecked()) {
			if (pointsCheckBox.isChecked() && !cardCheckBox.isChecked()) {
				pointsAmount = origPrice;
				cardAmount = 0;
				priceEditText.setText(CityPrefs.formatAmount(pointsAmount));
				cardPayTextView.setVisibility(View.GONE);
				cardListView.setVisibility(View.GONE);
				priceEditText.setVisibility(View.GONE);
			} else if (!pointsCheckBox.isChecked() && cardCheckBox.isChecked()) {
				cardAmount = origPrice;
				pointsAmount = 0;

				cardPayTextView.setVisibility(View.VISIBLE);
				cardListView.setVisibility(View.VISIBLE);
				priceEditText.setVisibility(View.GONE);
				cardPayTextView.setText(context.getString(R.string.pay_text_card) + CityPrefs.formatAmount(cardAmount));
			} else if (pointsCheckBox.isChecked() && cardCheckBox.isChecked()) {
				priceEditText.setText("");
				// If parsing throws a ParseException, pointsAmount keeps its previous value, and
				// the card remainder below is computed from that value.
				try {
					pointsAmount = CityPrefs.parseAmount(priceEditText.getText()
							.toString().trim());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				priceEditText.setVisibility(View.VISIBLE);
				cardListView.setVisibility(View.VISIBLE);
				cardPayTextView.setVisibility(View.VISIBLE);
				cardAmount = origPrice - pointsAmount;
				priceEditText.requestFocus();
				priceEditText.setFocusableInTouchMode(true);
				cardPayTextView.setText(context.getString(R.string.pay_text_card)
						+ CityPrefs.formatAmount(origPrice - pointsAmount));
			}
		} else {
			cardPayTextView.setVisibility(View.GONE);
			priceEditText.setVisibility(View.GONE);
			cardListView.setVisibility(View.GONE);

			pointsAmount = 0;
			cardAmount = 0;
		}
	}

	/**
	 * Allows 2 decimal places and origPrice as the maximum, then moves the cursor to the end. With
	 * a null listener nothing is set, not even the limits.
	 */
	public void setPriceLimit(double price, PriceChangeListener l) {
		if (l != null) {
			priceEditText.setLimits(2, (float) price, l);
			priceEditText.setSelection(priceEditText.getText().length());
		}
	}

	/**
	 * setCardListEvent must first have run with a non-empty list; otherwise cardAdapter is null
	 * here.
	 */
	public void selectCard(int position) {
		cardAdapter.setSelectedPosition(position);
		cardAdapter.notifyDataSetChanged();
	}

	public void setPriceFocusListener(OnFocusChangeListener l) {
		if (l != null) {
			priceEditText.setOnFocusChangeListener(l);
		}
	}

	/**
	 * Created when the view is created and bound to this view. It receives the state codes sent by
	 * updatePayButton.
	 */
	Handler payHandler = new PayStateHandler(this);

	public void updatePayButton(PaymentItem selectedItem) {
		// Because && binds tighter than ||, this reads as "points checked, or card checked with a
		// selected card". So with both boxes checked the button is enabled even when no card is
		// selected.
		if (pointsCheckBox.isChecked()
				|| cardCheckBox.isChecked() && selectedItem != null) {
			payButton.setEnabled(true);

			if (pointsCheckBox.isChecked() && !cardCheckBox.isChecked()) {
				payHandler.sendEmptyMessage(1);
			} else if (!pointsCheckBox.isChecked() && cardCheckBox.isChecked()) {
				payHandler.sendEmptyMessage(2);
			} else if (pointsCheckBox.isChecked() && cardCheckBox.isChecked()) {
				// With both checked, the code depends on which amounts are positive. For example,
				// pointsAmount 100 with cardAmount 0 sends 1. If both amounts are 0, no message is
				// sent.
				if (pointsAmount > 0 && cardAmount > 0) {
					payHandler.sendEmptyMessage(3);
				} else if (pointsAmount > 0 && cardAmount == 0) {
					payHandler.sendEmptyMessage(1);
				} else if (pointsAmount == 0 && cardAmount > 0) {
					payHandler.sendEmptyMessage(2);
				}
			}
		} else {
			payButton.setEnabled(false);
			// Disabled states: 4 when neither box is checked, 5 when the card is checked but no
			// card is selected.
			if (!pointsCheckBox.isChecked() && !cardCheckBox.isChecked()) {
				payHandler.sendEmptyMessage(4);
			} else if (!pointsCheckBox.isChecked() && cardCheckBox.isChecked()) {
				if (selectedItem == null) {
					payHandler.sendEmptyMessage(5);
				}
			}
		}
	}

	public boolean isPointsChecked() {
		return pointsCheckBox.isChecked();
	}

	public boolean isCardChecked() {
		return cardCheckBox.isChecked();
	}

	public void clearPriceFocus() {
		priceEditText.clearFocus();
	}

	/**
	 * Builds the request string and runs AdvertDataTask with it and the type "PayAdvert". Errors
	 * thrown while building the request are only logged.
	 */
	public void loadAdvertData() {
		try {
			// 获取请求字符串
			String requestStr = RequestBuilder.buildRequest(context);
			String type = "PayAdvert";
			new AdvertDataTask(this).execute(new String[] { requestStr, type });
		} catch (Exception e) {
			LogManager.writeErrorLog("GWKeyPayView-getAdvertData-" + e.getMessage());
		}

	}

	/**
	 * Pairs a success and a failure callback, both bound to this view, and starts them through
	 * CustomRunnable. The result arrives in whichever callback CustomRunnable calls.
	 */
	public void getGXBalance() {

		GXBalanceSuccessCallback sc = new GXBalanceSuccessCallback(this);
		GXBalanceFailureCallback fc = new GXBalanceFailureCallback(this);
		new CustomRunnable(sc, fc).startAction();
	}

	/**
	 * Stores the three amounts as given, without checking that points and card add up to the
	 * total.
	 */
	public void getPayAmount(double totalAmount, double pointsAmount,
			double cardAmount) {
		this.totalAmount = totalAmount;
		this.pointsAmount = pointsAmount;
		this.cardAmount = cardAmount;
	}

	public void getSKUBalance() {
		SkuBalanceSuccessCallback sc = new SkuBalanceSuccessCallback(this);
		SkuBalanceFailureCallback fc = new SkuBalanceFailureCallback(this);
		new CustomRunnable(sc, fc).startAction();
	}

	public void setCardCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		if (l != null) {
			cardCheckBox.setOnCheckedChangeListener(l);
		}
	}

	/**
	 * A null or empty list leaves the list view and adapter untouched, so cardAdapter may stay
	 * null.
	 */
	public void setCardListEvent(LinkedList cards, AdapterView.OnItemClickListener l) {
		if (cards != null && cards.size() > 0) {
			cardListView.setVisibility(View.VISIBLE);
			cardAdapter = new CardListAdapter(context, cards);
			cardListView.setAdapter(cardAdapter);
			if (l != null) {
				cardListView.setOnItemClickListener(l);
			}
		}
	}

	public void setCheckCard(boolean val) {
		cardCheckBox.setChecked(val);
	}

	public void setCheckPoints(boolean val) {
		pointsCheckBox.setChecked(val);
	}

	public void setOrderInfoEvent(int layoutVisi, String cpName,
			String cpOrderId, String status) {
		orderInfoLayout.setVisibility(layoutVisi);
		// Name and order id are joined with no separator in between.
		orderInfoView.setText(cpName + cpOrderId);
		orderStatusView.setText(status);
	}

	public void setPayBtnEnabled(boolean val) {
		payButton.setEnabled(val);
	}

	/**
	 * Unlike setPayClick, this also sets the button's visibility, and it does so even when the
	 * listener is null.
	 */
	public void setPayBtnEvent(int layoutVisi, OnClickListener l) {
		payButton.setVisibility(layoutVisi);
		if (l != null) {
			payButton.setOnClickListener(l);
		}
	}

	public void setPayClick(OnClickListener l) {
		if (l != null) {
			payButton.setOnClickListener(l);
		}
	}

	public void setPointsCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
		if (l != null) {
			pointsCheckBox.setOnCheckedChangeListener(l);
		}
	}

	public void setResetEvent(int layoutVisi, OnClickListener l) {
		resetLayout.setVisibility(layoutVisi);
		if (l != null) {
			resetLayout.setOnClickListener(l);
		}
	}

	/**
	 * The card share is derived as total minus points: a total of 50 with 20 in points gives 30 on
	 * the card.
	 */
	public void setTextViewCardPay(double totalAmount, double pointsAmount) {
		this.totalAmount = totalAmount;
		this.pointsAmount = pointsAmount;
		this.cardAmount = totalAmount - pointsAmount;
		cardPayTextView.setText(context.getString(R.string.pay_text_card)
				+ CityPrefs.formatAmount(totalAmount - pointsAmount));
	}

	public void setVisiCardLayout(int layoutVisi) {
		cardLayout.setVisibility(layoutVisi);
	}

	public void setVisiPayLayout(int pointsVisi, int cardVisi) {
		pointsLayout.setVisibility(pointsVisi);
		cardLayout.setVisibility(cardVisi);
	}

	public void setVisiPointLayout(int layoutVisi) {
		pointsLayout.setVisibility(layoutVisi);
	}

	/**
	 * Controls the card section, its checkbox and its card-type label separately, so a single card
	 * can be shown without a checkbox.
	 */
	public void setVisiSingleCardLayout(int layoutVisi, int checkboxVisi,
			int cardTypeVisi) {
		cardLayout.setVisibility(layoutVisi);
		cardCheckBox.setVisibility(checkboxVisi);
		cardTypeView.setVisibility(cardTypeVisi);
	}
}
