package com.torbelor.gwtkey.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * On the context's main thread: 1 shows the contact's name under the number, 2 puts the picked
 * contact's number into the field.
 */
class MessageHandler extends Handler {
	private PhoneRechargeActivity activity;

	MessageHandler(PhoneRechargeActivity activity, Context context) {
		super(context.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.contactNameView.setText(activity.userName);
		} else if (msg.what == 2) {
			activity.phoneEdit.setText(activity.phone);
			activity.phoneEdit.setSelection(activity.phone.length());
		}
	}
}
