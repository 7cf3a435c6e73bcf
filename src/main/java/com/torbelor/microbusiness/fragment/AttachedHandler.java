package com.torbelor.microbusiness.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * A shop tab's handler: a message that comes after its fragment left the screen is dropped.
 */
abstract class AttachedHandler extends Handler {
	private final Fragment owner;

	AttachedHandler(Fragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isAdded()) {
			handle(msg);
		}
	}

	abstract void handle(Message msg);
}
