/*
 * Queries every phone row of the device's contacts for its display name and number, builds a list
 * of ContactsBean and stores it in the activity's contacts field once all rows are read.
 */
package com.torbelor.gwtkey.activity;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.torbelor.gwtkey.data.bean.ContactsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's contacts' phone numbers, with their names, for the top-up to name a typed number.
 */
class ContactsThread implements Runnable {
	private PhoneRechargeActivity activity;

	ContactsThread(PhoneRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		List<ContactsBean> contacts = new ArrayList<ContactsBean>();
		Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		// Without a cursor the method returns at once and the activity keeps whatever list it
		// already had.
		if (cursor == null) {
			return;
		}
		// A contact with several numbers yields one bean per number, since each row is a single
		// phone entry.
		while (cursor.moveToNext()) {
			ContactsBean bean = new ContactsBean();
			bean.setUserName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			bean.setUserPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
			contacts.add(bean);
		}
		cursor.close();
		// The field is set only after the loop, so it is replaced whole rather than filled row by
		// row.
		activity.contacts = contacts;
	}
}
