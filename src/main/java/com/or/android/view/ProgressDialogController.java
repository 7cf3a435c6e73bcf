package com.or.android.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.or.android.action.CustomRunnable;
import com.or.common.IDataAction;

/**
 * Shows a waiting dialog while an action runs off the UI thread.
 */
public class ProgressDialogController {

	/**
	 * Shows the message in a spinning progress dialog and runs action on a worker thread; then closes
	 * the dialog and hands action's return value to completeAction on the UI thread.
	 */
	public static void showProgressDialog(Context context, String message, boolean cancelable,
			IDataAction action, final IDataAction completeAction) {
		final ProgressDialog dialog = ProgressDialog.show(context, null, message, true, cancelable);
		new CustomRunnable(action, new IDataAction() {

			@Override
			public Object actionExecute(Object obj) {
				dialog.dismiss();
				return completeAction.actionExecute(obj);
			}
		}).startAction();
	}
}
