package com.torbelor.microbusiness.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.AddressInfo;

/**
 * An address tapped: from the mine page it opens for editing; for an order it is the one picked,
 * handed back (result 1, "AddressInfo").
 */
class AddressManageItemClickListener implements AdapterView.OnItemClickListener {
	private final AddressManageActivty activity;

	AddressManageItemClickListener(AddressManageActivty activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddressInfo info = (AddressInfo) parent.getItemAtPosition(position);
		if (TextUtils.equals("SkuMineFragment", activity.tag)) {
			Intent intent = new Intent(activity, AddressModifyActivity.class);
			intent.putExtra("TAG", "1");
			intent.putExtra("AddressInfo", info);
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else {
			activity.setResult(1, new Intent().putExtra("AddressInfo", info));
			activity.finish();
		}
	}
}
