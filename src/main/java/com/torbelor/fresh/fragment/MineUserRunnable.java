package com.torbelor.fresh.fragment;

/**
 * Loads the signed-in user's details (on its own thread) for MineHandler.
 */
class MineUserRunnable implements Runnable {
	private final FmMineFragment fragment;

	MineUserRunnable(FmMineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.mineHandler.obtainMessage(0, MineTaskCallback.load(fragment)).sendToTarget();
	}
}
