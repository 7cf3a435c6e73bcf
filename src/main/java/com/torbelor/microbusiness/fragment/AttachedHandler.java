package com.torbelor.microbusiness.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * A shop tab's handler (the fresh machines' tabs too): a message that comes after its fragment left the screen is dropped.
 */
public abstract class AttachedHandler extends Handler {
	private final Fragment owner;

	protected AttachedHandler(Fragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.isAdded()) {
			handle(msg);
		}
	}

	protected abstract void handle(Message msg);
}
