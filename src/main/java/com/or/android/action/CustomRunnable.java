package com.or.android.action;

import android.os.Handler;
import android.os.Looper;

import com.or.common.IDataAction;

/**
 * Runs an action on a worker thread, then hands its return value to a complete action on the UI
 * thread.
 */
public class CustomRunnable implements Runnable {
	private IDataAction mAction;
	private IDataAction mCompleteAction;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public CustomRunnable(IDataAction action, IDataAction completeAction) {
		this.mAction = action;
		this.mCompleteAction = completeAction;
	}

	/**
	 * 开始执行：action在子线程中执行，completeAction在UI线程中执行
	 */
	public void startAction() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		final Object result = mAction.actionExecute(null);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mCompleteAction.actionExecute(result);
			}
		});
	}
}
