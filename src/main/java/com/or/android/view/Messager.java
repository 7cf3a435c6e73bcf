package com.or.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Tells the person something: in a dialog with an OK button, or in a toast.
 */
public class Messager {

	public static void showMessageDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
