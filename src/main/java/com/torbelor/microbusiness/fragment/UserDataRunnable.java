package com.torbelor.microbusiness.fragment;

/**
 * Loads the user's data off the UI thread and hands the reply to the page's RefreshHandler2.
 */
class UserDataRunnable implements Runnable {
	private final SkuMineFragment fragment;

	UserDataRunnable(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Object resultBean = new UserDataCallback(fragment).actionExecute(null);
		fragment.refreshHandler.obtainMessage(1, resultBean).sendToTarget();
	}
}
