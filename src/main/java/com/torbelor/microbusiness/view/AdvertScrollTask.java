package com.torbelor.microbusiness.view;

/**
 * Each turn of the advert timer asks for the next advert, unless a finger is on them.
 */
class AdvertScrollTask implements Runnable {
	private final SkuAdvertView view;

	AdvertScrollTask(SkuAdvertView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.autoPlay) {
			view.handler.sendEmptyMessage(0);
		}
	}
}
