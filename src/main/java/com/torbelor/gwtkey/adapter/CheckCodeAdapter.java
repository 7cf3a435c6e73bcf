/*
 * Binds CheckCode records to rows that show the code after a prefix label, its time, and a checked
 * or new marker. No holder is kept, so each getView call looks up the three text views again and
 * stores them in the fields before filling them.
 */
package com.torbelor.gwtkey.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbelor.gwtkey.R;
import com.torbelor.gwtkey.data.bean.CheckCode;

import java.util.List;

// 校验码列表适配器
@SuppressLint("NewApi")
public class CheckCodeAdapter extends BaseAdapter {

	private Context mContext;// 上下文
	private TextView tvCheckCode;// 校验码
	private TextView tvCheckTime;// 校验码生成时间
	private TextView tvCheck;// 校验码查询状态
	private List<CheckCode> mCheckCodes;

	public CheckCodeAdapter(List<CheckCode> checkCodes, Context context) {
		if (checkCodes != null) {
			mCheckCodes = checkCodes;
		}
		mContext = context;
	}

	@Override
	public int getCount() {

		return mCheckCodes.size();
	}

	@Override
	public Object getItem(int position) {

		return mCheckCodes.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CheckCode checkCode = mCheckCodes.get(position);
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.listview_check_code_item, null);
		}

		tvCheckCode = (TextView) convertView
				.findViewById(R.id.refresh_listview_checkcode);
		tvCheckTime = (TextView) convertView
				.findViewById(R.id.refresh_listview_checkcode_time);
		tvCheck = (TextView) convertView
				.findViewById(R.id.refresh_listview_checkcode_checked);

		// Checked codes drop the marker background (resource 0 clears it) and use a 13sp label in
		// the time colour. Unchecked codes show the new-badge background with an 11sp white label.
		// Both branches set every property, so a recycled row never keeps the other style.
		if (checkCode.isCheck() == true) {
			tvCheck.setBackgroundResource(0);
			tvCheck.setText(mContext
					.getString(R.string.checkcode_refresh_listview_checked));
			tvCheck.setTextSize(13);
			tvCheck.setTextColor(mContext.getResources().getColor(
					R.color.listview_refresh_tv_time_text));
		} else {
			tvCheck.setBackgroundResource(R.drawable.icon_new);
			tvCheck.setText(mContext
					.getString(R.string.checkcode_refresh_listview_new));
			tvCheck.setTextSize(11);
			tvCheck.setTextColor(mContext.getResources()
					.getColor(R.color.white));
		}
		// The prefix string is joined to the code with no separator added here, so a code of 1234
		// follows the label directly.
		tvCheckCode.setText(mContext
				.getString(R.string.checkcode_refresh_listview_checkcode)
				+ checkCode.getCode());
		tvCheckTime.setText(checkCode.getTime());

		return convertView;
	}

}
