/*
 * Runs the phone top-up screen, where the user enters a mobile number or picks one from the device
 * contacts, chooses an amount from a grid and pays through an embedded pay view. Text edits and
 * contact picks both write the shared fields phone and userName and then post message 1 to
 * messageHandler; a contact pick also posts message 2. Choosing a grid item sets amount and a
 * price limit on the pay view. pay() then compares the pay view's points and card portions with
 * amount to decide between submitting an order, a payment channel or a warning.
 */
package com.torbelor.gwtkey.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.bean.ContactsBean;
import com.torbelor.gwtkey.data.bean.RechargeItem;
import com.torbelor.gwtkey.data.util.BalanceLoader;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.OrderTask;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.GWKeyPayView;
import com.torbelor.gwtkey.view.GridViewForScrollView;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.or.android.action.CustomRunnable;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PhoneRechargeActivity extends Activity implements View.OnClickListener, TextWatcher {
	private TitleBarView titleBar;
	EditText phoneEdit;
	com.torbelor.gwtkey.view.GWKeyPayView payView;
	private LinearLayout contactsLayout;
	TextView contactNameView;

	private GridViewForScrollView gridView;
	com.torbelor.gwtkey.adapter.RechargeListAdapter rechargeAdapter;
	RechargeItem rechargeItem;
	LinkedList rawList;

	com.torbelor.gwtkey.data.bean.PaymentItem paymentItem;
	private GwtKeyApp gwtKeyApp;
	/**
	 * phone is rewritten by onTextChanged and by the contact pick, and userName is set by both and
	 * by matchContact; userName is reset to empty when no name applies.
	 */
	String phone = "", userName = "";
	/**
	 * matchContact searches this list, so while it is empty every lookup returns false.
	 */
	List<ContactsBean> contacts = new ArrayList();
	/**
	 * Parsed from the chosen RechargeItem; pay() compares the pay view's points and card amounts
	 * with this value for exact equality.
	 */
	double amount = 0.0D;
	/**
	 * The stored number after decryption; onTextChanged compares typed input against it.
	 */
	private String savedPhone;
	Context context;
	LinkedList<RechargeItem> rechargeItems = new LinkedList();
	private MessageHandler messageHandler;
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
	}

	@Override
	public void onClick(View v) {
		// Only the contacts row is handled; clicks from any other view fall through and do
		// nothing.
		switch (v.getId()) {
		case R.id.phone_recharge_contacts_layout:
			// Request code 0 is passed, but onActivityResult does not check it, so only the result
			// code decides whether the pick is read.
			startActivityForResult(new Intent("android.intent.action.PICK",
					ContactsContract.Contacts.CONTENT_URI), 0);
			return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_recharge);
		gwtKeyApp = GwtKeyApp.getInstance();
		context = this;
		messageHandler = new MessageHandler(this, this);
		// initViews must run before initUi, which uses the views it looks up; an exception in any
		// step is only printed, leaving the later steps undone.
		try {
			initViews();
			initUi();
			loadContacts();
			initAction();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		titleBar = ((TitleBarView) findViewById(R.id.phone_recharge_titleBar));
		phoneEdit = ((EditText) findViewById(R.id.phone_recharge_number_edit));
		contactNameView = ((TextView) findViewById(R.id.phone_recharge_contact_name_tv));
		contactsLayout = ((LinearLayout) findViewById(R.id.phone_recharge_contacts_layout));
		gridView = ((GridViewForScrollView) findViewById(R.id.phone_recharge_grid));
		payView = ((GWKeyPayView) findViewById(R.id.phone_recharge_pay_view));
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick leaves phone and userName as they were and posts no messages.
		if (resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(data.getData(), null, null,
					null, null);
			// Each row overwrites userName, and the inner loop overwrites phone, so the last
			// values win; a contact with two numbers ends up with the second.
			while (cursor.moveToNext()) {
				String userId;
				userName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				userId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
				Cursor phones = contentResolver.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						"contact_id = "+ userId, null, null);
				while (phones.moveToNext()) {
					phone = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

				}
				phones.close();
			}
			cursor.close();
			// Both messages are posted only after phone and userName hold the picked contact's
			// values.
			messageHandler.sendEmptyMessage(1);
			messageHandler.sendEmptyMessage(2);
		}
	}

	// 解密
	private String decryptDes(String str) {
		String decrypStr = "";
		try {
			// On failure the error and input are logged and an empty string is returned.
			decrypStr = DesUtil.decryptDES(str, "20140506");
		} catch (Exception e) {
			LogManager.writeErrorLog("PhoneRechargeActivity-decryptDes-String-" + str + e.toString());
			e.printStackTrace();
		}
		return decrypStr;
	}

	private void initUi() {
		titleBar.setVisibleUi(TitleBarView.VISIBLE, TitleBarView.VISIBLE,
				TitleBarView.INVISIBLE, TitleBarView.GONE);
		titleBar.setTitleText(R.string.title_phone_recharge);
		titleBar.setIvBackClick(backClickListener);
		
		
		
		phoneEdit.addTextChangedListener(this);
		contactsLayout.setOnClickListener(this);
		// Reads key "phone" from "GwkeyPref" with an empty default; the field is filled only if
		// the decrypted value passes checkMobile.
		String oldPhone = PreferenceUtils.getPrefString(context,
				"GwkeyPref", "phone", "");
		savedPhone = decryptDes(oldPhone);
		if (com.torbelor.gwtkey.data.util.StringUtils.checkMobile(savedPhone)) {
			userName = context.getString(R.string.default_user_name);
			messageHandler.sendEmptyMessage(1);
			// setText fires onTextChanged; because the text equals savedPhone, userName stays the
			// default name set above.
			phoneEdit.setText(savedPhone);
			// Places the cursor after the last digit.
			phoneEdit.setSelection(savedPhone.length());
		}

		// The adapter is built over rechargeItems, which is still empty at this point.
		rechargeAdapter = new com.torbelor.gwtkey.adapter.RechargeListAdapter(context,
				rechargeItems);

		gridView.setAdapter(rechargeAdapter);
		gridView.setOnItemClickListener(itemClickListener);
	}


	void applyRechargeItem(RechargeItem item) {
		// Items with a null amount are ignored; both pay options are unchecked before the new
		// limit is set, and a non-numeric amount makes parseDouble throw NumberFormatException.
		if (item.getAmount() != null) {
			payView.setCheckPoints(false);
			payView.setCheckCard(false);
			amount = Double.parseDouble(item.getAmount());
			payView.setPriceLimit(amount, new AmountCallback(this));
		}
	}

	/**
	 * Makes the pay layout visible and attaches its listeners; a failing balance fetch is only
	 * logged, so the listeners are still attached afterwards.
	 */
	final void setupPayView() {
		payView.setVisiPayLayout(View.VISIBLE, View.VISIBLE);
		payView.updatePayButton(paymentItem);
		try {
			payView.getGXBalance();
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.printErrorLog("TAG", "PhoneRechargeActivity getGXBalance exception");
		}

		payView.setResetEvent(View.VISIBLE,
				new ResetEventListener(this));

		payView.setPointsCheckedChangeListener(new PointsCheckedListener(this));
		payView.setCardCheckedChangeListener(new CardCheckedListener(this));
		payView.setPriceFocusListener(new PayViewCallback(this));
		payView.setPayBtnEvent(View.VISIBLE, new PayButtonListener(this));

	}



	private void loadContacts() {
		new Thread(new ContactsThread(this)).start();
	}

	private boolean matchContact() {

		// The first contact whose number equals phone supplies userName.
		if (contacts != null && contacts.size() > 0) {
			for (ContactsBean bean : contacts) {
				if (TextUtils.equals(bean.getUserPhone(), phone)) {
					userName = bean.getUserName();
					return true;
				}
			}
		}
		return false;
	}

	final void fetchBalance() {
		BalanceLoader.load(context, new BalanceLoadListener(this), 0);
	}

	protected void logPassword(String message) {
		// the password itself is never written out
		System.out.println("密码");
	}

	/**
	 * With amount 50: points 50 and card 0 submit an order; card 50 and points 0 go to payByType;
	 * points 20 and card 30 show a warning; points 20 and card 0 match no branch and nothing
	 * happens.
	 */
	final void pay() {
		// 1.1 use points
		if ((payView.pointsAmount == amount) && (payView.cardAmount == 0)) {
			createOrder("1");
		}
		// 1.2 use payment
		else if ((payView.cardAmount == amount) && (payView.pointsAmount == 0)) {
			payByType();
		}
		// 1.3 selected both
		else if (payView.pointsAmount > 0 && payView.cardAmount > 0) {
			ToastDialog.show(this,
					context.getString(R.string.payviewfragment_select_both),
					Toast.LENGTH_LONG);
		}
	}

	private void createOrder(String type) {

		// The points portion is formatted and submitted with "RMB", and the callback receives the
		// type passed in.
		OrderTask orderTask = new OrderTask(context, null);
		String points = com.torbelor.gwtkey.data.util.CityPrefs.formatAmount(payView.pointsAmount);
		orderTask.submit("RMB", points, new PayCallback(this, type));
	}

	private void payByType() {
		// Dispatch is by payment name; a name other than the two listed does nothing, and a null
		// paymentItem triggers a balance fetch instead.
		if (paymentItem != null) {
			if (TextUtils.equals(paymentItem.getName(), "UNION_PAY")) {
				payUnion();
			} else if (TextUtils.equals(paymentItem.getName(), "WX_PAY")) {
				payWx();
			}
		} else {
			fetchBalance();
		}
	}


	private void payUnion() {
	}

	private void payWx() {
	}

	private void initAction() {
		// The reminder dialog is shown before the action is started with its success and failure
		// callbacks.
		DialogUtils.popRemindDialog(context, R.string.none_favorable_activity);
		ActionSuccessCallback successCallback = new ActionSuccessCallback(this);
		ActionFailCallback failCallback = new ActionFailCallback(this);
		new CustomRunnable(successCallback, failCallback).startAction();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so the handler does not act on this screen after it is destroyed.
		messageHandler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the page start recorded in onResume.
		MobclickAgent.onPageEnd("PhoneRechargeActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Skips default handling; finish() still applies the close animation.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhoneRechargeActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this screen with the application object each time it starts.
		this.gwtKeyApp.addActivity(this);
	}

	@Override
	public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		// Runs on every edit. For example, a 10-character input resets userName to empty, while an
		// 11-character input that fails checkMobile sets the error hint text as the name.
		phone = phoneEdit.getText().toString().trim();
		if (phone.length() == 11) {
			if (com.torbelor.gwtkey.data.util.StringUtils.checkMobile(phone)) {
				// The saved number shows the default name; any other valid number takes a matching
				// contact's name, or an empty name if none matches.
				if (TextUtils.equals(phone, savedPhone)) {
					userName = context.getString(R.string.default_user_name);
				} else if (!matchContact()) {
					userName = "";
				}
			} else {
				userName = context.getString(R.string.hint_error_phone);
			}
		} else {
			userName = "";
		}

		// Message 1 is posted after every edit, even when userName did not change.
		messageHandler.sendEmptyMessage(1);
	}

	@Override
	public void finish() {
		super.finish();
		
		int enterAnim = AnimationUtils.getCloseEnterAnimRes(this);
		int exitAnim = AnimationUtils.getCloseExitAnimRes(this);
		// Applies the close transition after super.finish().
		overridePendingTransition(enterAnim, exitAnim);
	}	

}
