package com.torbelor.microbusiness.fragment;

/**
 * Loads the signed-in user's details (on its own thread) for UserDataHandler.
 */
class UserDataRunnable implements Runnable {
	private final SkuMineFragment fragment;

	UserDataRunnable(SkuMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshHandler.obtainMessage(0, UserDataCallback.load(fragment)).sendToTarget();
	}
}
