/*
 * Lets the user either edit an existing delivery address or add a new one, chosen by the "TAG"
 * intent extra ("1" edits, "2" adds) that onCreate copies into the static mode field. The name,
 * phone and street fields control whether the save button is enabled through the TextWatcher
 * callbacks. The region line and its three ids come back from AddressSelectActivity through
 * onActivityResult, and the default icon toggles isDefault between "0" and "1". Saving validates
 * the input in onClick, builds a JSON body from the form and region ids, and hands it with the
 * decrypted stored token to AddAddressTask or ModifyAddressTask; deleting goes through a confirm
 * dialog.
 */
package com.torbelor.microbusiness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.application.GwtKeyApp;
import com.torbelor.gwtkey.data.NetWorkUtils;
import com.torbelor.gwtkey.data.bean.AddressInfo;
import com.torbelor.gwtkey.data.util.StringUtils;
import com.torbelor.gwtkey.uitl.AnimationUtils;
import com.torbelor.gwtkey.uitl.DesUtil;
import com.torbelor.gwtkey.uitl.LogManager;
import com.torbelor.gwtkey.uitl.PreferenceUtils;
import com.torbelor.gwtkey.uitl.DialogUtils;
import com.torbelor.gwtkey.view.ToastDialog;
import com.torbelor.gwtkey.view.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class AddressModifyActivity extends Activity implements TextWatcher,
		View.OnClickListener {
	/**
	 * Shared application object; onStart registers this activity with it.
	 */
	GwtKeyApp app = GwtKeyApp.getInstance();
	/**
	 * Created in onCreate and cleared in onDestroy; onClick posts message 0 to it 1.5 seconds
	 * after a save with no known mode.
	 */
	AddressHandler handler;
	Context context;
	/**
	 * Set only in edit mode, from the serialized "AddressInfo" extra; add mode leaves it null, so
	 * initModifyMode and submitModify depend on mode being "1".
	 */
	AddressInfo addressInfo;
	private TitleBarView titleBar;
	private TextView deleteText;
	private TextView regionText;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private Button submitButton;
	private ImageView defaultIcon;

	/**
	 * The region ids stay null until a region is picked or loaded from addressInfo; onClick
	 * refuses to save while any of the three is null.
	 */
	private String provinceId;
	private String cityId;
	private String districtId;
	/**
	 * "1" marks the default address; any other value shows as not default, and add mode starts
	 * with null until the icon is first tapped.
	 */
	private String isDefault;
	/**
	 * Copied from the trimmed phone field only when save is tapped, so the JSON carries the number
	 * that passed the format check.
	 */
	private String mobile = "";
	/**
	 * Static, so it keeps its value across instances of this activity; onCreate overwrites it only
	 * when TAG is "1" or "2".
	 */
	private static String mode = "";

	private View.OnClickListener backClickListener = new AddressModifyBackListener(
			this);

	/**
	 * Decrypts a stored preference value with DES under a fixed key. On any failure it prints the
	 * trace and returns an empty string, so callers get "" instead of an exception.
	 */
	final String decrypt(String orgStr) {
		String desStr = "";
		try {
			desStr = DesUtil.decryptDES(orgStr, "20140506");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return desStr;
	}

	/**
	 * Builds the JSON body for a new address under the keys real_name, mobile, province_id,
	 * city_id, district_id, street and default. org.json drops a key whose value is null, so an
	 * untouched default flag in add mode leaves "default" out of the body.
	 */
	private String buildAddressJson(String gw_number, String token,
			String accignee, String phone, String province_id, String city_id,
			String district_id, String street, String isDefault) {

		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("real_name", accignee);
			json.put("mobile", phone);
			json.put("province_id", province_id);
			json.put("city_id", city_id);
			json.put("district_id", district_id);
			json.put("street", street);
			json.put("default", isDefault);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Builds the same body as buildAddressJson plus the address "id", which ties the change to an
	 * existing record; it is public and static, so it needs no instance.
	 */
	public static String buildAddressJsonWithId(String id, String gw_number,
			String token, String accignee, String phone, String province_id,
			String city_id, String district_id, String street, String isDefault) {
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("id", id);
			json.put("real_name", accignee);
			json.put("mobile", phone);
			json.put("province_id", province_id);
			json.put("city_id", city_id);
			json.put("district_id", district_id);
			json.put("street", street);
			json.put("default", isDefault);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Must run after setContentView and before bindListeners or either init method, because those
	 * dereference these view fields.
	 */
	private void initViews() {
		titleBar = (TitleBarView) this.findViewById(R.id.title_bar);
		deleteText = (TextView) findViewById(R.id.address_delete);
		regionText = (TextView) findViewById(R.id.address_region);
		nameEdit = (EditText) findViewById(R.id.address_accignee);
		phoneEdit = (EditText) findViewById(R.id.address_phone);
		addressEdit = (EditText) findViewById(R.id.address_detail);
		defaultIcon = (ImageView) findViewById(R.id.address_default);
		submitButton = (Button) findViewById(R.id.address_save);

	}

	/**
	 * Shared by both modes: this activity handles text changes on the three edits and clicks on
	 * save, region and the default icon. The delete text is wired only in initModifyMode.
	 */
	private void bindListeners() {
		titleBar.setVisibleUi(View.VISIBLE, View.VISIBLE, View.INVISIBLE,
				View.VISIBLE);
		titleBar.setIvBackClick(backClickListener);
		nameEdit.addTextChangedListener(this);
		phoneEdit.addTextChangedListener(this);
		addressEdit.addTextChangedListener(this);
		submitButton.setOnClickListener(this);
		regionText.setOnClickListener(this);
		defaultIcon.setOnClickListener(this);
	}

	/**
	 * Add mode starts with empty fields and a null isDefault, so the icon shows the not-default
	 * image.
	 */
	private void initAddMode() {
		bindListeners();
		titleBar.setTitleText(R.string.microbusiness_address_add_title);
		updateDefaultIcon();
	}

	/**
	 * Fills the form from addressInfo; each setText fires afterTextChanged, which enables save
	 * once name, phone and street are non-empty. The region label joins the three names, and the
	 * ids are copied so that saving without picking a new region keeps the old one.
	 */
	private void initModifyMode() {
		bindListeners();
		isDefault = addressInfo.getIsDefault();
		deleteText.setVisibility(View.VISIBLE);
		deleteText.setOnClickListener(this);
		titleBar.setTitleText(R.string.microbusiness_modify_add_title);
		nameEdit.setText(addressInfo.getName());
		phoneEdit.setText(addressInfo.getTelephone());
		addressEdit.setText(addressInfo.getAddress());
		regionText.setText(addressInfo.getProvince_name()
				+ addressInfo.getCity_name() + addressInfo.getDistrict_name());

		provinceId = addressInfo.getParent_id();
		cityId = addressInfo.getCity_id();
		districtId = addressInfo.getDistrict_id();

		updateDefaultIcon();
	}

	private void updateDefaultIcon() {
		// TextUtils.equals accepts null, so a null isDefault shows the not-default image.
		if (TextUtils.equals(isDefault, "1")) {
			defaultIcon.setImageResource(R.drawable.address_default_true);
		} else {
			defaultIcon.setImageResource(R.drawable.address_default_false);
		}
	}

	/**
	 * Decrypts the stored token, builds the body from the trimmed fields and the phone captured in
	 * onClick, and starts AddAddressTask with token and body only while wifi or mobile data is
	 * connected.
	 */
	private void submitAdd() {
		String gw_number, token;

		gw_number = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"gwNumber", ""));
		token = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"token", ""));

		String data = buildAddressJson(gw_number, token, nameEdit.getText()
				.toString().trim(), mobile, provinceId, cityId, districtId,
				addressEdit.getText().toString().trim(), isDefault);

		// 未连接wifi或移动网络
		if (!NetWorkUtils.checkMobileWifi(context) && !NetWorkUtils.checkMobileNet(context)) {
			ToastDialog
					.show(this, getString(R.string.microbusiness_login_nonet), 1);
		} else {
			new AddAddressTask(this).execute(token, data);
		}
	}

	/**
	 * Works like submitAdd but includes the address id and starts ModifyAddressTask; onClick has
	 * already checked connectivity before calling it.
	 */
	private void submitModify() {
		String gw_number, token;

		gw_number = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"gwNumber", ""));
		token = decrypt(PreferenceUtils.getPrefString(context, "GwkeyPref",
				"token", ""));

		String data = buildAddressJsonWithId(addressInfo.getId(), gw_number,
				token, nameEdit.getText().toString().trim(), mobile, provinceId,
				cityId, districtId, addressEdit.getText().toString().trim(),
				isDefault);

		new ModifyAddressTask(this).execute(token, data);
	}

	/**
	 * Configures the shared DialogUtils instance as a two-button confirm dialog; both listeners
	 * receive the same helper so they can act on it.
	 */
	private void showDeleteDialog() {
		DialogUtils toastHelper = DialogUtils.getInstance();
		toastHelper.initSubmitDialog(context);
		toastHelper.setTitleVisibility(View.GONE);
		toastHelper.setSubmitContent(R.string.microbusiness_address_delete_message);
		toastHelper.setSubTvCenter(context);
		toastHelper.setSubBtnCancelText(R.string.microbusiness_btn_cancel);
		toastHelper.setSubBtnConfirmText(R.string.microbusiness_btn_ok);
		toastHelper.setSubConfirmClick(new ConfirmDeleteListener(this, toastHelper));
		toastHelper.setSubCancelClick(new CancelDeleteListener(this, toastHelper));
		toastHelper.showDialog();
	}

	/**
	 * Enables save only when name, phone and street are all non-empty after trimming; the phone
	 * format and region are checked later in onClick.
	 */
	private void updateSubmitButton() {
		String name, phone, address;
		name = nameEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString().trim();
		address = addressEdit.getText().toString().trim();

		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(address)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable ed) {
		if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
			updateSubmitButton();
		}

		if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			updateSubmitButton();
		}

		if (!TextUtils.isEmpty(addressEdit.getText().toString().trim())) {
			updateSubmitButton();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	/**
	 * Plays the closing animation pair after finishing, so the back key and the title-bar back
	 * path animate the same way.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(AnimationUtils.getCloseEnterAnimRes(this), AnimationUtils.getCloseExitAnimRes(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; only 1 carries a chosen region.
		// AddressSelectActivity's back press returns RESULT_CANCELED (0), which matches no case
		// and leaves the label and ids unchanged.
		switch (resultCode) {
		case 1:
			String s = data.getStringExtra("retureMsg");
			regionText.setText(s);
			provinceId = data.getStringExtra("provinceId");
			cityId = data.getStringExtra("cityId");
			// The picker calls the third level countyId; here it is stored as districtId.
			districtId = data.getStringExtra("countyId");
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.address_default:
			// Any value other than "1", including null, becomes "1"; "1" becomes "0".
			if (TextUtils.equals(isDefault, "1")) {
				isDefault = "0";
			} else {
				isDefault = "1";
			}
			updateDefaultIcon();
			break;
		case R.id.address_delete:
			showDeleteDialog();
			break;
		case R.id.address_save:
			// The save checks run in this order: phone present, phone format, all three region ids
			// set, network up, street under 128 characters, then mode; each failure shows its own
			// toast and stops.
			mobile = phoneEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				if (StringUtils.checkMobile(mobile)) {
					if (provinceId == null || cityId == null
							|| districtId == null) {
						ToastDialog
								.show(this,
										getString(R.string.microbusiness_address_region_empty),
										1);
					} else {
						// 未连接wifi或移动网络
						if (!NetWorkUtils.checkMobileWifi(context) && !NetWorkUtils.checkMobileNet(context)) {
							ToastDialog
									.show(this,
											getString(R.string.microbusiness_login_nonet),
											0);
						} else {
							// Counts the untrimmed text, so 127 characters pass and 128 fail even
							// when some are spaces, while the body carries the trimmed street.
							if (addressEdit.getText().toString().length() < 128) {
								if (TextUtils.equals(mode, "1")) { // 修改地址
									submitModify();
								} else if (TextUtils.equals(mode, "2")) { // 添加地址
									submitAdd();
								} else {
									// Neither mode was set, so it shows a save-failed notice and
									// posts message 0 to the handler after 1500 ms.
									DialogUtils.popRemindDialog(context,
											R.string.microbusiness_address_save_failed);
									handler.sendEmptyMessageDelayed(0, 1500);
								}
							} else {
								ToastDialog
										.show(this,
												getString(R.string.microbusiness_address_detail_max_128),
												0);
							}
						}
					}
				} else {
					ToastDialog
							.show(this,
									getString(R.string.microbusiness_register_phone_mis),
									1);
				}
			} else {
				ToastDialog
						.show(this,
								getString(R.string.microbusiness_address_phone_empty),
								1);
			}
			break;
		case R.id.address_region:
			Intent intent = new Intent(this, AddressSelectActivity.class);
			// Uses request code 1; the reply is matched on its result code in onActivityResult.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	/**
	 * Order matters: handler and context must exist before the init methods and click handling use
	 * them, and initViews must precede initModifyMode or initAddMode. A TAG other than "1" or "2"
	 * binds no listeners. Exceptions, such as a missing AddressInfo extra, are logged instead of
	 * crashing the screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_microbusiness_address_modify);
		handler = new AddressHandler(this, this);
		context = this;
		initViews();
		try {
			if (TextUtils.equals("1", getIntent().getStringExtra("TAG"))) {
				mode = getIntent().getStringExtra("TAG");
				addressInfo = (AddressInfo) getIntent().getSerializableExtra(
						"AddressInfo");
				initModifyMode();
			} else if (TextUtils.equals("2", getIntent().getStringExtra("TAG"))) {
				mode = getIntent().getStringExtra("TAG");
				initAddMode();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogManager.writeErrorLog("AddressModifyActivity-onCreate-" + e.getMessage());
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops the delayed message posted after a failed save so it is not delivered after
		// destruction.
		handler.removeCallbacksAndMessages(null);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddressModifyActivity");
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddressModifyActivity");
		MobclickAgent.onResume(this);
	}

	protected void onStart() {
		super.onStart();
		app.addActivity(this);
	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
	}
}
