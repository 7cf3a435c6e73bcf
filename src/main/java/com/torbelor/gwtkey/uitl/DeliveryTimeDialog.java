package com.torbelor.gwtkey.uitl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbelor.gwtkey.R;

import java.util.List;

/**
 * Lets the user choose the time an order is delivered (from start to end, half-hourly) or, where
 * the store doesn't deliver, picked up (within the store's hours).
 */
public class DeliveryTimeDialog {

	/** Told the time chosen ("HH:mm"). */
	public interface OnTimeSelectedListener {
		void onTimeSelected(String time);
	}

	private final Dialog mDialog;
	private final List<String> mTimes;
	private OnTimeSelectedListener mListener;

	/**
	 * @param deliverable whether the store delivers: then the times run from start to end, else
	 *            through its hours
	 * @param end the last delivery time ("HH:mm", past 24:00 for the next day's early hours)
	 * @param hours the store's hours ("HH:mm-HH:mm")
	 * @param start the first delivery time
	 */
	public DeliveryTimeDialog(Activity activity, boolean deliverable, String end, String hours, String start) {
		if (deliverable) {
			mTimes = DateTimeUtil.getTimeList(start, end);
		} else {
			List<String> range = DateTimeUtil.splitTimeRange(hours);
			String close = range.get(1);
			if (!DateTimeUtil.isBefore(range.get(0), close)) {
				close = DateTimeUtil.adjustEndTime(close);
			}
			mTimes = DateTimeUtil.getTimeList(range.get(0), close);
		}
		mDialog = new Dialog(activity, R.style.AlertDialog);
		mDialog.setContentView(R.layout.delivery_time_dialog);
		((TextView) mDialog.findViewById(R.id.delivery_time_title))
				.setText(deliverable ? R.string.delivery_time_title : R.string.pickup_time_title);
		ListView list = (ListView) mDialog.findViewById(R.id.delivery_time_list);
		list.setAdapter(new ArrayAdapter<String>(activity, R.layout.delivery_time_item, mTimes));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDialog.dismiss();
				if (mListener != null) {
					mListener.onTimeSelected(mTimes.get(position));
				}
			}
		});
	}

	public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
		mListener = listener;
	}

	public void show() {
		mDialog.show();
	}
}
