package com.torbelor.microbusiness.view;

/**
 * Each turn of the goods pictures' timer asks for the next picture, unless a finger is on them.
 */
class GoodsAdvertScrollTask implements Runnable {
	private final SkuGoodsAdvertView view;

	GoodsAdvertScrollTask(SkuGoodsAdvertView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.autoPlay) {
			view.handler.sendEmptyMessage(0);
		}
	}
}
